/*
 * Holds one photo-frame category as FrameJsonParser reads it. That is its icon, how many frames it
 * has, the formats that name its files, and the photo count and placement of each frame. Every
 * field is set in a constructor and only read afterwards.
 */
package unnamed;

/**
 * A photo-frame category of frames.json: loopCount frames whose thumbnail and image come from the
 * formats with the category name and a 1-based number, each holding itemCount photos placed by
 * itemPosition. The recent category has only its name.
 */
public class FrameCategory {
    private final String name;
    private final boolean recent;
    private String icon;
    private int loopCount;
    private String nameFormat;
    private String dataFormat;
    private int itemCount;
    private String itemPosition;

    /**
     * Used for the recent category: the icon and the formats stay null and both counts stay 0.
     */
    public FrameCategory(String name, boolean recent) {
        this.name = name;
        this.recent = recent;
    }

    public FrameCategory(String name, String icon, int loopCount, String nameFormat, String dataFormat,
                         int itemCount, String itemPosition) {
        // Chaining through the short constructor sets recent to false for every category read from
        // the JSON.
        this(name, false);
        this.icon = icon;
        this.loopCount = loopCount;
        this.nameFormat = nameFormat;
        this.dataFormat = dataFormat;
        this.itemCount = itemCount;
        this.itemPosition = itemPosition;
    }

    public String getName() {
        return name;
    }

    public boolean isRecent() {
        return recent;
    }

    public String getIcon() {
        return icon;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public String getNameFormat() {
        return nameFormat;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemPosition() {
        return itemPosition;
    }
}
