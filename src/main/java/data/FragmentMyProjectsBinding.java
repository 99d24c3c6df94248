/*
 * Holds the views of the My projects layout. bind casts the root to a ConstraintLayout and looks
 * up the project list and the empty-list message by id, then keeps all three in final fields.
 */
package data;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;

/** View binding of fragment_my_projects (the My projects screen). */
public final class FragmentMyProjectsBinding {
    public final ConstraintLayout mainLayout;
    public final RecyclerView rvProjects;
    public final TextView noItemsMessage;

    private FragmentMyProjectsBinding(ConstraintLayout mainLayout, RecyclerView rvProjects, TextView noItemsMessage) {
        this.mainLayout = mainLayout;
        this.rvProjects = rvProjects;
        this.noItemsMessage = noItemsMessage;
    }

    public static FragmentMyProjectsBinding bind(View view) {
        // The root passed in must itself be the ConstraintLayout or the cast throws; an id missing
        // from the layout leaves that field null.
        return new FragmentMyProjectsBinding((ConstraintLayout) view,
                view.findViewById(R.id.rvProjects), view.findViewById(R.id.noItemsMessage));
    }
}
