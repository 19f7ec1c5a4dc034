/*
 * Builds a fresh UnifiedNativeAdView around each native ad, with the ad's headline as its one
 * registered asset view, and makes that ad view this frame's only child.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Shows a native ad: its headline, in the UnifiedNativeAdView that registers the ad.
 */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
        // Clears any earlier ad view, so repeated calls leave just one ad shown.
        removeAllViews();
        addView(adView);
    }
}
