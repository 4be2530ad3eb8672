/*
 * Follows the Google Play payment path from Pay.doPay to the final answer, with TestPlay installed
 * as the billing client. setUp starts StandInServer to answer order checks and registers notices
 * as the pay-notify listener through extraAction. A test launches the sheet with pay, then hands a
 * purchase to a new PurchaseUpdateListener as Play would. It then traces the purchase through
 * OrderDao storage, the check request to the server, consumption on TestPlay and the answer in
 * results. Background steps are waited on with await, which sleeps and idles the main looper in
 * turns.
 */
package com.nd.paysdk.googlepay.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.PayTest;
import com.nd.paysdk.googlepay.order.OrderDao;
import com.nd.paysdk.googlepay.order.OrderItem;
import com.nd.paysdk.model.PayState;
import com.nd.standin.PayRoutes;
import com.nd.standin.StandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Google Play flow from Pay.doPay on. Play is a client set up by the test that offers products
 * and opens the sheet; a paid purchase is built here and handed to the project's purchase listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayFlowTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> results = new ArrayList<>();
    private final List<Bundle> notices = new ArrayList<>();
    /**
     * Three entries per answer (state, code, message), with no order number as in PayTest.
     */
    private final PayCallBack record = (info, state, code, msg) -> {
        results.add(state);
        results.add(code);
        results.add(msg);
    };
    private StandInServer server;
    private TestPlay play;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        play = new TestPlay();
        play.skus.add(new SkuDetails("{\"productId\":\"gem_60\",\"type\":\"inapp\",\"title\":\"60 Gems\",\"description\":\"d\","
                + "\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        // This is a static field assignment, so the flow's billing calls reach this TestPlay
        // instead of a real client.
        GooglePayManager.billingClient = play;
        Bundle params = new Bundle();
        // Answers for orders settled outside a doPay call, such as reposted ones, arrive as
        // Bundles in notices.
        params.putString("action", "setOnPayNotifyListener");
        Pay.extraAction(activity, params, notices::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The check URL is the server's address plus checkPath. For example, pay("S4", "/nowhere")
     * sends the order check to a path the test treats as unanswered.
     */
    private void pay(String orderCode, String checkPath) {
        Pay.doPay(activity, PayTest.chargeJson("google_play", "{\"productId\":\"gem_60\",\"orderCode\":\"" + orderCode
                + "\",\"accountId\":\"u1\",\"checkUrl\":\"" + server.url() + checkPath + "\"}"), record);
    }

    static Purchase purchase(String serial, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + serial + "\",\"productId\":\"gem_60\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"tok-" + serial + "\",\"obfuscatedProfileId\":\"" + serial + "\"}", "sig");
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Polls at most 500 times with 20 ms sleeps, about 10 s in all. A timeout returns quietly, so
     * the assertion that follows is what fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void paidPurchaseIsStoredCheckedConsumedAndReported() throws Exception {
        pay("S1", "/pay/check");
        // The sheet was launched and the order stored with payState 0, and no answer is given
        // until Play reports a purchase.
        assertNotNull(play.launched);
        assertEquals(0, OrderDao.queryOrder("S1").getPayState());
        assertTrue(results.isEmpty());

        // Plays the part of Play reporting a completed purchase for order S1.
        new PurchaseUpdateListener().onPurchasesUpdated(result(0), List.of(purchase("S1", 0)));
        await(() -> !results.isEmpty());
        assertEquals(List.of(PayState.Success, 0, "ok"), results);
        // PayRoutes.accepted holds the serials the server check accepted.
        assertTrue(PayRoutes.accepted.contains("S1"));
        assertEquals(List.of("tok-S1"), play.consumed);
        // After a successful check the purchase is consumed and the local order row deleted.
        assertNull(OrderDao.queryOrder("S1"));
        // This answer went through doPay's callback, so the notify listener saw nothing.
        assertTrue(notices.isEmpty());
    }

    @Test
    public void sheetCanceledOrPendingEndsThePay() throws Exception {
        pay("S2", "/pay/check");
        // A canceled sheet removes the stored order, and the answer arrives synchronously.
        new PurchaseUpdateListener().onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertNull(OrderDao.queryOrder("S2"));
        pay("S3", "/pay/check");
        // purchaseState 4 (pending) ends the pay as Paying with code 0 rather than as success or
        // failure.
        new PurchaseUpdateListener().onPurchasesUpdated(result(0), List.of(purchase("S3", 4)));
        assertEquals(List.of(PayState.Cancel, 1, "The purchase was canceled.",
                PayState.Paying, 0, "Your purchase is being processed."), results);
    }

    @Test
    public void unansweredCheckKeepsThePaidOrder() throws Exception {
        pay("S4", "/nowhere");
        // The check goes to a path the server does not answer, so the pay ends in Fail with code
        // -1.
        new PurchaseUpdateListener().onPurchasesUpdated(result(0), List.of(purchase("S4", 0)));
        await(() -> !results.isEmpty());
        assertEquals(List.of(PayState.Fail, -1), results.subList(0, 2));
        // The order stays stored with payState 1 and is not consumed. This is the state the repost
        // test starts from.
        assertEquals(1, OrderDao.queryOrder("S4").getPayState());
        assertTrue(play.consumed.isEmpty());
    }

    @Test
    public void postLocalPayOrderRepostsStoredAndUnnotifiedOrders() throws Exception {
        // A stored order as an unanswered check leaves it: payState 1, purchase data and signature
        // kept.
        OrderItem stored = new OrderItem();
        stored.setOrderSerial("S5");
        stored.setCooOrderSerial("GPA.S5");
        stored.setPurchaseData(purchase("S5", 0).getOriginalJson());
        stored.setPurchaseSign("sig");
        stored.setCheckUrl(server.url() + "/pay/check");
        stored.setPayState(1);
        stored.setExtraInfo("role-r5");
        OrderDao.insertOrder(stored);
        // S6 is owned on Play with no local order row, so it can only be found by querying
        // purchases.
        play.owned.add(purchase("S6", 0));
        // A repost has no doPay parameters to take a check URL from, so it is set on
        // GooglePayManager directly.
        GooglePayManager.checkUrl = server.url() + "/pay/check";

        Bundle params = new Bundle();
        params.putString("action", "postLocalPayOrder");
        Pay.extraAction(activity, params, notices::add);
        // Only notices 1 and 2 are checked for success below; notice 0 is not inspected.
        await(() -> notices.size() == 3);
        assertTrue(PayRoutes.accepted.containsAll(List.of("S5", "S6")));
        assertTrue(OrderDao.queryPaidOrders().isEmpty());
        // Only the owned purchase's token shows up as consumed here.
        assertEquals(List.of("tok-S6"), play.consumed);
        assertTrue(notices.get(1).getBoolean("success") && notices.get(2).getBoolean("success"));
        assertTrue(notices.stream().anyMatch(b -> "role-r5".equals(b.getString("data"))));
        // Nothing went through doPay, so the reposts answer only through notices.
        assertTrue(results.isEmpty());
    }

    @Test
    public void querySkuDetailListsInAppAndSubscriptions() throws Exception {
        // TestPlay filters by product type as well as id, so the subs product is found only when
        // subscriptions are queried too.
        play.skus.add(new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\",\"price\":\"$4.99\","
                + "\"price_currency_code\":\"USD\"}"));
        Bundle params = new Bundle();
        params.putString("action", "querySkuDetail");
        params.putString("skus", "gem_60,vip");
        List<Bundle> answers = new ArrayList<>();
        Pay.extraAction(activity, params, answers::add);
        // No looper idling is needed, since TestPlay answers the query synchronously.
        JSONArray data = new JSONArray(answers.get(0).getString("data"));
        assertEquals(2, data.length());
        // The four fields of the first entry are joined into one string so a single assertion
        // covers them all.
        assertEquals("gem_60 $0.99 USD inapp", data.getJSONObject(0).getString("sku") + " " + data.getJSONObject(0).getString("price")
                + " " + data.getJSONObject(0).getString("currencyCode") + " " + data.getJSONObject(0).getString("type"));
        assertEquals("vip", data.getJSONObject(1).getString("sku"));
    }

    @Test
    public void lifecycleIsHandedOn() {
        Pay.onResume(activity);
        Pay.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        // onDestroy ends TestPlay's connection and clears the static client field.
        Pay.onDestroy();
        assertTrue(play.ended);
        assertNull(GooglePayManager.billingClient);
    }

    /** Play as the test sets it up: connected, offering its skus, owning its purchases. */
    static class TestPlay extends BillingClient {
        final List<SkuDetails> skus = new ArrayList<>();
        final List<Purchase> owned = new ArrayList<>();
        final List<String> consumed = new ArrayList<>();
        BillingFlowParams launched;
        boolean ended;

        public int getConnectionState() {
            return ConnectionState.CONNECTED;
        }

        public BillingResult isFeatureSupported(String feature) {
            return result(0);
        }

        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            launched = params;
            return result(0);
        }

        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Owned purchases are returned only for in-app queries; subscriptions get an empty
            // list.
            return new Purchase.PurchasesResult(result(0), SkuType.INAPP.equals(skuType) ? owned : List.of());
        }

        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        }

        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // The token is recorded before the listener runs, so consumption is visible to the
            // test by the time the flow continues.
            consumed.add(params.getPurchaseToken());
            listener.onConsumeResponse(result(0), params.getPurchaseToken());
        }

        public void endConnection() {
            ended = true;
        }

        public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) {
        }

        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        }

        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            // Wraps the result in a new list so the listener cannot change the owned list.
            listener.onQueryPurchasesResponse(result(0), new ArrayList<>(queryPurchases(skuType).getPurchasesList()));
        }

        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> found = new ArrayList<>();
            for (SkuDetails sku : skus) {
                // A product matches only when both its id is requested and its type equals the
                // query's type.
                if (params.getSkusList().contains(sku.getSku()) && params.getSkuType().equals(sku.getType())) {
                    found.add(sku);
                }
            }
            listener.onSkuDetailsResponse(result(0), found);
        }

        public void startConnection(BillingClientStateListener listener) {
            listener.onBillingSetupFinished(result(0));
        }

        public boolean isReady() {
            return true;
        }
    }
}
