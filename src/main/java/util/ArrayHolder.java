package util;

/**
 * Holds up to capacity items.
 */
public class ArrayHolder<T> {
    private final Object[] items;

    public ArrayHolder(int capacity) {
        items = new Object[capacity];
    }
}
