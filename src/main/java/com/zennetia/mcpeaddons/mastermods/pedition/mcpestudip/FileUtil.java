package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * Where downloaded files live: the shared Download folder, for which the screen asks the
     * storage permissions, and which file_paths shares with the game.
     */
    public static File getFile(Context context, String fileName) {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
    }
}
