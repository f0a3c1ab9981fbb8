package playbilling;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. By default every
 * request is answered with BILLING_UNAVAILABLE, so nothing is ever bought and the user stays
 * non-premium. Only a test's own call to letUserSubscribe() makes it answer as Play does for a user
 * who subscribes: billing supported, a buy intent, then the subscription among the owned purchases.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {

    static final int BILLING_OK = 0;
    static final int BILLING_UNAVAILABLE = 3;

    private final Application application;
    private boolean userSubscribes;
    private final ArrayList<String> ownedSubscriptions = new ArrayList<>();

    private PlayBillingStandIn(Application application) {
        this.application = application;
    }

    /**
     * Makes the application's bindService for Play's billing intent connect to a new stand-in.
     */
    public static PlayBillingStandIn handTo(Application application) {
        PlayBillingStandIn service = new PlayBillingStandIn(application);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                service);
        return service;
    }

    /**
     * For a test only: from now on the user pays for every subscription the app asks Play for.
     */
    public void letUserSubscribe() {
        userSubscribes = true;
    }

    /**
     * What Play's purchase screen hands back to the app for the last subscription bought.
     */
    public Intent purchaseScreenResult() {
        return new Intent().putExtra("RESPONSE_CODE", BILLING_OK)
                .putExtra("INAPP_PURCHASE_DATA", ownedSubscriptions.get(ownedSubscriptions.size() - 1))
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private static Bundle unavailable() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return userSubscribes ? BILLING_OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        return unavailable();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!userSubscribes || !"subs".equals(type)) return unavailable();
        try {
            ownedSubscriptions.add(new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString())
                    .put("autoRenewing", true).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (!userSubscribes) return unavailable();
        ArrayList<String> owned = "subs".equals(type) ? ownedSubscriptions : new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : owned) signatures.add("");
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return unavailable();
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return unavailable();
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return unavailable();
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return BILLING_UNAVAILABLE;
    }
}
