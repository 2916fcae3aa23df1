package biz.mitetra.billing.googleinapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing stand-in (stubs/): Google Play's billing service is not here. It answers unpaid: a
 * purchase flow fails with no purchase unless a test's own call to setPaying(true) makes it pay.
 * It owns no purchases and knows no prices unless a test adds them. Setup succeeds, consuming
 * removes an owned purchase, and an inventory query returns what it owns and the details it
 * knows of the skus asked for. Callbacks run at once, on the caller's thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static boolean sPaying;
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
    private static final Map<String, SkuDetails> sKnown = new LinkedHashMap<String, SkuDetails>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** For tests only: whether purchase flows are paid. */
    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    /** For tests only: an item the account already owns. */
    public static void addOwned(String sku) {
        sOwned.put(sku, new Purchase(sku, ""));
    }

    /** For tests only: a product whose price the store knows. */
    public static void addSkuDetails(String sku, String price) {
        sKnown.put(sku, new SkuDetails(sku, price));
    }

    /** For tests only: forgets all of the above. */
    public static void reset() {
        sPaying = false;
        sOwned.clear();
        sKnown.clear();
    }

    /**
     * The key is ignored. The real helper verifies purchase signatures with it, so no signature
     * check runs here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(ok("Setup successful."));
    }

    /**
     * Always true here. The real helper reports what the billing service answered during setup.
     */
    public boolean subscriptionsSupported() {
        return true;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "inapp", requestCode, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (!sPaying) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Purchase not paid: " + sku), null);
            return;
        }
        Purchase purchase = new Purchase(sku, extraData);
        sOwned.put(sku, purchase);
        listener.onIabPurchaseFinished(ok("Purchase successful."), purchase);
    }

    /** No purchase screen is ever started, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : sOwned.values()) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(sKnown.get(sku));
            }
        }
        listener.onQueryInventoryFinished(ok("Inventory refresh successful."), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    public void dispose() {
    }

    private static IabResult consume(Purchase purchase) {
        if (sOwned.remove(purchase.getSku()) == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku());
        }
        return ok("Successful consume of sku " + purchase.getSku());
    }

    private static IabResult ok(String message) {
        return new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, message);
    }
}
