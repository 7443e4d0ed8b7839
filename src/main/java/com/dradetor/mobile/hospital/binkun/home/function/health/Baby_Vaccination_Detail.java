/*
 * Shows one baby's vaccination schedule. The baby's record is chosen from memberHelper's record
 * list by the index in the intent, which defaults to 0. onCreate fills in the name and the age. It
 * then flattens the record's vaccination sections into showList: one type-2 entry per item, plus a
 * type-4 separator between sections. The adapter picks a memo cell or a separator cell for each
 * entry and finds the item again by section and row. Items with an education text longer than two
 * characters get a button that shows that text in a dialog.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Data;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Record;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Show_Item;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

public class Baby_Vaccination_Detail extends FMActivate {

	public final static String BabyIndex = "index of baby";
	private ListView base;
	private Health_Vaccination_Record health_Vaccination_Record;
	private MyCustomAdapter myCustomAdapter;
	private ArrayList<Health_Vaccination_Show_Item> showList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.baby_vaccination_detail);
		setFunctionTheme();
		base = findViewById(R.id.base);
		
		// Stays 0 if there are no extras or the key is missing.
		int index = 0;
		if (getIntent().getExtras() != null) {
			index = getIntent().getIntExtra(BabyIndex, 0);
		}
		
		health_Vaccination_Record = Databall.Share().memberHelper.getHealth_Vaccination_Records().get(index);
		
		TextView  labelText = findViewById(R.id.nameTextView);
		labelText.setText(health_Vaccination_Record.getName());
		
		// Months are split into years and months. For example, 27 months gives 27 / 12 = 2 years
		// and 27 % 12 = 3 months.
		int totalMonth = health_Vaccination_Record.getMonth();
		int age = totalMonth / 12;
		int month = totalMonth % 12;
		labelText = findViewById(R.id.birthdayTextView);
		labelText.setText(String.format("年齡：%d歲%d月",age, month));
		
		showList = new ArrayList<Health_Vaccination_Show_Item>();
	    // For example, sections holding 2 items and 1 item give these entries: type 2 (section 0,
	    // row 0), type 2 (section 0, row 1), type 4 (section 0), type 2 (section 1, row 0).
	    int section = 0;
	    for (Health_Vaccination_Data vaccination_Data : health_Vaccination_Record.getVaccination()) {
	    	int row = 0;
	    	for (Health_Vaccination_Item item : vaccination_Data.getItems()) {
	    		showList.add(new Health_Vaccination_Show_Item(0, section, row, item.getType(), 2));
	    		row += 1;
	    	}
	    	
	    	// separator between sections, except after the last one
	    	if (section < health_Vaccination_Record.getVaccination().size() - 1) {
	    		showList.add(new Health_Vaccination_Show_Item(0, section, 0, "", 4));
	    	}
	    	section += 1;
		}
	    
	    myCustomAdapter = new MyCustomAdapter(context, R.layout.baby_vaccination_top_cell, showList);
	    
	    base.setAdapter(myCustomAdapter);
	}
	
	/**
	 * The layout is chosen by entry type. Type 2 gets the memo cell, and any other type gets the
	 * separator cell. Entries are read from showList by position.
	 */
	public class MyCustomAdapter extends ArrayAdapter<Health_Vaccination_Show_Item> {
		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Health_Vaccination_Show_Item> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			LayoutInflater inflater = getLayoutInflater();
			TextView  labelText;
			Health_Vaccination_Show_Item cellElement = showList.get(position);
			if (cellElement.getType() == 2) {
				convertView = inflater.inflate(R.layout.baby_vaccination_memo_cell, parent, false);

				// Finds the item again by the section and row stored when showList was built.
				Health_Vaccination_Data data = health_Vaccination_Record.getVaccination().get(cellElement.getSection());
				Health_Vaccination_Item itm = data.getItems().get(cellElement.getRow());
				labelText = convertView.findViewById(R.id.memoTextView);
				labelText.setText(itm.getType());
				
				ImageButton detailButton = convertView.findViewById(R.id.detailImageButton);
				// Sections before getTrueIndex() are drawn selected with white text. Later
				// sections use the default text colour.
				if (cellElement.getSection() < health_Vaccination_Record.getTrueIndex()) {
					detailButton.setSelected(true);
					labelText.setTextColor(Color.WHITE);
				}else {
					detailButton.setSelected(false);
					labelText.setTextColor(ContextCompat.getColor(context, R.color.defaultTextColor));
				}
				ImageView imageView = convertView.findViewById(R.id.detailImageView);
				// A null education text, or one of two characters or fewer, disables the button
				// and hides the icon.
				if (itm.getEducation() == null || itm.getEducation().length() <=2) {
					detailButton.setEnabled(false);
					imageView.setVisibility(View.GONE);
				}else {
					detailButton.setEnabled(true);
					imageView.setVisibility(View.VISIBLE);
					// The text is kept in the button's tag so the listener can show it in the
					// dialog.
					detailButton.setTag(itm.getEducation());
					detailButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showAlertDialog("", v.getTag().toString());
						}
					});
				}
			}else {
				convertView = inflater.inflate(R.layout.baby_vaccination_sheft_cell, parent, false);
			}
			
			return convertView;
		}
		
	}
}
