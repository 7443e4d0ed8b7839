/*
 * Base activity for the app's screens: subclasses inherit back handling, a title bar set-up,
 * dialog helpers, a progress cover and an idle-time check. Every exit path (back and home keys,
 * the return button, a child's Result_Finish, the dialog that returns) goes through backToMenu,
 * which subclasses may override. onUserLeaveHint and onResume share the "EnterBackground"
 * timestamp in the "Timer" preferences. Leaving stores the time, and resuming either clears it or
 * closes the screen after a long absence. UnitSelecter and FunctionsSelecter clear the timestamp
 * instead of checking it, so they never close themselves this way.
 */
package com.dradetor.mobile.hospital.binkun.Library.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dradetor.mobile.hospital.binkun.Library.ApplicationShare;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.UnitSelecter;

public class FMActivate extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it is null in field initializers and before super.onCreate returns.
     * The cast requires the application class to be ApplicationShare.
     */
    protected ApplicationShare appShare;
    /**
     * Holds only the latest cover dialog. Calling showCover twice without hideCover leaves the
     * first dialog with no reference, so hideCover cannot dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Always this activity itself. It is used as a Context only from lifecycle callbacks, after
     * the activity is attached.
     */
    public Context context = FMActivate.this;
    /**
     * This launcher is registered as a field initializer, so it exists before the activity starts.
     * A child returning Result_Finish makes this screen return to the menu as well, which closes
     * the whole stack one level at a time. Result_BackToLastPage closes only this screen. Any
     * other result code is ignored.
     */
    public ActivityResultLauncher<Intent> startFMActivityForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Constant.Result_Finish) {
                    backToMenu();
                }else if (result.getResultCode() == Constant.Result_BackToLastPage) {
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appShare = (ApplicationShare) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SharedPreferences pref = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        // Selector screens reset the timestamp to 0, so a screen resumed after one of them does
        // not see an old leave time.
        if(this instanceof UnitSelecter || this instanceof FunctionsSelecter)
        {
            pref.edit().putLong("EnterBackground", 0).apply();
        }else{
            // 0 means no leave is pending, either because the user never left or because a later
            // resume already cleared it.
            long enterTime = pref.getLong("EnterBackground", 0);
            if (enterTime != 0) {
                long holdTime = System.currentTimeMillis() - enterTime;
                // Close the page after more than five minutes in the background
                if (holdTime > 300000L) {
                    // 300000 ms is 5 minutes, so returning 301000 ms after leaving closes this
                    // screen. Result_Finish tells a parent that launched this screen through
                    // startFMActivityForResult to close too.
                    setResult(Constant.Result_Finish);
                    finish();
                }else{
                    // Clearing after a short absence stops a later resume, with no new leave, from
                    // measuring from the old time.
                    pref.edit().putLong("EnterBackground", 0).apply();
                }
            }
        }
    }

    public void returnToMenu(View v) {
        backToMenu();
    }

    /**
     * Subclasses may override this to change what every exit path does. The default only closes
     * this screen.
     */
    protected void backToMenu() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                backToMenu();
                // The key is swapped for KEYCODE_0 after backToMenu has run, so the superclass no
                // longer gets KEYCODE_BACK and does not run its own back handling. The method
                // returns whatever the superclass returns for KEYCODE_0.
                keyCode = KeyEvent.KEYCODE_0;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        final SharedPreferences pref = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        // onUserLeaveHint runs when the user leaves by choice, such as with the home button. It
        // does not run when this activity starts another activity of the app, so only the first
        // case starts the idle timer.
        pref.edit().putLong("EnterBackground", System.currentTimeMillis()).apply();
    }

    protected void setFunctionTheme() {
        setFunctionTheme(null);
    }

    protected void setFunctionTheme(String title) {
        // The return button is optional, and layouts without retBtn simply get no listener.
        ImageButton retB = findViewById(R.id.retBtn);
        if (retB != null) {
            retB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setResult(Activity.RESULT_OK);
                    backToMenu();
                }
            });
        }

        // Unlike retBtn, the title view is required: every layout that calls this must contain
        // functionNameTextView.
        final TextView names = findViewById(R.id.functionNameTextView);
        if (title != null) {
            names.setText(title);
        } else {
            // The title is chosen by the runtime class's simple name. A renamed subclass, or a
            // subclass not listed here, gets the default text.
            switch (getClass().getSimpleName()) {
                case "OnLineBookingFirstClinicDataInputer":
                    names.setText("初診掛號");
                    break;
                case "RemindAddNewDataInput":
                    names.setText("新增提醒");
                    break;
                case "OnlineBookingListDataInput":
                case "OnlineBookingList":
                    names.setText("查詢、取消掛號");
                    break;
                case "MedList":
                    names.setText("藥品查詢列表");
                    break;
                case "MedDetail":
                    names.setText("藥品詳細資訊");
                    break;
                case "MedSearch":
                    names.setText("藥品查詢");
                    break;
                case "OnlineBookingDataInput":
                case "OnlineBooking":
                    names.setText("線上掛號");
                    break;
                case "Register":
                    names.setText("看診進度");
                    break;
                case "Education_Instruction_Detail":
                    names.setText("指導手冊");
                    break;
                case "UltraSound":
                    names.setText("超音波影像");
                    break;
                case "Map":
                    names.setText("交通資訊");
                    break;
                case "Info":
                    names.setText("系統資訊");
                    break;
                case "Team":
                    names.setText("醫療團隊");
                    break;
                case "Login":
                    names.setText("會員登入");
                    break;
                case "Setup":
                    names.setText("系統設定");
                    break;
                case "Baby_Vaccination_Detail":
                case "Baby_Vaccination_List":
                    names.setText("小兒注射");
                    break;
                case "SetupAddNewDataInput":
                    names.setText("新增預設使用者");
                    break;
                case "Pregnant_Add":
                    names.setText("預產期更新");
                    break;
                case "Baby_Add":
                    names.setText("新增寶寶");
                    break;
                case "Obstetrics_List":
                    names.setText("孕期檢查");
                    break;
                case "Education_List":
                    names.setText("衛教資訊");
                    break;
                case "RemindList":
                    names.setText("看診提醒");
                    break;
                case "Account":
                    names.setText("會員資訊");
                    break;
                case "PushNewsList":
                    names.setText("會員資訊");
                    break;
                case "Education_Instruction":
                    names.setText("指導手冊");
                    break;
                case "TGReporter":
                    names.setText("檢驗報告");
                    break;
                default:
                    names.setText("尚未登記");
                    break;
            }
        }
    }

    /**
     * Uses the framework AlertDialog with the app style. The button only dismisses the dialog and
     * runs nothing.
     */
    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("好的，我瞭解了", null);
        builder.show();
    }

    /**
     * Confirming the dialog leaves the screen through backToMenu, so an override of backToMenu
     * also applies here.
     */
    protected void showAlertDialogAndReturn(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FMActivate.this, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("好的，我瞭解了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backToMenu();
            }
        });
        builder.show();
    }

    /**
     * callback may be null. It is only ever called with true, and only from the button. Dismissing
     * the dialog any other way calls nothing.
     */
    protected void showAlertDialog(String title, String message, final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FMActivate.this, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("好的，我瞭解了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.userSelect(true);
                }
            }
        });
        builder.show();
    }

    /**
     * A null label leaves that button out. callback is not null-checked, so it must be non-null
     * whenever either label is given. Dismissing the dialog without a button calls neither branch.
     */
    protected void popupMessage(String title, String message, String positiveMsg, String negativeMsg, final Callback callback) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(FMActivate.this, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);

        if (positiveMsg != null) {
            builder.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.userSelect(true);
                }
            });
        }
        if (negativeMsg != null) {
            builder.setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.userSelect(false);
                }
            });
        }

        builder.show();
    }

    /**
     * The log tag is the runtime subclass's simple name, so each screen logs under its own tag.
     */
    protected void NSLog(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public interface Callback {
        void userSelect(boolean selected);
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. The user must pick an item,
     * which goes to listener, or press the neutral button, which only closes it.
     */
    public static void showItemsDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .setNeutralButton("取消", null)
                .setCancelable(false)
                .show();
    }

    /**
     * The cover is cancelable, so back can dismiss it before hideCover runs. hideCover checks
     * isShowing for that case.
     */
    protected void showCover() {
        Log.d("Show Covery", getClass().getSimpleName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CoveryStyle);
        LayoutInflater inflater = getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_progress, null));
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does nothing when no cover was ever shown or when the last one is already gone.
     */
    protected void hideCover() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Acts only when the input method reports that it is accepting text, and hides the keyboard
     * against the window of the currently focused view.
     */
    public static void hideSoftKeyboard(AppCompatActivity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }
}
