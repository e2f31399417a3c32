package co.jalrizo.corelib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * In-app billing (Play billing API 3) for the premium G.729 feature: binds Play's billing service,
 * starts a purchase and reads its result.
 */
public class BillingHelper {
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final int RESULT_OK = 0;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_USER_CANCELED = 1;
	static final int HELPER_ERROR = -1002;

	/** Told when the billing service is ready, or why it is not. */
	public interface OnSetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	boolean setupDone;
	boolean disposed;
	Context context;
	ServiceConnection serviceConnection;
	IInAppBillingService billingService;
	BillingCallback pendingListener;
	private boolean debugLogging;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(final OnSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (disposed) {
					return;
				}
				billingService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = billingService.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = HELPER_ERROR;
				}
				setupDone = response == RESULT_OK;
				listener.onSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing unavailable."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				billingService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	/**
	 * Asks Play to sell the G.729 item; the context must be the purchasing activity. Play's purchase screen answers in onActivityResult, which
	 * hands the result to handleActivityResult.
	 */
	public void requestPurchase(BillingCallback listener) throws Exception {
		Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, context.getPackageName(),
				Premium.SKU_G729, ITEM_TYPE_INAPP, "");
		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		if (debugLogging) {
			Log.d("BillingHelper", "Buy intent response " + response);
		}
		if (response != RESULT_OK) {
			listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		pendingListener = listener;
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(), Premium.RC_REQUEST,
				new Intent(), 0, 0, 0);
	}

	/** Returns false for a result that is not a purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != Premium.RC_REQUEST) {
			return false;
		}
		BillingCallback listener = pendingListener;
		pendingListener = null;
		if (listener == null) {
			return true;
		}
		int response = data == null ? HELPER_ERROR : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
			try {
				PurchaseInfo purchase = new PurchaseInfo(ITEM_TYPE_INAPP,
						data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				listener.onPurchaseFinished(new IabResult(RESULT_OK, "Success"), purchase);
			} catch (Exception e) {
				listener.onPurchaseFinished(new IabResult(HELPER_ERROR, "Bad purchase data"), null);
			}
		} else {
			listener.onPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? response : RESULT_USER_CANCELED,
					"Purchase not completed"), null);
		}
		return true;
	}
}
