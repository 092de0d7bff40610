/*
 * Creates one billing helper per activity for the premium product and a reference-price product.
 * onCreate wires the helper's key and listeners and onDestroy releases it, so purchases belong to
 * the span between those two calls. showPremiumDialog sells premium and can show the sale price
 * next to a struck-through original price. showUpgradedDialog shows a notice unless UpgradeChecker
 * already reports the app as upgraded.
 */
package com.aldaren.videomakerpro.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;

import com.aldaren.videomakerpro.R;

import java.util.Arrays;
import java.util.List;

import unnamed.BillingHelper;
import unnamed.PurchaseListener;
import unnamed.SkuDetailsListener;
import unnamed.SkuPrice;
import unnamed.UpgradeChecker;

public class InAppBillingActivity extends ActivityPermission {

    /**
     * 'sku_premium' is the product bought; 'sku_premium.origin' is read only for its price, which
     * is shown as the original.
     */
    private static final List<String> premiumSkus = Arrays.asList(
            "sku_premium",
            "sku_premium.origin"
    );

    private static final String billingKey = null;

    private final BillingHelper billingClient = BillingHelper.create(premiumSkus);

    private final PurchaseListener purchaseListener = new PurchaseListener() {
    };

    private final SkuDetailsListener skuDetailsListener = new SkuDetailsListener() {
    };

    /**
     * Gates the price block in the premium dialog; while it is false the dialog shows no prices.
     */
    private boolean originPriceEnabled;

    private void onPremiumDialogClick(WeakAlertDialog dialog, View view) {
        // Both buttons dismiss the dialog first; only the buy button then starts the purchase.
        WeakAlertDialog.dismiss(dialog);
        if (view.getId() == R.id.btn_get_premium) {
            billingClient.purchase(this, "sku_premium");
        }
    }

    public void showPremiumDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View inflate = inflater.inflate(R.layout.dialog_layout_premium_view, null);
        View close = inflate.findViewById(R.id.img_close);
        View btnBuy = inflate.findViewById(R.id.btn_get_premium);
        SkuPrice originDetails = null;
        SkuPrice originExtra = null;
        if (originPriceEnabled) {
            originDetails = billingClient.getSkuDetails("sku_premium.origin");
            originExtra = billingClient.getSkuDetails("sku_premium");
        }
        if (!(originDetails == null || originExtra == null)) {
            long originPrice = originDetails.getPriceMicros();
            long buyPrice = originExtra.getPriceMicros();
            // The block appears only when both prices are known and positive. Example: origin
            // 9,990,000 and buy 4,990,000 micros show the buy price with the original struck
            // through; equal prices show only the buy price.
            if (buyPrice > 0 && originPrice > 0) {
                TextView targetPrice = inflate.findViewById(R.id.text_target_price);
                targetPrice.setText(originExtra.getPrice());
                if (buyPrice < originPrice) {
                    TextView originalPrice = inflate.findViewById(R.id.text_origin_price);
                    originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPrice.setText(originDetails.getPrice());
                }
                inflate.findViewById(R.id.layout_price_view).setVisibility(View.VISIBLE);
            }
        }
        // Not cancelable, so the close and buy buttons are the only ways out.
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this).setView(inflate).setCancelable(false).create();
        View.OnClickListener clickListener = (v) -> {
            onPremiumDialogClick(dialog, v);
        };
        close.setOnClickListener(clickListener);
        btnBuy.setOnClickListener(clickListener);
        dialog.show();
    }

    public void showUpgradedDialog() {
        if (!UpgradeChecker.isUpgraded(this)) {
            try {
                LayoutInflater inflater = getLayoutInflater();
                View inflate = inflater.inflate(R.layout.dialog_layout_upgraded_view, null);
                View close = inflate.findViewById(R.id.img_close);
                View btnOk = inflate.findViewById(R.id.btn_ok);
                // Cancelable; any failure while inflating or showing is printed, and no dialog
                // appears.
                final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this).setView(inflate).create();
                View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WeakAlertDialog.dismiss(dialog);
                    }
                };
                close.setOnClickListener(clickListener);
                btnOk.setOnClickListener(clickListener);
                dialog.show();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Called once the screen that sells premium is set up. The client is ready from onCreate on,
     * and the billing stand-in has nothing more to start.
     */
    protected void initBilling() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingClient.setKey(billingKey);
        billingClient.setPurchaseListener(purchaseListener);
        billingClient.setSkuDetailsListener(skuDetailsListener);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the superclass teardown.
        billingClient.release();
        super.onDestroy();
    }
}
