/*
 * Exercises clinic progress, online booking, first-visit booking, booking query and cancel, and
 * reminders against the server through AppTestBase helpers. Timed refetches are driven by
 * advancing Robolectric's main looper with idleFor. Shared state sits on the Databall singleton:
 * the clinic list in getRegister, the schedule dates in bookingHelper, and remindInfo, a map of
 * Schedule_Item keyed by toRemindKey, which is mirrored in the "remind" string set. Saved users
 * are kept in setupItem. The helpers at the bottom reach the booking input for the first session
 * of the first date, fill in the ID and birthday, read and close dialogs, and wait for ListViews
 * to be laid out again before rows are fetched.
 */
package com.dradetor.mobile.hospital.binkun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.RegisterItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.Register;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnLineBookingFirstClinicDataInputer;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBooking;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBookingDataInput;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBookingList;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBookingListDataInput;
import com.dradetor.mobile.hospital.binkun.home.function.remind.RemindAddNewDataInput;
import com.dradetor.mobile.hospital.binkun.home.function.remind.RemindList;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clinic progress, online booking (first visits too), booking query and cancel, reminders. */
public class BookingTest extends AppTestBase {

    @Test
    public void menuOpensTodaysClinicsAndRefetchesEveryMinute() {
        FunctionsSelecter menu = menu();
        press(menu, FunctionsSelecter.MainMenuTypeRegister);
        Intent opened = nextStarted(menu, Register.class);
        // the screen opens on one clinic fewer than the next fetch finds
        Databall.Share().getRegister.getList().remove(0);
        Register register = start(Register.class, opened);

        List<RegisterItem> clinics = Databall.Share().getRegister.getList();
        ListView rows = register.findViewById(R.id.base);
        // One extra row follows the clinics; it holds the memo's register note.
        assertEquals(clinics.size() + 1, rows.getAdapter().getCount());
        RegisterItem first = clinics.get(0);
        String row = texts(rows.getChildAt(0));
        // A clinic row shows the doctor's name and "shift/room".
        assertTrue(row.contains(first.getDoctorName()) && row.contains(first.getSheft() + "/" + first.getRoom()));
        assertEquals(Databall.Share().getMemoList.memoItem.getRegisterOn(),
                texts(rows.getChildAt(clinics.size())));

        // After 59 seconds there has been no refetch, so the list object is unchanged; one more
        // second reaches the one-minute refetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertSame(clinics, Databall.Share().getRegister.getList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> Databall.Share().getRegister.getList() != clinics);
        // The screen follows the new list, and its count stays the clinics plus the note row.
        assertEquals(Databall.Share().getRegister.getList().size() + 1, rows.getAdapter().getCount());
    }

    @Test
    public void failedFetchesShowTheirMessageOnceInARow() {
        FunctionsSelecter menu = menu();
        press(menu, FunctionsSelecter.MainMenuTypeRegister);
        follow(menu, Register.class);

        // With the server down, the next timed fetch fails and shows its error.
        serverDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String error = dialogText();
        Dialog shown = ShadowDialog.getLatestDialog();
        // After that first dialog is dismissed, a second failed fetch a minute later must not show
        // another one.
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Waiting on a fetch queued behind the screen's own ensures the screen's fetch has
        // answered before the check.
        afterQueuedFetches();
        assertSame(shown, ShadowDialog.getLatestDialog());

        press(menu, FunctionsSelecter.MainMenuTypeRegister);
        // The menu shows the same error instead of opening the screen, so no activity is started.
        assertEquals(error, dialogText());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void bookingStoresTheReminderAndOffersTheSavedUserNextTime() {
        OnlineBookingDataInput input = openBookingInput();
        // The session chosen by openBookingInput is on the first schedule date, so the reminder
        // must carry that date.
        String date = Databall.Share().bookingHelper.schedule_Date.get(0);
        // The birthday is given in the ROC calendar form that the picker shows.
        enter(input, "H123123123", "民國59年05月05日");
        assertTrue(dialogText().contains("看診號為 1 號"));
        // Accepting the booking stores a reminder both in remindInfo and in the persisted "remind"
        // set.
        pressDialogButton(BUTTON_POSITIVE);
        Schedule_Item reminder = Databall.Share().remindInfo.values().iterator().next();
        assertEquals(date, reminder.getSchedult_Date());
        assertEquals(1, reminder.getAppointment_no());
        assertTrue(Databall.Share().getSetString("remind").contains(reminder.toRemindKey()));
        assertTrue(dialogText().contains("請問是否儲存 H123123123 的使用者資料"));
        // Saving the user stores the ID as the first saved user and closes the screen.
        pressDialogButton(BUTTON_POSITIVE);
        assertEquals("H123123123", Databall.Share().setupItem.getUserItems().get(0).getIdNumber());
        assertTrue(input.isFinishing());

        input = openBookingInput();
        // On the next visit, the saved user is offered first, and accepting it fills in the ID.
        assertTrue(dialogText().contains("請問是否以預設使用者身份掛號"));
        pressDialogButton(BUTTON_POSITIVE);
        assertEquals("H123123123", ((EditText) input.findViewById(R.id.idEditText)).getText().toString());
        input.findViewById(R.id.sureButton).performClick();
        // Booking the same session again is refused, and no second reminder is added.
        assertTrue(dialogText().startsWith("掛號失敗\n您已預約此門診"));
        assertEquals(1, Databall.Share().remindInfo.size());
    }

    @Test
    public void firstVisitChecksTheRequiredFieldsAndClears() {
        OnlineBookingDataInput input = openBookingInput();
        enter(input, "B234567890", "民國80年01月02日");
        // An ID the server does not know leads to the first-visit question.
        assertTrue(dialogText().startsWith("是初診嗎？"));
        pressDialogButton(BUTTON_POSITIVE);
        OnLineBookingFirstClinicDataInputer form = follow(input, OnLineBookingFirstClinicDataInputer.class);
        ListView rows = form.findViewById(R.id.base);
        // The form carries over the ID (row 0) and the birthday from the previous screen.
        assertEquals("B234567890", field(rows, 0).getText().toString());
        assertTrue(texts(rows).contains("民國80年01月02日"));

        form.findViewById(R.id.createAccountButton).performClick();
        // Required fields are checked in order: name (row 2) first, then mobile phone (row 3).
        assertEquals("*姓名是必填項目，請不要空白", alertText());
        field(rows, 2).setText("王初診");
        form.findViewById(R.id.createAccountButton).performClick();
        assertEquals("*行動電話是必填項目，請不要空白", alertText());
        field(rows, 3).setText("0911222333");
        // Clearing empties every field, including the carried ID, so the name check fails again.
        form.findViewById(R.id.clearButton).performClick();
        assertEquals("", field(rows, 0).getText().toString());
        form.findViewById(R.id.createAccountButton).performClick();
        assertEquals("*姓名是必填項目，請不要空白", alertText());

        field(rows, 2).setText("王初診");
        field(rows, 3).setText("0911222333");
        form.findViewById(R.id.createAccountButton).performClick();
        assertTrue(dialogText().contains("王初診 掛號完成，看診號為 1 號"));
        // Accepting the booking adds one reminder; declining to save the user leaves no saved
        // user, yet the form still closes.
        pressDialogButton(BUTTON_POSITIVE);
        assertEquals(1, Databall.Share().remindInfo.size());
        pressDialogButton(BUTTON_NEGATIVE);
        assertTrue(Databall.Share().setupItem.getUserItems().isEmpty());
        assertTrue(form.isFinishing());
    }

    @Test
    public void dateStripShowsTheDaysShiftsAndOnlyOpenSessionsCanBeBooked() throws Exception {
        chooseUnit(0);
        // Starting at tomorrow means the date found is the next Thursday strictly after today,
        // even when today is a Thursday.
        LocalDate thursday = LocalDate.now().plusDays(1);
        while (thursday.getDayOfWeek() != DayOfWeek.THURSDAY) thursday = thursday.plusDays(1);
        JSONObject data = new JSONObject().put("userid", "F123456780").put("birthdate", "0741120")
                .put("Rdate", thursday.format(DateTimeFormatter.BASIC_ISO_DATE)).put("sid", "A402");
        AtomicBoolean booked = new AtomicBoolean();
        // Booking straight through BookingHelper, where code 0 means success, puts this session
        // into a known state before the screen loads.
        new BookingHelper().startToBooking(null, data, (code, message, item) -> booked.set(code == 0));
        waitFor(booked::get);

        FunctionsSelecter menu = menu();
        press(menu, FunctionsSelecter.MainMenuTypeOnLineBooking);
        OnlineBooking booking = follow(menu, OnlineBooking.class);
        RecyclerView dates = booking.findViewById(R.id.dateRecycleView);
        waitFor(() -> dates.getAdapter() != null);
        int index = Databall.Share().bookingHelper.schedule_Date.indexOf(data.getString("Rdate"));
        // The RecyclerView only binds holders that are on screen, so it has to scroll to the
        // date's position before the holder exists.
        dates.scrollToPosition(index);
        waitFor(() -> dates.findViewHolderForAdapterPosition(index) != null);
        dates.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.dateButton).performClick();
        ListView rows = booking.findViewById(R.id.base);
        // That day shows five rows: a morning heading, its session, an evening heading, its
        // session, and the timetable note.
        waitFor(() -> rows.getChildCount() == 5);
        assertEquals("上午診", texts(rows.getChildAt(0)));
        // An open session shows its remaining places, and a full session shows that it is full.
        assertTrue(texts(rows.getChildAt(1)).matches("婦產科 第1診\\s*陳怡君 醫師　可預約 20 名"));
        assertEquals("夜診", texts(rows.getChildAt(2)));
        assertTrue(texts(rows.getChildAt(3)).matches("婦產科 第2診\\s*林志明 醫師　額滿"));
        assertEquals(Databall.Share().getMemoList.memoItem.getTimetable(), texts(rows.getChildAt(4)));

        Dialog before = ShadowDialog.getLatestDialog();
        // Headings, the full session and the note row must open no dialog.
        for (int row : new int[]{0, 2, 3, 4}) rows.performItemClick(rows.getChildAt(row), row, row);
        // A condition that is always true simply lets the queued main-thread work run before the
        // check.
        waitFor(() -> true);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Only the open session asks for confirmation.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(dialogText().contains("確定要預約這個門診嗎？"));
    }

    @Test
    public void cancellingABookingDropsExactlyItsReminder() {
        enter(openBookingInput(), "H123123123", "民國59年05月05日");
        // The first positive answer stores the reminder and the second saves the user, whom the
        // query screen then offers.
        pressDialogButton(BUTTON_POSITIVE);
        pressDialogButton(BUTTON_POSITIVE);
        Schedule_Item booked = Databall.Share().remindInfo.values().iterator().next();
        // A Gson round trip gives a separate copy, so moving its date leaves the booked item as it
        // was.
        Schedule_Item nextWeek = new Gson().fromJson(new Gson().toJson(booked), Schedule_Item.class);
        // Eight days ahead gives a different reminder key for the same session.
        nextWeek.setSchedult_Date(LocalDate.now().plusDays(8).format(DateTimeFormatter.BASIC_ISO_DATE));
        Databall.Share().remindInfo.put(nextWeek.toRemindKey(), nextWeek);

        OnlineBookingListDataInput query = start(OnlineBookingListDataInput.class);
        pressDialogButton(BUTTON_POSITIVE);
        query.findViewById(R.id.sureButton).performClick();
        OnlineBookingList list = follow(query, OnlineBookingList.class);
        ListView rows = list.findViewById(R.id.base);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rows).contains("預約號：1"));

        // Cancelling the first row must remove only the booked reminder's key; the copy stays, so
        // removal goes by that key alone.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(dialogText().contains("確定要取消這個掛號嗎？"));
        pressDialogButton(BUTTON_POSITIVE);
        assertTrue(dialogText().contains("回功能首頁"));
        assertEquals(Collections.singleton(nextWeek.toRemindKey()), Databall.Share().remindInfo.keySet());
        assertFalse(Databall.Share().getSetString("remind").contains(booked.toRemindKey()));
        // Confirming the return to the home page closes the list.
        pressDialogButton(BUTTON_POSITIVE);
        assertTrue(list.isFinishing());

        query = start(OnlineBookingListDataInput.class);
        pressDialogButton(BUTTON_POSITIVE);
        query.findViewById(R.id.sureButton).performClick();
        // After the cancel, the query finds no bookings.
        assertTrue(dialogText().contains("查不到相關的掛號資訊"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remindersAreAddedInThreeStepsAndCancelled() {
        FunctionsSelecter menu = menu();
        press(menu, FunctionsSelecter.MainMenuTypeRemind);
        RemindList list = follow(menu, RemindList.class);
        ListView rows = list.findViewById(R.id.base);
        // With no reminders, the list has only the row that starts adding one.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent addIntent = nextStarted(list, RemindAddNewDataInput.class);
        RemindAddNewDataInput add = start(RemindAddNewDataInput.class, addIntent);
        ListView steps = add.findViewById(R.id.base);
        // Steps 1 and 2 take their choices from the loaded schedule, so the test waits for it.
        waitFor(() -> Databall.Share().bookingHelper.schedule != null);

        add.findViewById(R.id.addRemindButton).performClick();
        // Adding with nothing chosen names Step 1 as missing, and Step 2 cannot be opened before a
        // date is chosen.
        assertEquals("請選擇 Step1 看診日期", alertText());
        step(steps, 1).findViewById(R.id.dueImageButton).performClick();
        assertEquals("請先選擇看診日期", alertText());
        step(steps, 0).findViewById(R.id.dueImageButton).performClick();
        // The second date is picked, which is why the reminder is later compared with
        // schedule_Date.get(1).
        pickItem(1);
        step(steps, 1).findViewById(R.id.dueImageButton).performClick();
        pickItem(0);
        EditText appointment = step(steps, 2).findViewById(R.id.appoNoEditText);
        appointment.requestFocus();
        appointment.setText("99999999999");
        // The long number is replaced by 12, and leaving the field shows it as the "看診號:" label.
        appointment.setText("12");
        step(steps, 2).findViewById(R.id.hideMe).performClick();
        assertEquals("看診號:12", appointment.getText().toString());
        add.findViewById(R.id.addRemindButton).performClick();
        // With no reminder number yet, Step 3 is reported as missing.
        assertEquals("請選擇 Step3 提醒號碼", alertText());
        appointment.requestFocus();
        EditText remind = step(steps, 2).findViewById(R.id.remindNoEditText);
        remind.requestFocus();
        remind.setText("99999999999");
        remind.setText("");
        // Of the two keys, only the digit 7 is kept in the reminder number field.
        for (int key : new int[]{KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_A}) {
            remind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("7", step(steps, 2).<EditText>findViewById(R.id.remindNoEditText).getText().toString());
        add.findViewById(R.id.addRemindButton).performClick();

        Schedule_Item reminder = Databall.Share().remindInfo.values().iterator().next();
        assertEquals(Databall.Share().bookingHelper.schedule_Date.get(1), reminder.getSchedult_Date());
        // The stored reminder holds the second date and appointment number 12.
        assertEquals(12, reminder.getAppointment_no());
        assertTrue(add.isFinishing());
        // The add screen's result is handed to the list by hand, and the list then shows the new
        // reminder row above the add row.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).contains("看診號：12　提醒號：7"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(dialogText().contains("確定要取消這個看診提醒嗎？"));
        // Confirming the cancel empties remindInfo, and the list goes back to its single row.
        pressDialogButton(BUTTON_POSITIVE);
        assertTrue(Databall.Share().remindInfo.isEmpty());
        assertEquals(1, rows.getAdapter().getCount());
    }

    private static FunctionsSelecter menu() {
        // Each test picks unit 0 before opening the menu.
        chooseUnit(0);
        return openMenu();
    }

    /** Opens OnlineBooking from the menu and chooses the first session of the first date. */
    private static OnlineBookingDataInput openBookingInput() {
        FunctionsSelecter menu = menu();
        press(menu, FunctionsSelecter.MainMenuTypeOnLineBooking);
        OnlineBooking booking = follow(menu, OnlineBooking.class);
        ListView rows = booking.findViewById(R.id.base);
        waitFor(() -> rows.getChildCount() > 1);
        // Row 0 is a shift heading, so row 1 is the first session; the confirm dialog then leads
        // to the input screen.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        pressDialogButton(BUTTON_POSITIVE);
        return follow(booking, OnlineBookingDataInput.class);
    }

    /** Types the ID, picks the birthday and confirms. */
    private static void enter(Activity input, String id, String birthday) {
        ((EditText) input.findViewById(R.id.idEditText)).setText(id);
        pickBirthday(input.findViewById(R.id.birthdayButton), birthday);
        input.findViewById(R.id.sureButton).performClick();
    }

    /** The message of the alert now shown, which is then closed. */
    private static String alertText() {
        dialogText();
        // Reading the message view directly gives the alert's text alone, which is what the
        // callers compare for equality.
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        pressDialogButton(BUTTON_POSITIVE);
        return text;
    }

    private static void pickItem(int which) {
        dialogText();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the list entry by position, then waits for the dialog to close so that the steps
        // list can update.
        dialog.getListView().performItemClick(null, which, which);
        waitFor(() -> !dialog.isShowing());
    }

    /** A row of the reminder steps, after the list has been laid out again. */
    private static View step(ListView steps, int row) {
        // Choosing a value changes the steps rows, so getChildAt is only safe once no layout is
        // pending.
        waitFor(() -> !steps.isLayoutRequested());
        return steps.getChildAt(row);
    }

    /** The text field of a first-visit form row, after the list has been laid out again. */
    private static EditText field(ListView rows, int row) {
        // Scrolling the row into view gets it bound; its tag "Position-n" then finds it regardless
        // of which child it is.
        rows.setSelection(row);
        waitFor(() -> !rows.isLayoutRequested());
        return rows.findViewWithTag("Position-" + row).findViewById(R.id.inputEditText);
    }

    /** Waits until a fetch queued behind the screen's own has answered, so the screen's has too. */
    private static void afterQueuedFetches() {
        AtomicBoolean done = new AtomicBoolean();
        // This fetch is queued after the screen's, so its callback also means the screen's fetch
        // has answered.
        Databall.Share().getRegister.startToGetData(null, (code, message) -> done.set(true));
        waitFor(done::get);
    }
}
