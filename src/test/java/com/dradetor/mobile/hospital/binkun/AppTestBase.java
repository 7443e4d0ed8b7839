package com.dradetor.mobile.hospital.binkun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMBirthdayPickerDialog;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.stub.HospitalServer;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh hospital server stand-in, with the app's shared state cleared
 * (Databall is a singleton that outlives a Robolectric test) and Picasso's provider installed,
 * as the device would do from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seed member with a due date and a baby (stubs/seed.json). */
    protected static final String MOTHER_ID = "A223456789", MOTHER_BIRTHDAY_ROC = "0790315", MOTHER_PWD = "1234";

    protected HospitalServer server;

    @Before
    public void startServer() throws Exception {
        server = HospitalServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dradetor.mobile.hospital.binkun.com.squareup.picasso");
        Databall share = Databall.Share();
        share.reset();
        share.memberHelper = null;
        share.setupItem = null;
        share.remindInfo = new HashMap<>();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the server while the app still sends to its address, as to a hospital server that is down. */
    protected void serverDown() {
        String origin = server.origin();
        server.stop();
        System.setProperty("binkun.server", origin);
    }

    /** Runs the main looper until the condition holds, letting worker threads answer meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /**
     * Waits for the app screen the given one starts next (passing over the system's, such as the
     * permission request), and checks its class.
     */
    protected static Intent nextStarted(Activity from, Class<?> expected) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null && next.get().getComponent() != null;
        });
        assertEquals(expected.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    /** Starts the activity the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, nextStarted(from, expected));
    }

    /** Waits for a dialog other than the progress cover, and returns all its texts. */
    protected static String dialogText() {
        AtomicReference<String> text = new AtomicReference<>();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            text.set(dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "");
            return text.get().length() > 0;
        });
        return text.get();
    }

    /** Every shown text below the view, one line each. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (child.length() > 0) all.append(child).append('\n');
            }
        }
        return all.toString().trim();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row the adapter of the screen's list (R.id.base) draws at that position. */
    protected static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.base);
        return list.getAdapter().getView(position, null, list);
    }

    /** The row the list shows at that position, once it has been laid out. */
    protected static View row(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Waits until the screen's list (R.id.base) has its adapter, and returns the texts of its rows. */
    protected static List<String> loadedRows(Activity screen) {
        ListView list = screen.findViewById(R.id.base);
        waitFor(() -> list.getAdapter() != null);
        return rowTexts(list);
    }

    /** The texts of each row of the list, as its adapter draws them (hidden views left out). */
    protected static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(drawnTexts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    private static String drawnTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String own = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        if (!(view instanceof ViewGroup)) return own;
        StringBuilder all = new StringBuilder(own);
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(drawnTexts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Waits for a dialog, presses its button (DialogInterface.BUTTON_...), of either AlertDialog
     * kind, and waits until it has closed.
     */
    protected static void pressDialogButton(int which) {
        dialogText();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        waitFor(() -> !dialog.isShowing());
    }

    /** Chooses the unit as UnitSelecter stores it: 0 lets the menu run without a member, 1 needs one. */
    protected static void chooseUnit(int index) {
        Databall.Share().setUnitIndex(index);
    }

    /**
     * Opens the menu of the chosen unit, waits until it has loaded the memo and checked the member,
     * and closes the unit's startup message.
     */
    protected static FunctionsSelecter openMenu() {
        FunctionsSelecter menu = start(FunctionsSelecter.class);
        waitFor(() -> Databall.Share().getMemoList.memoItem != null
                && Databall.Share().setupItem != null
                && (!Databall.Share().setupItem.getLoginUser() || Databall.Share().memberHelper.isLogin()));
        String message = Databall.Share().getMemoList.memoItem.getStartupMessage();
        if (message != null) {
            assertTrue(dialogText().contains(message));
            ShadowDialog.getLatestDialog().dismiss();
        }
        return menu;
    }

    /** Logs the seed mother in and opens unit 0's menu, as the member functions need. */
    protected static FunctionsSelecter motherMenu() throws Exception {
        chooseUnit(0);
        logInMother();
        return openMenu();
    }

    /** Presses the menu button of that function code (1001 to 1020), as its android:onClick does. */
    protected static void press(FunctionsSelecter menu, int functionCode) {
        View button = new View(menu);
        button.setTag(functionCode);
        menu.functionClick(button);
    }

    /** Logs the seed mother in through MemberHelper, remembered, as Login does. */
    protected static void logInMother() throws Exception {
        if (Databall.Share().memberHelper == null) {
            Databall.Share().memberHelper = new MemberHelper();
        }
        if (Databall.Share().setupItem == null) {
            Databall.Share().setupItem = new SetupItem().load();
        }
        JSONObject data = new JSONObject();
        data.put("userid", MOTHER_ID);
        data.put("birthdate", MOTHER_BIRTHDAY_ROC);
        data.put("password", MOTHER_PWD);
        data.put("token", "");
        data.put("type", 3);
        AtomicReference<Boolean> done = new AtomicReference<>();
        Databall.Share().memberHelper.verification(data, true, (success, desc) -> done.set(success));
        waitFor(() -> done.get() != null);
        assertTrue(done.get());
        assertNotNull(Databall.Share().memberHelper.getLoginUserItem());
    }

    /** Picks a birthday (民國 show string) in the app's birthday picker, which opens at the date the button shows. */
    protected static void pickBirthday(Button button, String shown) {
        button.setText(shown);
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FMBirthdayPickerDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.okIB).performClick();
    }
}
