/*
 * Describes an array type T by tag, element size, length and allocation.
 */
package unnamed;

// Package-Private
interface TaggedArrayAdapter<T> {
    String getTag();

    int getSize();

    int getLength(T array);

    T newArray(int len);
}
