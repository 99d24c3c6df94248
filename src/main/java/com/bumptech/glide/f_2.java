package com.bumptech.glide;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Two library helpers under the short name and argument order that the app's inlined view bindings
 * and navigation calls use: ViewBindings.findChildViewById(view, id) and
 * NavHostFragment.findNavController(fragment).
 */
public final class f_2 {

    /** The first descendant of the root's children with this id, or null (viewbinding's rule). */
    public static View e(int id, View rootView) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static NavController g(Fragment fragment) {
        return NavHostFragment.findNavController(fragment);
    }
}
