package com.pellania.addtexttophoto;

import android.app.Application;

/** The application: holds the running MainActivity for the classes that reach it through the app. */
public class MyApp extends Application {

    public MainActivity mainActivity;

    public MainActivity getActivity() {
        return mainActivity;
    }
}
