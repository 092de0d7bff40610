/*
 * Declares encode, taking two untyped objects and allowed to throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Encoder<T> {

    void encode(Object data, Object file) throws IOException;
}
