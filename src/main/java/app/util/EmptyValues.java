package app.util;

/**
 * One shared empty LongKeyMap, built once with zero entries and zero-length arrays.
 */
public abstract class EmptyValues {
    private static final LongKeyMap EMPTY = new LongKeyMap(0, new long[0], new Object[0]);

    public static final LongKeyMap getEmpty() {
        return EMPTY;
    }
}
