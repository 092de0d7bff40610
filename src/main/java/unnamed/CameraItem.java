/*
 * A MediaFile made from -1, null and zeros, holding no file.
 */
package unnamed;

/**
 * The picker's camera cell, first in the grid.
 */
public class CameraItem extends MediaFile {
    public CameraItem() {
        super(-1, null, 0L, 0L);
    }
}
