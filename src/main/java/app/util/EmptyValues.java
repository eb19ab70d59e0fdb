package app.util;

/**
 * One shared empty LongObjectMap, built once with zero entries and zero-length arrays.
 */
public abstract class EmptyValues {
    private static final LongObjectMap EMPTY = new LongObjectMap(0, new long[0], new Object[0]);

    public static final LongObjectMap getEmpty() {
        return EMPTY;
    }
}
