/*
 * Connects the Unity banner and mediation classes to the AdNetworkBridge contract. It destroys
 * BannerView instances, recognises BannerView among views and matches the two Unity adapter class
 * names. Each method swallows any Throwable and then does nothing or returns false.
 */
package com.android.ads.bridge.unity;

import android.view.View;

import com.google.ads.mediation.unity.UnityAdapter;
import com.google.ads.mediation.unity.UnityMediationAdapter;
import com.unity3d.services.banners.BannerView;

import unnamed.AdNetworkBridge;

public class UnityAdBridge extends AdNetworkBridge {
    @Override
    public void adDestroy(Object adView) {
        try {
            if (adView instanceof BannerView) {
                ((BannerView) adView).destroy();
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public boolean hasAdView(View view) {
        try {
            return view instanceof BannerView;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public boolean isUnityAdapter(String adapterName) {
        try {
            // Matching uses fully qualified names from getName, so a simple class name does not
            // match.
            return adapterName != null
                    && (adapterName.equals(UnityAdapter.class.getName())
                    || adapterName.equals(UnityMediationAdapter.class.getName()));
        } catch (Throwable ignore) {
        }
        return false;
    }
}
