package colors;

/**
 * Colour helpers.
 */
public final class AlphaColors {
    private AlphaColors() {
    }

    /** The colour with its alpha byte set to alpha (0..255). */
    public static int withAlpha(int color, int alpha) {
        // Example: withAlpha(0x80FF8000, 0x44) gives 0x44FF8000; the old alpha is dropped.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
