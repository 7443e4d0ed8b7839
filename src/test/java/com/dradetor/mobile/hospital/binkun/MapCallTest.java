/*
 * Checks four entries in unit 0's menu against the stub server. The postnatal-home button loads a
 * server page in the app's web screen. The fans button hands its page to an outside viewer in a
 * new task. The switchboard button places a call only after the dialog is confirmed. The map
 * screen keeps its title and fragment without Google Play services. In the map test, onMarkerClick
 * gets hand-built markers and a traffic picture the test writes into the app's files directory, so
 * the image toggle can run without a live map.
 */
package com.dradetor.mobile.hospital.binkun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.other.Map;
import com.dradetor.mobile.hospital.binkun.home.function.other.WebView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Postnatal home, fans page, switchboard call and the map, from the menu of unit 0. */
public class MapCallTest extends AppTestBase {

    @Test
    public void postnatalHomeOpensItsPageAndFansPageGoesToTheBrowser() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypeHealthCare);
        WebView page = follow(menu, WebView.class);
        assertEquals("產後之家", text(page, R.id.functionNameTextView));
        android.webkit.WebView web = page.findViewById(R.id.base);
        // The expected URL is built from the running stub server's origin, so the check holds
        // wherever that server listens.
        assertEquals(server.origin() + "/files/postnatal.html", shadowOf(web).getLastLoadedUrl());

        press(menu, FunctionsSelecter.MainMenuTypeFans);
        Intent fans = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        assertEquals(server.origin() + "/files/fans.html", fans.getDataString());
        // The flag is tested with a bitwise AND because other flags may be set together with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((fans.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void switchboardIsCalledOnlyAfterConfirming() {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypePhone);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("總機", shadowOf(ask).getTitle().toString());
        assertEquals("是否撥打電話給總機：0227001234？", shadowOf(ask).getMessage().toString());
        // Cancelling must start nothing; the test waits for the dialog to close before it reads
        // the started-activity queue.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        press(menu, FunctionsSelecter.MainMenuTypePhone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The call intent may arrive after the click returns, so the test polls with peek, which
        // leaves the intent queued for the get that follows.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0227001234", call.getDataString());
    }

    /** A marker as the map reports a tap on it (Google Play services, the map's host, is missing). */
    private static Marker marker(String title) throws Exception {
        // Marker wraps a delegate interface, loaded here by name; the dynamic proxy answers
        // getTitle with the given title and returns null from every other method.
        Class<?> delegate = Class.forName("com.google.android.gms.internal.maps.zzt");
        Object proxy = Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[]{delegate},
                (p, method, args) -> method.getName().equals("getTitle") ? title : null);
        // Reflection reaches the Marker constructor that takes the delegate, which gives a marker
        // with no map behind it.
        return (Marker) Marker.class.getConstructor(delegate).newInstance(proxy);
    }

    @Test
    public void mapWithoutItsHostStillShowsItsTitleAndTogglesAPlacesTrafficImage() throws Exception {
        chooseUnit(0);
        FunctionsSelecter menu = openMenu();
        press(menu, FunctionsSelecter.MainMenuTypeMap);
        Map map = follow(menu, Map.class);
        assertEquals("交通資訊", text(map, R.id.functionNameTextView));
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.map));
        // Without its host, the map fragment still exists and the window shows text naming Google
        // Play services, while the screen title stays.
        assertTrue(texts(map.getWindow().getDecorView()).contains("Google Play services"));

        // the second place's traffic image, copied under files/doctor/
        File copy = new File(map.getFilesDir(), "doctor/traffic_02.png");
        // mkdirs creates files/doctor before the PNG is written. The 4 by 3 bitmap lets the test
        // recognise the loaded image later by its width of 4.
        copy.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(copy)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView traffic = map.findViewById(R.id.trfficImageView);
        assertEquals(View.GONE, traffic.getVisibility());
        // A title that matches no place returns false and leaves the traffic image hidden.
        assertFalse(map.onMarkerClick(marker("不明地點")));
        assertEquals(View.GONE, traffic.getVisibility());
        map.onMarkerClick(marker("產後護理之家"));
        assertEquals(View.VISIBLE, traffic.getVisibility());
        assertEquals(4, traffic.getDrawable().getIntrinsicWidth());
        // Tapping the same place a second time hides the image again, so the taps toggle it.
        map.onMarkerClick(marker("產後護理之家"));
        assertEquals(View.GONE, traffic.getVisibility());
    }
}
