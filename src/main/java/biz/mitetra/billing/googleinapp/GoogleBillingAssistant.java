/*
 * Wraps the in-app billing helper for one activity: onActivityCreate builds the helper, starts its
 * asynchronous setup and, once setup succeeds, queries owned purchases; onActivityResult passes
 * purchase-screen results back to it; onDestroy releases it. Purchase results go through
 * onPurchase, which consumes every SKU except the unlock SKU and reports success to the
 * transaction listener. Inventory results go through mGotInventoryListener, which stores a
 * restored flag in shared preferences and then, depending on send_restore_listener and sMoreSkus,
 * reports restored SKUs or consumes leftover purchases. onActivityCreate must run before the
 * purchase and restore methods, because the helper and preferences stay null until then.
 */
package biz.mitetra.billing.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import biz.mitetra.billing.googleinapp.util.IabHelper;
import biz.mitetra.billing.googleinapp.util.IabResult;
import biz.mitetra.billing.googleinapp.util.Inventory;
import biz.mitetra.billing.googleinapp.util.Purchase;

import com.pelvevan.mashagame.InappHelper;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingAssistant {
	private static final String TAG = "GoogleBillingAssistant";
	
	/**
	 * The only SKU treated as a permanent purchase; any other SKU is consumed after it is bought
	 * or found in the inventory.
	 */
	private static final String UNLOCK_SKU = "com.pelvevan.mashagame.unlockmap";
	
	private static final String PREFF_NAME = "biz.mitetra.billing.googleinapp";
	/**
	 * Set to true after the first successful inventory query and kept across launches, so later
	 * launches do not report restores again by default.
	 */
	private static final String PREFF_IS_RESTORED = "inapp.is_restored";
	
	private final boolean logging;
	private SharedPreferences mSharedPreferences;
	
	public GoogleBillingAssistant() {
		this(false);
	}

	public GoogleBillingAssistant(boolean _logging) {
		this.logging = _logging;
	}

	/**
	 * Gets the SKU of each successful purchase and the list of restored SKUs; when null, results
	 * are only logged.
	 */
	private InappHelper.InappTransactionListener mTransactionListener;

	public GoogleBillingAssistant(boolean _logging, InappHelper.InappTransactionListener pListener) {
		this.logging = _logging;
		this.mTransactionListener = pListener;
	}

	// The helper object
	private IabHelper mHelper;
	/**
	 * Extra SKUs passed to every inventory query; when non-null, each successful query also runs
	 * onInventoryReceive.
	 */
	private List<String> sMoreSkus = null;
	/**
	 * When true, the next successful inventory query reports owned purchases through onRestore.
	 */
	private boolean send_restore_listener = false;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	private boolean shouldConsumeSku(String sku) {
		// The match ignores case, so a SKU that differs from UNLOCK_SKU only in letter case is not
		// consumed either.
		if (sku.equalsIgnoreCase(UNLOCK_SKU)) {
			return false;
		} else {
			return true;
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Success needs a non-null successful result; verifyDeveloperPayload accepts every
			// purchase, so the payload never turns a success into a failure. onPurchase is called
			// on failure too, with success false.
			boolean success = result != null && result.isSuccess()
					&& verifyDeveloperPayload(purchase);
			if (!success || null == purchase) {
				Log.w(TAG, "Purchase finished with error: " + result);
			}
			onPurchase(success, purchase);
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			final boolean _result = result.isSuccess();
			if (!_result || inventory == null) {
				Log.w(TAG, "Restoring purchases finished with error: " + result);
			} else {
				if (_result && mSharedPreferences != null) {
					mSharedPreferences.edit()
							.putBoolean(PREFF_IS_RESTORED, true).commit();
				}

				if (send_restore_listener) {
					// Copies each owned purchase with its SKU details into a new inventory; when
					// nothing is owned, onRestore is skipped, so the listener never gets an empty
					// restore list.
					Inventory ninventory = new Inventory();
					
					for (Purchase purchase : inventory.getAllPurchases()) {
						ninventory.addPurchase(purchase);
						ninventory.addSkuDetails(inventory.getSkuDetails(purchase
								.getSku()));
					}
					Log.d(TAG, "restored " + inventory.getAllPurchases().size());
					if (ninventory.getAllPurchases().size() > 0) {
						onRestore(_result, ninventory);
					}
				}

				// Checked separately from the restore branch, so one query can both report a
				// restore and consume leftovers.
				if (sMoreSkus != null) {
					onInventoryReceive(_result, inventory);
				}
			}
		}
	};

	protected void onPurchase(boolean result, Purchase purchase) {
		Log.d(TAG, "Purchase finished: success = " + result + ", purchase: "
				+ purchase);
		boolean needConsume = true;
		if (null != purchase) {
			needConsume = shouldConsumeSku(purchase.getSku());
			Log.d(TAG, "SKU = " + purchase.getSku() + " need consume = " + needConsume);
		}
		// Only successful purchases of consumable SKUs are consumed; the consume result is only
		// logged.
		if (result && needConsume) {
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
		// The listener hears about every successful purchase, including the unlock SKU, which
		// stays owned.
		if (mTransactionListener != null && result) {
			mTransactionListener.inappTransactionComplete(purchase
					.getSku());
		}
	}

	protected void onRestore(boolean result, Inventory inventory) {
		Log.d(TAG, "Restore finished: " + inventory);
		if (result) {
			List<Purchase> purchaseList = inventory.getAllPurchases();

			if (mTransactionListener != null) {
				List<String> inapps = new ArrayList<String>();

				for (Purchase p : purchaseList) {
					inapps.add(p.getSku());
				}
				
				if (result) {
					mTransactionListener.inappRestoreComplete(inapps);
				}
			}
		}
	}

	protected void onInventoryReceive(boolean result, Inventory inventory) {
		Log.d(TAG, "InventoryReceive finished: " + inventory);

		List<Purchase> purchaseList = inventory.getAllPurchases();
		List<Purchase> removeInapps = new ArrayList<Purchase>();

		for (Purchase p : purchaseList) {
			// Non-consumable purchases are taken out before consuming, e.g. an inventory holding
			// the unlock purchase and one other purchase sends only the other one to consumeAsync.
			if (!shouldConsumeSku(p.getSku())) {
				removeInapps.add(p);
			}
		}

		purchaseList.removeAll(removeInapps);

		mHelper.consumeAsync(purchaseList, mConsumeMultiFinishedListener);

		InappHelper.updateInventory(inventory);
	}

	/** Verifies the developer payload of a purchase. */
	private boolean verifyDeveloperPayload(Purchase p) {
		// Returns true for any purchase, whatever its payload holds.
		p.getDeveloperPayload();
		return true;
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished (do nothing). Purchase: "
					+ purchase + ", result: " + result);
		}
	};

	// Callback when consumption of several purchases is complete
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			Log.d(TAG, "Consumption of multi finished (do nothing). Purchase count:" + purchases.size() + ", results count:" + results.size());
		}
	};

	// Create the helper, passing it our context and the public key to verify
	// signatures with

	/**
	 * @param context
	 *            (should be an activity)
	 * @param BASE64_ENCODED_PUBLIC_KEY
	 *            (to verify signatures with)
	 */
	public final void onActivityCreate(final Context context,
			String BASE64_ENCODED_PUBLIC_KEY) {
		onActivityCreate(context, BASE64_ENCODED_PUBLIC_KEY, null);
	}

	public final void onActivityCreate(final Context context,
			String BASE64_ENCODED_PUBLIC_KEY, List<String> moreSkus) {
		// The shorter overloads default moreSkus to null and the restore request to false.
		onActivityCreate(context, BASE64_ENCODED_PUBLIC_KEY, moreSkus, false);
	}

	public final void onActivityCreate(final Context context,
			String BASE64_ENCODED_PUBLIC_KEY, boolean _need_restore) {
		onActivityCreate(context, BASE64_ENCODED_PUBLIC_KEY, null,
				_need_restore);
	}

	public final void onActivityCreate(final Context context,
			String BASE64_ENCODED_PUBLIC_KEY, List<String> moreSkus,
			boolean _need_restore) {
		this.sMoreSkus = moreSkus;
		// Captured by the anonymous setup listener, which runs later when setup finishes.
		final boolean need_restore = _need_restore;

		if (logging) {
			Log.d(TAG, "Creating IAB helper.");
		}
		mHelper = new IabHelper(context, BASE64_ENCODED_PUBLIC_KEY);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(logging);

		mSharedPreferences = context.getSharedPreferences(PREFF_NAME,
				Context.MODE_PRIVATE);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (logging) {
					Log.d(TAG, "Setup finished.");
				}

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					if (logging) {
						Log.w(TAG, "Problem setting up in-app billing: "
								+ result);
					}
				} else {
					if (logging) {
						Log.d(TAG, "Setup successful.");
					}
					// When the restored flag is already set, send_restore_listener keeps its
					// current value; otherwise it becomes true, so the first query after install
					// reports owned purchases.
					if (mSharedPreferences.getBoolean(PREFF_IS_RESTORED, false)) {
						if (logging) {
							Log.d(TAG, "Skip querying inventory.");
						}
					} else {
						send_restore_listener = !mSharedPreferences.getBoolean(PREFF_IS_RESTORED,
								false) || need_restore;
					}

					if (logging) {
						Log.d(TAG, "Querying inventory.");
					}
					// Runs on every successful setup whether or not a restore is reported, asking
					// for details of sMoreSkus.
					mHelper.queryInventoryAsync(true, sMoreSkus,
							mGotInventoryListener);
				}
			}
		});
	}

	/**
	 * Passes an activity result to the billing helper.
	 * 
	 * @return true if the result was handled by the helper
	 */
	public final boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (logging) {
			Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode
					+ "," + data);
		}

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			return false;
		} else {
			if (logging) {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
			return true;
		}
	}

	public final void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		// After this, onActivityCreate must run again before any purchase or restore call, since
		// those use mHelper directly.
		mHelper = null;
	}

	/**
	 * Start purchase flow (in app)
	 */
	public final void startPurchaseInapp(String inap_id,
			String developerPayload, Activity mActivity) {
		if (logging) {
			Log.d(TAG, "startPurchaseInapp() " + inap_id);
		}
		// The result comes back through onActivityResult with RC_REQUEST, and only then does
		// mPurchaseFinishedListener run.
		mHelper.launchPurchaseFlow(mActivity, inap_id, RC_REQUEST,
				mPurchaseFinishedListener, developerPayload);
	}

	/**
	 * Start purchase flow (in app)
	 */
	public final void startPurchaseInapp(String inap_id, Activity mActivity) {
		// Uses an empty developer payload.
		startPurchaseInapp(inap_id, "", mActivity);
	}

	/**
	 * Start purchase flow (subscription)
	 */
	public final boolean startPurchaseSubscription(String subscriptionId,
			Activity mActivity) {
		// Returns false without launching anything when subscriptions are unsupported; true only
		// means the flow started, and the outcome arrives through onPurchase.
		if (!mHelper.subscriptionsSupported()) {
			return false;
		} else {
			String payload = "";

			if (logging) {
				Log.d(TAG, "startPurchaseSubscription() " + subscriptionId);
			}
			mHelper.launchPurchaseFlow(mActivity, subscriptionId,
					"subs", RC_REQUEST,
					mPurchaseFinishedListener, payload);
			return true;
		}
	}

	public final void startTestPurchaseInapp(boolean isRefunded, Activity activity) {
		if (isRefunded) {
			// Reserved test product IDs that make the store return a canned response; neither
			// equals UNLOCK_SKU, so a successful test purchase is consumed.
			startPurchaseInapp("android.test.refunded", activity);	
		} else {
			startPurchaseInapp("android.test.purchased", activity);
		}
	}

	/**
	 * Restore inapps
	 */
	public final boolean restoreInapps() {
		// Skips the query only when a restore was already recorded and there are no extra SKUs;
		// with the flag set and sMoreSkus non-null it still queries, but send_restore_listener
		// becomes false, so only onInventoryReceive runs.
		if (mSharedPreferences.getBoolean(PREFF_IS_RESTORED, false) && sMoreSkus == null) {
			return false;
		}

		if (logging) {
			Log.d(TAG, "Querying inventory.");
		}
		send_restore_listener = ! mSharedPreferences.getBoolean(PREFF_IS_RESTORED, false);
		// Queries purchases without SKU details, unlike the setup query.
		mHelper.queryInventoryAsync(false, sMoreSkus, mGotInventoryListener);
		return true;
	}
}
