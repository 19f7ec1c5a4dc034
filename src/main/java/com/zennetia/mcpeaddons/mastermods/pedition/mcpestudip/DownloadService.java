package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.IntentService;
import android.content.Intent;

import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Fetches download "position" of the page "mod" into FileUtil.getFile, one at a time, and
 * broadcasts "message_progress" as it goes.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Mod mod = (Mod) intent.getSerializableExtra("mod");
        com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Download download = mod.getDownloads().get(intent.getIntExtra("position", 0));
        File file = FileUtil.getFile(this, download.getFileName());
        // Written aside first, so that the screen never takes a part of the file for all of it.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(download.getUrl()).openConnection();
            long length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n, sent = -1; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // 100 is sent only once the file stands under its own name.
                    int progress = (int) (done * 99 / length);
                    if (progress != sent) {
                        sendProgress(download.getFileName(), sent = progress);
                    }
                }
            }
            if (part.renameTo(file)) {
                sendProgress(download.getFileName(), 100);
            }
        } catch (IOException e) {
            part.delete();
        }
    }

    private void sendProgress(String fileName, int progress) {
        sendBroadcast(new Intent("message_progress").putExtra("item", new Download(fileName, progress)));
    }
}
