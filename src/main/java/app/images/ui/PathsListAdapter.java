/*
 * Lists path drawings drawn as they are, one per entry of the differ's current list, each fading
 * in when bound. Lists are diffed by AsyncListDiffer with ItemComparator mode 4, where entries are
 * the same item only as the same object. Once a list is committed, AttachListener runs
 * clickListener, and row clicks on the container go to ClickDispatcher.
 */
package app.images.ui;

import app.images.data.AppUtilsKt;
import app.images.data.ClickDispatcher;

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

public final class PathsListAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer differ;

    public Function1 selectionListener;

    public Function0 clickListener;

    public PathsListAdapter() {
        AsyncListDiffer differ = new AsyncListDiffer(this, new ItemComparator(4));
        RecyclerView.Adapter owner = this;
        final AttachListener attachListener = new AttachListener(owner, 2);
        differ.addListListener(attachListener);
        this.differ = differ;
    }

    @Override
    final public int getItemCount() {
        // Counts from the differ's list so the count matches what onBindViewHolder reads.
        final List currentList = this.differ.getCurrentList();
        return currentList.size();
    }

    @Override
    final public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final PathsView pathsView = ((PathsListHolder)viewHolder).pathsView;
        // Hiding before fadeIn restarts the fade on every bind, including rebinds of recycled
        // rows.
        AppUtilsKt.hide(pathsView);
        AppUtilsKt.fadeIn(pathsView);
        final List currentList = this.differ.getCurrentList();
        pathsView.setPaths((List)currentList.get(position));
        pathsView.setDrawAsIs(true);
    }

    @Override
    final public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PathsListHolder holder = new PathsListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paths, parent, false));
        ClickDispatcher dispatcher = new ClickDispatcher(holder, 3, this);
        holder.container.setOnClickListener(dispatcher);
        return holder;
    }
}
