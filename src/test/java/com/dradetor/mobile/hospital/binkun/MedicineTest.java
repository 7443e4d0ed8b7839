/*
 * Tests the medicine search of unit 0 against the stub server. The search screen loads the
 * medicines into Databall's GetMedicine, and the search button leads to MedList with the matches.
 * A chosen row opens MedDetail, which receives the row's position in the results.
 * GetMedicine.search is also called directly to check how the texts match. Further cases cover the
 * no-match dialog, finding all medicines with empty fields, and the load-error dialog that closes
 * the search.
 */
package com.dradetor.mobile.hospital.binkun;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetMedicine;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedDetail;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedList;
import com.dradetor.mobile.hospital.binkun.home.function.medicine.MedSearch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medicine search (MedSearch), its results (MedList) and one medicine (MedDetail). */
public class MedicineTest extends AppTestBase {

    /**
     * Types into the EditText of the search form's row at that position, as a user would fill one
     * field.
     */
    private static void type(ListView fields, int position, String value) {
        ((EditText) row(fields, position).findViewById(R.id.inputEditText)).setText(value);
    }

    /** Opens the search from the menu of unit 0 and waits until the medicines have loaded. */
    private static MedSearch openSearch() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypeMedicine);
        MedSearch search = follow(menu, MedSearch.class);
        // The medicines load in the background, so the test waits until medicineList is set before
        // any search runs.
        waitFor(() -> Databall.Share().getMedicine.medicineList != null);
        return search;
    }

    @Test
    public void searchListsTheMatchesAndARowShowsEveryFieldOfThatMedicine() {
        MedSearch search = openSearch();
        ListView fields = search.findViewById(R.id.base);
        type(fields, 0, "folic");
        search.findViewById(R.id.searchButton).performClick();

        MedList list = follow(search, MedList.class);
        ListView rows = list.findViewById(R.id.base);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("藥品名稱: Folic Acid 5mg", text(row(rows, 0), R.id.nameTextView));
        // The second text view joins the Chinese name, colour and use, each after its label,
        // separated by newlines.
        assertEquals("中文名稱: 葉酸錠\n顏色: 黃色\n用途: 補充葉酸、預防胎兒神經管缺陷", text(row(rows, 0), R.id.idTextView));
        rows.performItemClick(row(rows, 0), 0, 0);

        Intent intent = nextStarted(list, MedDetail.class);
        // MedDetail receives only the index of the chosen row in the search results.
        assertEquals(0, intent.getIntExtra(MedDetail.MEDICINE_POSITION, -1));
        // Robolectric records started activities without launching them, so the recorded intent is
        // started by hand.
        MedDetail detail = start(MedDetail.class, intent);
        ListView lines = detail.findViewById(R.id.base);
        assertEquals(9, lines.getAdapter().getCount());
        ImageView picture = row(lines, 0).findViewById(R.id.pictureImageView);
        // Picasso hands its pictures over in batches 200 ms apart on the looper clock
        waitFor(() -> {
            // Each poll moves the main looper 100 ms ahead, so every second poll crosses one 200
            // ms batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        View ingredient = lines.getAdapter().getView(3, null, lines);
        assertEquals("成分含量", text(ingredient, R.id.nameTextView));
        assertEquals("Folic acid 5mg", text(ingredient, R.id.memoTextView));
    }

    @Test
    public void searchTextsMatchCaseFreePartsOfTheirFields() {
        openSearch();
        GetMedicine medicine = Databall.Share().getMedicine;
        // The first ask, " PANADOL ", shows that input is trimmed and matched without case. The
        // second shows that a part of the first field matches five medicines. The third, with
        // three fields filled, narrows the result to Primperan alone.
        String[][] asks = {{" PANADOL ", "", ""}, {"錠", "", ""}, {"mg", "白色", "止吐"}};
        String[] found = {"Panadol", "Panadol,Folic,Ferrous,Primperan,Ritodrine", "Primperan"};
        for (int i = 0; i < asks.length; i++) {
            medicine.search(asks[i]);
            ArrayList<String> names = new ArrayList<>();
            for (JSONObject item : medicine.searchAnswer) {
                // Only the first word of each name is compared, so strengths written after it are
                // ignored.
                names.add(item.optString("name").split(" ")[0]);
            }
            // The joined asks form the failure message, so a failure names the case that broke.
            assertEquals(String.join("|", asks[i]), found[i], String.join(",", names));
        }
    }

    @Test
    public void noMatchIsToldAndErasingOrClearingTheFieldsSearchesAll() {
        MedSearch search = openSearch();
        ListView fields = search.findViewById(R.id.base);
        type(fields, 2, "減肥");
        search.findViewById(R.id.searchButton).performClick();
        // A search with no match shows this dialog and starts no list.
        assertTrue(dialogText().contains("找不到與以上的搜尋條件相關的藥品"));
        assertNull(shadowOf(search).getNextStartedActivity());
        type(fields, 2, "");
        search.findViewById(R.id.searchButton).performClick();
        // With the only typed text erased, all fields are empty and all 7 medicines are listed.
        assertEquals(7, follow(search, MedList.class).<ListView>findViewById(R.id.base).getAdapter().getCount());

        type(fields, 2, "減肥");
        search.findViewById(R.id.clearButton).performClick();
        // The clear button may empty the fields after the click returns, so the test waits until
        // row 2 is empty before searching.
        waitFor(() -> text(row(fields, 2), R.id.inputEditText).isEmpty());
        search.findViewById(R.id.searchButton).performClick();
        assertEquals(7, follow(search, MedList.class).<ListView>findViewById(R.id.base).getAdapter().getCount());
    }

    @Test
    public void medicinesThatCannotLoadAreToldAndTheSearchCloses() {
        chooseUnit(0);
        // Stopping the stub server before MedSearch starts makes the load fail. The error dialog
        // follows, and its positive button finishes the search.
        server.stop();
        MedSearch search = start(MedSearch.class);
        assertTrue(dialogText().startsWith("載入錯誤"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(search::isFinishing);
    }
}
