/*
 * Lists either news or class items, chosen by the integer passed under NewsType, with the newest
 * first, and opens a tapped item's URL in the in-app WebView screen. onCreate picks a title and a
 * tag, then reads the list for that tag from the shared GetNewsInfo cache in Databall. When the
 * cache lacks that list, a fetch runs behind a cover and the list is shown from its callback.
 * reloadData sorts the list and binds it to MyCustomAdapter, whose rows call showDetail from their
 * detail button.
 */
package com.dradetor.mobile.hospital.binkun.home.function.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.UrlItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetNewsInfo;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;

import java.util.ArrayList;
import java.util.Collections;

public class NewInfoList extends FMActivate
{
    /**
     * Intent extra key that onCreate reads, under which callers put the menu type.
     */
    public static final String NewsType = "News Type";

    private ArrayList<UrlItem> showDataList;
    private int type;
    private MyCustomAdapter myCustomAdapter;
    private String tag;
    private String functionName;
    private ListView base;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);

        Bundle bundle = getIntent().getExtras();
        this.type = bundle.getInt(NewsType);
        // Only MainMenuTypeNews selects the news list; any other value selects the class list.
        if (this.type == FunctionsSelecter.MainMenuTypeNews){
            setFunctionTheme("最新消息");

            functionName = "最新消息";
            // The tag is the key into getList(), so "news" and "class" must match the keys
            // GetNewsInfo fills.
            tag = "news";
        }
        else {

            functionName = "雙親教室";
            setFunctionTheme(functionName);
            tag = "class";
        }

        base = findViewById(R.id.base);
        // Row taps only log the position; a detail page is opened by the button inside each row.
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NSLog(String.valueOf(position));
            }
        });

        // The cache lives in the Databall singleton, so one fetch can serve later visits to either
        // list.
        if (Databall.Share().getNewsInfo == null){
            Databall.Share().getNewsInfo = new GetNewsInfo();
        }
        // A null map, a missing tag or an empty list all count as not loaded. For example, an
        // empty "class" list triggers a fetch even when "news" is already filled.
        if (Databall.Share().getNewsInfo.getList() == null
            || Databall.Share().getNewsInfo.getList().get(tag) == null
            || Databall.Share().getNewsInfo.getList().get(tag).size() == 0){

            showCover();
            Databall.Share().getNewsInfo.startToGetData(
                    context, new GetNewsInfo.Callback() {
                @Override
                public void getDataDidFinish(int status, String memo) {
                    // The UI work is posted with runOnUiThread so that hideCover and the adapter
                    // run on the main thread, whichever thread the callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideCover();
                            // A failed fetch shows its message and leaves the screen.
                            if (status != 200) {
                                showAlertDialogAndReturn("載入錯誤", memo);
                                return;
                            }
                            // On success the list is read from the cache again, now that the fetch
                            // has filled it.
                            showDataList = Databall.Share().getNewsInfo.getList().get(tag);
                            reloadData();
                        }
                    });
                }
            });
        }
        else {
            showDataList = Databall.Share().getNewsInfo.getList().get(tag);
            reloadData();
        }
    }

    /**
     * Sorts the shared cached list in place in descending getDate order (o2 is compared against
     * o1), so items dated A < B < C show as C, B, A. The adapter then wraps that same list object.
     */
    public void reloadData(){
        // 對list裡面的資料Sort，讓時間由大排到小 , 采用匿名函式的方式
        Collections.sort(showDataList, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));

        myCustomAdapter = new MyCustomAdapter(this,
                R.layout.news_data_cell,
                showDataList);
        base.setAdapter(myCustomAdapter);
    }

    private void showDetail(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebView.class);
        Bundle bundle = new Bundle();
        bundle.putString(WebView.SHOW_URL, url);
        bundle.putString(WebView.FUN_Name, functionName);
        intent.putExtras(bundle);
        // No SHOW_Content extra is set, so WebView loads the URL itself rather than rendering HTML
        // it was given.
        startFMActivityForResult.launch(intent);
    }

    public class MyCustomAdapter extends ArrayAdapter<UrlItem>
    {
        public MyCustomAdapter(Context context, int layoutID, ArrayList<UrlItem> list)
        {
            super(context, layoutID, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh row is inflated for every position and convertView is ignored, so no state
            // from a recycled row carries over.
            LayoutInflater inflater = getLayoutInflater();

            //由list位置讀取資料
            UrlItem currentListData = showDataList.get(position);

            //產生cell畫面
            View nowView = inflater.inflate(R.layout.news_data_cell, parent, false);

            //填入Memo內容
            TextView memoTextView = nowView.findViewById(R.id.memoTextView);
            memoTextView.setText(currentListData.getTitle());
            //填入Date內容
            TextView dateTextView = nowView.findViewById(R.id.dateTextView);
            dateTextView.setText(currentListData.getDate());

            ImageButton detailImageButton = nowView.findViewById(R.id.detailImageView);
            // The URL travels in the button's tag and is read back on click, so each button opens
            // its own row's item.
            detailImageButton.setTag(currentListData.getUrl());
            detailImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(detailImageButton.getTag().toString());
                }
            });

            return nowView;
        }
    }
}
