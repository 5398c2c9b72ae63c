package studio.solnelix.utils;

/**
 * Callback that takes one value plus any number of further values of the same type.
 */
public interface ArgsConsumer<T> {

	@SuppressWarnings("unchecked")
	/**
	 * Receives a value together with any further values of the same type.
	 */
	public void accept(T arg1, @SuppressWarnings("unchecked") T... errorArgs);
}
