/*
 * Stores one row's coefficients as a singly linked list laid over three parallel arrays. ids and
 * values hold each entry, and next holds the slot of the following entry, starting at head and
 * kept in ascending id order. An insertion takes the slot past tail, a freed slot marked by id -1,
 * or a slot made by growing the arrays. Each add or remove also updates the variable's usageCount
 * and its row membership. Variables are found by id in the SystemVariable array that the shared
 * ComponentFactory keeps in sourceProvider.
 */
package solver;

import java.util.Arrays;

@SuppressWarnings("ALL")
public final class ArrayLinearVariablesHolder implements LinearRow.Variables{
    /**
     * Number of linked entries; every walk stops after size steps as well as at -1.
     */
    public int size = 0;
    public int capacity = 8;
    public int ids[] = new int[capacity];
    public int next[] = new int[capacity];
    public float values[] = new float[capacity];
    /**
     * Slot of the entry with the lowest id, or -1 when the list is empty.
     */
    public int head = -1;
    /**
     * Highest slot handed out so far while full is false; once full is set, it points at the most
     * recently freed slot so the next insertion can reuse it.
     */
    public int tail = -1;
    public boolean full;
    public final LinearRow row;
    public final ComponentFactory cache;


    public ArrayLinearVariablesHolder(LinearRow row, ComponentFactory cache) {
        this.row = row;
        this.cache = cache;
    }


    @Override public final int getCount() {
        return size;
    }

    /**
     * Follows next links from head, so a position lookup costs up to size steps; the id then
     * indexes the ComponentFactory's SystemVariable array, and an out-of-range index gives null.
     */
    @Override public final SystemVariable getVariableAt(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return ((SystemVariable[]) cache.sourceProvider)[ids[current]];
            }
            current = next[current];
            i++;
        }
        return null;
    }

    @Override public final float getValueAt(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return values[current];
            }
            current = next[current];
            i++;
        }
        return 0;
    }

    /**
     * Matches on id rather than object identity; an absent variable reads as 0.
     */
    @Override public final float getCoefficient(SystemVariable variable) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (ids[current] == variable.id) {
                return values[current];
            }
            current = next[current];
            i++;
        }
        return 0;
    }

    @Override public final void addVariable(SystemVariable variable, float value, boolean removeFromVariable) {
        // Amounts within 0.001 of zero are dropped, so adding 0.0005 changes nothing.
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        // For an empty list the entry goes in slot 0, and tail advances from -1 to 0 at the start
        // or after a clear.
        if (head == -1) {

            head = 0;

            values[head] = value;
            ids[head] = variable.id;
            next[head] = -1;
            ++variable.usageCount;
            variable.addToRow(row);
            ++size;

            if (!full) {
                ++tail;

                if (tail >= ids.length) {
                    full = true;
                    tail = ids.length - 1;
                }
            }
            return;
        }


        int current = head;
        int previous = -1;
        int i = 0;
        while (current != -1 && i < size) {
            // An existing entry is summed in place. A sum within 0.001 of zero is snapped to 0 and
            // the entry unlinked, e.g. 2.5 plus -2.5005 leaves -0.0005, which removes the variable
            // from this row.
            if (ids[current] == variable.id) {

                values[current] += value;


                if (values[current] > -0.001f && values[current] < 0.001f) {
                    values[current] = 0;
                }
                if (values[current] == 0) {
                    if (current == head) {
                        head = next[current];
                    } else {
                        next[previous] = next[current];
                    }
                    if (removeFromVariable) {

                        variable.removeFromRow(row);
                    }
                    // While full, the freed slot becomes tail so the next insertion reuses it.
                    if (full) {
                        tail = current;
                    }
                    --variable.usageCount;
                    --size;
                }
                return;
            }

            // previous ends as the last entry with a smaller id, which keeps ascending order: with
            // ids 2, 5, 9, a new id 7 links after 5, while a new id 1 leaves previous at -1 and
            // becomes head.
            if(ids[current] < variable.id ) {
                previous = current;
            }
            current = next[current];
            i++;
        }

        // Slot choice: normally the one after tail. When full, it is the slot at tail if that
        // slot's id is -1, otherwise the array length, which forces the scan or growth below.
        int allocationIndex = tail + 1;
        if (full) {
            if (ids[tail] != -1) {
                allocationIndex = ids.length;
            } else {
                allocationIndex = tail;
            }
        }

        int availableIndex = allocationIndex;

        // Slots freed by removeVariable carry id -1, so the scan can find one to reuse before the
        // arrays grow.
        if (availableIndex >= ids.length && size < ids.length) {
            for (i = 0; i < ids.length; i++) {
                if (ids[i] == -1) {
                    availableIndex = i;
                    break;
                }
            }
        }

        // Growth example: with capacity 8 and slots 0 to 7 in use, the next new id gets index 8.
        // No scan runs because size is 8, so the arrays double to 16, the entry lands in slot 8
        // and tail moves to 8.
        if (availableIndex >= ids.length) {
            availableIndex = ids.length;
            this.capacity *= 2;
            full = false;
            tail = availableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            ids = Arrays.copyOf(ids, capacity);
            next = Arrays.copyOf(next, capacity);
        }

        ids[availableIndex] = variable.id;
        values[availableIndex] = value;
        if (previous != -1) {
            next[availableIndex] = next[previous];
            next[previous] = availableIndex;
        } else {
            next[availableIndex] = head;
            head = availableIndex;
        }

        ++variable.usageCount;
        variable.addToRow(row);
        ++size;
        if (!full) {
            tail++;
        }
        if (tail >= ids.length) {
            full = true;
            tail = ids.length - 1;
        }
    }

    /**
     * Unlinks the entry and returns its coefficient, or returns 0 when the variable is absent; the
     * slot's id becomes -1 so later insertions can find and reuse it.
     */
    @Override public final float removeVariable(SystemVariable variable, boolean removeFromVariable) {
        if (head == -1) {
            return 0;
        }
        int current = head;
        int previous = -1;
        int counter = 0;
        while (current != -1 && counter < size) {
            if (ids[current] == variable.id) {
                if (current == head) {
                    head = next[current];
                } else {
                    next[previous] = next[current];
                }

                if (removeFromVariable) {
                    variable.removeFromRow(row);
                }
                --variable.usageCount;
                --size;
                ids[current] = -1;
                if (full) {
                    tail = current;
                }
                return values[current];
            }
            previous = current;
            current = next[current];
            counter++;
        }
        return 0;
    }

    @Override public final boolean hasVariable(SystemVariable variable) {
        int current = head;
        if (current == -1) {
            return false;
        }
        int i = 0;
        while (current != -1 && i < size) {
            if (ids[current] == variable.id) {
                return true;
            }
            current = next[current];
            i++;
        }
        return false;
    }

    /**
     * Detaches this row from every listed variable and resets the list indices; the arrays keep
     * their old contents, which are overwritten as slots are handed out again from 0.
     */
    @Override public final void clear() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            SystemVariable variable = ((SystemVariable[]) cache.sourceProvider)[ids[current]];
            if (variable != null) {
                variable.removeFromRow(row);
            }
            current = next[current];
            i++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    /**
     * Overwrites rather than sums: an existing entry takes the new value with no change to
     * usageCount, and exactly 0 removes the variable. Unlike addVariable, there is no 0.001
     * threshold.
     */
    @Override public final void setVariable(SystemVariable variable, float value) {

        if (value == 0) {
            removeVariable(variable, true);
            return;
        }

        if (head == -1) {

            head = 0;

            values[head] = value;
            ids[head] = variable.id;
            next[head] = -1;
            ++variable.usageCount;
            variable.addToRow(row);
            ++size;

            if (!full) {
                ++tail;

                if (tail >= ids.length) {
                    full = true;
                    tail = ids.length - 1;
                }
            }
            return;
        }


        int current = head;
        int previous = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (ids[current] == variable.id) {
                values[current] = value;
                return;
            }

            if(ids[current] < variable.id ) {
                previous = current;
            }
            current = next[current];
            i++;
        }

        int allocationIndex = tail + 1;
        if (full) {
            if (ids[tail] != -1) {
                allocationIndex = ids.length;
            } else {
                allocationIndex = tail;
            }
        }

        int availableIndex = allocationIndex;

        if (availableIndex >= ids.length && size < ids.length) {
            for (i = 0; i < ids.length; i++) {
                if (ids[i] == -1) {
                    availableIndex = i;
                    break;
                }
            }
        }

        if (availableIndex >= ids.length) {
            availableIndex = ids.length;
            this.capacity *= 2;
            full = false;
            tail = availableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            ids = Arrays.copyOf(ids, capacity);
            next = Arrays.copyOf(next, capacity);
        }

        ids[availableIndex] = variable.id;
        values[availableIndex] = value;
        if (previous != -1) {
            next[availableIndex] = next[previous];
            next[previous] = availableIndex;
        } else {
            next[availableIndex] = head;
            head = availableIndex;
        }

        ++variable.usageCount;
        variable.addToRow(row);
        ++size;

        if (!full) {
            tail++;
        }
        // Here full is also set once size reaches the array length, so the next new id goes to a
        // freed slot or to growth.
        if (size >= ids.length) {
            full = true;
        }

        if (tail >= ids.length) {
            full = true;
            tail = ids.length - 1;
        }
    }

    /**
     * Substitutes a row into this one: takes this row's coefficient c of row.variable, removes
     * that variable, adds c times each of the other row's coefficients, and returns c. Example:
     * this holds x:3, y:1, and row.variable is x with terms z:2; c is 3, x is removed and z:6 is
     * added, leaving y:1, z:6. If row.variable is absent, c is 0 and every addition falls under
     * the 0.001 threshold.
     */
    @Override public final float addRow(LinearRow row, boolean removeFromVariable) {
        float value = getCoefficient(row.variable);
        removeVariable(row.variable, removeFromVariable);
        LinearRow.Variables vars = row.variableSet;
        int vcount = vars.getCount();
        for (int i = 0; i < vcount; i++) {
            SystemVariable var = vars.getVariableAt(i);
            addVariable(var, vars.getCoefficient(var) * value, removeFromVariable);
        }
        return value;
    }

    @Override public final void invertSigns() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {

            values[current] *= -1;
            current = next[current];
            i++;
        }
    }

    /**
     * A zero divisor gives infinite or NaN coefficients, as float division does.
     */
    @Override public final void divideAll(float value) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] /= value;
            current = next[current];
            i++;
        }
    }

    @Override public final String toString() {
        String str = "";
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            str += " -> ";
            str += values[current] + " : ";
            str += ((SystemVariable[]) cache.sourceProvider)[ids[current]];
            current = next[current];
            i++;
        }
        return str;
    }
}
