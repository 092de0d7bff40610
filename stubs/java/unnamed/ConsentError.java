package unnamed;

/**
 * Stand-in for the consent SDK's error (not served): it carries no detail.
 */
public class ConsentError {
}
