/*
 * Connects in-app billing with native game code. Purchases go out through the listener set by
 * init, confirmed purchases go to native code via inappBought, and prices reach native code only
 * after updateInventory has cached SKU details and getInventory is then called.
 */
package com.pelvevan.mashagame;

import biz.mitetra.billing.googleinapp.util.Inventory;
import biz.mitetra.billing.googleinapp.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class InappHelper {

    public interface InappHelperListener {

        public void buyProduct(String inappId);
    }

    public interface InappTransactionListener {

        public void inappTransactionComplete(String inappId);

        public void inappRestoreComplete(List<String> inappIds);
    }

    private static InappHelperListener sInappListener;
    private static List<SkuDetails> sInappList;

    /**
     * A new list is built per call, so callers may change it freely.
     */
    public static List<String> getInapps() {
        List<String> inapps = new ArrayList<String>();

        inapps.add("com.pelvevan.mashagame.1000_coins");
        inapps.add("com.pelvevan.mashagame.5000_coins");
        inapps.add("com.pelvevan.mashagame.10000_coins");
        inapps.add("com.pelvevan.mashagame.30000_coins");
        inapps.add("com.pelvevan.mashagame.unlockmap");

        return inapps;
    }

    public static void init(InappHelperListener pListener) {
        sInappListener = pListener;
    }

    public static void buyProduct(String inappId) {
        sInappListener.buyProduct(inappId);
    }

    public static void inappBought(String inappId) {
        inappBuyed(inappId);
    }

    private static native void inappBuyed(String inappId);

    public static void updateInventory(Inventory pInventory) {
        // A null inventory leaves the previous cache in place.
        if (pInventory != null) {
            List<SkuDetails> skus = pInventory.getAllSkus();
            if (sInappList != null) {
                sInappList = null;
            }
            // The SKUs are copied into a fresh list, replacing rather than merging with the old
            // cache.
            sInappList = new ArrayList<SkuDetails>();
            sInappList.addAll(skus);
        }
    }

    public static void getInventory() {
        // Before any update nothing is sent; otherwise each cached SKU sends its id and price
        // string.
        if (sInappList != null) {
            for (SkuDetails sku : sInappList) {
                setProductPrice(sku.getSku(), sku.getPrice());
            }
        }
    }

    private static native void setProductPrice(String pId, String pPrice);
}
