/*
 * A CubeMoveTransition whose side is set to -1 after the superclass constructor has run, replacing
 * whatever that constructor set.
 */
package unnamed;

/**
 * Cube turn seen from inside: the two pages are inner faces of a cube turning about their shared
 * edge.
 */
public class MoveCubeTransition extends CubeMoveTransition {

    public MoveCubeTransition(TransitionSettings renderer) {
        super(renderer);
        side = -1;
    }
}
