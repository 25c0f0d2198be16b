package support;

/**
 * Search helpers for the array-backed collections.
 */
public final class ContainerHelpers {
    private ContainerHelpers() {
    }

    /**
     * Binary search of the sorted first size entries of array: the index of
     * value, or the bitwise complement of where it would be inserted.
     */
    public static int binarySearch(int size, int value, int[] array) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint right even if lo + hi overflows.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: 6 in {2, 5, 9} gives ~2 = -3; size 0 gives -1.
        return ~lo;
    }
}
