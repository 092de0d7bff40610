/*
 * Reuses Flip3dTransition's drawing with its turnX and depth fields both set to 1.
 */
package unnamed;

/**
 * The whole frame tumbles in depth about both axes: the outgoing page turns away, the page turns
 * in.
 */
public class Whole3dTransition extends Flip3dTransition {

    public Whole3dTransition(TransitionSettings renderer) {
        super(renderer);
        // Assigned after super() returns, so these values replace whatever the parent constructor
        // set.
        turnX = 1;
        depth = 1;
    }
}
