/*
 * Collects three search terms in titled input rows and runs the medicine search on them. On start
 * it makes sure the shared GetMedicine exists and shows a cover while startToGetData loads. Code
 * 200 lifts the cover, and any other code shows an error and returns. Each row's text watcher
 * copies its text into inputString, which the search button passes to GetMedicine.search. A
 * non-empty searchAnswer then opens MedList, and an empty one shows an alert.
 */
package com.dradetor.mobile.hospital.binkun.home.function.medicine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetMedicine;
import com.dradetor.mobile.hospital.binkun.R;

public class MedSearch extends FMActivate{
    private ListView base;
    private MyCustomAdapter myCustomAdapter;
    private String[] inputTitleString;
    private String[] inputString;
    private ImageButton clearData_btn;
    private ImageButton search_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicine_search);
        setFunctionTheme();

        // The instance is made once and kept in Databall, so MedList and MedDetail read the
        // results this screen produced.
        if (Databall.Share().getMedicine == null) {
            Databall.Share().getMedicine = new GetMedicine();
        }

        //Set the title image by unit
        ImageView imageView = findViewById(R.id.titleImageView);
        // Unit index 0 gets the first title image, and every other index gets the second.
        if (Databall.Share().getUnitIndex() == 0) {
            imageView.setImageResource(R.mipmap.drug_01_01);
        } else {
            imageView.setImageResource(R.mipmap.drug_01_02);
        }

        inputTitleString = new String[] {"藥品名稱", "藥品顏色", "藥品用途"};
        // The three entries map one-to-one to inputTitleString and are the array passed to
        // search().
        inputString = new String[] {"", "", ""};
        search_btn = findViewById(R.id.searchButton);
        search_btn.setOnClickListener(searchMedicine);
        clearData_btn = findViewById(R.id.clearButton);
        clearData_btn.setOnClickListener(clearData);

        base = findViewById(R.id.base);
        // The adapter is built on the array as it is now, with three items.
        myCustomAdapter = new MyCustomAdapter(this, R.layout.medicine_search_input_cell, inputString);
        base.setAdapter(myCustomAdapter);

        // The cover blocks input until the load callback answers.
        showCover();
        Databall.Share().getMedicine.startToGetData(context, new GetMedicine.Callback() {
            @Override
            public void getMedicineDidFinish(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 counts as loaded. Any other code shows the message and
                        // leaves the screen.
                        if (code == 200) {
                            hideCover();
                        } else {
                            showAlertDialogAndReturn("載入錯誤", message);
                        }
                    }
                });
            }
        });
    }

    private View.OnClickListener searchMedicine = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Databall.Share().getMedicine.search(inputString);
            // searchAnswer is read right after search() returns, so the results must be filled
            // before that call returns.
            if (Databall.Share().getMedicine.searchAnswer.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(MedSearch.this, MedList.class);
                startFMActivityForResult.launch(intent);
            } else {
                showAlertDialog("請注意", "找不到與以上的搜尋條件相關的藥品，請放寬搜尋條件後再試");
            }
        }
    };

    private View.OnClickListener clearData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getView reads the inputString field directly, so the redrawn rows show the new empty
            // strings, while the adapter's item count stays three.
            inputString = new String[]{"", "", ""};
            myCustomAdapter.notifyDataSetChanged();
        }
    };

    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter (Context context, int textViewResourceId, String [] objectArray){
            super (context, textViewResourceId, objectArray);
        }//construcuto

        public View getView(int position, View convertView, ViewGroup parent){
            View mView;
            LayoutInflater inflater = getLayoutInflater();
            mView = inflater.inflate(R.layout.medicine_search_input_cell, parent, false);
            return setToInputCell(mView, position);
        }//getView
    }

    /**
     * Position 0 to 2 indexes both inputTitleString and inputString.
     */
    private View setToInputCell(View mView, int position) {
        TextView textView = mView.findViewById(R.id.titleTextView);
        textView.setText(inputTitleString[position]);

        EditText inputEditText = mView.findViewById(R.id.inputEditText);
        // The text is set before the watcher is attached, so filling the field does not fire the
        // copy below.
        inputEditText.setText(inputString[position]);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only clears focus. Returning false leaves the action unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputEditText.clearFocus();
                }
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's text, erased or not, is copied into inputString[position].
                inputString[position] = inputEditText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Logs the text as it was before the change.
                NSLog(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ImageButton hideBtn = mView.findViewById(R.id.hideMe);
        hideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the Done action to the field, as the keyboard would, and then clears its
                // focus.
                inputEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                inputEditText.clearFocus();
            }
        });


        return mView;
    }
}
