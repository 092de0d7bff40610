/*
 * Reuses the parent flip with turnX 1 and turnY 0, which moves the turning angle onto the x axis.
 */
package unnamed;

/**
 * Card flip about the horizontal centre line: the outgoing page turns to its edge, the page turns
 * in.
 */
public class Flip3dTwoTransition extends Flip3dTransition {

    public Flip3dTwoTransition(TransitionSettings renderer) {
        super(renderer);
        turnX = 1;
        turnY = 0;
    }
}
