/*
 * Tests FunctionsSelecter, the main menu. It covers the startup message and the permission request
 * that follows it, what each of the 20 buttons opens, and a pending notification shown instead of
 * the welcome. It also covers the unread badge of a remembered member and the login rule of unit
 * 1. remember saves a logged-in member and clears Databall's cached state, so the next menu reads
 * the member as a later run would. buttons gathers the buttons from the adapter's ten two-button
 * rows, keyed by their tags 1001 to 1020.
 */
package com.dradetor.mobile.hospital.binkun;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.UnitSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.Register;
import com.dradetor.mobile.hospital.binkun.home.function.Setup.Setup;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBooking;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBookingListDataInput;
import com.dradetor.mobile.hospital.binkun.home.function.health.Baby_Vaccination_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Education_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Obstetrics_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.TGReporter;
import com.dradetor.mobile.hospital.binkun.home.function.health.UltraSound;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedSearch;
import com.dradetor.mobile.hospital.binkun.home.function.member.Login;
import com.dradetor.mobile.hospital.binkun.home.function.member.PushNewsList;
import com.dradetor.mobile.hospital.binkun.home.function.other.Info;
import com.dradetor.mobile.hospital.binkun.home.function.other.Map;
import com.dradetor.mobile.hospital.binkun.home.function.other.NewInfoList;
import com.dradetor.mobile.hospital.binkun.home.function.other.Team;
import com.dradetor.mobile.hospital.binkun.home.function.remind.RemindList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, its buttons, messages and badge, and the unit's login rule. */
public class MenuTest extends AppTestBase {

    /**
     * The start of the dialog shown when a member-only function is pressed without a login.
     */
    private static final String NOT_LOGGED_IN = "尚未登入，請使用右下角功能，登入會員資訊";

    /** The menu's 20 buttons, by the tag its adapter gives them. */
    private static java.util.Map<Integer, View> buttons(FunctionsSelecter menu) {
        java.util.Map<Integer, View> all = new java.util.HashMap<>();
        ListView base = menu.findViewById(R.id.functionsSelectBase);
        // Ten rows of a left and a right button give the 20 buttons, and each button must be
        // visible.
        assertEquals(10, base.getAdapter().getCount());
        for (int row = 0; row < 10; row++) {
            View cell = base.getAdapter().getView(row, null, base);
            for (View b : new View[]{cell.findViewById(R.id.functionL), cell.findViewById(R.id.functionR)}) {
                assertEquals(View.VISIBLE, b.getVisibility());
                all.put((Integer) b.getTag(), b);
            }
        }
        // A missing or repeated tag leaves a gap in 1001 to 1020, and the assertion fails naming
        // that code.
        for (int code = 1001; code <= 1020; code++) assertTrue("tag " + code, all.containsKey(code));
        return all;
    }

    /** Leaves the member a previous run remembered, and starts the app's state afresh. */
    private static void remember(String id, String birthdayRoc, String pwd) {
        // Builds a logged-in user with remember-password set and the ROC birthday turned into its
        // display string.
        UserItem user = new UserItem();
        user.setIdNumber(id);
        user.setBirthdayCH(DateHelper.fromROCToROCShowString(birthdayRoc));
        user.setPwd(pwd);
        user.setRememberPwd(true);
        user.setLogin(true);
        SetupItem setup = new SetupItem();
        setup.add(user);
        setup.save();
        Databall.Share().reset();
        // Clearing setupItem and memberHelper after reset makes the next screen rebuild them from
        // the saved setup, as a fresh start would.
        Databall.Share().setupItem = null;
        Databall.Share().memberHelper = null;
    }

    private static boolean badge(FunctionsSelecter menu, int drawable) {
        // Compares the resource the member button's background was created from, which identifies
        // the badge drawable shown.
        return shadowOf(menu.findViewById(R.id.memberBtn).getBackground()).getCreatedFromResId() == drawable;
    }

    @Test
    public void menuShowsStartupMessageAsksPermissionsAndEachButtonOpensItsFunction() {
        chooseUnit(0);
        FunctionsSelecter menu = start(FunctionsSelecter.class);
        assertTrue(dialogText().contains("歡迎使用本院APP"));
        // No permission is requested while the welcome dialog is open.
        assertNull(shadowOf(menu).getLastRequestedPermission());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(menu).getLastRequestedPermission() != null);
        // Confirming the welcome requests CALL_PHONE and POST_NOTIFICATIONS together, under
        // request code 123.
        assertEquals(123, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        assertFalse(Databall.Share().memberHelper.isLogin());
        // The permission request is recorded as a started activity, so it is cleared first; each
        // nextStarted below then sees only its own button's intent.
        shadowOf(menu).clearNextStartedActivities();

        java.util.Map<Integer, View> buttons = buttons(menu);
        // Buttons that need no login, each paired with the screen it opens.
        Object[][] plain = {{1002, OnlineBooking.class}, {1003, OnlineBookingListDataInput.class}, {1004, RemindList.class},
                {1013, Team.class}, {1016, Map.class}, {1018, Setup.class}, {1019, MedSearch.class}, {1020, Info.class},
                {1001, Register.class}};
        for (Object[] p : plain) {
            buttons.get((Integer) p[0]).performClick();
            nextStarted(menu, (Class<?>) p[1]);
        }
        // Tags 1010 and 1012 both open NewInfoList and pass their own tag as the News Type extra.
        for (int code : new int[]{1010, 1012}) {
            buttons.get(code).performClick();
            assertEquals(code, nextStarted(menu, NewInfoList.class).getIntExtra("News Type", 0));
        }

        // Functions of a member say so, and the member button offers the login.
        for (int code = 1005; code <= 1009; code++) {
            buttons.get(code).performClick();
            assertTrue(dialogText().startsWith(NOT_LOGGED_IN));
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        // None of the five member-only buttons started a screen while no one was logged in.
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.memberBtn).performClick();
        assertFalse(nextStarted(menu, Login.class).getBooleanExtra("IS for DefaultLogin", true));

        // Tag 1011 opens the unit selecter and finishes the menu.
        buttons.get(1011).performClick();
        nextStarted(menu, UnitSelecter.class);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pendingNotificationShowsOnceInsteadOfTheStartupMessage() {
        chooseUnit(0);
        // The stored notification is date, text and title joined by '#'; the dialog shows the
        // title first, then the date and the text.
        Databall.Share().setSet("notification", "2026/12/20#夜間門診暫停#院方通知");
        // CALL_PHONE is already granted, so only POST_NOTIFICATIONS is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        FunctionsSelecter menu = start(FunctionsSelecter.class);
        waitFor(() -> shadowOf(menu).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        Dialog note = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            String text = texts(d.getWindow().getDecorView());
            assertFalse(text.contains("歡迎使用"));
            // No shown dialog may be the welcome; the notification is the one still showing that
            // has text.
            if (d.isShowing() && text.length() > 0) note = d;
        }
        String shown = texts(note.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("院方通知") && shown.contains("發佈日期:2026/12/20") && shown.contains("夜間門診暫停"));
        note.findViewById(R.id.dissmiss).performClick();
        assertFalse(note.isShowing());
        // After dismissal the setting reads back as the text null, and the next menu shows the
        // welcome again.
        assertEquals("null", Databall.Share().getSetString("notification"));

        start(FunctionsSelecter.class);
        assertTrue(dialogText().contains("歡迎使用本院APP"));
    }

    @Test
    public void rememberedMemberIsVerifiedShowsUnreadBadgeAndOpensMemberFunctions() {
        chooseUnit(0);
        remember(MOTHER_ID, MOTHER_BIRTHDAY_ROC, MOTHER_PWD);
        FunctionsSelecter menu = start(FunctionsSelecter.class);
        // Two of the mother's three messages are newer than the one she has read.
        waitFor(() -> badge(menu, R.drawable.join_00_02_00));
        // The badge appears only after the remembered member has been verified and logged in.
        assertTrue(Databall.Share().memberHelper.isLogin());
        assertTrue(dialogText().contains("歡迎使用"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        java.util.Map<Integer, View> buttons = buttons(menu);
        // Logged in, the five member-only buttons open their screens instead of the refusal
        // dialog.
        Object[][] member = {{1005, TGReporter.class}, {1006, UltraSound.class}, {1007, Obstetrics_List.class},
                {1008, Baby_Vaccination_List.class}, {1009, Education_List.class}};
        for (Object[] p : member) {
            buttons.get((Integer) p[0]).performClick();
            nextStarted(menu, (Class<?>) p[1]);
        }
        menu.findViewById(R.id.memberBtn).performClick();
        // With a login, the member button opens the member page instead of Login.
        nextStarted(menu, PushNewsList.class);
    }

    /** The menu is created and its memo and member checks answer before it comes to the front. */
    @Test
    public void unitNeedingAMemberForcesLoginUnlessTheRememberedMemberVerifies() {
        chooseUnit(1);
        FunctionsSelecter menu = Robolectric.buildActivity(FunctionsSelecter.class).create().get();
        waitFor(menu::isFinishing);
        // With no remembered member, the menu finishes and forces Login even though only onCreate
        // has run.
        assertTrue(nextStarted(menu, Login.class).getBooleanExtra("IS for DefaultLogin", false));

        // A remembered member with a wrong password fails verification, so Login is forced and no
        // one is logged in.
        remember(MOTHER_ID, MOTHER_BIRTHDAY_ROC, "9999");
        FunctionsSelecter wrong = Robolectric.buildActivity(FunctionsSelecter.class).create().get();
        waitFor(wrong::isFinishing);
        assertTrue(nextStarted(wrong, Login.class).getBooleanExtra("IS for DefaultLogin", false));
        assertFalse(Databall.Share().memberHelper.isLogin());

        remember(MOTHER_ID, MOTHER_BIRTHDAY_ROC, MOTHER_PWD);
        ActivityController<FunctionsSelecter> controller = Robolectric.buildActivity(FunctionsSelecter.class).create();
        FunctionsSelecter right = controller.get();
        // A verified member leads to the permission request instead of Login, before the menu has
        // even resumed.
        waitFor(() -> shadowOf(right).getLastRequestedPermission() != null);
        assertTrue(Databall.Share().memberHelper.isLogin());
        // Bringing the menu to the front then starts nothing but the permission request, and the
        // menu stays open.
        controller.start().postCreate(null).resume().visible();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(right).getNextStartedActivity().getAction());
        assertNull(shadowOf(right).getNextStartedActivity());
        assertFalse(right.isFinishing());

        // Logged out meanwhile: coming back to the menu asks for the login again.
        Databall.Share().memberHelper.logout();
        // Resuming the menu checks the login again, so pause and resume after a logout force Login
        // and finish the menu.
        controller.pause().resume();
        assertTrue(nextStarted(right, Login.class).getBooleanExtra("IS for DefaultLogin", false));
        assertTrue(right.isFinishing());
    }
}
