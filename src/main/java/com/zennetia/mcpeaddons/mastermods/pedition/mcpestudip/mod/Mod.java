package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod;

import java.io.Serializable;
import java.util.List;

/**
 * One mod. A summary holds title to rates; the page from getPage adds text, images and
 * downloads. Serializable, because it rides in intents.
 */
public class Mod implements Serializable {
    private String title;
    private String support;
    private String category;
    private String image;
    private String rates;
    private String text;
    private List<Image> images;
    private List<Download> downloads;

    public String getTitle() {
        return title;
    }

    public String getSupport() {
        return support;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getRates() {
        return rates;
    }

    /**
     * HTML.
     */
    public String getText() {
        return text;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Download> getDownloads() {
        return downloads;
    }
}
