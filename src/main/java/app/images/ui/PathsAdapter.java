/*
 * Shows each entry of the current list as a path drawing in a fixed-size cell. Lists arrive
 * through the AsyncListDiffer, which diffs on a background thread; once a list is committed it
 * tells AttachListener, which runs clickListener. Each bind copies the shared visible area, the
 * color flag and the canvas ratio into the row's PathsView, so changing those fields reaches only
 * rows bound afterwards.
 */
package app.images.ui;

import app.images.data.EditorViewModel;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.images.data.ClickDispatcher;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.PathsView;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PathsAdapter extends RecyclerView.Adapter {
    public final RectF visibleArea;

    public final AsyncListDiffer differ;

    public int itemHeight;

    public int itemWidth;

    public boolean drawRealColors;

    public boolean pending;

    public boolean selecting;

    public Function3 selectionListener;

    public Function0 clickListener;

    public PathsAdapter() {
        this.visibleArea = new RectF();

        // Mode 3 falls to ItemComparator's generic path: entries match only as the same object and
        // compare contents by equals.
        AsyncListDiffer differ = new AsyncListDiffer(this, new ItemComparator(3));
        RecyclerView.Adapter owner = this;
        final AttachListener attachListener = new AttachListener(owner, 1);
        differ.addListListener(attachListener);
        this.differ = differ;
        // Cell size in pixels, written into each row's layout params on bind.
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
        PathsItemHolder holder = (PathsItemHolder)viewHolder;
        final ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.width = this.itemWidth;
        params.height = this.itemHeight;
        final PathsView pathsView = holder.pathsView;
        final RectF areaRect = pathsView.getVisibleArea();
        // set copies the values, so later edits to visibleArea do not reach rows that are already
        // bound.
        areaRect.set(this.visibleArea);
        pathsView.setPaths((List)this.getCurrentList().get(position));
        pathsView.setDrawRealColors(this.drawRealColors);
        pathsView.setRatio(EditorViewModel.canvasWidth / EditorViewModel.canvasHeight);
    }

    @Override
    final public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per holder, at creation, not on every bind.
        final PathsItemHolder holder = new PathsItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paths, parent, false));
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 2, this);
        holder.container.setOnClickListener(dispatcher);
        return holder;
    }
}
