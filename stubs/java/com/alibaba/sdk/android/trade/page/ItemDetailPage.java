package com.alibaba.sdk.android.trade.page;

import java.util.Map;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: the item page to open,
 * by item id with its extra parameters.
 */
public class ItemDetailPage {
    private final String itemId;
    private final Map<String, String> exParams;

    public ItemDetailPage(String itemId, Map<String, String> exParams) {
        this.itemId = itemId;
        this.exParams = exParams;
    }

    @Override
    public String toString() {
        return "item " + itemId + " " + exParams;
    }
}
