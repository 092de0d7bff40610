/*
 * Holds an effect's name and icon, both fixed at construction, plus a mutable downloaded flag that
 * is false until setDownloaded changes it.
 */
package unnamed;

/**
 * An effect of theme.json: a looping PNG sequence (d1.png..dN.png) at name, shown by its icon.
 */
public class EffectItem {
    private final String name;
    private final String icon;
    private boolean downloaded;

    public EffectItem(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
