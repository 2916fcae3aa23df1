package biz.mitetra.billing.googleinapp.util;

/**
 * A product of the store with its formatted price.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    /**
     * The price is kept as the formatted text given; nothing here reads it as a number.
     */
    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
