/*
 * Throttles ad reloads per placement after failures: putPoint records a failure, checkPoint
 * decides whether enough time has passed since the last one, and removePoint forgets the
 * placement. The wait for a failure count comes from a schedule parsed out of
 * AdUnitIds.retryIntervals when AdNetworkPolicy enables it for the network, and otherwise from the
 * backoff table. Failure records, the parsed schedule and the parse counter are static, so all
 * instances share them. A failure only advances the count after checkPoint has marked the
 * placement reloadable, so failures inside a waiting window do not lengthen it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告加载失败后的重新加载间隔限制。
 * 间隔优先取自配置的时间序列，否则使用内置的退避间隔。
 */
public class AdLoadThrottle {
    /**
     * Keyed by placement; each record holds the failure count, the time of the last counted
     * failure and the last checkPoint verdict.
     */
    private static final Map<String, AdFailure> failures = new ConcurrentHashMap<>();

    // 配置的间隔最多解析三次，之后复用 retryTimes
    private static int sessionCount = 0;
    /**
     * Index 0 always holds 0 ms, followed by each positive configured interval in milliseconds, so
     * failure count n waits retryTimes[n % size].
     */
    private static final List<Long> retryTimes = Collections.synchronizedList(new ArrayList<Long>());
    private static final long[] backoffIntervals = {};
    /**
     * getBackoff and isBackoffExhausted index this table by failure count.
     */
    private static final int backoffCount = backoffIntervals.length;

    /**
     * 检查该位置当前是否可以加载广告。
     * 失败次数为负值时不做检查。
     *
     * @param adNetwork 广告网络
     * @param point 位置
     * @return <code>true</code> 如果可以请求广告，<code>false</code> 否则。
     */
    public boolean checkPoint(AdNetwork adNetwork, String point) {
        boolean reloadable = true;
        try {
            AdFailure adf = failures.containsKey(point) ? failures.get(point) : null;
            if (adf != null && adf.failureCount >= 0) {
                // Example: a parsed schedule of [0, 10000, 30000] makes count 1 wait 10 s and
                // count 2 wait 30 s.
                long idleTime = getIdleTime(adNetwork, adf.failureCount);
                reloadable = ((System.currentTimeMillis() - adf.lastFailureTime) >= idleTime);
                // Stored so putPoint can tell whether the next failure came after the wait
                // expired.
                adf.reloadable = reloadable;
                // Past the end of the schedule the count drops to 0; e.g. count 3 on a three-entry
                // schedule waits index 3 % 3 = 0, then resets to 0.
                if (isRetryExhausted(adNetwork, adf.failureCount)) {
                    adf.failureCount = 0;
                }
                if (AdLog.isEnabled()) AdLog.debug("checkPoint: " + point + adf.toString() + describeReload(reloadable) + " idleTime (" + idleTime/1000 + "");
            }
        } catch (Throwable ignored) {}
        // Any throwable is swallowed, and reloadable keeps the value it had, true unless the
        // comparison already ran.
        return reloadable;
    }

    private long getIdleTime(AdNetwork adNetwork, int ix) {
        if (AdNetworkPolicy.isEnabled(adNetwork)) {
            try {
                // The configuration is re-parsed on each call until three parses have produced a
                // schedule; after that the cached retryTimes is reused without reading the
                // configuration.
                if (sessionCount < 3) {
                    long unit = getTimeUnit();
                    String suffix = getUnitSuffix(unit);
                    boolean shouldRetry = ((unit > 0) & (suffix != null));
                    if (shouldRetry) {
                        // Entries are split on the suffix that matches the unit, then each is
                        // parsed and multiplied by the unit in milliseconds.
                        String[] retries = AdUnitIds.retryIntervals.split(suffix);
                        if (retries.length > 0) {
                            List<Long> newRetries = new ArrayList<>();
                            newRetries.add(0L);
                            for (String item : retries) {
                                long idleTime = NumberUtils.parseLong(item, 0L) * unit;
                                // Entries that do not yield a positive interval are dropped.
                                if (idleTime > 0) {
                                    newRetries.add(idleTime);
                                }
                            }
                            int retryCount = newRetries.size();
                            // A list holding only the leading 0 means nothing usable was
                            // configured; the method then falls through to the backoff table
                            // without touching retryTimes.
                            if (retryCount > 1) {
                                sessionCount ++;
                                retryTimes.clear();
                                retryTimes.addAll(newRetries);
                                return newRetries.get(ix % retryCount);
                            }
                        }
                    }
                } else if (!retryTimes.isEmpty()) {
                    return retryTimes.get(ix % retryTimes.size());
                }
            } catch (Throwable ignored) {}
        }
        return getBackoff(ix);
    }

    /**
     * Picks the unit from the ending of retryIntervals, as seconds, minutes, hours or days in
     * milliseconds, tested in that order; 0 means no ending matched and stops parsing.
     */
    private long getTimeUnit() {
        if (AdUnitIds.retryIntervals.endsWith("")) {
            return 1000;
        } else if (AdUnitIds.retryIntervals.endsWith("")) {
            return 60 * 1000;
        } else if (AdUnitIds.retryIntervals.endsWith("")) {
            return 60 * 60 * 1000;
        } else if (AdUnitIds.retryIntervals.endsWith("")) {
            return 24 * 60 * 60 * 1000;
        }
        return 0;
    }

    /**
     * Maps a unit back to the suffix used as the split separator; null for any other unit.
     */
    private String getUnitSuffix(long unit) {
        if (unit == 1000) {
            return "";
        } else if (unit == 60*1000) {
            return "";
        } else if (unit == 60*60*1000) {
            return "";
        } else if (unit == 24*60*60*1000) {
            return "";
        }
        return null;
    }

    /**
     * Measures exhaustion against the configured schedule when it is in use, otherwise against the
     * backoff table.
     */
    private boolean isRetryExhausted(AdNetwork adNetwork, int ix) {
        if (AdNetworkPolicy.isEnabled(adNetwork) && !retryTimes.isEmpty()) {
            return ix >= retryTimes.size();
        }
        return isBackoffExhausted(ix);
    }

    private String describeReload(boolean b) {
        return b ? "Ad can re-load." : "";
    }

    /**
     * Clears records and the schedule but not sessionCount, so after three parses a reset leaves
     * getIdleTime on the backoff table.
     */
    public final void reset() {
        try {
            failures.clear();
            retryTimes.clear();
        } catch (Throwable ignored) {}
    }

    protected long getBackoff(int ix) {
        return backoffIntervals[ix % backoffCount];
    }
    protected boolean isBackoffExhausted(int ix) {
        return ix >= backoffCount;
    }

    /**
     * 记录该位置的广告加载失败。
     *
     * @param adNetwork 广告网络
     * @param point 位置
     */
    public void putPoint(AdNetwork adNetwork, String point) {
        try {
            AdFailure adf = failures.containsKey(point) ? failures.get(point) : null;
            // The first failure creates a record with count 1 and the current time without going
            // through the reloadable check.
            if (adf == null) {
                adf = new AdFailure();
                failures.put(point, adf);
            } else if (adf.reloadable) {
                adf.failureCount++;
                adf.lastFailureTime = System.currentTimeMillis();
            }
            if (AdLog.isEnabled()) {
                // Computed only for the log line, yet getIdleTime may still parse the
                // configuration and advance sessionCount here.
                long idleTime = getIdleTime(adNetwork, adf.failureCount);
                AdLog.info("putPoint: " + point + adf.toString() + "idleTime (" + idleTime/1000 + "");
            }
        } catch (Throwable ignored) {}
    }

    /**
     * 删除指定 {@code point} 的失败记录。
     *
     * @param adNetwork 广告网络
     * @param point 位置
     * @see #putPoint(AdNetwork, String)
     */
    public void removePoint(AdNetwork adNetwork, String point) {
        try {
            // With the record gone, the next checkPoint finds nothing and reports the placement
            // reloadable.
            failures.remove(point);
        } catch (Throwable ignored) {}
    }

    /**
     * 广告加载锚点失败数据结构。
     */
    private class AdFailure {
        /**
         * Stays true until checkPoint finds the wait unfinished.
         */
        private boolean reloadable = true;
        /**
         * A new record starts at count 1, so its first wait uses index 1 of the schedule.
         */
        private int failureCount = 1;
        private long lastFailureTime = System.currentTimeMillis();

        @Override
        public String toString() {
            return ", AdFailed (num: " + failureCount + ", time: " + lastFailureTime + "). ";
        }
    }
}
