/*
 * Shows one row per entry of Constant.UnitName, each drawn from two image resources chosen by the
 * row's position. A tap saves that position into the shared Databall, resets it, opens
 * FunctionsSelecter and closes this screen. It also holds a routine that asks EasyPermissions for
 * phone-call permission, and for notification permission on Android 13 and later, trimming the
 * request to whichever of these is still missing.
 */
package com.dradetor.mobile.hospital.binkun.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.R;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class UnitSelecter extends FMActivate {

    private ListView base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unitselecter);

        base = findViewById(R.id.unitSelectBase2);
        // The array only sets the row count; getView reads nothing from it and builds each row
        // from the position alone.
        MyCustomAdapter myCustomAdapter = new MyCustomAdapter(this, R.layout.unitselecter_cell, Constant.UnitName);
        base.setAdapter(myCustomAdapter);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("unit name = ", Constant.UnitName[position]);
                // The tapped position is saved both as the unit index and under the "Unit"
                // setting, and only then is reset called on the same shared instance.
                Databall.Share().setUnitIndex(position);
                Databall.Share().setSet("Unit", position);
                Databall.Share().reset();
                Intent intent = new Intent();
                intent.setClass(UnitSelecter.this, FunctionsSelecter.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back in
                // FunctionsSelecter does not return to the unit list.
                finish();
            }
        });
    }

    private void checkPhone() {
        // POST_NOTIFICATIONS became a runtime permission only in API 33 (TIRAMISU), so older
        // versions check and request CALL_PHONE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] perms = {"android.permission.CALL_PHONE", "android.permission.POST_NOTIFICATIONS"};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                String permissionDescription = "";
                // When both are missing, the full pair is requested with a combined rationale;
                // otherwise perms is narrowed to the one still missing, so with CALL_PHONE granted
                // and notifications denied it becomes just POST_NOTIFICATIONS.
                if (!EasyPermissions.hasPermissions(this, "android.permission.CALL_PHONE") && !EasyPermissions.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                    permissionDescription = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
                } else {
                    if (!EasyPermissions.hasPermissions(this, "android.permission.CALL_PHONE")) {
                        perms = new String[]{"android.permission.CALL_PHONE"};
                        permissionDescription = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                    } else {
                        if (!EasyPermissions.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                            perms = new String[]{"android.permission.POST_NOTIFICATIONS"};
                            permissionDescription = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
                        }
                    }
                }
                // Request code 123 is used in both branches, so the permission result carries the
                // same code whichever set was asked for.
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 123, perms)
                                .setRationale(permissionDescription)
                                .setTheme(R.style.ThemePermission)
                                .setNegativeButtonText("現在不授權使用，下次再決定")
                                .setPositiveButtonText("我再選擇一次")
                                .build());
            }
        } else {
            if (!EasyPermissions.hasPermissions(this, "android.permission.CALL_PHONE")) {
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 123, "android.permission.CALL_PHONE")
                                .setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
                                .setTheme(R.style.ThemePermission)
                                .setNegativeButtonText("現在不授權使用，下次再決定")
                                .setPositiveButtonText("我再選擇一次")
                                .build());
            }
        }
    }

    //---- custom adapter ---//
    class MyCustomAdapter extends ArrayAdapter<String>
    {
        public MyCustomAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();

            View rowView = inflater.inflate(R.layout.unitselecter_cell, parent, false);
            // Image names are offset by three from the position: row 0 uses home_00_03 and row 6
            // uses home_00_09, and because the literal 0 before %d stays, row 7 gives home_00_010.
            String pictureName = String.format("home_00_0%d", position + 3);
            // getIdentifier returns 0 when no drawable of that name exists, and
            // setBackgroundResource(0) then leaves the view with no background.
            int pictureResource = getResources().getIdentifier (pictureName, "drawable", getContext().getPackageName());
            rowView.findViewById(R.id.unitPictureImageView).setBackgroundResource(pictureResource);
            String nameImageName = String.format("home_00_0%d_03", position + 3);
            // The name image is looked up among mipmap resources rather than drawables, using the
            // same base name with _03 added.
            pictureResource = getResources().getIdentifier (nameImageName, "mipmap", getContext().getPackageName());
            rowView.findViewById(R.id.unitNameImageView).setBackgroundResource(pictureResource);
            return rowView;
        }

    }
}
