package unnamed;

/**
 * Names an ad placement, so its container is kept for the lifecycle calls.
 */
public class AdIdentifier {
}
