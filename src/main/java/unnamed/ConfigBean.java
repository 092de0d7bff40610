package unnamed;

public class ConfigBean extends BaseItem {
    private String path;
    private String description;
    private String name;
    private boolean enabled;


    /**
     * Leaves every field null or false, to be filled through the setters.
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
    /**
     * The request code defaults to 0.
     */
    public ConfigBean(String name, boolean enabled) {
        this(name, enabled, 0);
    }

    public ConfigBean(String name, boolean enabled, int requestCode) {
        this(name, null, null,
                requestCode);
        // Set after delegating, because the four-argument constructor leaves enabled false.
        this.enabled = enabled;
    }

    public ConfigBean(String name, String description, String path, int requestCode) {
        this.name = name;
        this.description = description;
        this.path = path;
        setRequestCode(requestCode);
    }
}
