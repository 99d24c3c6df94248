package app.images.ui;

import app.images.data.AppUtilsKt;
import app.images.data.ClickDispatcher;
import app.images.data.Template;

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
 * Lists templates, each drawn inside its own viewport rather than a shared area.
 */
public final class PathsWithAreaAdapter extends U_2 {
    public final g_2 differ;

    public l_2 selectionListener;

    public a_2 clickListener;

    public PathsWithAreaAdapter() {
        g_2 differ = new g_2(this, new ItemComparator(5));
        U_2 owner = this;
        final AttachListener attachListener = new AttachListener(owner, 3);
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
        final PathsSimpleHolder pathsSimpleHolder = (PathsSimpleHolder)viewHolder;
        final List currentList = this.differ.f;
        // Entries must be Template objects or this cast throws ClassCastException.
        final Template template = (Template)currentList.get(position);
        final PathsView v = pathsSimpleHolder.pathsView;
        // Hidden and then faded in on every bind, the same as PathsListAdapter.
        AppUtilsKt.hide(v);
        AppUtilsKt.fadeIn(v);
        v.setPaths(template.paths);
        v.setDrawAsIs(true);
        // The area runs from the origin to the template's size; viewportW 2 and viewportH 1 give
        // the rect (0, 0, 2, 1).
        v.getVisibleArea().set(0.0f, 0.0f, template.viewportW, template.viewportH);
        v.setVisibleAreaIsNormCanvas(true);
    }

    @Override
    final public s0_2 h(RecyclerView parent, int viewType) {
        final PathsSimpleHolder holder = new PathsSimpleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paths_simple, parent, false));
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 4, this);
        holder.itemView.setOnClickListener(dispatcher);
        return holder;
    }
}
