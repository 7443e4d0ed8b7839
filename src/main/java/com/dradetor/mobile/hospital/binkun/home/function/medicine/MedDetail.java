/*
 * Shows every field of one medicine search result, chosen by the index MedList passes in the
 * intent extras. The rows are the shared GetMedicine fieldKeyList. Row 0 is a picture whose URL is
 * the medicineList "pictureUrl" prefix followed by the item's value for that key. Every other row
 * shows the field's display name from fieldNameMap and the item's value, both passed through
 * decodeString. The index is only meaningful while searchAnswer still holds the list MedList was
 * showing.
 */
package com.dradetor.mobile.hospital.binkun.home.function.medicine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MedDetail extends FMActivate {
    /**
     * Key shared with MedList, which puts the tapped row position under it.
     */
    public static final String MEDICINE_POSITION = "Position of Medicine Search Index";
    private ListView base;
    private MyCustomAdapter myCustomAdapter;
    public JSONObject detailItem;

    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, which would select the first result.
        position = bundle.getInt(MEDICINE_POSITION);

        base = findViewById(R.id.base);
        detailItem = Databall.Share().getMedicine.searchAnswer.get(position);
        // The row count is the size of fieldKeyList, not the number of fields in the item.
        myCustomAdapter = new MyCustomAdapter(this, R.layout.medicine_item_cell, Databall.Share().getMedicine.fieldKeyList);
        base.setAdapter(myCustomAdapter);
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter (Context context, int textViewResourceId, ArrayList<String> objectArray){
            super (context, textViewResourceId, objectArray);
        }//construcuto

        public View getView(int position, View convertView, ViewGroup parent){
            View mView;
            LayoutInflater inflater = getLayoutInflater();

            // Row 0 is always treated as the picture field, whatever its key is.
            if (position == 0) // Is Picture
            {
                mView = inflater.inflate(R.layout.medicine_detail_image_cell, parent, false);
                ImageView imageView = mView.findViewById(R.id.pictureImageView);
                String key = Databall.Share().getMedicine.fieldKeyList.get(position);

                try {
                    String name = detailItem.getString(key);
                    // For a prefix P and an item value a.jpg, the URL loaded is Pa.jpg.
                    String pictureURL = Databall.Share().getMedicine.medicineList.get("pictureUrl") + name;
                    Picasso.get().load(pictureURL).into(imageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return mView;

            }
            else {
                mView = inflater.inflate(R.layout.medicine_detail_item_cell, parent, false);
                String key = Databall.Share().getMedicine.fieldKeyList.get(position);
                // A key with no display name gives null, which decodeString turns into an empty
                // label.
                String name = decodeString(Databall.Share().getMedicine.fieldNameMap.get(key));

                //Set field name
                TextView textView = mView.findViewById(R.id.nameTextView);
                textView.setText(name);

                //Set field value
                TextView memoTextView = mView.findViewById(R.id.memoTextView);

                try {
                    // Fields the item lacks leave the value text as the layout gives it, not an
                    // error.
                    if (detailItem.has(key)) {
                        String value = detailItem.getString(key);
                        memoTextView.setText(decodeString(value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return mView;
        }//getView

        /**
         * Reverses the listed HTML entities. Null returns "". Because &amp; is replaced after
         * &lt;, &gt;, &apos; and &quot;, "&amp;lt;" becomes "&lt;" and not "<".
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
            // The numeric form of the double quote is handled after the named one.
            result = result.replaceAll("&#34;", "\"");

            return result;
        }
    }//Module Class
}
