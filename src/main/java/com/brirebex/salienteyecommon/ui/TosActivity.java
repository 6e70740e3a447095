package com.brirebex.salienteyecommon.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.brirebex.salienteyecommon.AppResources.ResourceDrawables;
import com.brirebex.salienteyecommon.AppResources.ResourceIds;
import com.brirebex.salienteyecommon.AppResources.ResourceLayouts;
import com.brirebex.salienteyecommon.AppResources.ResourceRaw;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.ui.HtmlUtils;
import com.brirebex.util.FileUtils;

/**
 * Pop-up showing the terms of service, read from a raw resource and rendered as HTML.
 */
public class TosActivity extends PopUpActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.showContent(savedInstanceState, ResourceLayouts.tos_dialog, getResources().getString(ResourceStrings.tos_title), ResourceDrawables.terms_idle);

		// Populate text
		TextView tosView = (TextView) findViewById(ResourceIds.tostext);
		// The whole raw file is read on the UI thread during onCreate before it is shown.
		tosView.setText(HtmlUtils.fromHtml(FileUtils.readRawResourceAsString(this, ResourceRaw.tos)));
	}
}
