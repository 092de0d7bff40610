/*
 * Plain holder for the request code a list item carries, set through its setter.
 */
package unnamed;

/**
 * Base of the app's list items: the request code an item is picked with.
 */
public class BaseItem {
    private int requestCode;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
