/*
 * Models one row of an equation system as variable = constant + sum of coefficient times variable,
 * with the terms kept in a Variables set, normally the array holder built from the
 * ComponentFactory. Builders add inequality rows with a slack variable, and paired error
 * variables. pickPivot chooses an entering variable, and pivot rewrites the row to solve for it.
 * removeFromRow and mergeRow substitute known values or other rows, flagging the system when a row
 * runs out of terms.
 */
package solver;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class LinearRow implements EquationSystem.Row{
    public SystemVariable variable = null;
    public float constant = 0;
    public final ArrayList<SystemVariable> variableList = new ArrayList<>();
    public boolean empty = false;
    public Variables variableSet;

    public interface Variables {
        int getCount();

        SystemVariable getVariableAt(int atIndex);

        float getValueAt(int index);

        float getCoefficient(SystemVariable variable);

        void addVariable(SystemVariable var, float value, boolean removeFromVariable);

        float removeVariable(SystemVariable variable, boolean removeFromVariable);

        boolean hasVariable(SystemVariable variable);

        void clear();

        void setVariable(SystemVariable var, float value);

        float addRow(LinearRow row, boolean removeFromVariable);

        void invertSigns();

        void divideAll(float value);
    }


    @Override
    public String toString() {
        // Example: variable x, constant 0 and terms y:-1, z:2 print as 'x = - y + 2.0 z'. A
        // coefficient of exactly 1 prints no number, and a row with nothing prints '0.0' after the
        // equals sign.
        String str = variable == null ? "0" : ("" + variable);
        str += " = ";
        boolean addedElement = false;
        if (constant != 0) {
            str += constant;
            addedElement = true;
        }
        int count = variableSet.getCount();
        for (int i = 0; i < count; i++) {
            SystemVariable v = variableSet.getVariableAt(i);
            if (v == null) {
                continue;
            }
            float amount = variableSet.getValueAt(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedElement) {
                if (amount < 0) {
                    str += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    str += " + ";
                } else {
                    str += " - ";
                    amount *= -1;
                }
            }
            str += amount == 1 ? "" : amount + " ";
            str += name;
            addedElement = true;
        }
        if (!addedElement) {
            str += "0.0";
        }
        return str;
    }

    /**
     * Leaves variableSet null, so it must be assigned before any method that reads the terms.
     */
    public LinearRow() {

    }

    public LinearRow(ComponentFactory cache) {
        variableSet = new ArrayLinearVariablesHolder(this, cache);
    }

    /**
     * A negative constant is stored as its absolute value with every sign flipped, e.g. constant
     * -4 gives 4 with low +1, high -1, slack -1; a zero constant leaves the stored constant as it
     * was.
     */
    public final void createRowGreater(SystemVariable low, SystemVariable high, SystemVariable slack, int constant) {
        boolean negated = false;
        if (constant != 0) {
            if (constant < 0) {
                constant *= -1;
                negated = true;
            }
            this.constant = constant;
        }
        if (!negated) {
            variableSet.setVariable(low, -1);
            variableSet.setVariable(high, 1);
            variableSet.setVariable(slack, 1);
        } else {
            variableSet.setVariable(low, 1);
            variableSet.setVariable(high, -1);
            variableSet.setVariable(slack, -1);
        }
    }

    /**
     * Same as createRowGreater except that the slack coefficient has the opposite sign.
     */
    public final void createRowLowerThan(SystemVariable low, SystemVariable high, SystemVariable slack, int constant) {
        boolean negated = false;
        if (constant != 0) {
            if (constant < 0) {
                constant *= -1;
                negated = true;
            }
            this.constant = constant;
        }
        if (!negated) {
            variableSet.setVariable(low, -1);
            variableSet.setVariable(high, 1);
            variableSet.setVariable(slack, -1);
        } else {
            variableSet.setVariable(low, 1);
            variableSet.setVariable(high, -1);
            variableSet.setVariable(slack, 1);
        }
    }

    public final void addError(EquationSystem system, int strength) {
        variableSet.setVariable(system.createErrorVariable(strength), 1f);
        variableSet.setVariable(system.createErrorVariable(strength), -1f);
    }

    public boolean isEmpty() {
        return variable == null && constant == 0 && variableSet.getCount() == 0;
    }

    @Override
    public SystemVariable getPivotCandidate(boolean[] avoid) {
        return pickPivot(avoid, null);
    }


    /**
     * Returns the variable with the most negative coefficient among error variables and type 4,
     * skipping ids marked in avoid and the variable last. Ties keep the earlier one, and null
     * means no eligible negative coefficient. Example: eligible values -1 and -3 pick the -3 one.
     */
    public final SystemVariable pickPivot(boolean[] avoid, SystemVariable last) {
        int length = variableSet.getCount();
        SystemVariable result = null;
        float lowest = 0;
        for (int i = 0; i < length; i++) {
            float value = variableSet.getValueAt(i);
            if (value < 0) {
                SystemVariable variable = variableSet.getVariableAt(i);
                if (avoid != null && avoid[variable.id]) {
                    continue;
                }
                if (variable == last) {
                    continue;
                }
                if (variable.type == SystemVariable.ERROR ||
                        variable.type == 4) {
                    if (value < lowest) {
                        lowest = value;
                        result = variable;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Solves the row for v: the old basic variable first moves into the terms with coefficient -1,
     * then v's coefficient a is removed, and the constant and all terms are divided by -a.
     * Example: x = 4 + 2y pivoted on y gives terms y:2, x:-1; a is 2, the constant becomes 4 / -2
     * = -2 and x becomes 0.5, so the row reads y = -2 + 0.5x.
     */
    public final void pivot(SystemVariable v) {

        if (variable != null) {
            variableSet.setVariable(variable, -1);
            variable.definitionId = -1;
            variable = null;
        }
        float amount = variableSet.removeVariable(v, true);
        amount *= -1;
        variable = v;
        if (amount == 1) {
            return;

        }
        constant = constant / amount;

        variableSet.divideAll(amount);
    }

    public final void removeFromRow(EquationSystem system, SystemVariable var, boolean update) {
        // Acts only on a variable with a final value: its coefficient times that value moves into
        // the constant, e.g. coefficient 2 and value 5 add 10, and the term is dropped.
        if (var != null && var.isFinalValue) {
            float value = variableSet.getCoefficient(var);
            constant = constant + (value * var.computedValue);
            variableSet.removeVariable(var, update);
            if (update) {
                var.removeFromRow(this);
            }
            if (variableSet.getCount() == 0) {
                empty = true;
                system.hasEmptyRow = true;
            }
        }
    }

    /**
     * The coefficient returned by addRow also scales the other row's constant, and the empty flag
     * is raised only when this row has a basic variable and no terms left.
     */
    public void mergeRow(EquationSystem system, LinearRow row, boolean update) {
        float amount = variableSet.addRow(row, update);
        constant += (row.constant * amount);
        if (update) {
            row.variable.removeFromRow(this);
        }
        if (variable != null) {
            if (variableSet.getCount() == 0) {
                empty = true;
                system.hasEmptyRow = true;
            }
        }
    }

}
