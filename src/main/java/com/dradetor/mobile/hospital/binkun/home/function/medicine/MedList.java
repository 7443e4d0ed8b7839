/*
 * Lists the medicine search results held in the shared GetMedicine searchAnswer. Each row shows
 * field 3 as its name line and fields 0 to 2 as three lines below it, with labels from listName
 * and values read under the nameMap keys. Tapping a row opens MedDetail with the row position, and
 * MedDetail uses it to index the same searchAnswer list. The text is HTML-escaped and then partly
 * decoded before display.
 */
package com.dradetor.mobile.hospital.binkun.home.function.medicine;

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
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MedList extends FMActivate {
    private ListView base;
    private MyCustomAdapter myCustomAdapter;
    /**
     * Holds the same reference as the shared list, and getView indexes it by position.
     */
    public ArrayList<JSONObject> searchAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();
        base = findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NSLog(String.valueOf(position));
                Intent intent = new Intent();
                intent.setClass(MedList.this, MedDetail.class);
                // Put input value;
                Bundle bundle = new Bundle();
                bundle.putInt(MedDetail.MEDICINE_POSITION, position);
                intent.putExtras(bundle);
                // Uses the base class's result launcher, so MedDetail returns to this list.
                startFMActivityForResult.launch(intent);
            }
        });

        reloadData();
    }

    /**
     * Rebuilds the adapter on the shared list as it is now, so the view shows the latest search
     * results.
     */
    public void reloadData() {
        searchAnswer = Databall.Share().getMedicine.searchAnswer;
        myCustomAdapter = new MyCustomAdapter(this, R.layout.medicine_item_cell, searchAnswer);
        base.setAdapter(myCustomAdapter);
    }

    public class MyCustomAdapter extends ArrayAdapter<JSONObject> {
        public MyCustomAdapter (Context context, int textViewResourceId, ArrayList<JSONObject> objectArray){
            super (context, textViewResourceId, objectArray);
        }//construcuto

        public View getView(int position, View convertView, ViewGroup parent){
            View mView;
            LayoutInflater inflater = getLayoutInflater();
            mView = inflater.inflate(R.layout.medicine_item_cell, parent, false);

            try {
                JSONObject value = searchAnswer.get(position);

                //setting name
                TextView nameTextView = mView.findViewById(R.id.nameTextView);
                // With listName[3] "Name" and a value "Aspirin", the line reads "Name: Aspirin".
                String nameData = String.format("%s: %s", Databall.Share().getMedicine.listName[3],
                        value.getString(Databall.Share().getMedicine.nameMap[3]));
                // Escaping and then decodeString turn the listed entities back: "A<B" becomes
                // "A&lt;B" and then "A<B" again.
                String sourceHtml = StringEscapeUtils.escapeHtml4(nameData);
                nameTextView.setText(decodeString(sourceHtml));

                // Setting other
                StringBuilder builder = new StringBuilder();
                // The loop adds a newline only after i = 0 and 1, which gives exactly three lines
                // with no trailing break.
                for (int i = 0; i < 3; i++)
                {
                    builder.append(String.format("%s: %s", Databall.Share().getMedicine.listName[i],
                            value.getString(Databall.Share().getMedicine.nameMap[i])));

                    if (i < 2) {
                        builder.append("\n");
                    }
                }
                TextView idTextView = mView.findViewById(R.id.idTextView);
                sourceHtml = StringEscapeUtils.escapeHtml4(builder.toString());
                idTextView.setText(decodeString(sourceHtml));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mView;
        }//getView

        /**
         * Same replacement order as in MedDetail, so "&amp;lt;" comes out as "&lt;" and null gives
         * "".
         */
        public String decodeString(String value) {
            if (value == null) {
                return "";
            }
            String result = value.replaceAll("&lt;", "<");
            result = result.replaceAll("&gt;", ">");
            result = result.replaceAll("&apos;", "'");
            result = result.replaceAll("&quot;", "\"");
            result = result.replaceAll("&amp;", "&");
            result = result.replaceAll("&#34;", "\"");

            return result;
        }
    }//Module Class
}
