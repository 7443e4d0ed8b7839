/*
 * Drives the pregnancy screens under Robolectric, checking each one's rows, labels and dialogs and
 * the activity it starts next. Due dates are always built as today plus a day count, so expected
 * dates and week counts hold on any run day. show prints such a date as the screens do, and
 * pickDueDate sets one through the form's date dialog. The member in Databall.Share() carries the
 * due date, which decides whether a list loads or sends the user to Pregnant_Add.
 */
package com.dradetor.mobile.hospital.binkun;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.health.Education_Instruction;
import com.dradetor.mobile.hospital.binkun.home.function.health.Education_Instruction_Detail;
import com.dradetor.mobile.hospital.binkun.home.function.health.Education_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Obstetrics_List;
import com.dradetor.mobile.hospital.binkun.home.function.health.Pregnant_Add;
import com.dradetor.mobile.hospital.binkun.home.function.other.WebView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pregnancy checks and health education by the due date, and the instruction handbook. */
public class PregnancyTest extends AppTestBase {

    @Test
    public void obstetricsShowsTheWeeksChecksAndClearingTheDueDateLeadsToPregnantAdd() throws Exception {
        FunctionsSelecter menu = motherMenu();
        press(menu, FunctionsSelecter.MainMenuTypeObstetrics);
        Obstetrics_List checks = follow(menu, Obstetrics_List.class);
        // The pattern requires exactly these three rows in this order, the third with a line break
        // before its week range.
        assertTrue(loadedRows(checks).toString().matches("\\[第4次產檢.*, 自費項目, 高層次超音波\n20-24週.*]"));
        // The expected 22 weeks for a due date 120 days ahead equals (280 − 120) / 7 rounded down,
        // just as the 13 weeks for 189 days in the next test equals (280 − 189) / 7.
        assertEquals("預產期：" + show(120) + " 妊娠期：22週", text(checks, R.id.dueTextView) + " " + text(checks, R.id.pregantTextView));

        // Clearing takes a confirmation and then a notice, and the list must be finishing only
        // after the second is accepted.
        click(checks, R.id.resetBtn);
        assertTrue(dialogText().contains("是否確定要清除預產期資訊"));
        pressDialogButton(BUTTON_POSITIVE);
        assertTrue(dialogText().contains("預產期資訊已經清除完成。"));
        pressDialogButton(BUTTON_POSITIVE);
        assertTrue(checks.isFinishing());
        // Dropping the shared setup and member objects makes openMenu set them up again, so the
        // empty due date is checked on a new member object, not on the one the list changed.
        Databall.Share().reset();
        Databall.Share().setupItem = null;
        Databall.Share().memberHelper = null;
        menu = openMenu();
        assertEquals("", Databall.Share().memberHelper.getLoginUserItem().getPregnant());
        press(menu, FunctionsSelecter.MainMenuTypeHealthEducation);
        // With no due date, health education must open Pregnant_Add with 1009, the type whose save
        // the next test sees opening Education_List.
        assertEquals(1009, nextStarted(menu, Pregnant_Add.class).getIntExtra(Pregnant_Add.PregnantFunctionType, 0));
    }

    @Test
    public void aDueDateSavedInPregnantAddOpensEducationWithItsWeek() throws Exception {
        motherMenu();
        Pregnant_Add form = start(Pregnant_Add.class, new Intent().putExtra(Pregnant_Add.PregnantFunctionType, 1009));
        pickDueDate(form, 189);
        assertEquals(show(189), text(form, R.id.bithdayTextview));
        // Refill must empty the date, and saving it empty must bring a dialog instead of a new
        // screen.
        click(form, R.id.refillButton);
        assertEquals("", text(form, R.id.bithdayTextview));
        click(form, R.id.updateDueButton);
        assertTrue(dialogText().contains("預產期資訊不可空白"));

        pickDueDate(form, 189);
        click(form, R.id.updateDueButton);
        Education_List education = follow(form, Education_List.class);
        assertTrue(form.isFinishing());
        assertTrue(loadedRows(education).toString().matches("\\[進入第二孕期.*, 胎兒約7-9公分.*]"));
        assertEquals("妊娠期：13週", text(education, R.id.pregantTextView));
        click(education, R.id.moreBtn);
        // More must pass edu_mid.html on the test server's origin in the Detail Url String extra.
        assertEquals(server.origin() + "/files/edu_mid.html", nextStarted(education, WebView.class).getStringExtra("Detail Url String"));
        click(education, R.id.instructionBtn);
        nextStarted(education, Education_Instruction.class);
    }

    @Test
    public void aPastDueDateSendsEachListBackToPregnantAddForItsOwnFunction() throws Exception {
        motherMenu();
        // The due date is set as yyyyMMdd by dropping the dashes of the ISO date, so three days
        // before 2026-03-05 gives 20260302.
        Databall.Share().memberHelper.getLoginUserItem().setPregnant(LocalDate.now().minusDays(3).toString().replace("-", ""));
        Education_List education = start(Education_List.class);
        assertTrue(dialogText().contains("所填寫的預產期已過，請重新填寫"));
        pressDialogButton(BUTTON_POSITIVE);
        assertEquals(1009, nextStarted(education, Pregnant_Add.class).getIntExtra(Pregnant_Add.PregnantFunctionType, 0));

        // Obstetrics_List shows the same dialog, and the form it opens must return to
        // Obstetrics_List after saving, not to Education_List.
        Obstetrics_List checks = start(Obstetrics_List.class);
        assertTrue(dialogText().contains("所填寫的預產期已過，請重新填寫"));
        pressDialogButton(BUTTON_POSITIVE);
        Pregnant_Add form = follow(checks, Pregnant_Add.class);
        pickDueDate(form, 100);
        click(form, R.id.updateDueButton);
        nextStarted(form, Obstetrics_List.class);
    }

    @Test
    public void moreOpensNothingWhenNoWeekHasLoaded() throws Exception {
        motherMenu();
        serverDown();
        Education_List education = start(Education_List.class);
        // The error dialog is read and then cancelled, which leaves no week loaded, so more must
        // start nothing.
        dialogText();
        ShadowDialog.getLatestDialog().cancel();
        click(education, R.id.moreBtn);
        assertNull(shadowOf(education).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void instructionTopicsFoldOutAndALeafShowsItsPagesAtFullWidth() throws Exception {
        chooseUnit(0);
        openMenu();
        Education_Instruction topics = start(Education_Instruction.class);
        assertEquals("[懷孕期間的營養, 產前檢查須知, 產後照護, 新生兒照顧]", loadedRows(topics).toString());
        // Row 2 is unfolded before row 0 because row 0's children would otherwise push 產後照護 off
        // index 2.
        row(topics, 2).findViewById(R.id.titleImageView).performClick();
        row(topics, 0).findViewById(R.id.titleImageView).performClick();
        List<String> rows = loadedRows(topics);
        assertEquals("9 第一孕期飲食 傷口照護", rows.size() + " " + rows.get(1) + " " + rows.get(5));
        // Folding row 0 again leaves the first three topics at indexes 0 to 2, so row 3 is the
        // first child of 產後照護, a leaf whose click opens its pages.
        row(topics, 0).findViewById(R.id.titleImageView).performClick();
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(topics.getFilesDir(), "doctor/postnatal_01.jpg"));
        row(topics, 3).findViewById(R.id.titleImageView).performClick();
        Intent leaf = nextStarted(topics, Education_Instruction_Detail.class);
        assertEquals("[postnatal_01.jpg]", leaf.getStringArrayListExtra(Education_Instruction_Detail.ImageListForInstruction).toString());

        Education_Instruction_Detail pages = start(Education_Instruction_Detail.class, leaf);
        int width = Education_Instruction_Detail.getScreenWidth(pages);
        ViewGroup.LayoutParams size = row(pages, 0).findViewById(R.id.imageMemo).getLayoutParams();
        // The 200 by 300 image must fill the screen width and keep its shape, so its height is
        // width * 3 / 2; a screen 320 wide gives 320x480.
        assertEquals(width + "x" + width * 3 / 2, size.width + "x" + size.height);
        // a cached copy cut short leaves its row blank
        Files.write(new File(topics.getFilesDir(), "doctor/postnatal_01.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        assertNull(row(pages, 0).<ImageView>findViewById(R.id.imageMemo).getDrawable());
    }

    private static void pickDueDate(Pregnant_Add form, int days) {
        LocalDate due = LocalDate.now().plusDays(days);
        click(form, R.id.dueImageButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so March is set as 2.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        pressDialogButton(BUTTON_POSITIVE);
    }

    /**
     * A Minguo year is the Gregorian year minus 1911, so 2026-03-05 prints as 民國115年03月05日, with
     * month and day padded to two digits.
     */
    private static String show(int daysAhead) {
        LocalDate date = LocalDate.now().plusDays(daysAhead);
        return String.format("民國%d年%02d月%02d日", date.getYear() - 1911, date.getMonthValue(), date.getDayOfMonth());
    }
}
