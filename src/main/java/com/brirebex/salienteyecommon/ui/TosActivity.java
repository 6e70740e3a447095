/*
 * Pop-up that reads the terms of service from a raw HTML resource and shows it, converted by
 * HtmlUtils, in a text view.
 */
package com.brirebex.salienteyecommon.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.brirebex.salienteyecommon.AppResources.Drawable;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.Raw;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.ui.HtmlUtils;
import com.brirebex.util.FileUtils;

public class TosActivity extends PopUpActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showContent installs the layout, so it must run before findViewById.
		super.showContent(savedInstanceState, Layout.tos_dialog, getResources().getString(ResourceStrings.tos_title), Drawable.terms_idle);

		// Populate text
		TextView tosView = (TextView) findViewById(Id.tostext);
		tosView.setText(HtmlUtils.fromHtml(FileUtils.readRawResourceAsString(this, Raw.tos)));
	}
}
