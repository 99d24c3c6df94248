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

import f3.d_2;

import p3.a_2;
import p3.l_2;

import s0.U_2;
import s0.g_2;
import s0.s0_2;

/**
 * Shows style pairs as fixed-size cells that all share one items list and one visible area.
 */
public final class StylePairAdapter extends U_2 {
    public final RectF visibleArea;

    public final ArrayList items;

    public final g_2 differ;

    public int itemHeight;

    public int itemWidth;

    public l_2 selectionListener;

    public a_2 clickListener;

    public StylePairAdapter() {
        this.visibleArea = new RectF();
        this.items = new ArrayList();

        g_2 differ = new g_2(this, new ItemComparator(2));
        U_2 owner = this;
        final AttachListener attachListener = new AttachListener(owner, 0);
        differ.d.add(attachListener);
        this.differ = differ;
        // Cells start at 50 by 50 pixels until the size fields are changed.
        this.itemHeight = 50;
        this.itemWidth = 50;
    }

    public final List getCurrentList() {
        List currentList = this.differ.f;
        return currentList;
    }

    @Override
    final public int a() {
        // The count follows the current list held by the differ, not the items field.
        return this.getCurrentList().size();
    }

    @Override
    final public void g(s0_2 viewHolder, int position) {
        StyleItemHolder holder = (StyleItemHolder)viewHolder;
        // The size is set on every bind because holders are reused and the size fields may change
        // between binds.
        final ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.width = this.itemWidth;
        params.height = this.itemHeight;
        final ArrayList items = this.items;
        final d_2 item = (d_2)this.getCurrentList().get(position);
        final RectF area = this.visibleArea;
        final StyleView styleView = holder.styleView;
        // The shared list is passed by reference, so later changes to it reach every cell.
        styleView.items = items;
        // The area is copied into the view's own rect, so later changes to visibleArea show only
        // after a rebind.
        styleView.visibleArea.set(area);
        styleView.stylePair = item;
        styleView.invalidate();
        styleView.setIndex(position);
    }

    @Override
    final public s0_2 h(RecyclerView parent, int viewType) {
        final StyleItemHolder holder = new StyleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_pair_list_item, parent, false));
        // Only the clickArea view takes clicks, not the whole item.
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 1, this);
        holder.divider.setOnClickListener(dispatcher);
        return holder;
    }
}
