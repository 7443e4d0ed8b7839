/*
 * Shows a vertical list of instruction images, each scaled to the screen width with its aspect
 * ratio kept. The image names arrive through the ImageListForInstruction extra. For each row the
 * adapter decodes a cached copy from a doctor folder under the app's files directory. If there is
 * no cached copy, it starts a background thread that downloads the image from the server, writes
 * it to that folder as JPEG and then sets it on the row's view on the UI thread. width is computed
 * once in onCreate, and both paths read it to size the view.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Education_Instruction_Detail extends FMActivate {
    /**
     * Extra key that Education_Instruction uses to pass the string list of image names.
     */
    public static final String ImageListForInstruction = "Image list for instruction";
    private MyCustomAdapter myCustomAdapter;
    private ArrayList<String> imagelist;
    /**
     * Usable screen width in pixels from getScreenWidth; rows are this wide, and each row's height
     * follows its image's ratio.
     */
    private int width;
    private ListView base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);

        setFunctionTheme();
        width = getScreenWidth(this);
        base = this.findViewById(R.id.base);
        imagelist = this.getIntent().getStringArrayListExtra(ImageListForInstruction);
        myCustomAdapter = new MyCustomAdapter(context, R.layout.education_instruction_cell, imagelist);
        base.setAdapter(myCustomAdapter);
    }

    /**
     * On API 30 and above, the width is the window bounds minus the left and right system bar
     * insets; for example, 1080 minus insets of 0 and 0 gives 1080. Earlier versions use the
     * display metrics width with no inset subtraction.
     */
    public static int getScreenWidth(Activity activity) {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            width = windowMetrics.getBounds().width()
                    - insets.left
                    - insets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        return width;
    }

    /**
     * Reads the stream into memory in chunks of up to 1024 bytes until read returns -1; the stream
     * is not closed here.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
            byteBuffer.write(buffer, 0, len);
            byteBuffer.flush();
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Returns null for a null path, and BitmapFactory returns null when the file cannot be
     * decoded. inNativeAlloc is set by reflection because the field may not exist, and any failure
     * to set it is ignored.
     */
    public Bitmap decodeFile(String filePath) {

        BitmapFactory.Options o = new BitmapFactory.Options();

        o.inPurgeable = true;
        try {
            BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(
                    o, true);
        } catch (IllegalArgumentException e) {

        } catch (SecurityException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        }

        Bitmap b = null;
        if (filePath != null) {
            b = BitmapFactory.decodeFile(filePath, o);
        }
        return b;
    }

    /**
     * Runs on a worker thread. It reads the whole response body, decodes it and saves it at the
     * cache path as JPEG at quality 90, so the next bind of this row finds the file; it then posts
     * the sizing and setImageBitmap call to the UI thread.
     */
    public void downloadFile(String serverlink, ImageView imageView, FrameLayout setframelayouttop, String imgName) {
        URL u = null;
        try {
            u = new URL(serverlink);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) u
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            byte[] b = getBytes(is);
            Bitmap bmImg = BitmapFactory.decodeByteArray(b, 0, b.length);

            try {

                String storagePath = context.getFilesDir() + "/doctor/" + imgName;
                File file = new File(storagePath);
                FileOutputStream fos = new FileOutputStream(file);
                // 寫入檔案
                bmImg.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                // View changes must happen on the UI thread, so the sizing is posted there. The
                // height scales with the screen width; for example, a width of 1080 and a 540 by
                // 800 image give a height of 1600.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int imageHeight = (int)(((float)width/(float) bmImg.getWidth())*(float) bmImg.getHeight());
                        imageView.getLayoutParams().height = imageHeight;
                        imageView.getLayoutParams().width = width;
                        imageView.setImageBitmap(bmImg);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context ctx, int layoutId, ArrayList<String> objects){
            super(ctx, layoutId, objects);
        }
        /**
         * Inflates a fresh cell on every call. When the cached file is missing, a download thread
         * is started for this row, so binding the row again before the file exists starts another
         * thread.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            //新增一個View載入layout的方法並給它一個屬性
            View cell = inflater.inflate(R.layout.common_image_cell, parent,false);

            final String imgName = imagelist.get(position);
            ImageView imageView = cell.findViewById(R.id.imageMemo);

            String filePath = context.getFilesDir() + "/doctor/" + imgName;
            File imgfile = new File(filePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (!imgfile.exists())//沒圖就從Server下載
            {
                // Android does not allow network calls on the main thread, so the download runs on
                // its own thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("dev", "DOWNLOAD FILE"+imgName);
                        String serverlink = "https://media.example/education/"+imgName;
                        downloadFile(serverlink, imageView, null, imgName);
                    }
                });
                thread.start();
            }else{
                Bitmap topBitmap=decodeFile(filePath);
                // A file still being written, or a broken one, decodes to null and leaves the row
                // blank.
                if (topBitmap != null) {
                    // Scaled height for the screen width; for example, 1080 wide and a 720 by 960
                    // image give 1440.
                    int imageHeight = (int)(((float)width/(float) topBitmap.getWidth())*(float) topBitmap.getHeight());
                    imageView.setImageBitmap(topBitmap);
                    imageView.getLayoutParams().height = imageHeight;
                    imageView.getLayoutParams().width = width;
                }
            }
            return cell;
        }
    }

}
