/*
 * A panel that lists the font files in the app's fonts asset folder. Each font appears as a
 * numbered row showing the sample text drawn in it, and a tap passes that font's Typeface to a
 * TypefaceSelectListener. show stores the sample text and creates the inner FontTabView once. Its
 * loadItems override turns the asset paths from loadFontPaths into Typeface items, and
 * onDataLoaded builds the RecyclerView and FontAdapter that display them. Later show calls only
 * rebind the existing rows, so a new sample text appears without reloading fonts.
 */
package com.aldaren.videomakerpro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.tabview.AbstractTabView;

import java.util.ArrayList;

public class TypefaceView extends RelativeLayout {

   /**
    * Shared by every row; rows stay unbound while it is empty.
    */
   private String sampleText;

   private Context context;
   private TypefaceSelectListener listener;
   private FontTabView tabView;

   public TypefaceView(Context context) {
      this(context, null);
   }

   public TypefaceView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TypefaceView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      setContext(context);
   }

   public TypefaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      setContext(context);
   }

   private void setContext(Context context) {
      this.context = context;
   }

   public void show(Activity activity, String sampleText) {
      this.sampleText = sampleText;
      if (tabView == null) {
         tabView = new FontTabView(activity);
      }
      // The first call attaches the tab view; later calls keep the loaded fonts and only rebind
      // the rows with the new sample text.
      if (getChildCount() == 0) {
         addView(tabView);
      } else {
         tabView.refreshAdapter();
      }
   }

   /**
    * Paths carry the fonts/ prefix because createFromAsset needs the full asset path; if listing
    * fails, the paths collected so far are returned.
    */
   private ArrayList<String> loadFontPaths() {
      ArrayList<String> items = new ArrayList<>();
      try {
         for (String name : context.getAssets().list("fonts")) {
            if (isFontFile(name)) {
               name = "fonts" + "/" + name;
               items.add(name);
            }
         }

      } catch (Exception ignored) {

      }
      return items;
   }

   private boolean isFontFile(String filePath) {
      if (TextUtils.isEmpty(filePath)) {
         return false;
      }
      // Lower-casing makes the extension check case-insensitive, e.g. Title.TTF matches.
      filePath = filePath.toLowerCase();
      return filePath.endsWith(".ttf") || filePath.endsWith("otf");
   }

   public void setOnItemClick(TypefaceSelectListener listener) {
      this.listener = listener;
   }

   public interface TypefaceSelectListener {
      void onTypefaceSelected(Typeface typeface);
   }

   private static class FontItem {
      private final Typeface typeface;

      FontItem(Typeface typeface) {
         this.typeface = typeface;
      }
   }

   private static class FontViewHolder extends RecyclerView.ViewHolder {

      TextView title;
      TextView subtitle;

      FontViewHolder(View view) {
         super(view);
         this.title = view.findViewById(android.R.id.text1);
         this.subtitle = view.findViewById(android.R.id.text2);
      }
   }

   private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      private final Context context;
      private ArrayList<FontItem> fontItems;

      FontAdapter(Context context, ArrayList<FontItem> objects) {
         this.context = context;
         this.fontItems = objects;
         if (this.fontItems == null) {
            this.fontItems = new ArrayList<>();
         }
      }

      @Override
      public int getItemCount() {
         return fontItems != null ? fontItems.size() : 0;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

         FontItem item = fontItems.get(position);
         // With no sample text the row is left unbound, so it keeps whatever it last showed or
         // stays blank.
         if (TextUtils.isEmpty(sampleText)) {
            return;
         }
         if (holder instanceof FontViewHolder) {
            FontViewHolder vh = (FontViewHolder) holder;
            // Rows are numbered from 1 in load order.
            vh.title.setText(String.valueOf(position + 1));
            vh.subtitle.setText(sampleText);
            vh.subtitle.setTypeface(item.typeface);
            vh.itemView.setOnClickListener(view -> onFontClicked(item, view));
         }
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, parent, false));
      }

      /**
       * The listener is read at click time, so one set after binding still receives the selection.
       */
      private void onFontClicked(FontItem item, View view) {
         if (listener != null) {
            listener.onTypefaceSelected(item.typeface);
         }
      }
   }

   private class FontTabView extends AbstractTabView<FontItem> {

      FontAdapter adapter;

      FontTabView(Activity activity) {
         super(activity);
         getData();
      }

      @Override
      protected ArrayList<FontItem> loadItems() {
         ArrayList<FontItem> items = new ArrayList<>();
         ArrayList<String> typefacePaths = loadFontPaths();
         // A font that fails to load is skipped, so row numbers follow only the fonts that loaded.
         for (int i = 0; i < typefacePaths.size(); i++) {
            try {
               items.add(new FontItem(Typeface.createFromAsset(TypefaceView.this.context.getAssets(), typefacePaths.get(i))));
            } catch (Exception ignored) {
            }
         }
         return items;
      }

      /**
       * Does nothing until onDataLoaded has created the adapter.
       */
      private void refreshAdapter() {
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

      @Override
      protected void onDataLoaded(ArrayList<FontItem> data) {
         super.onDataLoaded(data);

         RecyclerView rcv = new RecyclerView(activity);
         rcv.setHasFixedSize(true);
         rcv.setLayoutManager(new LinearLayoutManager(activity));
         // Keeping the adapter in the field lets refreshAdapter rebind rows on later show calls.
         rcv.setAdapter(adapter = new FontAdapter(activity, data));
         TypefaceView.this.setGravity(Gravity.TOP);
         addView(rcv);
      }
   }
}
