/*
 * Renders a PDF file from a path into an ImageView one page at a time, with a bar below for
 * previous, page number and next. The file is opened in onStart and every resource is closed in
 * onStop, so the renderer exists only while the fragment is started. showPage is the single place
 * that opens a page, draws it and updates the label and buttons. pageIndex is shared by the
 * buttons, showPage and onStart, which reopens at the page last shown.
 */
package com.dradetor.mobile.utils.pdfrendererbasic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dradetor.mobile.hospital.binkun.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file one page at a time with previous and next buttons. The app's R has no layout
 * for this fragment, so its views are built here.
 */
public class PdfRendererBasicFragment extends Fragment {

    /**
     * Argument key under which the file path is stored and read back in onStart.
     */
    private static final String PATH = "pdf path";

    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    /**
     * The one page open at a time; showPage closes it before opening the next, and onStop closes
     * it before the renderer.
     */
    private PdfRenderer.Page currentPage;
    private ImageView imageView;
    private Button previousButton, nextButton;
    private TextView indexTextView;
    /**
     * Zero-based index of the shown page; onStop does not reset it, so the next onStart shows the
     * same page.
     */
    private int pageIndex;

    /**
     * Used by the fragment manager when it restores the fragment; the path is kept in the
     * arguments.
     */
    public PdfRendererBasicFragment() {
    }

    /**
     * onStart reads this path back with requireArguments, which throws if the fragment has no
     * arguments.
     */
    public PdfRendererBasicFragment(String path) {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        imageView = new ImageView(c);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 lets the image take all the height the button bar leaves.
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = new Button(c);
        previousButton.setText(R.string.pdf_render_previous);
        indexTextView = new TextView(c);
        indexTextView.setGravity(Gravity.CENTER);
        nextButton = new Button(c);
        nextButton.setText(R.string.pdf_render_next);
        // Equal weights with zero width give the three controls a third of the bar's width each.
        bar.addView(previousButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(indexTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds check here: showPage ignores an index outside the document, such as -1
                // on the first page.
                showPage(pageIndex - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(pageIndex + 1);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Opened read-only. A missing file, or one PdfRenderer cannot read, lands in the catch
            // and leaves pdfRenderer null, so showPage then does nothing.
            fileDescriptor = ParcelFileDescriptor.open(new File(requireArguments().getString(PATH)), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            showPage(pageIndex);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        try {
            // Closed in reverse order of opening, page first, since PdfRenderer will not close
            // while a page is open. Each field is nulled so showPage's null check sees the closed
            // state.
            if (currentPage != null) {
                currentPage.close();
                currentPage = null;
            }
            if (pdfRenderer != null) {
                pdfRenderer.close();
                pdfRenderer = null;
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
                fileDescriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    private void showPage(int index) {
        // Guards against a renderer that is closed or failed to open, and against indexes outside
        // 0 to count-1; with 5 pages, index 5 returns with nothing changed.
        if (pdfRenderer == null || index < 0 || index >= pdfRenderer.getPageCount()) {
            return;
        }
        int count = pdfRenderer.getPageCount();
        if (currentPage != null) {
            // PdfRenderer allows only one open page, so the old one must be closed before
            // openPage.
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(index);
        pageIndex = index;
        // Rendered at twice the page's point size, white behind the page's content.
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth() * 2, currentPage.getHeight() * 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Null clip and transform draw the whole page scaled to the bitmap; a 612 by 792 point
        // page becomes a 1224 by 1584 pixel image.
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
        // The label is 1-based: index 4 of 5 pages shows page 5 of 5. On that page next is
        // disabled, since 5 < 5 fails, and previous stays enabled, since 4 > 0.
        indexTextView.setText(getString(R.string.pdf_render_index, index + 1, count));
        previousButton.setEnabled(index > 0);
        nextButton.setEnabled(index + 1 < count);
    }
}
