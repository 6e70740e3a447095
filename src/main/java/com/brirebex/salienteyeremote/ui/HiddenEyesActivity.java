/*
 * Shows the hidden-eyes popup screen from its layout, title and icon. The list and context-menu
 * callbacks it declares do nothing, and the start, resume and pause hooks only call through to the
 * superclass.
 */
package com.brirebex.salienteyeremote.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.brirebex.salienteyecommon.LoginController;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.salienteyeremote.AppResources.DrawableResources;
import com.brirebex.salienteyeremote.AppResources.LayoutResources;
import com.brirebex.salienteyeremote.AppResources.StringResources;

public class HiddenEyesActivity extends PopUpActivity implements AdapterView.OnItemClickListener, LoginController.LoginListener {

  @SuppressLint("MissingSuperCall")
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.showContent(savedInstanceState, LayoutResources.activity_hidden_eyes, getString(StringResources.hidden_eyes_title), DrawableResources.hidden_icon);

  }

  /**
   * Returning true marks every context-menu selection as handled.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {

    return true;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onLoginSucceeded() {

  }

  @Override
  public void onAlreadyLoggedIn() {

  }

  /**
   * Cancelling login closes the screen, as logging out does below.
   */
  @Override
  public void onCancelled() {
    finish();
  }

  @Override
  public void onLoggedOut() {
    finish();
  }

  /**
   * The cancel action is labelled with the exit string.
   */
  @Override
  public int getCancelLabelRes() {
    return StringResources.exit;
  }
}
