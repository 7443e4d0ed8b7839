/*
 * Drives the baby vaccination screens through the shared AppTestBase helpers and checks the
 * results both on screen and on the logged-in member held by the Databall singleton. Each test
 * reaches a screen from the menu (press, then follow) or starts it directly, acts on its rows and
 * dialogs, and uses waitFor to wait for server answers that arrive asynchronously. The list is
 * read as flat rows: a baby row with the name and age, a heading row, one row per vaccine due, and
 * then an empty row. A newborn therefore spans five rows, the count the add test expects. fillIn
 * sets up a baby through the Baby_Add form, and addBaby sets one up directly through memberHelper.
 */
package com.dradetor.mobile.hospital.binkun;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.health.Baby_Add;
import com.dradetor.mobile.hospital.binkun.home.function.health.Baby_Vaccination_Detail;
import com.dradetor.mobile.hospital.binkun.home.function.health.Baby_Vaccination_List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The babies' vaccinations: Baby_Add, the stage due now of each baby, the whole schedule. */
public class BabyTest extends AppTestBase {

    @Test
    public void removingTheLastBabyLeadsTheMenuToBabyAddWhichOpensItsVaccinations() throws Exception {
        FunctionsSelecter menu = motherMenu();
        press(menu, FunctionsSelecter.MainMenuTypeBaby);
        Baby_Vaccination_List list = follow(menu, Baby_Vaccination_List.class);
        // The member starts with one baby; its row text is the name, a newline, then the age
        // label.
        assertTrue(loadedRows(list).get(0).startsWith("王小寶\n年齡："));
        row(list, 0).findViewById(R.id.deleteImageButton).performClick();
        assertTrue(dialogText().contains("是否確定要清除王小寶資訊"));
        // Confirming removes the only baby, and the list then finishes itself rather than stay
        // open empty.
        pressDialogButton(BUTTON_POSITIVE);
        waitFor(list::isFinishing);
        assertTrue(Databall.Share().memberHelper.getLoginUserItem().getBabys().isEmpty());

        // With no babies left, the same menu entry leads to Baby_Add instead of the list.
        press(menu, FunctionsSelecter.MainMenuTypeBaby);
        Baby_Add add = follow(menu, Baby_Add.class);
        fillIn(add, "王小明");
        click(add, R.id.updateDueButton);
        // Saving opens the list and finishes Baby_Add.
        list = follow(add, Baby_Vaccination_List.class);
        assertTrue(add.isFinishing());
        // A birthday of today gives age 0歲0月, and two birth-stage vaccines follow the heading.
        assertEquals("[王小明\n年齡：0歲0月, 本期應接種疫苗, B型肝炎免疫球蛋白, B型肝炎疫苗第一劑, ]", loadedRows(list).toString());
    }

    @Test
    public void aRemovalTheServerRefusesIsToldAndTheListStays() throws Exception {
        motherMenu();
        Baby_Vaccination_List list = start(Baby_Vaccination_List.class);
        loadedRows(list);
        // removed elsewhere first, so the server no longer knows the baby this list shows
        JSONObject gone = new JSONObject().put("no", Databall.Share().memberHelper.getLoginUserItem().getBabys().get(0).getNo())
                .put("paitent_no", Databall.Share().memberHelper.getLoginUserItem().getNo());
        // This one-slot holder lets the lambda report back; null means there is no answer yet,
        // which is what waitFor polls on.
        Boolean[] done = new Boolean[1];
        // Removing the baby straight through memberHelper leaves the open list showing a baby the
        // server no longer has.
        Databall.Share().memberHelper.removeBaby(gone, (success, desc) -> done[0] = success);
        waitFor(() -> done[0] != null);

        row(list, 0).findViewById(R.id.deleteImageButton).performClick();
        pressDialogButton(BUTTON_POSITIVE);
        // The server's refusal is shown in a dialog, and the list is not closed.
        assertTrue(dialogText().contains("查無此寶寶資料"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void eachBabyShowsTheStageDueNowOrNoneOnceAllArePast() throws Exception {
        motherMenu();
        // Seven months old falls in a stage that has vaccines due.
        addBaby("七月寶", 7);
        // 80 months is 6 years 8 months, past every stage, so this baby only gets a heading with
        // nothing under it.
        addBaby("大姊", 80);
        Baby_Vaccination_List list = start(Baby_Vaccination_List.class);
        List<String> rows = loadedRows(list);
        // The value of end is taken before any deletion, so the later count check can expect
        // exactly two fewer rows.
        int at = rows.indexOf("七月寶\n年齡：0歲7月"), end = rows.size();
        assertEquals("[本期應接種疫苗, 五合一疫苗第三劑, B型肝炎疫苗第三劑, 流感疫苗, ]", rows.subList(at + 1, at + 6).toString());
        assertEquals("[大姊\n年齡：6歲8月, 本期應接種疫苗]", rows.subList(end - 2, end).toString());
        // at+1 is the heading and at+2 to at+4 are the three vaccines, so at+4 is the flu vaccine,
        // whose detail button shows its note.
        row(list, at + 4).findViewById(R.id.detailImageButton).performClick();
        assertTrue(dialogText().contains("6個月以上幼兒每年流感季節前接種"));

        // at+5 is the empty row that closes this baby's entry; its button opens the full schedule.
        row(list, at + 5).findViewById(R.id.allDataImageButton).performClick();
        Baby_Vaccination_Detail detail = follow(list, Baby_Vaccination_Detail.class);
        assertEquals("七月寶", text(detail, R.id.nameTextView));
        assertEquals("[卡介苗, , 五合一疫苗第三劑]", loadedRows(detail).subList(11, 14).toString());
        // In the full schedule, an earlier stage's row is selected and a vaccine due now is not.
        assertTrue(row(detail, 11).findViewById(R.id.detailImageButton).isSelected());
        assertFalse(row(detail, 13).findViewById(R.id.detailImageButton).isSelected());

        // Deleting the last baby removes its two rows; the list stays open because other babies
        // remain.
        row(list, end - 2).findViewById(R.id.deleteImageButton).performClick();
        pressDialogButton(BUTTON_POSITIVE);
        waitFor(() -> ((ListView) list.findViewById(R.id.base)).getAdapter().getCount() == end - 2);
        assertFalse(list.isFinishing());
    }

    @Test
    public void babyAddNeedsANameAndBirthdayAndHandsTheBabyBackToTheList() throws Exception {
        motherMenu();
        Baby_Vaccination_List list = start(Baby_Vaccination_List.class);
        int before = loadedRows(list).size();
        click(list, R.id.addBabyBtn);
        // The intent is kept so that the result can be handed back to the list later.
        Intent toAdd = nextStarted(list, Baby_Add.class);
        Baby_Add add = start(Baby_Add.class, toAdd);
        // On an empty form, the name is checked first.
        click(add, R.id.updateDueButton);
        assertTrue(dialogText().contains("姓名需要填寫"));
        // A name alone still fails, now on the birthday.
        row(add, 0).<EditText>findViewById(R.id.inputEditText).setText("王小華");
        click(add, R.id.updateDueButton);
        assertTrue(dialogText().contains("生日需要填寫"));

        fillIn(add, "王小華");
        click(add, R.id.updateDueButton);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass the result on by itself, so the test hands RESULT_OK to the
        // list, which then reloads.
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, null);
        // The newborn adds five rows, as counted in the overview.
        waitFor(() -> ((ListView) list.findViewById(R.id.base)).getAdapter().getCount() == before + 5);
        assertTrue(loadedRows(list).contains("王小華\n年齡：0歲0月"));
    }

    /** Types the name and takes the birthday picker's first offer, today. */
    private static void fillIn(Baby_Add add, String name) {
        row(add, 0).<EditText>findViewById(R.id.inputEditText).setText(name);
        // The birthday row has no text field; its button opens a date dialog, so the date has to
        // come through that dialog.
        row(add, 1).findViewById(R.id.inputButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okIB).performClick();
    }

    private static void addBaby(String name, int monthsOld) throws Exception {
        // LocalDate.toString gives year-month-day joined by dashes, and dropping the dashes leaves
        // eight digits.
        JSONObject baby = new JSONObject().put("name", name).put("birthday", LocalDate.now().minusMonths(monthsOld).toString().replace("-", ""))
                .put("paitent_no", Databall.Share().memberHelper.getLoginUserItem().getNo());
        Boolean[] done = new Boolean[1];
        Databall.Share().memberHelper.addBaby(baby, (success, desc) -> done[0] = success);
        waitFor(() -> done[0] != null);
        // A refused add fails the test here, before any screen is opened.
        assertTrue(done[0]);
    }
}
