package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.modsfactory.minecraft.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: starts what the screens use without starting it (the image loader and the
 * interstitial), and holds the mods server's service.
 */
public class App extends Application {
    private static App instance;
    private static RetrofitApi retrofitApi;
    private InterstitialAd interstitialAd;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // displayImage throws until the loader is initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
    }

    /**
     * Built once. The server's address is the setting api_url; answers come back on the main
     * thread, so the callbacks may touch the views.
     */
    public static RetrofitApi getRetrofitApi() {
        if (retrofitApi == null) {
            retrofitApi = new Retrofit.Builder()
                    .baseUrl(instance.getString(R.string.api_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(RetrofitApi.class);
        }
        return retrofitApi;
    }

    /**
     * Ads are on unless the preference "show_ad" turns them off.
     */
    public boolean isShowAd() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_ad", true);
    }

    public void loadInter() {
        if (isShowAd()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the interstitial only once one has loaded; otherwise does nothing.
     */
    public void showInter() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
