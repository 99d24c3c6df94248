package com.pellania.addtexttophoto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The app's one activity: hosts the screens. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).mainActivity = this;
    }
}
