/*
 * Shows the installed package's versionName, prefixed with 版本, in R.id.verText.
 */
package com.dradetor.mobile.hospital.binkun.home.function.other;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.R;

/**
 * Shows the app's version.
 */
public class Info extends FMActivate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        setFunctionTheme();

        try {
            // Flag 0 asks for no extra package data; if the lookup throws, the trace is printed
            // and verText keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.verText)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
