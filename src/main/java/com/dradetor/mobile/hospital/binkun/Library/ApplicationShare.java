/*
 * Sets up the app process and offers a phone call helper. At start it hands the application to the
 * shared Databall, which loads the stored reminders, and it makes the doctor folder under the
 * app's files. callThePhone shows a confirm dialog and dials only when the user taps the positive
 * button.
 */
package com.dradetor.mobile.hospital.binkun.Library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradetor.mobile.hospital.binkun.R;

import java.io.File;

public class ApplicationShare extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any other Databall call that reads preferences, since prefs() uses
        // the context set here and throws on a null one.
        Databall.Share().setContext(this);
        new File(getFilesDir(), "doctor").mkdirs();
    }

    // asks to confirm, then calls the number
    public void callThePhone(final Activity activity, final String phone, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setTitle(name);
        builder.setMessage(String.format("是否撥打電話給%s：%s？", name, phone));
        builder.setPositiveButton("撥打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the call-phone permission.
                activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
