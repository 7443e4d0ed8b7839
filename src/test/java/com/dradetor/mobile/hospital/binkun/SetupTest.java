/*
 * Checks the saved default users both through the Setup screen and through SetupItem directly. A
 * SetupItem is saved before the menu opens, and after each add or delete a new SetupItem().load()
 * shows what was stored. addUser fills the add dialog and presses save, then idles the main looper
 * so that the work posted by the click runs before dialogs or rows are read.
 */
package com.dradetor.mobile.hospital.binkun;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.Setup.Setup;
import com.dradetor.mobile.hospital.binkun.home.function.other.Info;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved default users (Setup) and the version (Info); the saved-user rule of SetupItem that the menu rests on. */
public class SetupTest extends AppTestBase {

    /**
     * Builds a user with its ID, its birthday as eight western digits, and the birthday as the
     * screen shows it.
     */
    private static UserItem user(String id, String birthday, String shown) {
        UserItem user = new UserItem();
        user.setIdNumber(id);
        user.setBirthday(birthday);
        user.setBirthdayCH(shown);
        return user;
    }

    /** Opens the add dialog, types the ID, picks the birthday when given, and saves. */
    private static void addUser(Setup setup, String id, String shown) {
        setup.findViewById(R.id.addNewUserButton).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.idEditText)).setText(id);
        if (shown != null) {
            pickBirthday(dialog.findViewById(R.id.birthdayButton), shown);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setupRemovesAndAddsSavedUsersAtOnce() {
        SetupItem saved = new SetupItem();
        saved.add(user(MOTHER_ID, "19900315", "民國79年03月15日"));
        saved.save();
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypeSetup);
        Setup setup = follow(menu, Setup.class);
        ListView rows = setup.findViewById(R.id.base);
        View row = rows.getAdapter().getView(0, null, rows);
        // The row must mask the middle of the ID and the birthday's month and day.
        assertEquals("A22****789", text(row, R.id.idTextView));
        assertEquals("民國79年**月**日", text(row, R.id.birthdayTextView));

        // Without a birthday, the save must be refused with a dialog asking for both fields, and
        // the later count of 2 shows nothing was added.
        addUser(setup, "F123456780", null);
        assertTrue(dialogText().contains("請輸入身分證字號與生日"));
        addUser(setup, "F123456780", "民國74年11月20日");
        waitFor(() -> rows.getChildCount() == 2);
        UserItem added = new SetupItem().load().getUserItems().get(1);
        assertEquals("F123456780", added.getIdNumber());
        // 民國74年 is 74 + 1911 = 1985, so the picked date is stored as 19851120 beside its shown
        // text.
        assertEquals("19851120", added.getBirthday());
        assertEquals("民國74年11月20日", added.getBirthdayCH());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delButton).performClick();
        assertTrue(dialogText().contains("請問是否刪除 A22****789 的使用者資料"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        SetupItem left = new SetupItem().load();
        assertEquals(1, left.getUserItems().size());
        assertEquals("F123456780", left.getUserItems().get(0).getIdNumber());
    }

    @Test
    public void infoShowsTheVersion() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypeInfo);
        Info info = follow(menu, Info.class);
        assertEquals("版本 1.0", text(info, R.id.verText));
    }

    /** Logged in but not remembered: the menu must not log in again by itself. */
    @Test
    public void aMemberLoggedInButNotRememberedIsNotLoggedInAgain() {
        SetupItem setup = new SetupItem().load();
        UserItem member = user(MOTHER_ID, "19900315", "民國79年03月15日");
        member.setLogin(true);
        setup.add(member);
        // Being logged in is enough to find the user's index, but getLoginUser turns true only
        // once the password is also remembered.
        assertEquals(0, setup.getIndexOfLoginUser());
        assertFalse(setup.getLoginUser());
        member.setRememberPwd(true);
        assertTrue(setup.getLoginUser());
    }
}
