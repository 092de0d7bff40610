/*
 * Combines the DataSource and Disposable contracts into one type, with no added members.
 */
package unnamed;

public interface Repository<T> extends DataSource<T>, Disposable {
}
