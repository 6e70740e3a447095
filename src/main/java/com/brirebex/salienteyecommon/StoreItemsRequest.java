/*
 * Returns the full /StoreItems URL built by the base endpoint, without sending a request.
 */
package com.brirebex.salienteyecommon;

public class StoreItemsRequest extends ApiRequest {
    @Override
    public String getPath() {
        return "/StoreItems";
    }

    public String getStoreItems() {
        return buildUrl();
    }
}
