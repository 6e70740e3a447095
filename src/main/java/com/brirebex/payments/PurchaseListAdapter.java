/*
 * Fills a list with purchasable items, one row per SKU whose details the inventory holds. loadSkus
 * sets the SKUs and keeps the inventory. getView reads each SKU's details from that inventory for
 * title, description and price, turns yearly prices into a monthly figure, and hides the check
 * icon for unpurchased SKUs. Until an inventory is given, rows stay unfilled.
 */
package com.brirebex.payments;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.payments.iap.PurchaseInventory;
import com.brirebex.payments.iap.SkuDetails;
import com.brirebex.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PurchaseListAdapter extends BaseAdapter
{
	private static final String TAG = "d";

	private Context context;
	private LayoutInflater inflater;
	private List<String> skus = new ArrayList<String>();
	/**
	 * Kept from the last non-null inventory passed to loadSkus; getItem, getView and selectSku
	 * check it for null.
	 */
	private PurchaseInventory inventory;


	public PurchaseListAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
	}

	/**
	 * Drops the fraction of prices with a fractional part below 0.02, such as 59.01 to 59;
	 * other prices are shown with two decimals
	 */
	private String formatPrice(String sPrice) {
		String price = sPrice;
		try {
			// Any failure is caught below and the price is returned unchanged, such as a price
			// with no digits or a grouped number like 1,234.50 that parseDouble rejects.
			String sValue = extractNumber(sPrice);
			double value = Double.parseDouble(sValue);
			double fractional = value  - Math.floor((value));
			final double precision = 0.02;
			final String formatted;
			if (fractional < precision) {
				formatted = Integer.toString((int) value);
			} else {
				formatted = String.format("%1$,.2f", value);
			}
			// Only the number is swapped, so the currency text around it stays: "$59.01" becomes
			// "$59".
			price = sPrice.replace(sValue, formatted);
		}
		catch (Exception e) {
			Analytics.logException("ex_purchase", e);
		}

		return price;
	}

	/**
	 * Replaces a yearly price with its monthly equivalent
	 */
	private String formatYearlyAsMonthly(String sPrice) {
		// Parse failures are not caught here; getView catches them and shows the yearly price
		// instead.
		String sValue = extractNumber(sPrice);
		double value = Double.parseDouble(sValue);
		double monthly = value / 12;

		// From 999.5 up the value is rounded to the nearest whole number
		final String formatted;
		// A yearly 119.88 gives 9.99; a yearly 12000 gives 1000, which becomes 1000.5 and
		// truncates to 1000.
		if (monthly >= 999.5) {
			monthly += 0.5;
			formatted = Integer.toString((int) monthly);
		} else {
			double fractional = monthly  - Math.floor((monthly));
			// Tighter than formatPrice's 0.02: a monthly 10.01 shows as 10, while 10.02 keeps its
			// decimals.
			final double precision = 0.015;
			if (fractional < precision) {
				formatted = Integer.toString((int) monthly);
			} else {
				formatted = String.format("%1$,.2f", monthly);
			}
		}
		return sPrice.replace(sValue, formatted);
	}

	/**
	 * Returns the part of the price from its first to its last digit, such as 103.9
	 */
	private String extractNumber(String sPrice) {
		// Everything between the first and last digit is kept, separators included, so "US$
		// 1,234.50" yields "1,234.50". j is bumped after the loop to make the end exclusive.
		int i = -1;
		int j = -1;
		for (int k = 0; k < sPrice.length(); k++) {
			char c = sPrice.charAt(k);
			if (Character.isDigit(c)) {
				if (i == -1) {
					i = k;
				}
				j = k;
			}
		}
		j++;
		return sPrice.substring(i, j);
	}

	/**
	 * Will remove everything from open parantheses to end of string
	 */
	private String stripParentheses(String sTitle) {
		String title;
		if (sTitle.endsWith(")")) {
			// Cuts at the last '(', so "Pro (App)" becomes "Pro " with its trailing space kept.
			title = sTitle.substring(0, sTitle.lastIndexOf('(')); 
		} else {
			title = sTitle;
		}
		return title;
	}

	public void loadSkus(PurchaseInventory inventory, List<String> skus) {
		// Cleared even when skus is null, which leaves the adapter empty.
		this.skus.clear();

		if (inventory != null) {
			this.inventory = inventory;
		}

		if (skus == null) {
			return;
		}

		for (String sku : skus) {
			if (inventory.hasDetails(sku)) {
				this.skus.add(sku);
				inventory.getSkuDetails(sku).getType();
			}
		}
	}

	public void selectSku(String sku) {
		if (inventory == null) {
			return;
		}
		inventory.erasePurchase(sku);
	}


	@Override
	public int getCount()
	{
		return skus.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (inventory == null) {
			return null;
		}

		return inventory.getSkuDetails(skus.get(position));
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int pPosition, View pConvertView, ViewGroup pParent)
	{
		RelativeLayout layout;
		if (pConvertView == null) {
			layout = (RelativeLayout) inflater.inflate(R.layout.purchase_item, pParent, false);
		} else {
			layout = (RelativeLayout) pConvertView;
		}

		// wait with setting values until data is loaded
		if (inventory == null) {
			return layout;
		}

		TextView tvTitle = (TextView) layout.findViewById(R.id.purchase_item_text);
		TextView tvDescription = (TextView) layout.findViewById(R.id.purchase_item_description);
		TextView tvPrice = (TextView) layout.findViewById(R.id.purchase_item_price);;
		final SkuDetails item = inventory.getSkuDetails(skus.get(pPosition));
		tvTitle.setText(stripParentheses(item.getTitle()));
		tvDescription.setText(item.getDescription());

		String sPrice;
		String sPriceFormat;
		// Ids are matched by substring with "monthly" tested first, so an id containing both words
		// is treated as monthly.
		if (skus.get(pPosition).contains("monthly")) {
			sPriceFormat = context.getString(R.string.subscription_price_monthly);
			sPrice = formatPrice(item.getPrice());
		} else if (skus.get(pPosition).contains("yearly")) {
			try {
				sPrice = formatYearlyAsMonthly(item.getPrice());
				sPriceFormat = context.getString(R.string.subscription_price_monthly);
			} catch (Exception ex) {
				Analytics.logException("ex_priceconv", ex);
				sPrice = item.getPrice();
				sPriceFormat = context.getString(R.string.subscription_price_yearly);
			}
		} else {
			sPrice = null;
			sPriceFormat = null;
			tvPrice.setText(item.getPrice());
		}

		if (sPrice != null && sPriceFormat != null) {
			String price = String.format(sPriceFormat, sPrice);
			tvPrice.setText(price);
			// Enlarges just the price within the formatted text by 1.6x. If the format does not
			// contain the price verbatim, indexOf gives -1 and the text stays plain.
			int startIndex = price.indexOf(sPrice);
			int endIndex = startIndex + sPrice.length(); //index after the end (exclusive)
			if (startIndex > -1) {
				Spannable spannable = new SpannableString(tvPrice.getText());
				spannable.setSpan(new RelativeSizeSpan(1.6f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvPrice.setText(spannable);
			}
		}

		final View chkIcon = layout.findViewById(R.id.chkIcon);
		// The layout may lack the icon, hence the null check.
		if (chkIcon != null && !inventory.hasPurchase(skus.get(pPosition))) {
			chkIcon.setVisibility(View.GONE);
		}

		return layout;
	}

}
