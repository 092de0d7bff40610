/*
 * GridLayoutManager that works out its span count from a fixed column width and the space along
 * the axis across its scrolling direction. It recomputes that count at the next layout only after
 * setColumnWidth changes the width.
 */
package androidx.appcompat.mediapicker.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
  private int columnWidth;
  private boolean spanCountDirty = true;

  public AutoFitGridLayoutManager(Context context, int columnWidth) {
    super(context, 1);
    setColumnWidth(columnWidth);
  }

  public void setColumnWidth(int value) {
    // Zero, negative or unchanged widths are ignored, and the current span count is kept.
    if (value > 0 && value != this.columnWidth) {
      this.columnWidth = value;
      this.spanCountDirty = true;
    }
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    if (spanCountDirty && columnWidth > 0) {
      final int remainSize;
      if (getOrientation() == GridLayoutManager.VERTICAL) {
        remainSize = getWidth() - getPaddingRight() - (getPaddingLeft());
      } else {
        remainSize = getHeight() - getPaddingTop() - (getPaddingBottom());
      }
      // Integer division rounds down: 1080 px of space with 300 px columns gives 3 spans, and
      // space smaller than one column still gives 1.
      final int spanCount = Math.max(1, remainSize / columnWidth);
      setSpanCount(spanCount);
      // Cleared after one computation, so a later change in view size alone does not recompute the
      // span count.
      spanCountDirty = false;
    }
    super.onLayoutChildren(recycler, state);
  }
}
