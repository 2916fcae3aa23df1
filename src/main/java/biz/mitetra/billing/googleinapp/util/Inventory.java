package biz.mitetra.billing.googleinapp.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases owned and the product details known, each by sku.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    /**
     * Keyed by sku: a second purchase of the same sku replaces the first but keeps the first one's
     * place in getAllPurchases.
     */
    public void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    /** Details are queried only for some skus, so an owned sku may come without any. */
    public void addSkuDetails(SkuDetails d) {
        if (d != null) {
            mSkuMap.put(d.getSku(), d);
        }
    }

    /**
     * Null when no details were added for the sku.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** A new list on each call. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    public List<SkuDetails> getAllSkus() {
        return new ArrayList<SkuDetails>(mSkuMap.values());
    }
}
