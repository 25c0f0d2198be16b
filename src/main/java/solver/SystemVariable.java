package solver;

import java.util.ArrayList;

/**
 * A variable of the equation system, with the rows that use it.
 */
public final class SystemVariable {
    /** The type of an error variable, one that LinearRow.pickPivot takes. */
    public static final int ERROR = 3;

    /**
     * Stays -1 until createErrorVariable gives it a slot; toString then shows "v-1".
     */
    public int id = -1;
    public int usageCount = 0;
    public int type;
    public int definitionId = -1;
    public boolean isFinalValue = false;
    public float computedValue;
    /** The rows that use this variable, each once. */
    public final ArrayList<LinearRow> rows = new ArrayList<>();

    public SystemVariable(int type) {
        this.type = type;
    }

    public void addToRow(LinearRow row) {
        // Keeps each row listed once however often it is added, so one remove drops it fully.
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public void removeFromRow(LinearRow row) {
        rows.remove(row);
    }

    @Override
    public String toString() {
        return "v" + id;
    }
}
