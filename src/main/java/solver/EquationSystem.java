package solver;

import java.util.Arrays;

/**
 * The system that the linear rows belong to: it makes the error variables,
 * indexed in the cache that the rows read them from.
 */
public final class EquationSystem {
    public interface Row {
        SystemVariable getPivotCandidate(boolean[] avoid);
    }

    public final ComponentFactory cache;
    public boolean hasEmptyRow = false;
    private int nextId = 0;

    public EquationSystem(ComponentFactory cache) {
        this.cache = cache;
    }

    /** A new error variable with the next free id, stored at that index of the cache. */
    public SystemVariable createErrorVariable(int strength) {
        SystemVariable[] variables = (SystemVariable[]) cache.sourceProvider;
        // The scan starts at nextId and only moves forward, so a slot below it freed later is not
        // reused.
        while (nextId < variables.length && variables[nextId] != null) {
            nextId++;
        }
        if (nextId == variables.length) {
            // When full the array doubles, e.g. 4 filled slots give 8 with the new variable at 4;
            // written back so the cache sees it.
            variables = Arrays.copyOf(variables, variables.length * 2);
            cache.sourceProvider = variables;
        }
        SystemVariable variable = new SystemVariable(SystemVariable.ERROR);
        variable.id = nextId;
        variables[nextId] = variable;
        return variable;
    }
}
