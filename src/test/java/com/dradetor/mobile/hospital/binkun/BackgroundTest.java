/*
 * Tests the timeout for screens left in the background, which rests on the "EnterBackground" time
 * stored in the "Timer" preferences. leaveAndReturn takes an ActivityController through the
 * lifecycle of pressing Home, moves the stored time back by the wanted span instead of waiting,
 * and then brings the screen back. The test walks from the menu to MedSearch and then to MedList.
 * Four minutes away keeps a screen open, five minutes and one second closes it with Result_Finish,
 * and the parent closes when it receives that result.
 */
package com.dradetor.mobile.hospital.binkun;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedList;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedSearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen left in the background for over five minutes closes on return, and tells its parent. */
public class BackgroundTest extends AppTestBase {

    private static SharedPreferences timer() {
        // Reads the same preferences file the screens write, so the test can see and shift the
        // stored time.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Timer", Context.MODE_PRIVATE);
    }

    /** The user leaves the screen with Home, and comes back after the given time. */
    private static void leaveAndReturn(ActivityController<?> screen, long awayMillis) {
        // userLeaving before pause is what makes this a Home press; a nonzero value afterwards
        // shows that the screen stored its leaving time.
        screen.userLeaving().pause().stop();
        long left = timer().getLong("EnterBackground", 0);
        assertNotEquals(0, left);
        // Subtracting makes the departure look earlier; for example, 240000 ms is four minutes.
        timer().edit().putLong("EnterBackground", left - awayMillis).commit();
        // The restart path runs the screen's return handling, which compares the stored time with
        // now.
        screen.restart().start().resume();
    }

    @Test
    public void screenAwayOverFiveMinutesClosesAndItsParentFollows() {
        chooseUnit(0);
        ActivityController<FunctionsSelecter> menu = Robolectric.buildActivity(FunctionsSelecter.class).setup();
        press(menu.get(), FunctionsSelecter.MainMenuTypeMedicine);
        ActivityController<MedSearch> search = Robolectric.buildActivity(MedSearch.class,
                nextStarted(menu.get(), MedSearch.class)).setup();
        // Waits for the medicine data to load so that the search has something to act on.
        waitFor(() -> Databall.Share().getMedicine.medicineList != null);

        leaveAndReturn(search, 240000);
        assertFalse(search.get().isFinishing());
        // Coming back within the limit resets the stored time to 0.
        assertEquals(0, timer().getLong("EnterBackground", -1));

        search.get().findViewById(R.id.searchButton).performClick();
        ShadowActivity.IntentForResult forList = shadowOf(search.get()).getNextStartedActivityForResult();
        assertEquals(MedList.class.getName(), forList.intent.getComponent().getClassName());
        ActivityController<MedList> list = Robolectric.buildActivity(MedList.class, forList.intent).setup();
        // 301000 ms is one second past five minutes, so MedList finishes on return.
        leaveAndReturn(list, 301000);
        assertTrue(list.get().isFinishing());
        assertEquals(Constant.Result_Finish, shadowOf(list.get()).getResultCode());

        // The result is handed back by hand; receiving Result_Finish makes MedSearch close as
        // well.
        shadowOf(search.get()).receiveResult(forList.intent, Constant.Result_Finish, new Intent());
        assertTrue(search.get().isFinishing());

        // The menu itself never times out.
        leaveAndReturn(menu, 3600000);
        assertFalse(menu.get().isFinishing());
        // Even after an hour the menu stays open, yet it still clears the stored time.
        assertEquals(0, timer().getLong("EnterBackground", -1));
    }
}
