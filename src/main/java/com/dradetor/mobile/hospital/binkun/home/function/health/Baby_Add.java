/*
 * Form for adding a baby under the logged-in member. It uses a two-row input list, name then
 * birthday, held as InputFieldElement objects that the adapter updates through callbacks. Both
 * buttons share one listener. A view tag of "101" runs the save path, and any other tag clears the
 * form. Saving checks both fields, then sends the name, the western-calendar birthday and the
 * logged-in user's number through memberHelper.addBaby. On success, the intent flag decides
 * whether to open the vaccination list or return RESULT_OK.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.inputer.InputAdapter;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.inputer.InputFieldElement;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby_Add extends FMActivate {
	/*
	 * 這是從健康功能而進到新增資料的Activity
	 */
	private boolean isFromFunctionSelect;
	public final static String FromFunctionSelect = "Is from Function Select";
	private ArrayList<InputFieldElement> inputFieldElements;
	private ListView base;
	private InputAdapter myCustomAdapter;
	/**
	 * Holds the western-calendar date from the picker, and this is the value sent to the server.
	 * The birthday row itself shows the Chinese form. The clear path resets this to "".
	 */
	private String birthdayString;
	private View.OnClickListener functionClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// getTag().toString() needs both buttons to have a non-null tag.
			if (v.getTag().toString().equals("101")) {
				// Index 0 is the name and index 1 is the birthday. This order is fixed by
				// createData.
				InputFieldElement name = inputFieldElements.get(0);
				InputFieldElement birthday = inputFieldElements.get(1);
				if (name.getValue().length() > 0) {
					if (birthday.getValue().length() > 0) {
						showCover();
						JSONObject prm = new JSONObject();
						try {
							prm.put("name", name.getValue());
							// The stored western date is sent here, not the text shown in the row.
							prm.put("birthday", birthdayString);
							prm.put("paitent_no", Databall.Share().memberHelper.getLoginUserItem().getNo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Databall.Share().memberHelper.addBaby(prm, new MemberHelper.MemberCallback() {
							
							@Override
							public void DidFinish(boolean success, String errorMsg) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										hideCover();
										if (success) {
											gotoNextPage();
										}else {
											showAlertDialog("新增寶寶", errorMsg);
										}
									}
								});
							}
						});
					}else {
						showAlertDialog("輸入錯誤", "生日需要填寫");
					}
				}else {
					showAlertDialog("輸入錯誤", "姓名需要填寫");
				}
			}else {
				// Every row value and the stored date are reset, and then the adapter is told to
				// redraw.
				for (InputFieldElement element : inputFieldElements) {
					element.setValue("");
				}
				birthdayString = "";
				myCustomAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.baby_add);
		setFunctionTheme();
		
		if (getIntent().getExtras() != null) {
	        // The default of true applies only when some extras exist. With no extras at all the
	        // flag stays false, so gotoNextPage returns RESULT_OK instead of opening the list.
	        isFromFunctionSelect = getIntent().getBooleanExtra(FromFunctionSelect, true);
	    }
		// Both rows start empty.
		inputFieldElements = createData("", "");
	    base = findViewById(R.id.base);
	    
	    myCustomAdapter = new InputAdapter(this, R.layout.input_edit_cell, inputFieldElements);
	    // The value callback writes typed text back into the list, so the save path reads the
	    // current input. The button callback opens the date picker for that row.
	    myCustomAdapter.initCustom(new int[]{
	    		R.mipmap.join_20_01,
	    		R.mipmap.join_20_02,
	    		R.mipmap.join_20_03,
	    		R.drawable.clear}, new InputAdapter.ValueCallback() {
					
					@Override
					public void inputValueDidFinish(int index, String value) {
						inputFieldElements.get(index).setValue(value);
					}
				},new InputAdapter.EventCallback() {
					
					@Override
					public void buttonClick(int index) {
						afterGetButtonEventBack(index);
					}
				});
	    base.setAdapter(myCustomAdapter);
	    // Row clicks do nothing. All input comes through the cell callbacks.
	    base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,
                    View v, int index, long arg3) {
            }
		});
	    
	    ImageButton saveButton = findViewById(R.id.updateDueButton);
	    ImageButton clearButton = findViewById(R.id.refillButton);
	    saveButton.setOnClickListener(functionClick);
	    clearButton.setOnClickListener(functionClick);
	}
	
	
	/**
	 * If the row is empty, the picker starts at today's ROC date in display form. When it
	 * finishes, the row shows the Chinese date while birthdayString keeps the western one.
	 */
	private void afterGetButtonEventBack(int index){
		final InputFieldElement itm = inputFieldElements.get(index);
		String defaultString = itm.getValue();
		if (itm.getValue().length() == 0) {
			defaultString = DateHelper.fromROCToROCShowString(DateHelper.getROC_Today());
		}
		InputHelper.getBirthdayTW(context, defaultString, new InputHelper.BirthdayTWCallback (){

			@Override
			public void inputCompletion(String string, String roc,
					String westernCalendar, String chinese) {
				itm.setValue(chinese);
				birthdayString = westernCalendar;
				myCustomAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	/**
	 * Builds the rows in a fixed order, name first and birthday second, which functionClick relies
	 * on.
	 */
	private ArrayList<InputFieldElement> createData(String name, String birthday) {
		ArrayList<InputFieldElement> inputFieldElements = new ArrayList<InputFieldElement>();
		inputFieldElements.add(new InputFieldElement(
				"*姓名",
				"",
				"",
				0,
				0,
				0,
				10,
				0,
				0));
		
		inputFieldElements.add(new InputFieldElement(
				"*出生日期",
				birthday,
				"系統將自動提醒您各項預防注射及衛教",
				1,
				0,
				2,
				10,
				1,
				0));
		return inputFieldElements;
	}
	
	/**
	 * After a successful add, this either opens the vaccination list and finishes, or returns
	 * RESULT_OK to the caller and finishes.
	 */
	private void gotoNextPage(){
		if (isFromFunctionSelect) {
			Intent intent = new Intent();
			intent.setClass(Baby_Add.this, Baby_Vaccination_List.class);
			startActivity(intent);
			finish();
		}else {
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
