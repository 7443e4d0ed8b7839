/*
 * Drives the report and ultrasound screens against the local HospitalServer, following each screen
 * into the activity it starts and checking files left under the app's files directory. pageBar and
 * pages reach the PDF viewer's bar by child index, so they rely on its order of previous, index,
 * next. For the failure case, cutOffServer runs a second loopback server on its own thread that
 * serves two requests and then closes.
 */
package com.dradetor.mobile.hospital.binkun;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.health.PDFViewer;
import com.dradetor.mobile.hospital.binkun.home.function.health.TGReporter;
import com.dradetor.mobile.hospital.binkun.home.function.health.UltraSound;
import com.dradetor.stub.HospitalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's lab reports (a report's PDF, shown page by page) and ultrasound videos. */
public class ReportTest extends AppTestBase {

    @Test
    public void aTappedReportIsFetchedAndShownInThePdfViewer() throws Exception {
        FunctionsSelecter menu = motherMenu();
        press(menu, FunctionsSelecter.MainMenuTypeReport);
        TGReporter reports = follow(menu, TGReporter.class);
        ListView rows = reports.findViewById(R.id.base);
        // Clicking position 1 picks the second report, 2026/10/15, whose fetched PDF must hold
        // R20261015B.
        assertEquals("[2026/11/20 血液常規檢查, 2026/10/15 妊娠糖尿病篩檢]", rowTexts(rows).toString());

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent shown = nextStarted(reports, PDFViewer.class);
        File pdf = new File(reports.getFilesDir(), "doctor/temp.pdf");
        assertEquals(pdf.getPath(), shown.getStringExtra(PDFViewer.FILE_PATH));
        // ISO-8859-1 maps each byte to one character, so the binary parts of the PDF cannot break
        // the text search.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("Laboratory report R20261015B"));

        PDFViewer viewer = start(PDFViewer.class, shown);
        assertEquals("檢驗報告", text(viewer, R.id.functionNameTextView));
        // A one-page file shows page 1 of 1, with previous and next both disabled.
        assertEquals("false 第 1 頁，共 1 頁 false", pages(pageBar(viewer)));
    }

    @Test
    public void thePdfViewerPagesWithinTheFile() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.pdf");
        // The file holds three /Type /Page objects and one /Type /Pages, and because 3 pages are
        // expected, the /Pages object must not count as a page.
        Files.write(pdf.toPath(), "%PDF-1.4\n<< /Type /Pages >>\n<< /Type /Page >>\n<< /Type /Page >>\n<< /Type /Page >>\n".getBytes(StandardCharsets.ISO_8859_1));
        ViewGroup bar = pageBar(start(PDFViewer.class, new Intent().putExtra(PDFViewer.FILE_PATH, pdf.getPath())));
        assertEquals("false 第 1 頁，共 3 頁 true", pages(bar));
        // Two presses of next reach page 3, where next is disabled; one press of previous returns
        // to page 2, where both buttons are enabled.
        bar.getChildAt(2).performClick();
        bar.getChildAt(2).performClick();
        assertEquals("true 第 3 頁，共 3 頁 false", pages(bar));
        bar.getChildAt(0).performClick();
        assertEquals("true 第 2 頁，共 3 頁 true", pages(bar));
        // Started with no FILE_PATH extra, the viewer must put nothing in its container.
        assertEquals(0, ((ViewGroup) start(PDFViewer.class).findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void anUltrasoundVideoPlaysAndADownloadedOneIsShared() throws Exception {
        FunctionsSelecter menu = motherMenu();
        press(menu, FunctionsSelecter.MainMenuTypeUltraSound);
        UltraSound ultra = follow(menu, UltraSound.class);
        assertEquals("[2026/11/20\nUS20261120, 2026/10/15\nUS20261015]", loadedRows(ultra).toString());
        View row = row(ultra, 0);
        row.findViewById(R.id.showImageButton).performClick();
        assertEquals(server.origin() + "/files/US20261120.mp4", shadowOf((VideoView) ultra.findViewById(R.id.showVideo)).getVideoPath());
        assertEquals(View.VISIBLE, ultra.findViewById(R.id.videoPage).getVisibility());
        // The first back press only hides the video page and keeps the screen open; the later one,
        // with no video shown, finishes it.
        click(ultra, R.id.retBtn);
        assertEquals(View.GONE, ultra.findViewById(R.id.videoPage).getVisibility());
        assertFalse(ultra.isFinishing());

        row.findViewById(R.id.downloadImageButton).performClick();
        // The one-element array lets the lambda store the intent, since a lambda may use only
        // effectively final locals; waitFor polls because the download ends on another thread.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(ultra).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a content URI of the app's FileProvider under ultrasound, for the file
        // checked on the next line.
        assertEquals(Intent.ACTION_SEND + " video/mp4 content://com.dradetor.mobile.hospital.binkun.fileprovider/ultrasound/US20261120.mp4",
                send.getAction() + " " + send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(ultra.getFilesDir(), "ultrasound/US20261120.mp4").length() > 0);
        click(ultra, R.id.retBtn);
        assertTrue(ultra.isFinishing());
    }

    @Test
    public void aVideoThatCannotPlayOrADownloadCutOffFreesTheScreen() throws Exception {
        FunctionsSelecter menu = motherMenu();
        press(menu, FunctionsSelecter.MainMenuTypeUltraSound);
        UltraSound ultra = follow(menu, UltraSound.class);
        loadedRows(ultra);
        View row = row(ultra, 0);
        row.findViewById(R.id.showImageButton).performClick();
        // the device reports that the stream cannot be prepared
        shadowOf((VideoView) ultra.findViewById(R.id.showVideo)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(ultra, R.id.retBtn);

        // Setting binkun.server to cutOffServer's origin is expected to send the download below to
        // that server, whose second answer breaks off.
        System.setProperty("binkun.server", cutOffServer());
        row.findViewById(R.id.downloadImageButton).performClick();
        assertTrue(dialogText().contains("US20261120 下載.mp4 失敗"));
        // The failed download must leave no partial file and must start no chooser.
        assertFalse(new File(ultra.getFilesDir(), "ultrasound/US20261120.mp4").exists());
        assertNull(shadowOf(ultra).getNextStartedActivity());
    }

    /**
     * A server that answers the app's request for a video file with a link to itself, then sends
     * ten bytes of that video and drops the connection, as a network that fails midway would.
     */
    private static String cutOffServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back to build the origin.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        String origin = "http://127.0.0.1:" + socket.getLocalPort();
        new Thread(() -> {
            try (ServerSocket server = socket) {
                // Exactly two connections are served, the request for the video's address and then
                // the download of cut.mp4, after which the server socket closes.
                for (int request = 0; request < 2; request++) {
                    try (Socket client = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                        long length = 0;
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            // "content-length:" is 15 characters, so the value starts at index 15;
                            // that many body characters are skipped before the reply.
                            if (line.toLowerCase().startsWith("content-length:")) length = Long.parseLong(line.substring(15).trim());
                        }
                        in.skip(length);
                        OutputStream out = client.getOutputStream();
                        if (request == 0) {
                            // The reply body is the JSON passed through HospitalServer.gxzip plus
                            // a newline, with desc pointing at /cut.mp4 on this same server.
                            byte[] reply = (HospitalServer.gxzip("{\"code\":0,\"data\":{\"isValid\":0,\"desc\":\"" + origin + "/cut.mp4\"}}") + "\n").getBytes(StandardCharsets.UTF_8);
                            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                            out.write(reply);
                        } else {
                            // The header promises 4096 bytes, but only ten follow.
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n0123456789".getBytes(StandardCharsets.UTF_8));
                            out.flush();
                            Thread.sleep(200);
                            // The pause lets the client read the ten bytes; SO_LINGER on with a
                            // timeout of 0 makes the close at the end of this try send a reset
                            // instead of an orderly close.
                            client.setSoLinger(true, 0);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures on this thread are only printed, so the test notices them only through
                // its own assertions.
                e.printStackTrace();
            }
        }).start();
        return origin;
    }

    /** The fragment's bar: previous, page index, next. */
    private static ViewGroup pageBar(PDFViewer viewer) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) viewer.findViewById(R.id.container)).getChildAt(0)).getChildAt(1);
    }

    /** Whether previous is enabled, the page index, whether next is enabled. */
    private static String pages(ViewGroup bar) {
        return bar.getChildAt(0).isEnabled() + " " + ((TextView) bar.getChildAt(1)).getText() + " " + bar.getChildAt(2).isEnabled();
    }
}
