/*
 * Shows one mod's detail screen and drives its download and install. onCreate fills a summary from
 * the Mod passed in the intent, then fetches the full page asynchronously and builds one image per
 * screenshot and one row per download. A broadcast receiver, registered only after the page
 * arrives, updates those rows as progress comes in. Tapping a row calls install, which either
 * starts DownloadService through enablePermissions or, once the file is on disk, checks the game
 * package and a preference before handing the file to Utils.installMod. The mod and position
 * fields carry the tapped download across the permission request so onRequestPermissionsResult can
 * resume it.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Image;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.modsfactory.minecraft.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.item_type)
    TextView textType;
    @BindView(R.id.item_mc_version)
    TextView textMcVercion;
    @BindView(R.id.item_image)
    ImageView imageView;
    @BindView(R.id.item_downloads)
    TextView textDownloads;
    @BindView(R.id.item_rating_count)
    TextView textRating;
    @BindView(R.id.item_text)
    TextView textText;
    @BindView(R.id.item_title)
    TextView textTitle;
    @BindView(R.id.item_ref)
    TextView textRef;
    @BindView(R.id.layout_images)
    LinearLayout layoutImages;
    @BindView(R.id.layout_downloads)
    LinearLayout layoutDownloads;
    @BindView(R.id.my_template)
    TemplateView templateView;
    @BindView(R.id.my_template_2)
    TemplateView templateView2;
    /**
     * Stays null until the first page response arrives, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver receiver;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Page and download index saved by enablePermissions so the permission result can retry that
     * exact download.
     */
    private Mod mod;
    /**
     * The summary passed in through the "mod" extra; onCreate dereferences it at once, so the
     * activity must be started with that extra, as showActivity does.
     */
    private Mod item;
    private String mc = "com.mojang.minecraftpe"; // the real package name of minecraft application (on google play)
    /**
     * Set once in onCreate and read by install to decide whether to offer the store page instead
     * of installing.
     */
    private boolean mcInstalled = false; // does this device has the official minecraft game installed
    private SharedPreferences preferences;

    /**
     * Mod travels as a Serializable extra under the key "mod", the same key onCreate reads back.
     */
    public static void showActivity(Context context, Mod mod) {
        Intent intent = new Intent(context, ModActivity.class);
        intent.putExtra("mod", mod);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().showInter();
        App.getInstance().loadInter();

        setContentView(R.layout.activity_mod);
        // Must follow setContentView, because the binding looks the annotated views up in the
        // window's view tree.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        item = (Mod) getIntent().getSerializableExtra("mod");
        // minecraft game version check
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            getPackageManager().getPackageInfo(mc, 0);
            mcInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            mcInstalled = false;
        }
        actionBar.setTitle(item.getTitle());
        textTitle.setText(item.getTitle());
        textMcVercion.setText(item.getSupport());
        textType.setText(item.getCategory());
        imageLoader.displayImage(item.getImage(), imageView);
        textDownloads.setText(item.getRates());
        // The summary above shows immediately; description, images and download rows are filled
        // only when this asynchronous request returns, on the main thread as Retrofit delivers
        // callbacks on Android.
        App.getRetrofitApi().getPage(item).enqueue(new Callback<Mod>() {
            @Override
            public void onResponse(Call<Mod> call, Response<Mod> response) {
                Mod body = response.body();
                // An error status brings no page, and a screen already destroyed must register no
                // receiver: either way the summary stays as it is.
                if (body == null || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                textText.setText(Html.fromHtml(body.getText()));
                // Clears the container first so it holds only the images of this response.
                layoutImages.removeAllViews();
                for (Image img : body.getImages()) {
                    ImageView image = (ImageView) LayoutInflater.from(ModActivity.this).inflate(R.layout.item_image, layoutImages, false);
                    imageLoader.displayImage(img.getUrl(), image);
                    layoutImages.addView(image);
                }

                layoutDownloads.removeAllViews();
                // Row i of layoutDownloads is built for download i, and the receiver below relies
                // on that ordering to find a row by index.
                for (int i = 0; i < body.getDownloads().size(); i++) {
                    com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Download download = body.getDownloads().get(i);
                    View view = LayoutInflater.from(ModActivity.this).inflate(R.layout.item_download, layoutImages, false);
                    ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                    TextView textAction = view.findViewById(R.id.item_action);
                    TextView textAdd = view.findViewById(R.id.text_add);
                    TextView textButton = view.findViewById(R.id.text_button_install);
                    textButton.setText(download.getTitle());
                    File file = FileUtil.getFile(ModActivity.this, download.getFileName());
                    // A file already on disk shows its row as finished (progress 100, "INSTALL"),
                    // so a tap installs rather than downloads again.
                    if (file.exists()) {
                        textAdd.setVisibility(View.VISIBLE);
                        progressBar.setProgress(100);
                        textAction.setText("INSTALL");
                    } else {
                        textAction.setText("DOWNLOAD");
                    }
                    // Copied into a final local because the anonymous listener can only capture
                    // effectively final values.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            install(body, finalI);
                        }
                    });
                    layoutDownloads.addView(view);
                }
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Progress broadcasts carry the download under the "item" extra; ones
                        // without an id are ignored.
                        Download download = (Download) intent.getSerializableExtra("item");
                        if(download != null && download.getId() != null){
                            for (int i = 0; i < body.getDownloads().size(); i++) {
                                // Matching is by substring: any row whose file name occurs inside
                                // the broadcast id is updated, so more than one row can change for
                                // a single broadcast.
                                if (download.getId().contains(body.getDownloads().get(i).getFileName())) {
                                    // here we modify the view of the progress bar
                                    View v = layoutDownloads.getChildAt(i);
                                    ProgressBar progressBar = v.findViewById(R.id.progress_bar);
                                    progressBar.setProgress(download.getProgress());
                                    TextView textAction = v.findViewById(R.id.item_action);
                                    TextView textAdd = v.findViewById(R.id.text_add);
                                    // For example a progress of 42 shows "LOADING (42 %) " and
                                    // moves the bar to 42.
                                    textAction.setText("LOADING (" + download.getProgress() + " %) ");
                                    // Only an exact 100 flips the row to the finished state; a
                                    // broadcast skipping that value leaves it showing the loading
                                    // text.
                                    if (download.getProgress() == 100) {
                                        App.getInstance().showInter();
                                        textAdd.setVisibility(View.VISIBLE);
                                        textAction.setText("INSTALL");
                                    }
                                }
                            }
                        }

                    }
                };
                // Listens for broadcasts with action "message_progress"; onDestroy removes this
                // registration.
                registerReceiver(receiver, new IntentFilter("message_progress"));
            }

            // A failed request leaves the screen with only the summary fields.
            @Override
            public void onFailure(Call<Mod> call, Throwable t) {

            }
        });

        // Banner and both native ads load only when App allows ads; otherwise their views keep
        // their layout visibility.
        if (App.getInstance().isShowAd()) {
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nativ))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The template is made visible only after an ad arrives, so a failed
                            // load leaves it as laid out.
                            templateView.setVisibility(View.VISIBLE);
                            templateView.setNativeAd(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());


            // A second loader with the same ad unit id fills templateView2 independently of the
            // first.
            AdLoader adLoader2 = new AdLoader.Builder(this, getResources().getString(R.string.nativ))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            templateView2.setVisibility(View.VISIBLE);
                            templateView2.setNativeAd(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .build())
                    .build();

            adLoader2.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Assigned only in the ad branch of onCreate, so it stays null when ads are off.
     */
    private AdView mAdView;

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * Chooses the action for download i of page: missing file means download, existing file means
     * install, with two dialogs that may come in between.
     */
    public void install(Mod page, int i) {
        File file = FileUtil.getFile(this, page.getDownloads().get(i).getFileName());
        if (!file.exists()) {
            enablePermissions(page, i);
        } else {
            if (!mcInstalled) {
                // Without the game installed, the positive button opens its store page, trying the
                // market scheme first and falling back to the web page when no app handles it;
                // cancel does nothing.
                new AlertDialog.Builder(ModActivity.this)
                        .setTitle("Minecraft game not found")
                        .setMessage(R.string.warnning_installed_version_low)
                        .setPositiveButton(R.string.warnning_installed_version_low_continue, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + mc)));
                                } catch (ActivityNotFoundException e2) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + mc)));

                                }
                            }
                        }).setNegativeButton(R.string.warnning_installed_version_low_cancel, null).show();
            } else {
                // The "black_uot" preference defaults to true, so the dialog shows until the user
                // picks the second button, which stores false and installs anyway; both buttons
                // install.
                if (preferences.getBoolean("black_uot", true)) {
                    new AlertDialog.Builder(ModActivity.this)
                            .setMessage(R.string.dialg_black_out_content)
                            .setPositiveButton(R.string.dialg_black_out_btn_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Utils.installMod(ModActivity.this, file.getName(), file);
                                }
                            }).setNegativeButton(R.string.dialg_black_out_btn_do_not_show_again, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            preferences.edit().putBoolean("black_uot", false).apply();
                            Utils.installMod(ModActivity.this, file.getName(), file);

                        }
                    }).show();
                } else {
                    Utils.installMod(ModActivity.this, file.getName(), file);
                }
            }
        }


    }

    private List<String> permissionList;
    private int position;
    /**
     * Request code tying requestPermissions to the matching branch in onRequestPermissionsResult.
     */
    private final int PERMISSION_KAY = 155;

    /**
     * Returns true when the download service was started and false when a permission request was
     * made instead; in the latter case the stored mod and position let the result handler call
     * back in.
     */
    private boolean enablePermissions(Mod page, int i) {
        mod = page;
        position = i;
        permissionList = new ArrayList<>();
        // Collects only the storage permissions not yet granted, so a second call after granting
        // finds none and falls through to the service.
        if (ContextCompat.checkSelfPermission(ModActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(ModActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // requestPermissions takes an array, so the list is copied into one of the same size.
        String[] ps = new String[permissionList.size()];
        for (int b = 0; b < permissionList.size(); b++) {
            ps[b] = permissionList.get(b);
        }
        if (ps.length > 0) {
            ActivityCompat.requestPermissions(ModActivity.this, ps, PERMISSION_KAY);
        } else {
            // The service receives the whole page plus the index, under the keys "mod" and
            // "position".
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("mod", page);
            intent.putExtra("position", i);

            startService(intent);
            App.getInstance().showInter();
            return true;

        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_KAY: {
                // Rechecks the live permission state instead of reading grantResults; when both
                // are granted the retry starts the service, and if either is denied nothing
                // happens.
                boolean permiRead = ContextCompat.checkSelfPermission(ModActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                boolean permiWrite = ContextCompat.checkSelfPermission(ModActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                if (permiWrite && permiRead) {
                    enablePermissions(mod, position);
                }
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes this screen; other items go to the default handling.
            case android.R.id.home:
                App.getInstance().showInter();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
