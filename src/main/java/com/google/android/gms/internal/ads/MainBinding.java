/*
 * Binds the activity layout by taking its root once and finding each other view by id below it.
 * Callers then reach the toolbars, search, lists, progress circle and drawer menu as fields. The
 * root must be the drawer layout itself.
 */
package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.views.ProgressCircle;

/** The view binding of MainActivity's layout (activity_main). */
public final class MainBinding {
    public final DrawerLayout drawerLayout;
    public final LinearLayout rootLayout;
    public final Toolbar toolbar;
    public final SearchView searchView;
    public final RecyclerView rvToolbarHor;
    public final RecyclerView rvToolbarVer;
    public final ProgressCircle progressCircle;
    public final com.google.android.material.navigation.NavigationView navView;

    public MainBinding(View root) {
        // Any other root view makes this cast throw ClassCastException.
        drawerLayout = (DrawerLayout) root;
        // Each lookup searches the whole tree from root. An id missing from the layout leaves its
        // field null instead of failing here.
        rootLayout = root.findViewById(com.pellania.addtexttophoto.R.id.rootLayout);
        toolbar = root.findViewById(com.pellania.addtexttophoto.R.id.toolbar);
        searchView = root.findViewById(com.pellania.addtexttophoto.R.id.searchView);
        rvToolbarHor = root.findViewById(com.pellania.addtexttophoto.R.id.rvToolbarHor);
        rvToolbarVer = root.findViewById(com.pellania.addtexttophoto.R.id.rvToolbarVer);
        progressCircle = root.findViewById(com.pellania.addtexttophoto.R.id.progressCircle);
        navView = root.findViewById(com.pellania.addtexttophoto.R.id.navView);
    }
}
