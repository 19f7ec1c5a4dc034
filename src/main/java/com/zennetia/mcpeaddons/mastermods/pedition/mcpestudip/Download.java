package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import java.io.Serializable;

/**
 * The "item" of a "message_progress" broadcast: the file's name as id, and its progress, 0 to
 * 100, where 100 means the file is complete.
 */
public class Download implements Serializable {
    private String id;
    private int progress;

    public Download(String id, int progress) {
        this.id = id;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }
}
