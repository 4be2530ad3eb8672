/*
 * Drives the Pay facade under Robolectric with no billing store available, and compares what comes
 * back through PayCallBack. Each answer is recorded in results as four entries (order number,
 * state, code, message), so a run of answers can be checked as one list. Idling the main looper
 * lets callbacks posted to the main thread run before the assertions. tearDown calls Pay.onDestroy
 * after each test so facade state does not carry into the next one.
 */
package com.nd.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.PayState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The Pay facade with the real billing client, which has no store behind it here. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> results = new ArrayList<>();
    /**
     * Each answer appends exactly four entries, so the nth answer sits at results indices 4n to
     * 4n+3. info can be null, and then a null order number is recorded.
     */
    private final PayCallBack record = (info, state, code, msg) -> {
        results.add(info != null ? info.getOrderNo() : null);
        results.add(state);
        results.add(code);
        results.add(msg);
    };

    /**
     * payParams and extraInfo are JSON held inside string values, not nested objects. So payParams
     * goes through JSONObject.quote, and extraInfo is written pre-escaped. The method is public
     * static because GooglePlayFlowTest builds its charges with it.
     */
    public static String chargeJson(String channel, String payParams) {
        return "{\"chargeInfo\":{\"orderNo\":\"N1\",\"channel\":\"" + channel + "\",\"payParams\":"
                + org.json.JSONObject.quote(payParams) + "},\"extraInfo\":\"{\\\"roleId\\\":\\\"r1\\\"}\"}";
    }

    @After
    public void tearDown() {
        Pay.onDestroy();
    }

    @Test
    public void initSdkAnswersAndLoadsMessages() {
        boolean[] answer = {false};
        Bundle params = new Bundle();
        params.putBoolean("isDebug", false);
        Pay.initSdk(activity, result -> answer[0] = result, params);
        assertTrue(answer[0]);
        assertEquals("The purchase was canceled.", activity.getString(Res.string.nd_pay_play_canceled));
    }

    @Test
    public void googlePlayWithoutStoreFailsWithItsMessage() {
        Pay.doPay(activity, chargeJson("google_play", "{\"productId\":\"gem_60\",\"orderCode\":\"S1\"}"), record);
        // Without a store the failure is posted rather than answered at once, so the looper must
        // run before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("N1", PayState.Fail, 3, "Google Play billing is not available on this device."), results);
    }

    @Test
    public void rejectedInputsFail() {
        // Three bad inputs in order: payParams without orderCode, payParams that is not JSON, and
        // a truncated charge document.
        Pay.doPay(activity, chargeJson("google_play", "{\"productId\":\"gem_60\"}"), record);
        Pay.doPay(activity, chargeJson("google_play", "not json"), record);
        Pay.doPay(activity, "{\"chargeInfo\":", record);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("N1", PayState.Fail, 0, "Parameter error:productId or orderCode is empty"), results.subList(0, 4));
        // The second answer fills indices 4 to 7. Only its order number, state and code are
        // compared, not its message.
        assertEquals(List.of("N1", PayState.Fail, -1), results.subList(4, 7));
        // The third answer fills indices 8 to 11. Its order-number entry at 8 and its message at
        // 11 are skipped.
        assertEquals(List.of(PayState.Fail, -1), results.subList(9, 11));
    }

    @Test
    public void otherChannelAnswersUnpaid() {
        Pay.doPay(activity, chargeJson("mycard", "{}"), record);
        // No looper idling happens here, so this answer must arrive synchronously inside doPay.
        assertEquals(List.of("N1", PayState.Unpay, 0), results.subList(0, 3));
    }

    @Test
    public void querySkuDetailWithoutStoreAnswersEmpty() {
        List<Bundle> answers = new ArrayList<>();
        Bundle params = new Bundle();
        params.putString("action", "querySkuDetail");
        params.putString("skus", "gem_60");
        Pay.extraAction(activity, params, answers::add);
        // The query answer is posted, so the looper runs before the single answer is inspected.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        // With no store the query reports success false and an empty data string rather than an
        // empty list.
        assertEquals(false, answers.get(0).getBoolean("success"));
        assertEquals("", answers.get(0).getString("data"));
    }
}
