/*
 * Keeps one ordered rotation of ad networks for native ads and one for interstitial ads.
 * setDefaultAdPriority saves comma-joined default lists to preferences and to static fields.
 * loadNativeAdPriority and loadInterstitialAdPriority parse the stored priority string, with those
 * defaults as fallback, into the lists. getAd and its variants read each list under that list's
 * own lock and cycle through it by a counter, so a load call must come first or only
 * AdNetwork.DEFAULT is returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdPriorityManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdPriorityManager self = null;
    private final List<AdNetwork> nativeAds = new ArrayList();
    private final List<AdNetwork> interstitialAds = new ArrayList();
    /**
     * These are the last fallback when the default lists are read; they start from
     * AdNetwork.getDefaultNames() and setDefaultAdPriority replaces them with any non-empty list.
     */
    private static String nativeAdDefaultNames = AdNetwork.getDefaultNames();
    private static String interstitialAdDefaultNames = AdNetwork.getDefaultNames();

    private AdPriorityManager() {
    }

    public static AdPriorityManager getInstance() {
        if (self == null) {
            synchronized (AdPriorityManager.class) {
                if (self == null) {
                    self = new AdPriorityManager();
                }
            }
        }
        return self;
    }

    public void setDefaultAdPriority(Context context, List<AdNetwork> nativeAd, List<AdNetwork> interstitialAd) {
        // A null context logs an error only when logging is on, and in every case returns with
        // nothing stored.
        if (context == null) {
            if (AdLog.isEnabled()) {
                AdLog.error("AdPriority, setDefaultCleverAdPriority(...): context must not be null");
                return;
            }
            return;
        }
        String nativeNames = joinNames(nativeAd);
        String interstitialNames = joinNames(interstitialAd);
        // An empty or all-null list joins to an empty string and leaves the earlier default for
        // that ad type untouched, so each type can be updated on its own.
        if (!TextUtils.isEmpty(nativeNames)) {
            nativeAdDefaultNames = nativeNames;
            PrefsStore.putString(context, "KEY_DEFAULT_NATIVE_AD", nativeNames);
        }
        if (!TextUtils.isEmpty(interstitialNames)) {
            interstitialAdDefaultNames = interstitialNames;
            PrefsStore.putString(context, "KEY_DEFAULT_INTERS_AD", interstitialNames);
        }
    }

    /**
     * Builds "A,B," from [A, null, B], with a trailing comma and nulls skipped; readPriority's
     * split drops the trailing empty piece.
     */
    private String joinNames(List<AdNetwork> ads) {
        StringBuilder sb = new StringBuilder();
        if (ads != null && !ads.isEmpty()) {
            for (AdNetwork network : ads) {
                if (network != null) {
                    sb.append(network.name());
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Uppercases the stored string and splits it on commas, keeping in order only the names that
     * AdNetwork.fromName maps to a valid network. An empty value yields an empty list, and any
     * throwable stops parsing and returns the networks added so far.
     */
    private ArrayList<AdNetwork> readPriority(Context context, String key, String defaultValue) {
        ArrayList<AdNetwork> arrayList = new ArrayList<>();
        String value = PrefsStore.getString(context, key, defaultValue);
        if (!StringUtils.isEmpty(value)) {
            String upperCase = value.toUpperCase();
            try {
                String[] split = upperCase.split(",");
                if (split.length > 0) {
                    for (String name : split) {
                        AdNetwork network = AdNetwork.fromName(name);
                        if (AdNetwork.isValid(network)) {
                            arrayList.add(network);
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return arrayList;
    }

    public void loadInterstitialAdPriority(Context context, List<AdNetwork> skipInterstitialAds) {
        // The priority key is read with the stored interstitial default as its fallback, and that
        // default falls back in turn to the static default.
        ArrayList<AdNetwork> priorities = readPriority(context, "INTERS_AD_PRIORITY", PrefsStore.getString(context, "KEY_DEFAULT_INTERS_AD", interstitialAdDefaultNames));
        // An empty parse keeps the previous list rather than clearing it.
        if (priorities.size() > 0) {
            synchronized (this.interstitialAds) {
                try {
                    this.interstitialAds.clear();
                    // After the refill, removeAll drops every occurrence of each skipped network,
                    // so priority A,B,A with skip [A] leaves only B.
                    if (this.interstitialAds.addAll(priorities) && skipInterstitialAds != null && !skipInterstitialAds.isEmpty()) {
                        this.interstitialAds.removeAll(skipInterstitialAds);
                    }
                } catch (Throwable th) {
                }
                if (AdLog.isEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("INTERSTITIAL_AD_LIST: ");
                    for (AdNetwork network : this.interstitialAds) {
                        sb.append(network.name());
                        sb.append(",");
                    }
                    AdLog.debug(sb.toString());
                }
            }
        }
    }

    public void loadNativeAdPriority(Context context) {
        // Uses the same fallback chain and empty-result rule as the interstitial load, but without
        // a skip list.
        ArrayList<AdNetwork> priorities = readPriority(context, "NATIVE_AD_PRIORITY", PrefsStore.getString(context, "KEY_DEFAULT_NATIVE_AD", nativeAdDefaultNames));
        if (priorities.size() > 0) {
            synchronized (this.nativeAds) {
                try {
                    this.nativeAds.clear();
                    this.nativeAds.addAll(priorities);
                } catch (Throwable th) {
                }
                if (AdLog.isEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("NATIVE_AD_LIST: ");
                    for (AdNetwork network : this.nativeAds) {
                        sb.append(network.name());
                        sb.append(",");
                    }
                    AdLog.debug(sb.toString());
                }
            }
        }
    }

    public int getNativeAdCount() {
        return getAdCount(false);
    }

    /**
     * true selects the interstitial list and false the native one; the parameter hides the field
     * of the same name.
     */
    public int getAdCount(boolean interstitialAds) {
        if (interstitialAds) {
            synchronized (this.interstitialAds) {
                return this.interstitialAds.size();
            }
        }
        synchronized (this.nativeAds) {
            return this.nativeAds.size();
        }
    }

    public String getNativeAdNames() {
        return getAdNames(false);
    }

    /**
     * Returns the chosen list's valid names, each followed by a comma, or an empty string when
     * there are none.
     */
    public String getAdNames(boolean interstitialAds) {
        StringBuilder sb = new StringBuilder();
        if (interstitialAds) {
            synchronized (this.interstitialAds) {
                for (AdNetwork network : this.interstitialAds) {
                    if (AdNetwork.isValid(network)) {
                        sb.append(network.name());
                        sb.append(",");
                    }
                }
            }
        } else {
            synchronized (this.nativeAds) {
                for (AdNetwork network : this.nativeAds) {
                    if (AdNetwork.isValid(network)) {
                        sb.append(network.name());
                        sb.append(",");
                    }
                }
            }
        }
        return sb.toString();
    }

    public AdNetwork getNativeAd(int count) {
        return getAd(count, false);
    }

    /**
     * Picks entry count % size, so with three networks a count of 7 yields index 1; a negative
     * count or an empty list returns AdNetwork.DEFAULT.
     */
    public AdNetwork getAd(int count, boolean interstitialAds) {
        if (count >= 0) {
            if (interstitialAds) {
                synchronized (this.interstitialAds) {
                    int size = this.interstitialAds.size();
                    if (size > 0) {
                        return this.interstitialAds.get(count % size);
                    }
                }
            } else {
                synchronized (this.nativeAds) {
                    int size = this.nativeAds.size();
                    if (size > 0) {
                        return this.nativeAds.get(count % size);
                    }
                }
            }
        }
        return AdNetwork.DEFAULT;
    }
}
