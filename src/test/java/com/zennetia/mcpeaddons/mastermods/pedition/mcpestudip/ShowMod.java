package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

import net.modsfactory.minecraft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.ModsServer;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, on Robolectric as the host: plays the part of the missing list screen. It brings up
 * the mods server's replacement, opens the screen for the mod in the JSON file -Dmod names,
 * prints what the screen shows once the page has arrived and saves its picture to
 * target/screen.png. The tests open the screen through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h880dp")
public class ShowMod {
    /**
     * At the port of the app's setting api_url.
     */
    static HttpServer startServer() throws IOException {
        return ModsServer.start(Uri.parse(getApplication().getString(R.string.api_url)).getPort());
    }

    /**
     * A mod as the list would hand it on, with "{server}" standing for the setting api_url.
     */
    static Mod readMod(String file) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(file)), UTF_8);
        return new Gson().fromJson(json.replace("{server}", getApplication().getString(R.string.api_url)), Mod.class);
    }

    static ModActivity open(Mod mod) {
        Activity list = Robolectric.setupActivity(Activity.class);
        ModActivity.showActivity(list, mod);
        return Robolectric.buildActivity(ModActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main looper, as Android does, until done holds or ten seconds have passed.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void show() throws Exception {
        HttpServer server = startServer();
        ModActivity activity = open(readMod(System.getProperty("mod")));
        idleUntil(() -> activity.layoutDownloads.getChildCount() > 0 && ((ImageView) activity.layoutImages
                .getChildAt(activity.layoutImages.getChildCount() - 1)).getDrawable() != null);
        System.out.println("bar: " + activity.getSupportActionBar().getTitle());
        for (TextView text : new TextView[]{activity.textTitle, activity.textMcVercion, activity.textType, activity.textDownloads, activity.textText}) {
            System.out.println(getApplication().getResources().getResourceEntryName(text.getId()) + ": " + text.getText());
        }
        System.out.println("images: " + activity.layoutImages.getChildCount());
        for (int i = 0; i < activity.layoutDownloads.getChildCount(); i++) {
            View row = activity.layoutDownloads.getChildAt(i);
            System.out.println("download: " + label(row, R.id.text_button_install) + " [" + label(row, R.id.item_action) + "]");
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
        server.stop(0);
    }
}
