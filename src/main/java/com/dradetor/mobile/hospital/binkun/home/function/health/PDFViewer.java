/*
 * Shows a PDF whose file path and title arrive as intent extras, hosting a
 * PdfRendererBasicFragment in the container view.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.os.Bundle;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.utils.pdfrendererbasic.PdfRendererBasicFragment;

public class PDFViewer extends FMActivate {

    public static final String TITLE_STRING = "title string";
    public static final String FILE_PATH = "file path";
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String functionTitleString = getIntent().getStringExtra(TITLE_STRING);

        setContentView(R.layout.common_pdf);
        setFunctionTheme(functionTitleString);

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores it, and adding again would stack a second one.
        if (savedInstanceState == null) {

            filePath = getIntent().getStringExtra(FILE_PATH);
            // With no path extra the container stays empty.
            if(filePath != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new PdfRendererBasicFragment(filePath))
                        .commitNow();
            }
        }
    }
}
