/*
 * Shows each baby's current vaccination stage as a list and lets the user add a baby, remove one,
 * or open a baby's full schedule. reloadData asks the shared member helper for the records and
 * works out each record's current-stage index. createShowData then flattens the records into typed
 * rows, and MyCustomAdapter renders each row with the layout for its type. Rows refer back to
 * records by their position in health_Vaccination_Records, so that list and showList are always
 * rebuilt together. Adding a baby goes through the result launcher, which refetches on RESULT_OK;
 * a successful delete refetches, or leaves the screen when no babies remain.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Data;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Record;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Show_Item;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby_Vaccination_List extends FMActivate {
    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the activity result API requires. The two result codes are checked independently.
     * Constant.Result_Finish returns to the menu, and RESULT_OK from the add screen refetches the
     * records.
     */
    public ActivityResultLauncher<Intent> startFMActivityForResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Constant.Result_Finish){
                            backToMenu();
                        }
                        if (result.getResultCode() == Activity.RESULT_OK){
                            reloadData();
                        }
                    });
    private ListView base;
    /**
     * Flattened rows built by createShowData; getView reads this list directly by position instead
     * of asking the adapter for the item.
     */
    private ArrayList<Health_Vaccination_Show_Item> showList;
    private MyCustomAdapter myCustomAdapter;
    /**
     * Records as last fetched. Each show item's baby value is a position in this list, and the
     * delete and all-data buttons carry that same position as their tag.
     */
    private ArrayList<Health_Vaccination_Record> health_Vaccination_Records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_vaccination);
        setFunctionTheme();
        showList = new ArrayList<>();
        base = findViewById(R.id.base);
        ImageButton addbabybtn = this.findViewById(R.id.addBabyBtn);
        addbabybtn.setOnClickListener(addBaby);
        // The first fetch runs from onCreate; later fetches come from the add screen's result and
        // from a successful delete.
        reloadData();
    }

    /**
     * Fetches the records asynchronously behind the cover. On the UI thread it stamps each record
     * with its current-stage index and rebuilds the rows; on failure it shows an alert, and
     * closing that alert returns to the menu.
     */
    private void reloadData(){
        showCover();
        Databall.Share().memberHelper.getVaccination(new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean isSuccessful, String ret) {
                // Moves to the UI thread because the rows and the adapter are rebuilt in this
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        if (isSuccessful){
                            health_Vaccination_Records = Databall.Share().memberHelper.getHealth_Vaccination_Records();

                            // The true index is the position of the first stage whose isNow() is
                            // set, or the stage count when none is set. For example, stages [no,
                            // no, yes] give 2, and three stages with none current give 3.
                            for(Health_Vaccination_Record record : health_Vaccination_Records){
                                int i = 0;
                                for (Health_Vaccination_Data item : record.getVaccination()) {
                                    if (item.isNow()) break;
                                    i++;
                                }
                                record.setTrueIndex(i);
                            }
                            createShowData();
                        }else{
                            showAlertDialog("", "", new FMActivate.Callback() {
                                @Override
                                public void userSelect(boolean userSelected) {
                                    backToMenu();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * For each record this adds a header row (type 0) and a title row (type 1), then one memo row
     * (type 2) per item of the current stage, then a closing button row (type 3). A record whose
     * true index equals its stage count gets only the first two rows. For example, one baby with a
     * current stage of three items plus one baby with no current stage gives 2+3+1+2 = 8 rows.
     */
    private void createShowData(){
        showList.clear();
        // Counts records, so each row's baby value equals its record's position in
        // health_Vaccination_Records.
        int baby = 0;
        for (Health_Vaccination_Record record : health_Vaccination_Records) {
            int section = record.getTrueIndex();
            showList.add(new Health_Vaccination_Show_Item(baby, section, 0, "", 0));
            showList.add(new Health_Vaccination_Show_Item(baby, section, 0, "", 1));
            // Guards the get below, which would throw when no stage is current because the index
            // then equals the list size.
            if(record.getTrueIndex() >= record.getVaccination().size()) {
                baby ++;
                continue;
            }
            int row = 0;
            for(Health_Vaccination_Item item: record.getVaccination().get(record.getTrueIndex()).getItems()){
                showList.add(new Health_Vaccination_Show_Item(baby, section, row, item.getType(), 2));
                row ++;
            }
            showList.add(new Health_Vaccination_Show_Item(baby, section, 0, "", 3));
            baby ++;
        }

        // A new adapter over showList is attached on every rebuild.
        myCustomAdapter = new MyCustomAdapter(context, R.layout.baby_vaccination_top_cell, showList);
        base.setAdapter(myCustomAdapter);
    }

    /**
     * Picks the layout from the row type and inflates a new cell on every call, without reusing
     * convertView. Every row type looks up its record through the row's baby index.
     */
    public class MyCustomAdapter extends ArrayAdapter<Health_Vaccination_Show_Item> {
        public MyCustomAdapter(Context ctx, int layoutId, ArrayList<Health_Vaccination_Show_Item> objects){
            super(ctx, layoutId, objects);
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();

            Health_Vaccination_Show_Item item = showList.get(position);
            Health_Vaccination_Record rcd = health_Vaccination_Records.get(item.getBaby());
            View cell;
            switch(item.getType()){
                case 0:{
                    cell = inflater.inflate(R.layout.baby_vaccination_top_cell, parent,false);
                    TextView nameTextView = cell.findViewById((R.id.nameTextView));
                    nameTextView.setText(rcd.getName());
                    TextView birthdayTextView = cell.findViewById(R.id.birthdayTextView);
                    // Age is split from a month count; for example, 27 months shows as 2 years 3
                    // months.
                    birthdayTextView.setText(String.format("年齡：%d歲%d月", rcd.getMonth()/12, rcd.getMonth()%12));
                    ImageButton deleteImageButton = cell.findViewById(R.id.deleteImageButton);
                    // The tag carries the record's position so the shared removeBaby listener
                    // knows which baby to delete.
                    deleteImageButton.setTag(item.getBaby());
                    deleteImageButton.setOnClickListener(removeBaby);
                    break;
                }
                case 1:{
                    cell = inflater.inflate(R.layout.baby_vaccination_title_cell, parent,false);
                    break;
                }
                case 2:{
                    cell = inflater.inflate(R.layout.baby_vaccination_memo_cell, parent,false);
                    // Section is the record's true index and row is the item's position within
                    // that stage; both were set in createShowData.
                    Health_Vaccination_Item ditem = rcd.getVaccination().get(item.getSection()).getItems().get(item.getRow());
                    TextView titleTextView = cell.findViewById(R.id.memoTextView);
                    titleTextView.setText(ditem.getType());
                    ImageButton detailImageButton = cell.findViewById(R.id.detailImageButton);
                    ImageView detailImageView = cell.findViewById(R.id.detailImageView);
                    // The detail button is enabled only when the education text is longer than two
                    // characters. Its tag holds that text, and a click shows the text in an alert.
                    if (ditem.getEducation().length() > 2){
                        detailImageButton.setEnabled(true);
                        detailImageView.setVisibility(View.VISIBLE);
                        detailImageButton.setTag(ditem.getEducation());
                        detailImageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAlertDialog("",view.getTag().toString());
                            }
                        });
                    }else {
                        detailImageButton.setEnabled(false);
                        detailImageView.setVisibility(View.GONE);
                    }
                    break;
                }
                // Type 3, and any other value, becomes the button row that opens the full
                // schedule.
                default:{
                    cell = inflater.inflate(R.layout.baby_vaccination_btn_cell, parent,false);
                    ImageButton allDataImageButton = cell.findViewById(R.id.allDataImageButton);
                    allDataImageButton.setTag(item.getBaby());
                    allDataImageButton.setOnClickListener(allVaccinationList);
                    break;
                }
            }
            return cell;
        }
    }

    /**
     * Opens the detail screen for the baby whose record position is stored in the button tag. It
     * is a plain start, so nothing here is refetched when that screen returns.
     */
    private final View.OnClickListener allVaccinationList= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(context,Baby_Vaccination_Detail.class);
            Bundle bundle = new Bundle();
            bundle.putInt(Baby_Vaccination_Detail.BabyIndex, Integer.parseInt(v.getTag().toString()));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Opens the add screen through the result launcher with FromFunctionSelect set to false, so
     * the RESULT_OK branch can refetch after a baby is added.
     */
    private final View.OnClickListener addBaby= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(context, Baby_Add.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Baby_Add.FromFunctionSelect, false);
            intent.putExtras(bundle);
            startFMActivityForResult.launch(intent);
        }
    };

    /**
     * Asks for confirmation, then sends the record's no and the logged-in user's number to the
     * server. On success it refetches while the login user still lists babies and otherwise
     * returns to the menu; on failure it shows the returned text.
     */
    private final View.OnClickListener removeBaby = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int babyIndex = Integer.parseInt(v.getTag().toString());
            // The record is captured before the dialog opens, so the confirmation text and the
            // later request both use the baby whose button was tapped.
            Health_Vaccination_Record rcd = health_Vaccination_Records.get(babyIndex);
            popupMessage("清除資料", String.format("是否確定要清除%s資訊", rcd.getName()), "我要清除資料", "我按錯了", new Callback() {
                @Override
                public void userSelect(boolean userSelected) {
                    if (userSelected){
                        showCover();
                        JSONObject sendData = new JSONObject();
                        try {
                            sendData.put("no", rcd.getNo());
                            sendData.put("paitent_no", Databall.Share().memberHelper.getLoginUserItem().getNo());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Databall.Share().memberHelper.removeBaby(sendData, new MemberHelper.MemberCallback() {
                            @Override
                            public void DidFinish(boolean isSuccessful, String ret) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideCover();
                                        if (isSuccessful) {
                                            // The remaining-baby check reads the login user item
                                            // rather than the records list, so it uses whatever
                                            // the helper holds after the delete.
                                            if (Databall.Share().memberHelper.getLoginUserItem().getBabys().size() > 0) {
                                                reloadData();
                                            } else {
                                                backToMenu();
                                            }
                                        } else {
                                            showAlertDialog("清除寶寶資訊", ret);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    };
}
