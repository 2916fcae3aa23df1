/*
 * Holds one owned product's sku and developer payload, both fixed at construction; Inventory files
 * each purchase under its sku.
 */
package biz.mitetra.billing.googleinapp.util;

/**
 * One owned in-app product.
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
