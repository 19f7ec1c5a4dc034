package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod;

import java.io.Serializable;

/**
 * One file of a mod's page: its row title, the name it is saved under and where to fetch it.
 */
public class Download implements Serializable {
    private String title;
    private String fileName;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
