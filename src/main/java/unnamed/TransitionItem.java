/*
 * An immutable menu entry pairing a transition class with a thumbnail URL and a title.
 */
package unnamed;

/**
 * One entry of the transition menu: the class (null for "random"), its thumbnail URL and title.
 */
public class TransitionItem {
    public final Class<? extends Transition> transitionClass;
    public final String url;
    /**
     * The title is held as an int, not as text.
     */
    public final int title;

    public TransitionItem(Class<? extends Transition> transitionClass, String url, int title) {
        this.transitionClass = transitionClass;
        this.url = url;
        this.title = title;
    }
}
