// Stand-in for the Android support library's RecyclerView (not served by any registry here):
// a vertical LinearLayout that inflates one child per adapter row (no recycling or scrolling)
// and lets item decorations draw over its children.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.attached = null;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.attached = this;
        }
        rebuild();
    }

    // Rows are always laid out vertically and shown without animation, so both are only accepted.
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    public int getItemDecorationCount() {
        return decorations.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuild() {
        removeAllViews();
        if (adapter != null) {
            Adapter raw = adapter;
            int count = raw.getItemCount();
            // Every row gets a new holder and view, however many rows there are, whereas the
            // library creates only enough for the visible rows and recycles them.
            for (int pos = 0; pos < count; pos++) {
                ViewHolder holder = raw.onCreateViewHolder(this, raw.getItemViewType(pos));
                raw.onBindViewHolder(holder, pos);
                addView(holder.itemView);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Decorations draw after the children here, so over them; the library calls onDraw beneath
        // the children and has onDrawOver for drawing on top.
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView attached;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (attached != null) {
                attached.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
