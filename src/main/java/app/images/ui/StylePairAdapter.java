/*
 * Shows style pairs as previews. Each entry of the differ's current list is a Pair drawn by a
 * StyleView over the shapes in items, clipped to visibleArea, in a cell of itemWidth by itemHeight
 * pixels. Lists go through AsyncListDiffer with ItemComparator mode 2, and AttachListener runs
 * clickListener once a list is committed; clicks on each row's click area go to ClickDispatcher.
 */
package app.images.ui;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.images.data.ClickDispatcher;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.StyleView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class StylePairAdapter extends RecyclerView.Adapter {
    public final RectF visibleArea;

    /**
     * Every bound StyleView holds this same list as its shapes, not a copy, so edits here show in
     * those views on their next draw.
     */
    public final ArrayList items;

    public final AsyncListDiffer differ;

    public int itemHeight;

    public int itemWidth;

    public Function1 selectionListener;

    public Function0 clickListener;

    public StylePairAdapter() {
        this.visibleArea = new RectF();
        this.items = new ArrayList();

        // In mode 2, pairs compare contents by equals but count as the same item only as the same
        // object, so a fresh Pair for an unchanged entry is diffed as a replacement.
        AsyncListDiffer differ = new AsyncListDiffer(this, new ItemComparator(2));
        RecyclerView.Adapter owner = this;
        final AttachListener attachListener = new AttachListener(owner, 0);
        differ.addListListener(attachListener);
        this.differ = differ;
        this.itemHeight = 50;
        this.itemWidth = 50;
    }

    public final List getCurrentList() {
        List currentList = this.differ.getCurrentList();
        return currentList;
    }

    @Override
    final public int getItemCount() {
        return this.getCurrentList().size();
    }

    @Override
    final public void onBindViewHolder(ViewHolder viewHolder, int position) {
        StyleItemHolder holder = (StyleItemHolder)viewHolder;
        final ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.width = this.itemWidth;
        params.height = this.itemHeight;
        final ArrayList items = this.items;
        final Pair item = (Pair)this.getCurrentList().get(position);
        final RectF area = this.visibleArea;
        final StyleView styleView = holder.styleView;
        styleView.shapes = items;
        // visibleArea is copied into the view's own rectangle, unlike items, which is shared.
        styleView.visibleArea.set(area);
        styleView.stylePair = item;
        // Invalidate so the view redraws with the new shapes, area and pair.
        styleView.invalidate();
        styleView.setIndex(position);
    }

    @Override
    final public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final StyleItemHolder holder = new StyleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_pair_list_item, parent, false));
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 1, this);
        holder.divider.setOnClickListener(dispatcher);
        return holder;
    }
}
