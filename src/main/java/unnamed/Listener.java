package unnamed;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface Listener {
    /**
     * 结果回调.
     *
     * @param result 回调结果.
     */
    void onResult(CallbackResult result);
}
