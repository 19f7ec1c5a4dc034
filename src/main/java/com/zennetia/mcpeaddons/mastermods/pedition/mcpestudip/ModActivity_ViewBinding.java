/*
 * Wires ModActivity's annotated view fields to the views in its layout and clears them again. Each
 * field is looked up by id with a required, typed lookup, so a missing id or wrong view type fails
 * during binding. unbind nulls every field and clears the target, so it works only once.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.modsfactory.minecraft.R;

public class ModActivity_ViewBinding implements Unbinder {
  private ModActivity target;

  /**
   * Uses the window's decor view as the root, so it must run after the activity has set its
   * content view.
   */
  public ModActivity_ViewBinding(ModActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModActivity_ViewBinding(ModActivity target, View source) {
    this.target = target;

    // The string names the field so the error for a missing or mistyped view points to it.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'textType'", TextView.class);
    target.textMcVercion = Utils.findRequiredViewAsType(source, R.id.item_mc_version, "field 'textMcVercion'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.textDownloads = Utils.findRequiredViewAsType(source, R.id.item_downloads, "field 'textDownloads'", TextView.class);
    target.textRating = Utils.findRequiredViewAsType(source, R.id.item_rating_count, "field 'textRating'", TextView.class);
    target.textText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'textText'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.textRef = Utils.findRequiredViewAsType(source, R.id.item_ref, "field 'textRef'", TextView.class);
    target.layoutImages = Utils.findRequiredViewAsType(source, R.id.layout_images, "field 'layoutImages'", LinearLayout.class);
    target.layoutDownloads = Utils.findRequiredViewAsType(source, R.id.layout_downloads, "field 'layoutDownloads'", LinearLayout.class);
    target.templateView = Utils.findRequiredViewAsType(source, R.id.my_template, "field 'templateView'", TemplateView.class);
    target.templateView2 = Utils.findRequiredViewAsType(source, R.id.my_template_2, "field 'templateView2'", TemplateView.class);
  }

  @Override
  public void unbind() {
    ModActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above catches any later call.
    this.target = null;

    target.toolbar = null;
    target.textType = null;
    target.textMcVercion = null;
    target.imageView = null;
    target.textDownloads = null;
    target.textRating = null;
    target.textText = null;
    target.textTitle = null;
    target.textRef = null;
    target.layoutImages = null;
    target.layoutDownloads = null;
    target.templateView = null;
    target.templateView2 = null;
  }
}
