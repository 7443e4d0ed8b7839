/*
 * Tests NewInfoList for the news and classroom sections, the Team screen, and OnlineBooking opened
 * for one doctor. openSection presses a menu button, checks that its code travels as the NewsType
 * extra, starts the list and waits for its adapter. Other cases cover lists kept from earlier
 * loads while the server is stopped, and new lists after a unit change. They also cover a section
 * that cannot load, and a doctor without clinics.
 */
package com.dradetor.mobile.hospital.binkun;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.UnitSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBooking;
import com.dradetor.mobile.hospital.binkun.home.function.other.NewInfoList;
import com.dradetor.mobile.hospital.binkun.home.function.other.Team;
import com.dradetor.mobile.hospital.binkun.home.function.other.WebView;
import com.dradetor.stub.HospitalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and parents' classroom; the medical team and a doctor's own schedule. */
public class NewsTeamTest extends AppTestBase {

    /** A news row's date and title. */
    private static String news(ListView list, int position) {
        // Joins date and title with one space, the form the expected strings use.
        return text(row(list, position), R.id.dateTextView) + " " + text(row(list, position), R.id.memoTextView);
    }

    /** Opens the section behind that menu button and waits for its rows. */
    private static NewInfoList openSection(FunctionsSelecter menu, int code) {
        press(menu, code);
        Intent intent = nextStarted(menu, NewInfoList.class);
        assertEquals(code, intent.getIntExtra(NewInfoList.NewsType, 0));
        NewInfoList screen = start(NewInfoList.class, intent);
        ListView list = screen.findViewById(R.id.base);
        // The rows load in the background, so the test waits until the adapter is set before
        // reading the list.
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void newsListNewestFirstAndARowOpensItsPage() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();

        NewInfoList news = openSection(menu, FunctionsSelecter.MainMenuTypeNews);
        assertEquals("最新消息", text(news, R.id.functionNameTextView));
        ListView list = news.findViewById(R.id.base);
        assertEquals(3, list.getAdapter().getCount());
        // Newest first: row 0 is the latest of the three items and row 2 the oldest.
        assertEquals("2026/12/15 12/24-12/26 夜間門診暫停公告", news(list, 0));
        assertEquals("2026/08/20 新增週日上午門診", news(list, 2));
        // A row's detail icon opens that item's page in the web screen, under the section's title.
        row(list, 1).findViewById(R.id.detailImageView).performClick();
        WebView page = follow(news, WebView.class);
        assertEquals("最新消息", text(page, R.id.functionNameTextView));
        android.webkit.WebView web = page.findViewById(R.id.base);
        assertEquals(server.origin() + "/files/news_a2.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.retBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void classroomShowsTheKeptListUntilTheUnitChanges() throws Exception {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        // The news section loads while the server is still running; the server is stopped after
        // that.
        openSection(menu, FunctionsSelecter.MainMenuTypeNews);
        server.stop();
        // with the server gone, the kept lists still show at once
        NewInfoList classroom = openSection(menu, FunctionsSelecter.MainMenuTypeClassroom);
        assertEquals("雙親教室", text(classroom, R.id.functionNameTextView));
        ListView kept = classroom.findViewById(R.id.base);
        assertEquals(2, kept.getAdapter().getCount());
        assertEquals("2027/01/09 母乳哺育實作課程", news(kept, 0));

        // a unit change drops them: the other unit's news are fetched
        server = HospitalServer.start();
        press(menu, FunctionsSelecter.MainMenuTypeChangeUnit);
        ListView units = follow(menu, UnitSelecter.class).findViewById(R.id.unitSelectBase2);
        // Choosing row 1 switches to the second unit, which drops the kept lists.
        units.performItemClick(row(units, 1), 1, 1);
        // The section is started by hand with 1012 as its NewsType, as the menu would pass it.
        NewInfoList news = start(NewInfoList.class, new Intent().putExtra(NewInfoList.NewsType, 1012));
        ListView list = news.findViewById(R.id.base);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("2026/06/10 板橋院區停車資訊", news(list, 0));
    }

    @Test
    public void aSectionThatCannotLoadSaysSoAndCloses() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        // serverDown before the button press makes the section's load fail.
        serverDown();
        press(menu, FunctionsSelecter.MainMenuTypeNews);
        NewInfoList news = start(NewInfoList.class, nextStarted(menu, NewInfoList.class));
        assertTrue(dialogText().startsWith("載入錯誤"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the load-error dialog finishes the section.
        assertTrue(news.isFinishing());
    }

    @Test
    public void teamRowsExpandOneTextAtATimeAndADoctorsScheduleShowsOnlyTheirClinics() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypeTeam);
        Team team = follow(menu, Team.class);
        assertEquals("醫療團隊", text(team, R.id.functionNameTextView));
        ListView list = team.findViewById(R.id.base);
        assertEquals(3, list.getAdapter().getCount());

        View cell = row(list, 1);
        TextView memo = cell.findViewById(R.id.memoTextView);
        assertEquals("林志明", text(cell, R.id.doctorTextView));
        // expImageButton opens the memo with its text; specImageButton then replaces that text in
        // the same memo instead of adding a second view.
        cell.findViewById(R.id.expImageButton).performClick();
        assertEquals(View.VISIBLE, memo.getVisibility());
        assertEquals("國立陽明大學醫學系\n馬偕醫院婦產科住院醫師", memo.getText().toString());
        cell.findViewById(R.id.specImageButton).performClick();
        assertEquals("一般產科\n不孕症\n更年期保健", memo.getText().toString());
        // a rebuilt cell keeps what was open
        assertEquals("一般產科\n不孕症\n更年期保健", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.memoTextView)).getText().toString());
        // Pressing the button whose text is already open closes the memo.
        cell.findViewById(R.id.specImageButton).performClick();
        assertEquals(View.GONE, memo.getVisibility());

        cell.findViewById(R.id.scheduleImageButton).performClick();
        // The schedule button passes the doctor's name to OnlineBooking under SCHEDULE_DOC_Name.
        Intent intent = nextStarted(team, OnlineBooking.class);
        assertEquals("林志明", intent.getStringExtra(Team.SCHEDULE_DOC_Name));
        OnlineBooking booking = start(OnlineBooking.class, intent);
        ListView clinics = booking.findViewById(R.id.base);
        waitFor(() -> clinics.getAdapter() != null);
        // his Mon, Wed, Thu, Fri and Sun clinics of the coming 14 days (all doctors: every day)
        assertEquals(10, Databall.Share().bookingHelper.schedule_Date.size());
        assertTrue(text(row(clinics, 1), R.id.doctorMemoTextView).startsWith("林志明 醫師　可預約"));
    }

    @Test
    public void aDoctorWithoutClinicsIsToldSoAndTheScheduleCloses() {
        chooseUnit(0);
        // A doctor name with no clinics in the schedule leads to the no-clinic dialog; confirming
        // it finishes OnlineBooking.
        Intent intent = new Intent().putExtra(Team.SCHEDULE_DOC_Name, "王大明");
        OnlineBooking booking = start(OnlineBooking.class, intent);
        assertTrue(dialogText().startsWith("目前沒有可預約的門診"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(booking::isFinishing);
    }
}
