/*
 * Lists the register entries held by the shared Databall, followed by a closing memo row, and
 * refetches them every minute while the screen is in the foreground. A self-rescheduling Runnable
 * on a main-looper Handler asks GetRegister for data. Its callback is moved to the UI thread,
 * where reloadData either refreshes the adapter or shows an error dialog. onPause clears
 * isContinue so the next tick ends the chain, and onResume starts it again. Doctor pictures come
 * from a doctor folder under the app's files directory when present, otherwise from a remote URL
 * through Picasso; downloadFile and getBytes can fetch one image and save it into that folder.
 */
package com.dradetor.mobile.hospital.binkun.home.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.RegisterItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetRegister;
import com.dradetor.mobile.hospital.binkun.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class Register extends FMActivate {

    private ListView base;
    /**
     * Poll period in milliseconds: 60000 is one minute, used both for the first delay and for each
     * repeat.
     */
    final private int timeInterval = 60000;
    private MyCustomAdapter myCustomAdapter;
    private Handler mHandlerTime;
    /**
     * Checked by syncData on every tick; once false, the next tick clears the handler instead of
     * rescheduling.
     */
    private boolean isContinue;
    private Runnable syncData;
    /**
     * Last error shown in a dialog, or its initial value again after a success; reloadData
     * compares each new error against it.
     */
    private String message;
    private HashMap<String, String>stopLoadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();
        if (mHandlerTime != null) {
            mHandlerTime.removeCallbacksAndMessages(null);
        }
        isContinue = true;
        message = "不顯示";
        stopLoadList = new HashMap<>();

        base = findViewById(R.id.base);
        // One extra slot holds the footer memo row: with 3 items there are rows 0–2 for data and
        // row 3 for the footer. getCount follows the list as each refetch replaces it.
        myCustomAdapter = new MyCustomAdapter(this,R.layout.register_data_cell , new String[Databall.Share().getRegister.getList().size()+1]);
        base.setAdapter(myCustomAdapter);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        syncData = new Runnable() {
            public void run() {

                if(isContinue) {
                    // The next tick is queued before the fetch starts, so polling keeps its pace
                    // whether or not this fetch ever calls back.
                    mHandlerTime.postDelayed(syncData, timeInterval);
                    Databall.Share().getRegister.startToGetData(context, new GetRegister.Callback() {
                        @Override
                        public void getSyncFlag(final int returnCode, final String errMessage) {
                            // reloadData touches the adapter and may open a dialog, so it is
                            // posted to the main thread whichever thread getSyncFlag runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reloadData(returnCode, errMessage);

                                }
                            });
                        }
                    });
                }else{
                    // Nothing is reposted here, so the chain ends until onResume posts syncData
                    // again.
                    mHandlerTime.removeCallbacksAndMessages(null);
                }
            }
        };

        // The handler uses the main looper, so syncData, and the fetch call it makes, start on the
        // UI thread.
        if(mHandlerTime == null)
            mHandlerTime = new Handler(Looper.getMainLooper());

        // The first fetch comes only after one full interval; until then the list shows whatever
        // Databall already holds.
        mHandlerTime.postDelayed(syncData, timeInterval);

    }

    /**
     * A 200 refreshes the list. Any other code shows its error only when it differs from the last
     * one shown since the last success, so repeated polls with the same failure do not stack
     * dialogs.
     */
    protected void reloadData(int returnCode, String errMessage) {

        if(returnCode == 200) {
            message = "不顯示";
            myCustomAdapter.notifyDataSetChanged();
        }else{
            // show each distinct error only once in a row
            if(message.equals(errMessage) == false) {
                showAlertDialog("", errMessage);
                message = errMessage;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isContinue = true;

        // onCreate has already posted syncData and onResume runs right after it, so clearing first
        // leaves a single pending tick rather than two chains that would each fetch once a minute.
        if(mHandlerTime != null)
            mHandlerTime.removeCallbacksAndMessages(null);

        mHandlerTime.postDelayed(syncData, timeInterval);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A tick that is already queued still runs once, sees false and removes pending callbacks,
        // so polling stops at most one interval later and does no further fetch.
        isContinue = false;
    }

    //---- custom adapter ---//
    public class MyCustomAdapter extends ArrayAdapter<String>
    {
        public MyCustomAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            // Reads the list size on every call instead of the constructor array's fixed length.
            return Databall.Share().getRegister.getList().size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();


            View rowView;
            // The memo row sits at index size; with an empty list, position 0 is that row and
            // shows the register-off memo text.
            if(position == Databall.Share().getRegister.getList().size()){
                rowView = inflater.inflate(R.layout.foot_memo_cell , parent,false);
                TextView t;
                t = rowView.findViewById(R.id.idTextView);
                if(Databall.Share().getRegister.getList().size() > 0)
                    t.setText(Databall.Share().getMemoList.memoItem.getRegisterOn());
                else
                    t.setText(Databall.Share().getMemoList.memoItem.getRegisterOff());

                return rowView;
            }else {
                rowView = inflater.inflate(R.layout.register_data_cell, parent, false);
            }


            TextView t;
            RegisterItem d;

            d = Databall.Share().getRegister.getList().get(position);

            t = rowView.findViewById(R.id.deptTextView);
            t.setText(d.getDeptName());

            t = rowView.findViewById(R.id.titleTextView);
            t.setText(d.getTitle());

            t = rowView.findViewById(R.id.doctorTextView);
            t.setText(d.getDoctorName());


            t = rowView.findViewById(R.id.timeRoomTextView);
            // Shift and room are joined with a slash, so the values AM and 205 display as AM/205.
            t.setText(String.format("%s/%s", d.getSheft(), d.getRoom()));

            t = rowView.findViewById(R.id.noTextView);
            t.setText(String.valueOf(d.getNo()));

            final ImageView picture = rowView.findViewById(R.id.picture);

            // A picture cached as <filesDir>/doctor/<pictureID>.png is preferred over the network;
            // downloadFile writes into the same folder.
            String picturePath =  context.getFilesDir() + "/doctor/" +  d.getPictureID() + ".png";
            File file = new File(picturePath);

            if(!file.exists()) {


                // Both Picasso callbacks are empty, so a failed load leaves the ImageView
                // unchanged, and the loaded image is not saved into the doctor folder here.
                Picasso
                        .get()
                        .load("https://doctor-photos.example/team/site/" + d.getPictureID() + ".png").into(picture, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

            }else{

                picture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            }


            return rowView;
        }

    }

    //================================================================
    public void downloadFile(final String location, final ImageView imageView, final FrameLayout frameLayout, final String fileName){
        URL url = null;
        try {
            url = new URL(location);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            byte[] bytes = getBytes(is);
            // If the bytes are not a decodable image, bitmap is null and compress throws inside
            // the inner try, which logs the error and leaves the ImageView as it was.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            try {


                String pathfilename = context.getFilesDir() + "/doctor/" + fileName;
                FileOutputStream stream = new FileOutputStream(new File(pathfilename));
                // PNG is lossless, so the quality value 90 has no effect on the saved file.
                bitmap.compress(Bitmap.CompressFormat.PNG,90,stream);
                stream.flush();
                stream.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads until read returns -1, appending each chunk to a growing buffer; a 2500-byte stream
     * needs at least three reads, for example 1024, 1024 and 452 bytes.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while((len = inputStream.read(buffer,0,buffer.length)) != -1){
            byteArrayOutputStream.write(buffer,0,len);
            byteArrayOutputStream.flush();
        }
        return byteArrayOutputStream.toByteArray();
    }

}
