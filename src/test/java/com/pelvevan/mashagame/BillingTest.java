/*
 * Starts the mashagame activity with Robolectric and checks which products InappHelper and the
 * game's billing object report bought, and which prices they send, through the shadowed native
 * methods. The stubbed IabHelper answers at once and unpaid unless a test calls setPaying(true),
 * and it keeps owned items in static state. That is why setUp resets it and the native recorder
 * before each test.
 */
package com.pelvevan.mashagame;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import biz.mitetra.billing.googleinapp.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.engine.ShadowInappHelper;

/**
 * Buying, restoring and prices, from the game through Play billing to the native side.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String COINS = "com.pelvevan.mashagame.1000_coins";
    private static final String MAP = "com.pelvevan.mashagame.unlockmap";

    @Before
    public void setUp() {
        IabHelper.reset();
        ShadowInappHelper.reset();
    }

    private static mashagame startGame() {
        return Robolectric.buildActivity(mashagame.class).setup().get();
    }

    @Test
    public void anUnpaidPurchaseGivesNothing_paidOnesReachNative_andOnlyTheMapIsKept() {
        mashagame game = startGame();
        // Paying is still off, so the purchase flow fails and nothing reaches the native side.
        InappHelper.buyProduct(COINS);
        assertTrue(ShadowInappHelper.bought.isEmpty());

        IabHelper.setPaying(true);
        InappHelper.buyProduct(COINS);
        InappHelper.buyProduct(MAP);
        game.billing.startTestPurchaseInapp(false, game);
        assertTrue(game.billing.startPurchaseSubscription("com.pelvevan.mashagame.sub", game));
        // Coins, map, the test purchase and the subscription arrive in the order they were bought.
        assertEquals(asList(COINS, MAP, "android.test.purchased", "com.pelvevan.mashagame.sub"), ShadowInappHelper.bought);

        // restoring anew reports what the account still owns: consumables were consumed
        ShadowInappHelper.bought.clear();
        // Clearing the billing preferences forgets what was already restored, so restoreInapps
        // reports again. Only the map is still owned, because the stub's consume removed the paid
        // coins.
        game.getSharedPreferences("biz.mitetra.billing.googleinapp", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(game.billing.restoreInapps());
        assertEquals(Collections.singletonList(MAP), ShadowInappHelper.bought);
    }

    @Test
    public void theFirstStartRestoresOwnedItemsAndTheInventorySendsPrices() {
        IabHelper.addOwned(MAP);
        IabHelper.addOwned(COINS);
        IabHelper.addSkuDetails(COINS, "0.99 USD");
        IabHelper.addSkuDetails(MAP, "1.99 USD");
        startGame();
        // On a first start the owned items are restored in the order they were added to the stub.
        assertEquals(asList(MAP, COINS), ShadowInappHelper.bought);

        InappHelper.getInventory();
        // The prices map keeps the order in which the inventory reported the prices.
        assertEquals("{" + COINS + "=0.99 USD, " + MAP + "=1.99 USD}", ShadowInappHelper.prices.toString());

        // restored once: a later start reports nothing again
        ShadowInappHelper.bought.clear();
        startGame();
        assertTrue(ShadowInappHelper.bought.isEmpty());
    }
}
