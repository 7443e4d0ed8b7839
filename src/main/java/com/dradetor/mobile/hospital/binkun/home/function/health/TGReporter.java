/*
 * Lists the member's reports from the member helper's report list. Tapping one downloads its PDF
 * through the member helper and opens PDFViewer on the returned file path. The adapter, the click
 * handler and getView all index that same list by position, so a row maps to the same report in
 * all three.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.TGReportItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

public class TGReporter extends FMActivate {

    private ListView base;
    private MyCustomAdapter myCustomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();

        base = findViewById(R.id.base);
        // The adapter is backed by the helper's list, giving one row per report.
        myCustomAdapter = new MyCustomAdapter(this, R.layout.tgreport_cell, Databall.Share().memberHelper.getTgReportList());

        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The cover stays up until the download callback runs.
                showCover();

                TGReportItem tgReportItem  = Databall.Share().memberHelper.getTgReportList().get(i);

                // Requests the PDF by the item's index field rather than by its row position.
                Databall.Share().memberHelper.getPDFReport(context, tgReportItem.getIndex(), new MemberHelper.MemberCallback() {
                    @Override
                    public void DidFinish(boolean success, String message) {

                        // Posted to the UI thread, since the callback may arrive on another
                        // thread.
                        runOnUiThread(()-> {
                            hideCover();

                            if(success) {
                                // On success, message holds the downloaded file's path, which is
                                // handed to PDFViewer under a fixed title.
                                showPdfView("檢驗報告", message);
                            }
                            else {
                                showAlertDialog("", message);
                            }
                        });
                    }
                });
            }
        });

        base.setAdapter(myCustomAdapter);
    }

    /**
     * Passes the title and path as extras under PDFViewer's keys.
     */
    private void showPdfView(String title, String filePath ) {

        Intent intent = new Intent();
        intent.putExtra(PDFViewer.TITLE_STRING, title);
        intent.putExtra(PDFViewer.FILE_PATH, filePath);
        intent.setClass(context, PDFViewer.class);
        startActivity(intent);
    }

    public class MyCustomAdapter extends ArrayAdapter<TGReportItem> {

        public MyCustomAdapter(Context context, int resource, ArrayList<TGReportItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = getLayoutInflater();
            // Reads the item from the helper's list by position rather than through getItem. A new
            // cell is inflated on every call.
            TGReportItem item = Databall.Share().memberHelper.getTgReportList().get(position);
            View theView = layoutInflater.inflate(R.layout.tgreport_cell, parent, false);
            TextView memoTextView = theView.findViewById(R.id.memoTextView);
            memoTextView.setText(item.getTitleName());

            return theView;
        }
    }
}
