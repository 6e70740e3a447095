/*
 * Shows one local image file in a zoomable PhotoView. Callers use start, which puts the file path
 * and an optional title in the intent and launches the screen for a result with the caller's
 * request code. onCreate reads both back, keeps the fixed default title unless a non-empty one was
 * given, and loads the file directly from disk.
 */
package com.brirebex.salienteyeremote.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.salienteyeremote.AppResources.DrawableResources;
import com.brirebex.salienteyeremote.AppResources.IdResources;
import com.brirebex.salienteyeremote.AppResources.LayoutResources;

public class ImageViewActivity extends PopUpActivity {

  private ImageLoader imageLoader = null;

  /**
   * The request code is passed through so the caller can match the return in onActivityResult.
   */
  public static void start(Activity activity, String picPath, String title, int requestCode) {
    Intent intent = new Intent(activity, ImageViewActivity.class);
    intent.putExtra("pic_path", picPath);
    intent.putExtra("title", title);

    activity.startActivityForResult(intent, requestCode);
  }

  @SuppressLint("MissingSuperCall")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.showContent(savedInstanceState, LayoutResources.activity_image_view, "Image from Eye", DrawableResources.baseline_fullscreen_24);
    PhotoView photoView = (PhotoView) findViewById(IdResources.photo);
    Bundle extras = getIntent().getExtras();
    // The path is read from the extras put in by start; a launch without extras would fail at this
    // call.
    String picPath = extras.getString("pic_path");
    String title = extras.getString("title");
    if (!StringUtils.isNullOrEmpty(title))
      titleView.setText(title);
    // createFromPath returns null for a missing or undecodable file. The screen then shows a short
    // toast and closes.
    Drawable image = Drawable.createFromPath(picPath);
    if (image == null) {
      Toast.makeText(this, "Error getting image", Toast.LENGTH_SHORT).show();
      finish();
    } else {
      photoView.setImageDrawable(image);
    }
  }
}
