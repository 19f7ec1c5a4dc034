package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The mods server.
 */
public interface RetrofitApi {
    /**
     * The full page (text, images, downloads) of the mod whose summary is sent.
     */
    @POST("page")
    Call<Mod> getPage(@Body Mod mod);
}
