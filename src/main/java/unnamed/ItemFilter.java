/*
 * An ItemProcessor that can also test whether an item matches.
 */
package unnamed;

public interface ItemFilter<T> extends ItemProcessor<T> {

    boolean matches(T item);
}
