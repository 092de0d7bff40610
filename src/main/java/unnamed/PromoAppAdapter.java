/*
 * Inflates the caller's layoutRes for each row and binds a PromoApp to it. The title and icon
 * views are required; the body and install button are filled only when the layout has them. Button
 * clicks go to onPromoClick.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;

import java.util.ArrayList;

/**
 * Rows of promoted apps: icon, name and, where the row layout has them, description and install
 * button. The button calls onPromoClick.
 */
public class PromoAppAdapter extends RecyclerAdapter<PromoApp> {
    private final int layoutRes;

    public PromoAppAdapter(Context context, int layoutRes, ArrayList<PromoApp> apps) {
        super(context, apps);
        this.layoutRes = layoutRes;
    }

    /**
     * An empty hook: a row's button does nothing until a subclass overrides this.
     */
    public void onPromoClick(View view, PromoApp app) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewCompat.ViewHolder(LayoutInflater.from(getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PromoApp app = getItem(position);
        View itemView = holder.itemView;
        ((TextView) itemView.findViewById(R.id.promo_title)).setText(app.getTitle());
        TextView body = itemView.findViewById(R.id.promo_body);
        if (body != null) {
            body.setText(app.getBody());
        }
        View button = itemView.findViewById(R.id.promo_button_install);
        if (button != null) {
            // The lambda captures this row's app, so a recycled view's button gets a new listener
            // on every bind.
            button.setOnClickListener(v -> onPromoClick(v, app));
        }
        ImageLoader.with(getContext())
                .load(app.getIconUrl())
                .apply(ImageOptions.defaultOptions())
                .into((ImageView) itemView.findViewById(R.id.promo_icon));
    }
}
