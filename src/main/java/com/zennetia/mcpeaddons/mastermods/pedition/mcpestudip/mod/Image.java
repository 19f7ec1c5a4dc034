/*
 * One picture of a mod's page, given by its address.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod;

import java.io.Serializable;

public class Image implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
