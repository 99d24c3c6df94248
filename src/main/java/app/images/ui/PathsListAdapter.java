package app.images.ui;

import app.images.data.AppUtilsKt;
import app.images.data.ClickDispatcher;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.PathsView;

import java.util.List;

import p3.a_2;
import p3.l_2;

import s0.U_2;
import s0.g_2;
import s0.s0_2;

/**
 * Lists path sets drawn as stored, each fading in when it is bound.
 */
public final class PathsListAdapter extends U_2 {
    public final g_2 differ;

    public l_2 selectionListener;

    public a_2 clickListener;

    public PathsListAdapter() {
        g_2 differ = new g_2(this, new ItemComparator(4));
        U_2 owner = this;
        final AttachListener attachListener = new AttachListener(owner, 2);
        differ.d.add(attachListener);
        this.differ = differ;
    }

    @Override
    final public int a() {
        final List currentList = this.differ.f;
        return currentList.size();
    }

    @Override
    final public void g(s0_2 viewHolder, int position) {
        final PathsView pathsView = ((PathsListHolder)viewHolder).pathsView;
        // Hiding first makes the fade start over on every bind, including for reused holders.
        AppUtilsKt.hide(pathsView);
        AppUtilsKt.fadeIn(pathsView);
        final List currentList = this.differ.f;
        pathsView.setPaths((List)currentList.get(position));
        // No visible area or ratio is set here, unlike PathsAdapter.
        pathsView.setDrawAsIs(true);
    }

    @Override
    final public s0_2 h(RecyclerView parent, int viewType) {
        final PathsListHolder holder = new PathsListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paths, parent, false));
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 3, this);
        // The whole container takes clicks.
        holder.container.setOnClickListener(dispatcher);
        return holder;
    }
}
