/*
 * Launch screen that installs the androidx splash screen and then forwards at once: with a unit
 * index of -1 it opens UnitSelecter, otherwise it opens the FunctionsSelecter menu.
 */
package com.dradetor.mobile.hospital.binkun.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.splashscreen.SplashScreen;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.R;

public class MainActivity extends FMActivate {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.installSplashScreen(this);
        setContentView(R.layout.activity_main);
        if ( Databall.Share().getUnitIndex() == -1){
            Intent intent = new Intent();
            intent.setClass(this,UnitSelecter.class);
            startActivity(intent);
            // Each branch finishes this activity, so back does not return to the launch screen.
            finish();
        } else {

            Intent intent = new Intent();
            intent.setClass(this,FunctionsSelecter.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
