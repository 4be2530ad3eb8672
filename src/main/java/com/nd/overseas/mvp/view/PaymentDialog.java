/*
 * Builds the payment picker: a header with app icon, app name, product and amount, then one radio
 * button per channel. Checking a channel shows the email row for adyen_web or the country and way
 * spinners for codapay, and the country spinner refills the way spinner through onItemSelected.
 * Each spinner's first row is a hint, so row n maps to entry n-1 of its JSON array. Buy goes to
 * the presenter; cancel reports PayState.Cancel with -12.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.overseas.http.model.OrderItem;
import com.nd.overseas.login.PaymentPresenter;
import com.nd.overseas.mvp.view.contract.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.ui.callback.ProgressView;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付通道选择（nd_dialog_payment）：每个通道一个单选按钮；adyen_web要填邮箱，codapay要选国家和支付方式
 * （通道列表里codapay带的国家及其支付方式，nd_spinner选国家，其下再加一个nd_payment_spinner选支付方式）。
 * 购买交给PaymentPresenter，取消回调PayState.Cancel。
 */
public class PaymentDialog extends BaseDialog implements PaymentView, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private final ProgressView presenter;
    private final PayCallBack payCallBack;
    private final RadioGroup rgPayment;
    private final EditText etEmail;
    private final Spinner spinner;
    private final Spinner waySpinner;
    /**
     * Country entries, each read for a country string and a ways array whose objects carry name
     * and code; empty until a channel supplies them.
     */
    private JSONArray countries = new JSONArray();

    public PaymentDialog(Activity activity, List<OrderItem> channelList, NdPayInfo payInfo, PayCallBack payCallBack) {
        super(activity, Res.layout.nd_dialog_payment);
        this.payCallBack = payCallBack;
        presenter = new PaymentPresenter(this, payInfo, payCallBack);
        ((ImageView) findViewById(Res.id.nd_iv_payment_appicon)).setImageDrawable(
                activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        ((TextView) findViewById(Res.id.nd_tv_payment_app_name)).setText(
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        ((TextView) findViewById(Res.id.nd_tv_payment_product_title)).setText(payInfo.getProductName());
        // A positive product amount is shown as it is; otherwise price times count, e.g. price 5
        // and count 3 show 15 followed by the currency.
        int amount = payInfo.getProductAmount() > 0 ? payInfo.getProductAmount()
                : payInfo.getProductPrice() * payInfo.getProductCount();
        ((TextView) findViewById(Res.id.nd_tv_payment_amount)).setText(amount + " " + payInfo.getCurrency());
        rgPayment = (RadioGroup) findViewById(Res.id.nd_rdgroup_payment);
        for (OrderItem item : channelList) {
            RadioButton rb = (RadioButton) LayoutInflater.from(activity).inflate(Res.layout.nd_payment_rbtn, rgPayment, false);
            // RadioGroup needs a distinct id per button to track the checked one; the channel name
            // goes in the tag for getCurrentPayment.
            rb.setId(View.generateViewId());
            rb.setText(item.getChannel());
            rb.setTag(item.getChannel());
            // Unknown channels get 0, which sets no icon.
            rb.setCompoundDrawablesWithIntrinsicBounds(channelIcon(item.getChannel()), 0, 0, 0);
            rgPayment.addView(rb);
            // If several channels carry countries, the last one read wins.
            if (item.getCountries() != null) {
                countries = item.getCountries();
            }
        }
        rgPayment.setOnCheckedChangeListener(this);
        etEmail = (EditText) findViewById(Res.id.nd_et_payment_email);
        spinner = (Spinner) findViewById(Res.id.nd_spinner);
        spinner.setAdapter(adapter(Res.string.nd_payment_select_country, countries, "country"));
        spinner.setOnItemSelectedListener(this);
        ViewGroup more = (ViewGroup) findViewById(Res.id.nd_layout_payment_more);
        // Inflated and added at run time under the codapay row; the country spinner is still on
        // its hint here, so ways() is empty and only the hint row appears.
        waySpinner = (Spinner) LayoutInflater.from(activity).inflate(Res.layout.nd_payment_spinner, more, false);
        waySpinner.setId(View.generateViewId());
        waySpinner.setAdapter(adapter(Res.string.nd_payment_select_payment_way, ways(), "name"));
        more.addView(waySpinner);
        findViewById(Res.id.nd_btn_payment_buy).setOnClickListener(this);
        findViewById(Res.id.nd_tv_payment_cancel).setOnClickListener(this);
    }

    private static int channelIcon(String channel) {
        if ("adyen_web".equals(channel)) {
            return Res.drawable.nd_payment_adyen;
        } else if ("codapay".equals(channel)) {
            return Res.drawable.nd_payment_coda;
        } else if ("mycard".equals(channel)) {
            return Res.drawable.nd_payment_mycard;
        } else if ("paypal".equals(channel)) {
            return Res.drawable.nd_payment_paypal;
        } else if ("razer".equals(channel)) {
            return Res.drawable.nd_payment_razer;
        }
        return 0;
    }

    /**
     * 第一项是提示（未选），其后是各项的key值
     */
    private ArrayAdapter<String> adapter(int hint, JSONArray items, String key) {
        // For example items [{country: A}, {country: B}] with key country give [hint, A, B].
        List<String> names = new ArrayList<String>();
        names.add(activity.getString(hint));
        for (int i = 0; i < items.length(); i++) {
            names.add(items.optJSONObject(i).optString(key));
        }
        return new ArrayAdapter<String>(activity, Res.layout.nd_payment_spinner_item, names);
    }

    /**
     * 选中国家的支付方式，未选国家时为空
     */
    private JSONArray ways() {
        int position = spinner.getSelectedItemPosition();
        // position - 1 skips the hint row; position 0 (the hint) or -1 (no selection) gives an
        // empty array.
        return position > 0 ? countries.optJSONObject(position - 1).optJSONArray("ways") : new JSONArray();
    }

    /**
     * 换了国家，支付方式换成该国的
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new adapter puts the way choice back on its hint whenever the country changes.
        waySpinner.setAdapter(adapter(Res.string.nd_payment_select_payment_way, ways(), "name"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String payment = getCurrentPayment();
        // Visibility is decided from the checked button's tag, not its generated id.
        findViewById(Res.id.nd_layout_payment_email).setVisibility("adyen_web".equals(payment) ? View.VISIBLE : View.GONE);
        findViewById(Res.id.nd_layout_payment_more).setVisibility("codapay".equals(payment) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_btn_payment_buy) {
            presenter.pay();
        } else {
            closeAndShowTop();
            // Closes first, then reports the cancel with -12 and the localized cancel message.
            payCallBack.onComplete(null, PayState.Cancel, -12, activity.getString(Res.string.nd_error_cancel));
        }
    }

    @Override
    public String getCurrentPayment() {
        // With nothing checked the id is -1, findViewById finds no view and null is returned.
        View checked = rgPayment.findViewById(rgPayment.getCheckedRadioButtonId());
        return checked == null ? null : (String) checked.getTag();
    }

    @Override
    public String getEmail() {
        return etEmail.getText().toString();
    }

    /**
     * 选中的国家，未选时为空
     */
    @Override
    public String getCountryCode() {
        int position = spinner.getSelectedItemPosition();
        return position > 0 ? countries.optJSONObject(position - 1).optString("country") : "";
    }

    /**
     * 选中的codapay支付方式的编号，未选时为空
     */
    @Override
    public String getPaywayCode() {
        int position = waySpinner.getSelectedItemPosition();
        // ways() is rebuilt from the current country, so the index lines up with the adapter built
        // for that country.
        return position > 0 ? ways().optJSONObject(position - 1).optString("code") : "";
    }
}
