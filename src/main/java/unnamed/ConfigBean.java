/*
 * Holds one item's name, description, path and enabled flag, plus optional category data: an icon,
 * folder name, item count and two patterns. Every constructor but the no-argument one chains to
 * the four-argument constructor, which hands a request code to BaseItem through setRequestCode.
 * The remaining members are plain getters and setters.
 */
package unnamed;

public class ConfigBean extends BaseItem {
    private String path;
    private String description;
    private String name;
    private boolean enabled;
    private String icon;
    private String folderName;
    private int itemCount;
    private String namePattern;
    private String pathPattern;


    /**
     * Leaves every field at its default, and setRequestCode is never called here.
     */
    public ConfigBean() {
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public ConfigBean(String name, boolean enabled) {
        // Uses request code 0 when none is given.
        this(name, enabled, 0);
    }

    public ConfigBean(String name, boolean enabled, int requestCode) {
        // Description and path start as null; enabled is assigned after the chained call because
        // the four-argument constructor does not take it.
        this(name, null, null,
                requestCode);
        this.enabled = enabled;
    }

    public ConfigBean(String name, String description, String path, int requestCode) {
        this.name = name;
        this.description = description;
        this.path = path;
        setRequestCode(requestCode);
    }

    /**
     * A sticker category: itemCount stickers whose thumbnail and image come from the patterns with
     * the folder name and a 1-based number.
     */
    public ConfigBean(String name, String icon, String folderName, int itemCount, String namePattern, String pathPattern) {
        // Chains to request code 0, null description and path, and enabled false. The category
        // fields are set only by this constructor, so the others leave them null and itemCount 0.
        this(name, false);
        this.icon = icon;
        this.folderName = folderName;
        this.itemCount = itemCount;
        this.namePattern = namePattern;
        this.pathPattern = pathPattern;
    }

    public String getIcon() {
        return icon;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getNamePattern() {
        return namePattern;
    }

    public String getPathPattern() {
        return pathPattern;
    }
}
