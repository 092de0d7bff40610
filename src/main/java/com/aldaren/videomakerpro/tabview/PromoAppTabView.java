/*
 * Lists promoted apps parsed from config 1002 with PromoJsonReader. Horizontal mode shows at most
 * ten in a sideways carousel with the horizontal row layout, and vertical mode shows them all. A
 * row click goes to the host's handleAppLink, and the adapter's promo action goes to openAppLink,
 * so the host must be a SuperActivity.
 */
package com.aldaren.videomakerpro.tabview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.activity.SuperActivity;

import java.util.ArrayList;

import unnamed.ConfigLoader;
import unnamed.PromoApp;
import unnamed.PromoAppAdapter;
import unnamed.PromoJsonReader;
import unnamed.RecyclerViewCompat;

public class PromoAppTabView extends AbstractTabView<PromoApp> implements RecyclerViewCompat.ItemClickListener {

    private final boolean horizontal;
    private PromoAppAdapter adapter;

    public PromoAppTabView(Activity activity, boolean horizontal) {
        super(activity);
        this.horizontal = horizontal;
        getData();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter != null) {
            ((SuperActivity) activity).handleAppLink(adapter.getItem(position), false);
        }
    }

    @Override
    protected ArrayList<PromoApp> loadItems() {
        String json = ConfigLoader.load(activity, 1002);
        // Raw cast: the parser's return value is treated as a list of PromoApp.
        ArrayList<PromoApp> promoApps = (ArrayList) new PromoJsonReader(activity, "promo.json").parse(json);
        if (horizontal && !promoApps.isEmpty()) {
            // Caps the carousel, e.g. 25 parsed apps → first 10; with 4 parsed apps, all 4 are
            // kept.
            int length = Math.min(promoApps.size(), 10);
            ArrayList<PromoApp> result = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                result.add(promoApps.get(i));
            }
            promoApps.clear();
            return result;
        }
        return promoApps;
    }

    @Override
    protected void onDataLoaded(ArrayList<PromoApp> items) {
        super.onDataLoaded(items);

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setHasFixedSize(true);
        // The orientation picks both the layout manager and the row layout below.
        recyclerView.setLayoutManager(horizontal ? new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(activity));
        (adapter = new PromoAppAdapter(activity, horizontal ? R.layout.layout_promo_h_item : R.layout.layout_promo_v_item, items) {

            @Override
            public void onPromoClick(View view, PromoApp app) {
                ((SuperActivity) activity).openAppLink(app);
            }

        }).setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        addFillView(recyclerView);
    }
}
