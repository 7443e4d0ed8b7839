/*
 * Lists the member's ultrasound recordings from the shared member helper and lets each row be
 * played in place or downloaded and shared. A row's show button carries the stream URL as its tag;
 * tapping it raises the cover and the video page, and the VideoView's prepared or error listener
 * lifts the cover again. The download button carries an id and a tag under two keys. The tag goes
 * to getUltraSoundFile, whose success message is the HTTP address that saveVideoAndShare caches
 * under the app's files dir and then offers to other apps through a FileProvider URI. The back
 * button closes an open video page first and leaves the screen only when no page is showing.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.UltraSoundItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class UltraSound extends FMActivate {
    private ListView base;
    /**
     * The same list object is handed to the adapter and read by getView by position, so both
     * always see the same rows.
     */
    private ArrayList<UltraSoundItem> ultraSoundItems;
    private MyCustomAdapter myCustomAdapter;
    private VideoView videoView;
    /**
     * Its visibility decides what the back button does: visible means close the video, hidden
     * means leave the screen.
     */
    private ConstraintLayout videopage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ultrasound);
        setFunctionTheme();
        videopage = findViewById(R.id.videoPage);
        // A clickable view consumes touches, so taps on the overlay do not fall through to the
        // list rows behind it.
        videopage.setClickable(true);
        videoView = findViewById(R.id.showVideo);

        //Initialize the back button
        ImageButton close_btn = findViewById(R.id.retBtn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is torn down and the page hidden first, so one back press closes the
                // video and a second one leaves the screen.
                if (videopage.getVisibility() == View.VISIBLE) {
                    videoView.stopPlayback();
                    videoView.clearAnimation();
                    videoView.suspend();
                    videoView.setVideoURI(null);
                    videopage.setVisibility(View.GONE);
                } else {
                    setResult(RESULT_OK);
                    backToMenu();
                }
            }
        });


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover shown in showViewBtn stays up until the stream is prepared (or fails).
                hideCover();
                videopage.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("FadeMove", "OnError - Error code: " + what + " Extra code: " + extra);
                // The stream will not prepare, so the cover shown in showViewBtn goes here.
                hideCover();
                // Returning false leaves the error unhandled here, so VideoView goes on to its own
                // error handling after the cover is hidden.
                return false;
            }
        });

        base = findViewById(R.id.base);
        // The adapter below is built on this exact list, so the number of rows equals its size at
        // creation.
        ultraSoundItems = Databall.Share().memberHelper.getUltraSoundList();
        myCustomAdapter = new MyCustomAdapter(this.context, R.layout.ultrasound_item_cell, ultraSoundItems);
        base.setAdapter(myCustomAdapter);
    }

    /**
     * Reads the two keyed tags that getView sets on the download button: UltraSoundTag is sent to
     * the helper and UltraSoundId names the cached file.
     */
    private final View.OnClickListener downloadShareBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCover();
            Databall.Share().memberHelper.getUltraSoundFile(v.getTag(R.id.UltraSoundTag).toString(), new MemberHelper.MemberCallback() {
                @Override
                public void DidFinish(boolean isSuccess, String message) {
                    if (isSuccess) {
                        // On success the helper's message is the download address handed to
                        // saveVideoAndShare.
                        saveVideoAndShare(v.getTag(R.id.UltraSoundId).toString(), message);
                    } else {
                        // Failure puts the cover down and shows the helper's message, posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideCover();
                                showAlertDialog("超音波影像", message);
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * The button's plain tag is the item URL set in getView. The page is shown at once, and the
     * cover stays up until onPrepared or onError fires.
     */
    private final View.OnClickListener showViewBtn= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showCover();
            videopage.setVisibility(View.VISIBLE);
            videoView.setVideoPath(v.getTag().toString());

            // A new controller is made on every tap and anchored to the video view, so its
            // playback controls follow this view.
            MediaController mediaController = new MediaController(context);
            mediaController.setAnchorView(videoView);
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController( mediaController );
            videoView.start();
        }
    };

    /**
     * The id fixes the cache path: for id A12 the file is files/ultrasound/A12.mp4. A file already
     * at that path is shared as it is, with no download. Every failure ends in showDownloadAnswer,
     * which also lifts the cover.
     */
    private void saveVideoAndShare(String id, String httpPath) {
        String message = "檔案 " + id + " 下載";
        try {
            File rootFolder = new File(context.getFilesDir(), "ultrasound");
            if (!rootFolder.exists()) {
                // Only one folder level is made here, because the app's files dir already exists.
                rootFolder.mkdir();
            }
            String filePath = context.getFilesDir() + "/ultrasound/"  + id + ".mp4";
            File file = new File(filePath);
            if (file.exists()) {
                shareFile(file);
                return;
            }
            URL url = new URL(httpPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A response other than 200 is reported with its code, and no file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("ERROR SERVER RETURNED HTTP", "" + conn.getResponseCode());
                showDownloadAnswer(message+".mp4 失敗， Code = " + conn.getResponseCode());
                return;
            }

            // Try-with-resources closes both streams. The copy moves up to 1024 bytes per read
            // until read returns -1.
            try (InputStream in = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(filePath)){
                byte[] dataBuffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
                    out.write(dataBuffer, 0, bytesRead);
                }
                shareFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A download cut off midway leaves no partial file to be shared later as complete.
            new File(context.getFilesDir(), "ultrasound/" + id + ".mp4").delete();
            showDownloadAnswer(message + ".mp4 失敗");
        }
    }

    /**
     * Lifts the cover on the UI thread, then sends the file as video/mp4 through ACTION_SEND with
     * a content URI.
     */
    private void shareFile(File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideCover();
            }
        });
        // The authority has to match the one the FileProvider is registered under, or
        // getUriForFile throws IllegalArgumentException.
        Uri videoURI = FileProvider.getUriForFile(
                this.context,
                "com.dradetor.mobile.hospital.binkun.fileprovider",
                file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);

        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "分享超音波影片");
        // Wrapping the intent in a chooser makes the user pick the receiving app each time.
        Intent openIntent = Intent.createChooser(shareIntent, "分享超音波影片");
        startActivity(openIntent);
    }

    /**
     * Shared by both failure paths in saveVideoAndShare. It lifts the cover and shows the message,
     * posted to the UI thread.
     */
    private void showDownloadAnswer(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideCover();
                showAlertDialog("超音波影像", message);
            }
        });
    }

    public class MyCustomAdapter extends ArrayAdapter<UltraSoundItem> {
        public MyCustomAdapter (Context context, int textViewResourceId, ArrayList<UltraSoundItem> objectArray){
            super (context, textViewResourceId, objectArray);
        }//construcuto

        public View getView(int position, View convertView, ViewGroup parent){
            LayoutInflater inflater = getLayoutInflater();
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own listeners and tags.
            View mView = inflater.inflate(R.layout.ultrasound_item_cell, parent, false);
            UltraSoundItem item = ultraSoundItems.get(position);

            //Set date value
            TextView dateTextView = mView.findViewById(R.id.dateTextView);
            dateTextView.setText(item.getDate());

            //Set ID value
            TextView idTextView = mView.findViewById(R.id.idTextView);
            idTextView.setText(item.getId());

            //Set Picture
            if (item.getPreView().length() > 0) {
                ImageView imageView = mView.findViewById(R.id.previewImageView);
                Picasso.get().load(item.getPreView()).into(imageView);
            }

            ImageButton showButton = mView.findViewById(R.id.showImageButton);
            showButton.setOnClickListener(showViewBtn);
            // showViewBtn reads this plain tag, while downloadShareBtn reads the two keyed tags
            // set below.
            showButton.setTag(item.getUrl());

            ImageButton downloadButton = mView.findViewById(R.id.downloadImageButton);
            downloadButton.setOnClickListener(downloadShareBtn);
            downloadButton.setTag(R.id.UltraSoundId, item.getId());
            downloadButton.setTag(R.id.UltraSoundTag, item.getTag());

            return mView;
        }//getView
    }//Module Class
}
