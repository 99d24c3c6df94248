package com.pellania.addtexttophoto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.ads.MainBinding;

/** The app's one activity: hosts the screens. */
public class MainActivity extends AppCompatActivity {

    public MainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).mainActivity = this;
        setContentView(R.layout.activity_main);
        binding = new MainBinding(findViewById(R.id.drawerLayout));
        setSupportActionBar(binding.toolbar);
    }
}
