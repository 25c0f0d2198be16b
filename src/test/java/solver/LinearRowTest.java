/*
 * Tests LinearRow's row builders, error variables, pivot choice and pivoting, substitution,
 * folding of final values, and its variable set. A ComponentFactory built with 0 holds in
 * sourceProvider an array of SystemVariable indexed by id. The EquationSystem shares that factory,
 * so variables registered through variable(id) and error variables made by the system land in the
 * same array the rows read.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinearRowTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty cache and
     * system.
     */
    private final ComponentFactory cache = new ComponentFactory(0);
    private final EquationSystem system = new EquationSystem(cache);

    /** A variable registered in the cache at id, as the rows find it. */
    private SystemVariable variable(int id) {
        SystemVariable v = new SystemVariable(0);
        // The id must be set before the variable is stored, because it is also its slot in the
        // array.
        v.id = id;
        ((SystemVariable[]) cache.sourceProvider)[id] = v;
        return v;
    }

    /**
     * A delta of 0 demands exact float equality, and each failure message names the variable.
     */
    private static void assertCoefficients(LinearRow row, SystemVariable[] vars, float... values) {
        for (int i = 0; i < vars.length; i++) {
            assertEquals(vars[i].toString(), values[i], row.variableSet.getCoefficient(vars[i]), 0f);
        }
    }

    @Test
    public void inequalityRowsFlipSignsForANegativeConstant() {
        SystemVariable[] v = {variable(0), variable(1), variable(2)};
        LinearRow greater = new LinearRow(cache);
        // With a constant of 5 the row is 0 = 5 - v0 + v1 + v2, which the toString check below
        // spells out.
        greater.createRowGreater(v[0], v[1], v[2], 5);
        assertEquals(5f, greater.constant, 0f);
        assertCoefficients(greater, v, -1, 1, 1);
        assertEquals("0 = 5.0 - v0 + v1 + v2", greater.toString());

        LinearRow greaterNegative = new LinearRow(cache);
        // A constant of -5 multiplies the whole row by -1, so the constant stays 5 and each
        // coefficient flips.
        greaterNegative.createRowGreater(v[0], v[1], v[2], -5);
        assertEquals(5f, greaterNegative.constant, 0f);
        assertCoefficients(greaterNegative, v, 1, -1, -1);

        LinearRow lower = new LinearRow(cache);
        // The lower-than row differs from the greater row only in v2's sign: -1 instead of +1.
        lower.createRowLowerThan(v[0], v[1], v[2], 3);
        assertEquals(3f, lower.constant, 0f);
        assertCoefficients(lower, v, -1, 1, -1);

        LinearRow lowerNegative = new LinearRow(cache);
        lowerNegative.createRowLowerThan(v[0], v[1], v[2], -3);
        assertCoefficients(lowerNegative, v, 1, -1, 1);
        assertTrue(v[0].rows.contains(lowerNegative));
        // v0 sits in all four rows built in this test, and each one raises its usage count by 1.
        assertEquals(4, v[0].usageCount);
    }

    @Test
    public void errorVariablesArePivotCandidatesAndPivotSolvesForOne() {
        SystemVariable x = variable(0);
        LinearRow row = new LinearRow(cache);
        row.constant = 4;
        row.variableSet.setVariable(x, 2);
        // The two error variables take the next free slots after x at 0, so they get ids 1 and 2,
        // with coefficients +1 and -1.
        row.addError(system, 1);

        SystemVariable plus = row.variableSet.getVariableAt(1);
        SystemVariable minus = row.variableSet.getVariableAt(2);
        assertEquals(1, plus.id);
        assertEquals(2, minus.id);
        assertSame(minus, ((SystemVariable[]) cache.sourceProvider)[2]);
        assertEquals(1f, row.variableSet.getCoefficient(plus), 0f);
        assertEquals(-1f, row.variableSet.getCoefficient(minus), 0f);
        // Only negative error or unknown variables are candidates, and avoid skips one.
        assertSame(minus, row.getPivotCandidate(null));
        boolean[] avoid = new boolean[8];
        avoid[minus.id] = true;
        // Once the negative error variable is avoided, neither x nor the positive one qualifies,
        // so no candidate is left.
        assertNull(row.getPivotCandidate(avoid));

        // 0 = 4 + 2x + e1 - e2 gives e2 = 4 + 2x + e1.
        row.pivot(minus);
        assertSame(minus, row.variable);
        assertFalse(row.variableSet.hasVariable(minus));
        assertEquals(4f, row.constant, 0f);
        assertEquals(2f, row.variableSet.getCoefficient(x), 0f);

        // Pivoting to x puts e2 back: x = -2 - 0.5 e1 + 0.5 e2.
        row.pivot(x);
        // Dividing by x's coefficient 2 and moving terms: constant -4/2 = -2, e1 gives -0.5, and
        // e2 comes back at +0.5. Since e2 no longer defines the row, its definitionId goes back to
        // -1.
        assertEquals(-2f, row.constant, 0f);
        assertEquals(-1, minus.definitionId);
        assertEquals(0.5f, row.variableSet.getCoefficient(minus), 0f);
        assertEquals(-0.5f, row.variableSet.getCoefficient(plus), 0f);

        // The cache grows once its 32 slots are taken.
        SystemVariable last = null;
        // This creates 38 error variables, ids 3 to 40, so slot 40 lies past the first 32.
        for (int i = 3; i <= 40; i++) {
            last = system.createErrorVariable(1);
        }
        // Id 40 in slot 40 shows that ids stay consecutive and in step with slots across the
        // growth.
        assertEquals(40, last.id);
        assertSame(last, ((SystemVariable[]) cache.sourceProvider)[40]);
    }

    @Test
    public void mergeRowSubstitutesADefinition() {
        SystemVariable a = variable(0);
        SystemVariable b = variable(1);
        SystemVariable c = variable(2);
        LinearRow definition = new LinearRow(cache);
        definition.variable = a;
        definition.constant = 2;
        definition.variableSet.setVariable(b, 3);

        LinearRow row = new LinearRow(cache);
        row.constant = 1;
        row.variableSet.setVariable(a, 2);
        row.variableSet.setVariable(c, 1);
        // Row 1 + 2a + c with a = 2 + 3b becomes 1 + 2(2 + 3b) + c = 5 + 6b + c. The row is
        // unlinked from a and linked to b.
        row.mergeRow(system, definition, true);

        assertEquals(5f, row.constant, 0f);
        assertFalse(row.variableSet.hasVariable(a));
        assertFalse(a.rows.contains(row));
        assertEquals(6f, row.variableSet.getCoefficient(b), 0f);
        assertEquals(1f, row.variableSet.getCoefficient(c), 0f);
        assertTrue(b.rows.contains(row));
    }

    @Test
    public void removeFromRowFoldsOnlyAFinalVariableIntoTheConstant() {
        SystemVariable a = variable(0);
        SystemVariable b = variable(1);
        LinearRow row = new LinearRow(cache);
        row.variable = variable(2);
        row.variableSet.setVariable(a, 2);
        row.variableSet.setVariable(b, -1);

        // a has no final value yet, so nothing is folded and it stays.
        row.removeFromRow(system, a, true);
        assertTrue(row.variableSet.hasVariable(a));

        a.isFinalValue = true;
        a.computedValue = 3;
        // Coefficient 2 times value 3 adds 6 to the constant 0.
        row.removeFromRow(system, a, true);
        assertEquals(6f, row.constant, 0f);
        assertFalse(row.variableSet.hasVariable(a));
        assertFalse(a.rows.contains(row));
        assertFalse(row.empty);

        b.isFinalValue = true;
        b.computedValue = 1;
        // Coefficient -1 times value 1 gives 6 - 1 = 5. The set is now empty, so both the row and
        // the system are flagged.
        row.removeFromRow(system, b, true);
        assertEquals(5f, row.constant, 0f);
        assertTrue(row.empty);
        assertTrue(system.hasEmptyRow);
    }

    @Test
    public void holdsMoreThanEightVariablesInIdOrder() {
        LinearRow row = new LinearRow(cache);
        SystemVariable[] v = new SystemVariable[12];
        for (int i = 0; i < v.length; i++) {
            v[i] = variable(i);
        }
        // Ids arrive out of order and exceed eight entries; the loop below shows that the set
        // keeps them sorted by id.
        for (int i : new int[]{5, 11, 0, 7, 3, 9, 1, 10, 2, 8, 4, 6}) {
            row.variableSet.setVariable(v[i], i + 1);
        }
        assertEquals(12, row.variableSet.getCount());
        for (int i = 0; i < v.length; i++) {
            assertSame(v[i], row.variableSet.getVariableAt(i));
            assertEquals(i + 1, row.variableSet.getValueAt(i), 0f);
        }

        // The coefficient of v3 was 3 + 1 = 4, and removal returns it.
        assertEquals(4f, row.variableSet.removeVariable(v[3], true), 0f);
        // Adding -12 to v11's 12 gives zero, so v11 is dropped and unlinked: 12 - 2 = 10 entries.
        row.variableSet.addVariable(v[11], -12, true);
        assertEquals(10, row.variableSet.getCount());
        assertFalse(v[11].rows.contains(row));
        row.variableSet.addVariable(v[3], 7, true);
        assertEquals(7f, row.variableSet.getCoefficient(v[3]), 0f);
        // v3 goes back into its gap at index 3, so v4 stays at index 4.
        assertSame(v[4], row.variableSet.getVariableAt(4));
    }
}
