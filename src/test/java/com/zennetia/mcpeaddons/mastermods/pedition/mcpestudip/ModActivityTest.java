/*
 * Robolectric tests of the mod screen, run against the local mods server that is started before
 * each test and stopped after it. Each test opens the screen through ShowMod with the creeper page
 * and runs the main looper until the download rows appear. The tests then check the titles, the
 * row labels, the permission request before a download, the progress broadcasts, the store offer,
 * the intent that hands a file to the game, and the banner. Files put on disk beforehand decide
 * whether a row offers DOWNLOAD or INSTALL.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

import net.modsfactory.minecraft.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.os.Looper.getMainLooper;
import static com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.ShowMod.idleUntil;
import static com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.ShowMod.label;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModActivityTest {
    /**
     * A new server binds the api_url port for each test; stop(0) closes it without delay, so the
     * next test can bind the port again.
     */
    private HttpServer server;
    /**
     * Set by openRow or by the test itself; the assertions that follow read this screen.
     */
    private ModActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ShowMod.startServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Returns the i-th download row once the page has filled the list; idleUntil gives up after
     * ten seconds, so a page that never comes yields a null row rather than a hang.
     */
    private View openRow(int i) throws Exception {
        activity = ShowMod.open(ShowMod.readMod("stubs/data/creeper.json"));
        idleUntil(() -> activity.layoutDownloads.getChildCount() > 0);
        return activity.layoutDownloads.getChildAt(i);
    }

    /**
     * A one-byte file where downloads are saved, so the row for that name counts as already
     * downloaded.
     */
    private void fileOnDisk(String name) throws Exception {
        File file = FileUtil.getFile(getApplication(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
    }

    /**
     * Idles the main looper after the click, so that whatever the button starts has run before the
     * assertions.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsSummaryThenPage() throws Exception {
        // Only the second row's file is put on disk, so the two rows take different states.
        fileOnDisk("creeper-test.mcworld");
        activity = ShowMod.open(ShowMod.readMod("stubs/data/creeper.json"));
        // Checked before any idling, so these values come from the summary handed in, not from the
        // server's page.
        assertEquals("Charged Creepers", activity.getSupportActionBar().getTitle());
        assertEquals("Charged Creepers", activity.textTitle.getText().toString());
        assertEquals("1.16 - 1.20", activity.textMcVercion.getText().toString());
        assertEquals("Addons", activity.textType.getText().toString());
        assertEquals("4.6 (1,204 votes)", activity.textDownloads.getText().toString());

        idleUntil(() -> activity.layoutDownloads.getChildCount() > 0);
        assertTrue(activity.textText.getText().toString().startsWith("Creepers charge up"));
        assertEquals(2, activity.layoutImages.getChildCount());
        View missing = activity.layoutDownloads.getChildAt(0);
        View onDisk = activity.layoutDownloads.getChildAt(1);
        assertEquals("Behavior pack", label(missing, R.id.text_button_install));
        assertEquals("DOWNLOAD", label(missing, R.id.item_action));
        assertEquals(View.GONE, missing.findViewById(R.id.text_add).getVisibility());
        assertEquals("INSTALL", label(onDisk, R.id.item_action));
        // A file found on disk counts as complete, so its bar stands full.
        assertEquals(100, ((ProgressBar) onDisk.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(View.VISIBLE, onDisk.findViewById(R.id.text_add).getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsTheSummaryWhenTheServerHasNoPage() throws Exception {
        // No page has this title, so the server answers 404.
        ModActivity missing = ShowMod.open(new Gson().fromJson("{\"title\": \"Not on the server\"}", Mod.class));
        // The server answers in turn, so the page that follows comes after the error status.
        openRow(0);
        // After the error, the summary stays and no download rows appear.
        assertEquals("Not on the server", missing.textTitle.getText().toString());
        assertEquals(0, missing.layoutDownloads.getChildCount());
    }

    @Test
    public void downloadsAfterPermissionsWithProgress() throws Exception {
        Application app = getApplication();
        View row = openRow(0);
        // Without the storage permissions, a click only asks for them and starts no service.
        row.performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once both are granted, the answer starts the download for the clicked row, position 0.
        activity.onRequestPermissionsResult(155, new String[0], new int[0]);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(0, intent.getIntExtra("position", -1));

        // Sent by the test rather than the service: the row follows any message_progress for its
        // file name.
        app.sendBroadcast(new Intent("message_progress").putExtra("item", new Download("creeper.mcpack", 40)));
        idleUntil(() -> label(row, R.id.item_action).startsWith("LOADING (40 %)"));
        assertEquals("LOADING (40 %) ", label(row, R.id.item_action));

        // Runs the real service with the intent the screen started; its final 100 turns the row to
        // INSTALL.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        idleUntil(() -> label(row, R.id.item_action).equals("INSTALL"));
        assertEquals("INSTALL", label(row, R.id.item_action));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_add).getVisibility());
        // The saved file matches the served one byte for byte, so the .part file was renamed into
        // place.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/creeper.mcpack")),
                Files.readAllBytes(FileUtil.getFile(app, "creeper.mcpack").toPath()));
    }

    @Test
    public void offersTheStoreWithoutTheGame() throws Exception {
        // The game is not installed, so confirming the dialog opens the game's store page instead.
        fileOnDisk("creeper.mcpack");
        openRow(0).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.mojang.minecraftpe", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void handsTheFileToTheGame() throws Exception {
        // Registers the game's package, so confirming hands the file to it.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(getApplication().getPackageManager()).installPackage(game);
        fileOnDisk("creeper.mcpack");
        View row = openRow(0);

        row.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.mojang.minecraftpe", intent.getPackage());
        // A content uri from the provider named after the package plus ".provider", as
        // Utils.installMod builds it.
        assertEquals("content://net.modsfactory.minecraft.provider/download/creeper.mcpack", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.performClick();
        // Declining the dialog still hands the same file to the game.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // From then on a click shows no new dialog and passes the file straight on.
        Object warning = ShadowDialog.getLatestDialog();
        row.performClick();
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void showsTheBanner() throws Exception {
        activity = ShowMod.open(ShowMod.readMod("stubs/data/creeper.json"));
        AdView banner = activity.findViewById(R.id.adView);
        // The banner is visible and loading as soon as the screen is set up.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isLoading());
    }
}
