/*
 * Parses a product's JSON description once, in the constructor, into string fields that the
 * getters return unchanged, while toString shows the raw JSON instead.
 */
package com.brirebex.payments.iap;

import org.json.JSONException;

public class SkuDetails {
	String rawSku;
	String json;
	String productId;
	String type;
	String price;
	String title;
	String description;

	public SkuDetails(String sku, String json) throws JSONException {
		rawSku = sku;
		this.json = json;
		// Malformed JSON throws JSONException out of the constructor, and optString gives an empty
		// string for any key that is missing.
		org.json.JSONObject object = new org.json.JSONObject(this.json);
		productId = object.optString("productId");
		type = object.optString("type");
		price = object.optString("price");
		title = object.optString("title");
		description = object.optString("description");
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
