/*
 * Tests membership against the stub server. It covers login with a wrong and then a right
 * password, the forced login of unit 1, and the forgotten-password reply. It also covers creating
 * and editing an account, and the member page with its messages, password change and logout. Each
 * outcome is checked in two places: Databall's memberHelper, which holds the session, and
 * SetupItem loaded afresh, which holds what was saved.
 */
package com.dradetor.mobile.hospital.binkun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.member.Account;
import com.dradetor.mobile.hospital.binkun.home.function.member.Login;
import com.dradetor.mobile.hospital.binkun.home.function.member.PushNewsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, Account (create and edit) and the member's page PushNewsList. */
public class MemberTest extends AppTestBase {

    /**
     * The birthday as the button shows it, in the Republic of China calendar. ROC years add 1911,
     * so year 79 is saved as 1990.
     */
    private static final String MOTHER_SHOWN = "民國79年03月15日";

    /**
     * Fills the three login fields; the birthday is set through pickBirthday on the button, not
     * typed.
     */
    private static void fill(Activity screen, String id, String birthday, String password) {
        ((EditText) screen.findViewById(R.id.idEditText)).setText(id);
        pickBirthday(screen.findViewById(R.id.birthdayButton), birthday);
        ((EditText) screen.findViewById(R.id.pwdEditText)).setText(password);
    }

    /**
     * Account's other fields are found by view tag inside inputArea, so key must equal the tag the
     * screen gave that field.
     */
    private static void field(Activity screen, String key, String text) {
        ((EditText) screen.findViewById(R.id.inputArea).findViewWithTag(key)).setText(text);
    }

    private static UserItem savedLoginUser() {
        // Loads the saved setup afresh. A login-user index below zero means no saved user is
        // logged in, and null is returned.
        SetupItem saved = new SetupItem().load();
        return saved.getIndexOfLoginUser() < 0 ? null : saved.getUserItems().get(saved.getIndexOfLoginUser());
    }

    @Test
    public void forcedLoginShowsTheRefusalThenReopensTheMenu() {
        chooseUnit(1);
        FunctionsSelecter menu = start(FunctionsSelecter.class);
        // Unit 1 needs a member, so the menu sends a user who is not logged in straight to Login
        // with the DefaultLogin flag set, and finishes itself.
        Intent toLogin = nextStarted(menu, Login.class);
        assertTrue(toLogin.getBooleanExtra("IS for DefaultLogin", false));
        assertTrue(menu.isFinishing());

        Login login = start(Login.class, toLogin);
        fill(login, MOTHER_ID, MOTHER_SHOWN, "0000");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password shows the refusal, keeps the user logged out and leaves Login open for
        // another try.
        assertTrue(dialogText().contains("密碼錯誤，請重新輸入"));
        assertFalse(Databall.Share().memberHelper.isLogin());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.pwdEditText)).setText(MOTHER_PWD);
        login.findViewById(R.id.loginButton).performClick();
        // The menu starts Login twice when its memo arrives before its onResume (onResume and the
        // verification callback both call toLogin), so a second Login may be queued first.
        waitFor(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so the polling drains any
            // Login queued ahead of the menu.
            return next != null && next.getComponent().getClassName().equals(FunctionsSelecter.class.getName());
        });
        assertTrue(login.isFinishing());
        assertEquals("王小美", Databall.Share().memberHelper.getLoginUserItem().getName());
        UserItem saved = savedLoginUser();
        // The ROC birthday is saved in Gregorian form, and a forced login leaves remember-password
        // switched on.
        assertEquals("19900315", saved.getBirthday());
        assertTrue(saved.isRememberPwd());
        // two of the mother's three messages are newer than the last one she read
        assertEquals(2, Databall.Share().memberHelper.getPushNewsCount());
    }

    @Test
    public void memberButtonLoginTellsAForgottenPasswordAndReturnsToTheMenu() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        menu.findViewById(R.id.memberBtn).performClick();
        Intent toLogin = nextStarted(menu, Login.class);
        // The default of true makes the check fail if the extra is missing, not only if it is
        // true.
        assertFalse(toLogin.getBooleanExtra("IS for DefaultLogin", true));

        Login login = start(Login.class, toLogin);
        fill(login, MOTHER_ID, MOTHER_SHOWN, "");
        login.findViewById(R.id.forgetPwdButton).performClick();
        // Forgot-password works with the password field empty and shows the masked e-mail address
        // the server holds for this member.
        assertTrue(dialogText().contains("密碼已寄送至您的電子郵件 me****@example.com"));

        ((EditText) login.findViewById(R.id.pwdEditText)).setText(MOTHER_PWD);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        // Outside the forced login, a successful login only finishes Login and opens no new menu.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(Databall.Share().memberHelper.isLogin());
    }

    @Test
    public void createdAccountRefusesATakenIdThenCanLogIn() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        menu.findViewById(R.id.memberBtn).performClick();
        Login login = follow(menu, Login.class);
        login.findViewById(R.id.createAccountButton).performClick();
        Account account = follow(login, Account.class);

        fill(account, MOTHER_ID, "民國88年07月01日", "pw88");
        field(account, "name", "陳小芳");
        field(account, "mobile", "0911222333");
        field(account, "email", "fang@example.com");
        account.findViewById(R.id.sureButton).performClick();
        assertTrue(dialogText().contains("此身分證字號已經註冊過會員"));
        // With a taken id, Account stays open after the dialog, so the same form can be corrected.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(account.isFinishing());

        ((EditText) account.findViewById(R.id.idEditText)).setText("B223344556");
        account.findViewById(R.id.sureButton).performClick();
        assertTrue(dialogText().contains("會員註冊完成"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(account.isFinishing());
        // The new account is saved as the first stored user, with ROC year 88 converted to 1999.
        UserItem saved = new SetupItem().load().getUserItems().get(0);
        assertEquals("B223344556", saved.getIdNumber());
        assertEquals("19990701", saved.getBirthday());

        // The Login screen beneath Account is still open, so it is filled again to log in with the
        // new account.
        fill(login, "B223344556", "民國88年07月01日", "pw88");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        assertEquals("陳小芳", Databall.Share().memberHelper.getLoginUserItem().getName());
    }

    @Test
    public void memberPageListsMessagesChangesPasswordAndLogsOut() throws Exception {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        logInMother();
        menu.findViewById(R.id.memberBtn).performClick();
        PushNewsList page = follow(menu, PushNewsList.class);
        assertEquals("王小美", text(page, R.id.memberNameTextView));
        ListView rows = page.findViewById(R.id.base);
        // The member page lists all three messages; row 2 is then checked for its date and text.
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("2026/12/10 08:00", text(row, R.id.dateTextView));
        assertEquals("提醒您：下次產檢請攜帶媽媽手冊", text(row, R.id.memoTextView));

        page.findViewById(R.id.changePwdButton).performClick();
        // Each press of changePwdButton opens a new dialog for changePassword to fill; a wrong old
        // password is refused.
        changePassword("9999", "5678");
        assertTrue(dialogText().contains("原密碼錯誤"));
        page.findViewById(R.id.changePwdButton).performClick();
        changePassword(MOTHER_PWD, "5678");
        assertTrue(dialogText().contains("密碼已變更"));
        // The new password reaches the saved login user, not only the session.
        assertEquals("5678", savedLoginUser().getPwd());

        page.findViewById(R.id.logoutButton).performClick();
        assertTrue(page.isFinishing());
        assertFalse(Databall.Share().memberHelper.isLogin());
        // Logout clears the session and the saved login user, so savedLoginUser returns null.
        assertNull(savedLoginUser());
    }

    private static void changePassword(String oldPassword, String newPassword) {
        // Takes the latest dialog as the password dialog, fills the old and then the new password,
        // and confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput2)).setText(newPassword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editedAccountReachesTheServerAndTheMemberPage() throws Exception {
        chooseUnit(0);
        openMenu();
        logInMother();
        // A controller builds the page so the test can later pause and resume it.
        ActivityController<PushNewsList> page = Robolectric.buildActivity(PushNewsList.class).setup();
        page.get().findViewById(R.id.updateAccountButton).performClick();
        Intent toEdit = nextStarted(page.get(), Account.class);
        // Opened from the member page, Account is in edit mode: the id is disabled, the saved
        // birthday is shown and the password field is hidden.
        assertTrue(toEdit.getBooleanExtra(Account.IS_EDIT, false));
        Account account = start(Account.class, toEdit);
        assertFalse(account.findViewById(R.id.idEditText).isEnabled());
        assertEquals(MOTHER_SHOWN, text(account, R.id.birthdayButton));
        assertEquals(View.GONE, account.findViewById(R.id.pwdEditText).getVisibility());

        field(account, "name", "王美美");
        account.findViewById(R.id.sureButton).performClick();
        assertTrue(dialogText().contains("會員資料已更新"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(account.isFinishing());
        // Pausing and resuming the page must show the edited name.
        page.pause().resume();
        assertEquals("王美美", text(page.get(), R.id.memberNameTextView));
        UserItem saved = savedLoginUser();
        assertEquals("王美美", saved.getName());
        // Editing the account leaves the saved password as it was.
        assertEquals(MOTHER_PWD, saved.getPwd());

        // A new login fetches the member again, so the edited name must have reached the server.
        logInMother();
        assertEquals("王美美", Databall.Share().memberHelper.getLoginUserItem().getName());
    }
}
