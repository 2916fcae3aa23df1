/*
 * Sets up Google Analytics and Google Tag Manager, then reports game events through the Tag
 * Manager data layer. init stores the context, creates a tracker and starts loading the Tag
 * Manager container. The load callback hands the container holder to ContainerHolderSingleton and
 * tells the listener only when loading succeeds. The get*Val readers take configuration values
 * from that stored container, so they depend on the callback having run. Each gtm* method builds a
 * small key/value map and pushes it under an event name, which needs mContext from init.
 */
package com.pelvevan.mashagame.Analytics;

import android.content.Context;
import android.util.Log;

import com.pelvevan.mashagame.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GoogleHelper {
    /**
     * Container ID passed to loadContainerPreferFresh together with the bundled default container
     * resource.
     */
    private static final String GTM_CONTAINER = "GTM-XXXXXX";
    private static final String TAG = "com.pelvevan.mashagame";
    /**
     * Set by init; logInstallReferrer checks it for null, so it works only after init.
     */
    static Tracker mTracker;
    private static Context mContext;


    private static final String sGAPropertyId = "UA-XXXXXXXX-X";


    /**
     * Data-layer keys and event names below are the exact strings pushed with each event.
     */
    private static final String s_ScreenProp = "screenName";
    private static final String s_OpenScreenEvent = "openScreen";
    private static final String s_CloseScreenEvent = "closeScreen";

    private static final String s_gameScreenName = "GameLevel";
    private static final String s_LevelNumProp = "levelNumber";
    private static final String s_resultScreenName = "GameLevelResult";
    private static final String s_LevelWinProp = "levelWin";

    private static final String s_ButtonNameProp = "buttonName";
    private static final String s_TapButtonEvent = "tapButton";

    private static final String s_ProductNameProp = "inappName";
    private static final String s_ProductAmountProp = "inappAmount";
    private static final String s_BuyInappEvent = "buyInappStart";
    private static final String s_BuyInappSuccess = "buyInappSuccess";

    private static final String s_GameItemNameProp = "gameItemName";
    private static final String s_BuyGameItemEvent = "buyGameItem";
    private static final String s_BalloonNumProp = "ballNum";

    private static final String s_PROFITEvent = "PROFIT";
    private static final String s_ActionName = "action";
    private static final String s_LabelName = "label";
    private static final String s_ValueName = "value";

    private static final String s_PUSHEvent = "PUSH";

    private static final String s_RICHMEDIAEvent = "RICHMEDIA";

    private static final String s_MediationExperimentVar = "SuperSonicMediationEnabled";


    /**
     * Maps TrackerName values to trackers; the methods here never fill or read it.
     */
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public static void init(Context context, Analytics.GTMLoaderListener listener) {
        mContext = context;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // Queued hits are batched and sent every 30 seconds instead of one by one.
        analytics.setLocalDispatchPeriod(30);

        mTracker = analytics.newTracker(sGAPropertyId);
        mTracker.enableAdvertisingIdCollection(true);

        // Forces an immediate send of any hits already queued.
        analytics.dispatchLocalHits();

        initTagManager(context, listener);
    }

    public static void logEvent(String s, String buy_item_press) {
    }

    /**
     * Sends a screen-view hit with campaign parameters taken from the referrer URL; before init it
     * does nothing.
     */
    public static void logInstallReferrer(String url) {
            if (mTracker != null) {
                mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(url).build());
            }
    }


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    public static void initTagManager(Context context, Analytics.GTMLoaderListener gtmLoaderListener) {
        TagManager tagManager = TagManager.getInstance(context);

        tagManager.setVerboseLoggingEnabled(true);

        // Prefers a fresh container from the network and falls back to a saved copy or the bundled
        // R.raw.gtm_container.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferFresh(GoogleHelper.GTM_CONTAINER, R.raw.gtm_container);

        // Called once a container is available or the 5-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // Asks for a newer container version in the background, and the holder already in
                // hand stays usable meanwhile.
                containerHolder.refresh();
                // Stored before the status check, so the holder is set on both the failure and the
                // success path.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.d(TAG,"failure loading container");
                } else {
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
                    // The listener is optional and is told only on success; after a failure it
                    // gets no call.
                    if (gtmLoaderListener!=null) gtmLoaderListener.containerLoaded();
                    Log.d(TAG,"container loaded");
                }
            }
        }, 5, TimeUnit.SECONDS);
        Log.d(TAG,"container load callback setted");
    }

    /**
     * Reads the key from the stored container, so call it only after initTagManager's callback has
     * run; the same holds for the string and boolean readers.
     */
    public static long getLongVal(String Field) {
        return ContainerHolderSingleton.getContainer().getLong(Field);
    }

    public static String getStringVal(String Field) {
        return ContainerHolderSingleton.getContainer().getString(Field);
    }

    public static boolean getBoolVal(String Field) {
        return ContainerHolderSingleton.getContainer().getBoolean(Field);
    }

    public static boolean isSupersonicMediationEnabled() {
        // Reads the boolean flag named by s_MediationExperimentVar from the stored container.
        return ContainerHolderSingleton.getContainer().getBoolean(s_MediationExperimentVar);
    }






    // Events

    private static void gtmPushToDataLayer(String eventName, Map<String, Object> data) {
        // mContext must already be set by init; dispatch() sends the pushed event at once instead
        // of waiting for the next batch.
        DataLayer dl = TagManager.getInstance(mContext).getDataLayer();
        dl.pushEvent(eventName, data);
        TagManager.getInstance(mContext).dispatch();
    }

    public static void gtmOpenScreen(String screenName) {
        gtmPushToDataLayer(s_OpenScreenEvent, DataLayer.mapOf(s_ScreenProp, screenName));
    }

    public static void gtmCloseScreeen(String screenName) {
        gtmPushToDataLayer(s_CloseScreenEvent, DataLayer.mapOf(s_ScreenProp, screenName));
    }


    /**
     * A level start is sent as an openScreen event. For example, gtmStartLevel(3) pushes
     * openScreen with screenName GameLevel and levelNumber 3.
     */
    public static void gtmStartLevel(int lvl_number) {
        gtmPushToDataLayer(s_OpenScreenEvent, DataLayer.mapOf(s_ScreenProp, s_gameScreenName,
                s_LevelNumProp, lvl_number));
    }

    /**
     * Also sent as openScreen, with screenName GameLevelResult and levelWin set to the flag.
     */
    public static void gtmEndLevel(boolean is_won) {
        gtmPushToDataLayer(s_OpenScreenEvent, DataLayer.mapOf(s_ScreenProp, s_resultScreenName,
                s_LevelWinProp, is_won));
    }

    public static void gtmTapButton(String buttonName) {
        gtmPushToDataLayer(s_TapButtonEvent, DataLayer.mapOf(s_ButtonNameProp, buttonName));
    }


    /**
     * The price is passed unchanged, zero included, unlike in the success event.
     */
    public static void gtmBuyInapp(String inappName, int price) {
        gtmPushToDataLayer(s_BuyInappEvent, DataLayer.mapOf(s_ProductNameProp, inappName,
                s_ProductAmountProp, price));
    }
    /**
     * A price of 0 is reported as 1. For example, gtmBuyInappSuccess("x", 0) pushes inappAmount 1,
     * while a price of 5 pushes 5.
     */
    public static void gtmBuyInappSuccess(String inappName, int price) {
        if (price!=0) {
            gtmPushToDataLayer(s_BuyInappSuccess, DataLayer.mapOf(s_ProductNameProp, inappName,
                    s_ProductAmountProp, price));
        } else {
            gtmPushToDataLayer(s_BuyInappSuccess, DataLayer.mapOf(s_ProductNameProp, inappName,
                    s_ProductAmountProp, 1));
        }
    }

    /**
     * When ballons_needed is 0, the ballNum key is left out of the map entirely instead of being
     * sent as 0.
     */
    public static void gtmBuyGameItem(String gameItemName, int ballons_needed) {
        if (ballons_needed!=0) {
        gtmPushToDataLayer(s_BuyGameItemEvent, DataLayer.mapOf(s_GameItemNameProp, gameItemName,
                s_BalloonNumProp, ballons_needed));
        } else {
            gtmPushToDataLayer(s_BuyGameItemEvent, DataLayer.mapOf(s_GameItemNameProp, gameItemName));
        }
    }


    /**
     * The three strings become action, label and value of a PROFIT event.
     */
    public static void gtmProfitEvent(String profitGoal, String value, String profit) {
        gtmPushToDataLayer(s_PROFITEvent, DataLayer.mapOf(s_ActionName, profitGoal,
                        s_LabelName, value, s_ValueName, profit));
    }

    /**
     * Same action/label shape as gtmRichmediaEvent, under the PUSH event name.
     */
    public static void gtmPushEvent(String action, String label) {
        gtmPushToDataLayer(s_PUSHEvent, DataLayer.mapOf(s_ActionName, action, s_LabelName, label));
    }

    public static void gtmRichmediaEvent(String action, String label) {
        gtmPushToDataLayer(s_RICHMEDIAEvent, DataLayer.mapOf(s_ActionName, action, s_LabelName, label));
    }

}
