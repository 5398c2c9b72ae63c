/*
 * Single-method listener that hands one value of type T back to the code that asked for it.
 */
package studio.solnelix.utils;

public interface Callback<T> {
    void onResult(T t);
}
