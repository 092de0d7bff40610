/*
 * Only passes the renderer settings to Transition, whose drawing it uses unchanged.
 */
package unnamed;

/**
 * Cross-fade, the base transition's own drawing: the page fades in over the outgoing one. Also
 * the renderer's fallback.
 */
public class DefaultTransition extends Transition {

    public DefaultTransition(TransitionSettings renderer) {
        super(renderer);
    }
}
