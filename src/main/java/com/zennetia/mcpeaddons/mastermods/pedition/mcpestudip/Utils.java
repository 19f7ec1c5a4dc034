package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class Utils {
    /**
     * Hands a downloaded file to the game, which imports it. The game reads it through the
     * FileProvider's content uri, as a file: uri throws on Android 7 and later.
     */
    public static void installMod(Context context, String name, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.mojang.minecraftpe");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
