/*
 * Lists templates as path drawings, each cropped to the template's own viewport. Templates arrive
 * through AsyncListDiffer with ItemComparator mode 5, which compares them by equals for contents
 * and by object identity for sameness. A committed list makes AttachListener run clickListener,
 * and clicks on each row's click area go to ClickDispatcher.
 */
package app.images.ui;

import app.images.data.AppUtilsKt;
import app.images.data.ClickDispatcher;
import app.images.data.Template;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.PathsView;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PathsWithAreaAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer differ;

    public Function1 selectionListener;

    public Function0 clickListener;

    public PathsWithAreaAdapter() {
        AsyncListDiffer differ = new AsyncListDiffer(this, new ItemComparator(5));
        RecyclerView.Adapter owner = this;
        final AttachListener attachListener = new AttachListener(owner, 3);
        differ.addListListener(attachListener);
        this.differ = differ;
    }

    @Override
    final public int getItemCount() {
        final List currentList = this.differ.getCurrentList();
        return currentList.size();
    }

    @Override
    final public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final PathsSimpleHolder pathsSimpleHolder = (PathsSimpleHolder)viewHolder;
        final List currentList = this.differ.getCurrentList();
        final Template template = (Template)currentList.get(position);
        final PathsView v = pathsSimpleHolder.pathsView;
        // Hide then fadeIn restarts the fade whenever a row is bound or rebound.
        AppUtilsKt.hide(v);
        AppUtilsKt.fadeIn(v);
        v.setPaths(template.paths);
        v.setDrawAsIs(true);
        // The area starts at the origin and spans the template's viewport, so viewportW 2 and
        // viewportH 3 give the rectangle (0, 0)-(2, 3); it is written into the view's own
        // rectangle on each bind, not shared.
        v.getVisibleArea().set(0.0f, 0.0f, template.viewportW, template.viewportH);
        v.setVisibleAreaIsNormCanvas(true);
    }

    @Override
    final public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PathsSimpleHolder holder = new PathsSimpleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paths_simple, parent, false));
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 4, this);
        // holder.itemView here is PathsSimpleHolder's click area field, not the row root.
        holder.itemView.setOnClickListener(dispatcher);
        return holder;
    }
}
