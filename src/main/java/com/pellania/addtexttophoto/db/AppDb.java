/*
 * Declares the Room database for the Project, Pixmap and ProjectPixmap tables and its three DAO
 * getters, which AppDb_Impl implements.
 */
package com.pellania.addtexttophoto.db;

import data.LandingBinding;
import data.GridFragmentBinding;
import data.BlurHelper;

import androidx.room.RoomDatabase;

public abstract class AppDb extends RoomDatabase {
    public static AppDb instance;

    public abstract LandingBinding getPixmapDao();

    public abstract GridFragmentBinding getProjectDao();

    public abstract BlurHelper getProjectPixmapDao();
}
