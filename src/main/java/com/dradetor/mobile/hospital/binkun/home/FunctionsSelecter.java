/*
 * Shows the hospital's home menu as a list of two-button rows and sends each button to its feature
 * screen. On creation it may show a stored push notification. It then fetches the unit's memo data
 * and verifies the member, and keeps both helpers on Databall.Share(). If verification fails and
 * the memo's member login lock is 0, it sends the user to login and closes; otherwise it goes on
 * to an optional startup message and then a runtime permission request. Each button carries a
 * function code from 1001 to 1020, worked out from its row and column, and functionClick switches
 * on that code, checking login state and member data before opening the matching activity.
 */
package com.dradetor.mobile.hospital.binkun.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetMemoList;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetRegister;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.function.Register;
import com.dradetor.mobile.hospital.binkun.home.function.Setup.Setup;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBooking;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBookingListDataInput;
import com.dradetor.mobile.hospital.binkun.home.function.health.Baby_Add;
import com.dradetor.mobile.hospital.binkun.home.function.health.Baby_Vaccination_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Education_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Obstetrics_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Pregnant_Add;
import com.dradetor.mobile.hospital.binkun.home.function.health.TGReporter;
import com.dradetor.mobile.hospital.binkun.home.function.health.UltraSound;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedSearch;
import com.dradetor.mobile.hospital.binkun.home.function.member.Login;
import com.dradetor.mobile.hospital.binkun.home.function.member.PushNewsList;
import com.dradetor.mobile.hospital.binkun.home.function.other.Info;
import com.dradetor.mobile.hospital.binkun.home.function.other.Map;
import com.dradetor.mobile.hospital.binkun.home.function.other.NewInfoList;
import com.dradetor.mobile.hospital.binkun.home.function.other.Team;
import com.dradetor.mobile.hospital.binkun.home.function.other.WebView;
import com.dradetor.mobile.hospital.binkun.home.function.remind.RemindList;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class FunctionsSelecter extends FMActivate {
    /**
     * Ten rows of two icons. The icon at row r, column c is the button for function code 1001 + 2r
     * + c, so row 2, column 1 (home_17_00) carries 1006. The number of rows also sets how many
     * list rows the adapter draws, so reordering or adding icons changes which function each
     * button triggers.
     */
    private final int[][] icon_image = new int[][]{
        new int[]{R.drawable.home_01_00,R.drawable.home_02_00},
        new int[]{R.drawable.home_03_00,R.drawable.home_04_00},
        new int[]{R.drawable.home_16_00,R.drawable.home_17_00},
        new int[]{R.drawable.home_18_00,R.drawable.home_19_00},
        new int[]{R.drawable.home_20_00,R.drawable.home_05_00},
        new int[]{R.drawable.home_15_00,R.drawable.home_07_00},
        new int[]{R.drawable.home_08_00,R.drawable.home_09_00},
        new int[]{R.drawable.home_10_00,R.drawable.home_11_00},
        new int[]{R.drawable.home_12_00,R.drawable.home_13_00},
        new int[]{R.drawable.home_06_00,R.drawable.home_14_00},
    };
    private ListView base;
    /**
     * Member entry button. Once verification succeeds, its background is replaced by a badge image
     * for the unread push news count.
     */
    private ImageButton memberBtn;
    /**
     * Set by showRemoteMessage before the memo fetch starts. Read in afterGetMemoShouldDo to skip
     * the startup message when a notification dialog was already shown.
     */
    private boolean isHaveRemoteMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.functions_selecter);
        // Runs before the network flow, so isHaveRemoteMessage is settled before
        // afterGetMemoShouldDo reads it.
        showRemoteMessage();
        ImageView img = findViewById(R.id.hospitalImageView);
        // Picks the hospital picture by unit: the suffix is 4 minus the unit index, zero-padded to
        // two digits. Unit index 1 loads home_01_00_03, and index 4 loads home_01_00_00.
        Databall.Share().setImage(img,String.format("home_01_00_%02d",4- Databall.Share().getUnitIndex()),false);
        Databall.Share().setActivity(this);
        // The memo loader is created once and kept on Databall.Share(). When it already exists,
        // only its context is pointed at this new activity instance.
        if (Databall.Share().getMemoList == null){
            Databall.Share().getMemoList = new GetMemoList(this);
        } else {
            Databall.Share().getMemoList.setContext(this);
        }
        // 建立會員資料
        if ( Databall.Share().memberHelper == null){
            Databall.Share().memberHelper = new MemberHelper();
        }
        // The cover stays up until member verification reports back, so the menu is blocked
        // through both network steps.
        showCover();
        // Startup runs in two steps: fetch the unit's memo data, then verify the stored member. On
        // success the flow goes on and the news badge is set. On failure, a member login lock of 0
        // forces the login screen, while any other value lets the user use the menu without
        // logging in.
        Databall.Share().getMemoList.startToGetData(this, Databall.Share().getUnitName(), new GetMemoList.Callback() {
            @Override
            public void getMemoDidFinish() {
                Databall.Share().memberHelper.verification(new MemberHelper.MemberCallback() {
                    @Override
                    public void DidFinish(boolean isSuccessful, String error) {
                        hideCover();
                        if (isSuccessful) {
                            afterGetMemoShouldDo();
                            showMemberNewsCount();
                        } else {
                            if (Databall.Share().getMemoList.memoItem.getMemberLoginLock() == 0) {
                                toLogin();
                            } else {
                                afterGetMemoShouldDo();
                            }
                        }
                    }
                });
            }
        });

        memberBtn = findViewById(R.id.memberBtn);
        // Logged-in members open their push news list. Others get the login screen with the
        // default-login extra set to false, and this activity is not finished, so back returns to
        // the menu.
        memberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( Databall.Share().memberHelper.isLogin()){
                    Intent intent = new Intent();
                    intent.setClass(FunctionsSelecter.this,PushNewsList.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("IS for DefaultLogin",false);
                    intent.setClass(FunctionsSelecter.this,Login.class);
                    startActivity(intent);
                }
            }
        });
        base = findViewById(R.id.functionsSelectBase);
        // The string array is all nulls and only fixes the row count at icon_image.length, which
        // is 10. getView builds each row from icon_image and ignores the item strings.
        base.setAdapter(new MyCustomAdapter(this,R.layout.functions_selecter_cell,new String[this.icon_image.length]));
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未登入會員確認登入
        if ( Databall.Share().getMemoList.memoItem!= null && Databall.Share().memberHelper!=null && !Databall.Share().memberHelper.isLogin() && Databall.Share().getMemoList.memoItem.getMemberLoginLock()==0){
            toLogin();
        }
    }

    /**
     * Opens login with the default-login extra set to true and finishes this menu, so the user
     * cannot go back to it without logging in.
     */
    private void toLogin(){
        Intent intent = new Intent();
        intent.putExtra("IS for DefaultLogin",true);
        intent.setClass(this,Login.class);
        startActivity(intent);
        finish();
    }

    private void afterGetMemoShouldDo(){
        // Posted to the UI thread because it runs from the verification callback and may show a
        // dialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The startup message is skipped when the memo has none or a notification dialog
                // was already shown. Either way the permission check runs; when the alert is
                // shown, the check runs after it closes, whichever button the user picks.
                if ( Databall.Share().getMemoList.memoItem.getStartupMessage() == null || isHaveRemoteMessage) {
                    checkPermission();
                } else {
                    showAlertDialog("", Databall.Share().getMemoList.getMemoItem().getStartupMessage(), new FMActivate.Callback() {
                        @Override
                        public void userSelect(boolean select) {
                            checkPermission();
                        }
                    });
                }
            }
        });

    }

    private void showMemberNewsCount(){
        // Eleven badge images, one per count from 0 to 10. The count is used directly as the
        // index, so a count of 3 selects join_00_03_00.
        int id[] = new int[]{
                R.drawable.join_00_00_00,
                R.drawable.join_00_01_00,
                R.drawable.join_00_02_00,
                R.drawable.join_00_03_00,
                R.drawable.join_00_04_00,
                R.drawable.join_00_05_00,
                R.drawable.join_00_06_00,
                R.drawable.join_00_07_00,
                R.drawable.join_00_08_00,
                R.drawable.join_00_09_00,
                R.drawable.join_00_10_00};
        runOnUiThread(() -> memberBtn.setBackgroundResource(id[Databall.Share().memberHelper.getPushNewsCount()]));

    }

    /**
     * Function codes carried in the button tags. They run consecutively from 1001 so getView can
     * compute them from the row position, and their order must match the icon order in icon_image.
     */
    public static final int MainMenuTypeRegister = 1001;
    public static final int MainMenuTypeOnLineBooking = 1002;
    public static final int MainMenuTypeOnLineBookingReader = 1003;
    public static final int MainMenuTypeRemind = 1004;
    public static final int MainMenuTypeReport = 1005;
    public static final int MainMenuTypeUltraSound = 1006;
    public static final int MainMenuTypeObstetrics = 1007;
    public static final int MainMenuTypeBaby = 1008;
    public static final int MainMenuTypeHealthEducation = 1009;
    public static final int MainMenuTypeClassroom = 1010;
    public static final int MainMenuTypeChangeUnit = 1011;
    public static final int MainMenuTypeNews = 1012;
    public static final int MainMenuTypeTeam = 1013;
    public static final int MainMenuTypeHealthCare = 1014;
    public static final int MainMenuTypeFans = 1015;
    public static final int MainMenuTypeMap = 1016;
    public static final int MainMenuTypePhone = 1017;
    public static final int MainMenuTypeSetup = 1018;
    public static final int MainMenuTypeMedicine = 1019;
    public static final int MainMenuTypeInfo = 1020;

    /**
     * Reads the function code that the adapter stored in the clicked button's tag (an Integer,
     * turned into text and parsed back) and dispatches on it. Codes outside 1001 to 1020 match no
     * case and do nothing.
     */
    public void functionClick(View sender){
        NSLog(sender.getTag().toString());
        int val = Integer.parseInt(sender.getTag().toString());
        switch (val){
            case MainMenuTypeRegister:
                showCover();
                // GetRegister is created once and kept on Databall.Share(), then refetched on
                // every tap. Only status 200 opens the register page; any other code shows the
                // returned message.
                if ( Databall.Share().getRegister == null){
                    Databall.Share().getRegister = new GetRegister();
                }
                Databall.Share().getRegister.startToGetData(this, new GetRegister.Callback() {
                    @Override
                    public void getSyncFlag(int errorCode, String errorMsg) {
                        hideCover();
                        if ( errorCode == 200){
                            gotoNextPage(Register.class,null);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertDialog("",errorMsg);
                                }
                            });
                        }
                    }
                });

                break;
            case MainMenuTypeOnLineBooking:
                gotoNextPage(OnlineBooking.class,null);
                break;
            case MainMenuTypeOnLineBookingReader:
                gotoNextPage(OnlineBookingListDataInput.class,null);
                break;
            case MainMenuTypeRemind:
                gotoNextPage(RemindList.class,null);
                break;
            case MainMenuTypeReport:
                // Report, ultrasound, pregnancy and baby features all need a logged-in member.
                // Without one, an alert points the user to the member button at the bottom right.
                if ( Databall.Share().memberHelper.isLogin()){
                    getReport();
                } else {
                    showAlertDialog("","尚未登入，請使用右下角功能，登入會員資訊");
                }
                break;
            case MainMenuTypeUltraSound:
                if ( Databall.Share().memberHelper.isLogin()){
                    getUltraSound();
                } else {
                    showAlertDialog("","尚未登入，請使用右下角功能，登入會員資訊");
                }
                break;
            case MainMenuTypeHealthEducation:
            case MainMenuTypeObstetrics:
                if ( Databall.Share().memberHelper.isLogin()){
                    // A member with a non-empty pregnant value goes straight to the requested
                    // list. Otherwise Pregnant_Add opens with the requested code under
                    // PregnantFunctionType, so one screen serves both the obstetrics and
                    // health-education buttons.
                    if ( Databall.Share().memberHelper.getLoginUserItem().getPregnant() != null && Databall.Share().memberHelper.getLoginUserItem().getPregnant().length()>0) {
                        if ( val == MainMenuTypeObstetrics) {
                            gotoNextPage(Obstetrics_List.class, null);
                        } else {
                            gotoNextPage(Education_List.class,null);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Pregnant_Add.PregnantFunctionType,val);
                        gotoNextPage(Pregnant_Add.class,bundle);
                    }
                } else {
                    showAlertDialog("","尚未登入，請使用右下角功能，登入會員資訊");
                }
                break;
            case MainMenuTypeBaby:
                if ( Databall.Share().memberHelper.isLogin()) {
                    // If the logged-in member has at least one baby, the vaccination list opens. A
                    // null or empty list opens Baby_Add with FromFunctionSelect set to true.
                    if ( Databall.Share().memberHelper.getLoginUserItem().getBabys()!=null && Databall.Share().memberHelper.getLoginUserItem().getBabys().size()>0) {
                        gotoNextPage(Baby_Vaccination_List.class,null);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(Baby_Add.FromFunctionSelect,true);
                        gotoNextPage(Baby_Add.class, bundle);
                    }
                } else {
                    showAlertDialog("","尚未登入，請使用右下角功能，登入會員資訊");
                }
                break;
            case MainMenuTypeClassroom:
            case MainMenuTypeNews:
                // Classroom and news share NewInfoList and differ only in the code passed under
                // NewsType.
                Bundle bundle = new Bundle();
                bundle.putInt(NewInfoList.NewsType,val);
                gotoNextPage(NewInfoList.class,bundle);
                break;
            case MainMenuTypeChangeUnit:
                Intent intent = new Intent();
                intent.setClass(this,UnitSelecter.class);
                // Opens UnitSelecter and finishes the menu, so the menu is not left on the back
                // stack.
                startActivity(intent);
                finish();
                break;
            case MainMenuTypeTeam:
                gotoNextPage(Team.class,null);
                break;
            case MainMenuTypeHealthCare:
                // Reuses the bundle variable declared in the classroom case. In Java, a local
                // declared in one switch case is in scope for the later cases, so declaring it
                // again here would not compile.
                bundle = new Bundle();
                // The web page address comes from the memo item's getBaby value, and the page
                // title is set to the postpartum care label.
                bundle.putString(WebView.SHOW_URL,Databall.Share().getMemoList.memoItem.getBaby());
                bundle.putString(WebView.FUN_Name,"產後之家");
                gotoNextPage(WebView.class,bundle);
                break;
            case MainMenuTypeFans:
                // Opens the fan page address from the memo item in whichever app handles
                // ACTION_VIEW for it.
                Intent fans = new Intent(Intent.ACTION_VIEW,Uri.parse(Databall.Share().getMemoList.memoItem.getFans()));
                fans.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fans);
                break;
            case MainMenuTypeMap:
                gotoNextPage(Map.class,null);
                break;
            case MainMenuTypePhone:
                // Dials the switchboard number from the memo item; the last argument is its label.
                appShare.callThePhone(this, Databall.Share().getMemoList.memoItem.getPhone(),"總機");
                break;
            case MainMenuTypeSetup:
                gotoNextPage(Setup.class,null);
                break;
            case MainMenuTypeMedicine:
                gotoNextPage(MedSearch.class,null);
                break;
            case MainMenuTypeInfo:
                gotoNextPage(Info.class,null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result code; no returned result is acted on.
        Databall.Share().nslog("Get Result" + resultCode);
    }

    /**
     * Shared launcher for feature pages. A null bundle starts the activity with no extras.
     */
    protected void gotoNextPage(Class ClassName, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(this,ClassName);
        if ( bundle != null ){
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    public class MyCustomAdapter extends ArrayAdapter<String>{
        public MyCustomAdapter(Context context, int textViewResourceId
                , String[] objects) {
            super(context, textViewResourceId, objects);
        }
        // each row holds two menu buttons tagged with consecutive function codes
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A new row view is inflated on every call, and the passed convertView is not reused.
            LayoutInflater inflater = getLayoutInflater();
            convertView = inflater.inflate(R.layout.functions_selecter_cell,parent,false);
            ImageButton left = convertView.findViewById(R.id.functionL);
            left.setBackgroundResource(FunctionsSelecter.this.icon_image[position][0]);
            // The left button's code is 1001 + 2 × position and the right button's is 1002 + 2 ×
            // position, so row 4 holds codes 1009 and 1010.
            left.setTag(MainMenuTypeRegister+position*2);
            ImageButton right = convertView.findViewById(R.id.functionR);
            // Every row in icon_image has two icons, so the right button is always shown. A row
            // with one icon would hide the right button and leave it untagged.
            if ( FunctionsSelecter.this.icon_image[position].length == 2) {
                right.setTag(MainMenuTypeOnLineBooking+position*2);
                right.setBackgroundResource(FunctionsSelecter.this.icon_image[position][1]);
            } else {
                right.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }


    /**
     * Shows a pending push notification saved under the notification setting. The text must split
     * on # into exactly three parts, which go in order into the date, memo and title views. Any
     * other number of parts, a null, or the literal text null shows nothing.
     */
    private void showRemoteMessage(){
        isHaveRemoteMessage = false;
        String message = Databall.Share().getSetString("notification");
        if ( message != null && !message.equals("null")){
            String[] array = message.split("#");
            int id[] = new int[]{R.id.date,R.id.memo,R.id.title};
            if ( array.length == 3) {
                // Only the date part gets a publish-date label in front.
                array[0] = "發佈日期:" + array[0];
                Dialog dialog = new Dialog(FunctionsSelecter.this, android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(R.layout.notification_view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                for(int i=0;i<id.length;i++) {
                    TextView title = dialog.findViewById(id[i]);
                    title.setText(array[i]);
                }
                Button button = dialog.findViewById(R.id.dissmiss);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writing the literal text null marks the notification as seen so it is
                        // not shown again. The dismiss listener below does the same when the
                        // dialog is closed any other way.
                        Databall.Share().setSet("notification","null");
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Databall.Share().setSet("notification","null");
                    }
                });
                // Set only when the dialog is actually shown.
                isHaveRemoteMessage = true;
                dialog.show();
            }
        }
    }

    private void checkPermission(){
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions ask only for CALL_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permission = new String[]{ Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS};
            if (!EasyPermissions.hasPermissions(this, permission) ) {
                String message = "";
                // The outer check guarantees that at least one permission is missing, so one of
                // these branches always matches. When only one is missing, the request list is
                // narrowed to it and the rationale speaks of that one alone.
                if ( !EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE) && !EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS) ){
                    message = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
                } else if ( !EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)){
                    permission = new String[]{Manifest.permission.CALL_PHONE};
                    message = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                } else if ( !EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)){
                    permission = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                    message = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
                }
                // Both branches use request code 123 and the same theme and button texts.
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 123, permission)
                                .setRationale(message)
                                .setTheme(R.style.ThemePermission)
                                .setNegativeButtonText("現在不授權使用，下次再決定")
                                .setPositiveButtonText("我再選擇一次")
                                .build()
                );
            }
        } else {
            if ( !EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)){
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 123, Manifest.permission.CALL_PHONE)
                                .setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
                                .setTheme(R.style.ThemePermission)
                                .setNegativeButtonText("現在不授權使用，下次再決定")
                                .setPositiveButtonText("我再選擇一次")
                                .build()
                );
            }
        }
    }

    private void getUltraSound(){
        // The cover stays up until the callback, whose result handling is posted to the UI thread.
        // Success opens UltraSound; failure shows the error text from the helper.
        showCover();
        Databall.Share().memberHelper.getUltraSound(new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean isSuccessful, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        if ( isSuccessful) {
                            gotoNextPage(UltraSound.class, null);
                        } else {
                            showAlertDialog("",error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as getUltraSound, but for the report page.
     */
    private void getReport(){
        showCover();
        Databall.Share().memberHelper.getReport(new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean isSuccessful, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        if ( isSuccessful) {
                            gotoNextPage(TGReporter.class, null);
                        } else {
                            showAlertDialog("",error);
                        }
                    }
                });
            }
        });
    }
}
