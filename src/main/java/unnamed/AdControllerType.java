/*
 * Lists the three kinds of ad slot a FrameAdLayout can hold.
 */
package unnamed;

/**
 * The kinds of ad slot a FrameAdLayout can hold.
 */
public enum AdControllerType {
    BANNER, NATIVE_LARGE, NATIVE_BANNER
}
