/*
 * Lets the user enter an ID number and birthday, or pick them from saved user profiles, and then
 * asks the booking helper to look up that person's registrations. The shared state is
 * saveUserItem. The birthday picker, the ID text watcher, the saved-profile dialogs and the clear
 * button all write into it, and the confirm button reads it. onCreate first makes sure the shared
 * setup data and booking helper exist, because everything later reads them. When the lookup
 * succeeds and returns entries, the user item is passed as JSON to the list screen and this screen
 * finishes.
 */
package com.dradetor.mobile.hospital.binkun.home.function.booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 預約功能
 * 按下確認鍵,從Server上抓取Booking資料跳轉到ListView
 */


public class OnlineBookingListDataInput extends FMActivate {
	private ImageButton sure_btn,clearData_btn;
	private EditText idEditText;
	private Button birthday_btn;
	private TextView birthdayTextview;
	private UserItem saveUserItem;
	private Constant.InputFunctionType type;
	
	/**
	 * The picker callback shows the Chinese-formatted date and stores it as birthdayCH. It keeps
	 * the plain `string` value as the birthday, which the confirm button later converts with
	 * DateHelper.toROCDateString.
	 */
	private View.OnClickListener getBirthday = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clearIdEditTextFocus();
			InputHelper.getBirthdayTW(context, (Button) v, new InputHelper.BirthdayTWCallback (){

				@Override
				public void inputCompletion(String string, String roc,
						String westernCalendar, String chinese) {
					birthday_btn.setText(chinese);
					birthdayTextview.setText(chinese);
					saveUserItem.setBirthdayCH(chinese);
					saveUserItem.setBirthday(string);
				}
			});
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.booking_input);

		// These shared fields are created lazily here, so the profile check below and the click
		// handlers can use them without null checks.
		if (Databall.Share().setupItem == null) {
        	Databall.Share().setupItem = new SetupItem().load();
	    }
		
		if (Databall.Share().bookingHelper == null) {
			Databall.Share().bookingHelper = new BookingHelper();
		}

		setFunctionTheme();
	    
	    // The user item has to exist before the text watcher is attached, because onTextChanged
	    // writes into it.
	    saveUserItem = new UserItem();
	    sure_btn		= this.findViewById(R.id.sureButton);
	    sure_btn.setOnClickListener(startReadBooking);
	    
	    clearData_btn		= this.findViewById(R.id.clearDataButton);
	    clearData_btn.setOnClickListener(clearData);
	    
	    birthday_btn	= this.findViewById(R.id.birthdayButton);
	    birthday_btn.setOnClickListener(getBirthday);
	    
	    birthdayTextview	= this.findViewById(R.id.birthdayTextview);
	   
	    idEditText		= this.findViewById(R.id.idEditText);
	    idEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// Each change copies the whole field text into whichever item saveUserItem points
            	// to at that moment. Text set by code, as in initUserInfo or clearData, fires this
            	// too.
            	saveUserItem.setIdNumber(idEditText.getText().toString());
            }

        });
	    // The saved-profile question only appears when at least one profile is stored.
	    if ( Databall.Share().setupItem.getUserItems().size() > 0) {
	    	askUserName();
	    }
	}
	
	
	private void clearIdEditTextFocus(){
		idEditText.clearFocus();
		// Simulates pressing Done on the keyboard after the focus is dropped.
		idEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
	
	private View.OnClickListener startReadBooking = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The lookup stops here if the ID is null or empty, or if no birthday has been picked
			// yet.
			if (saveUserItem.getIdNumber() == null ||
				saveUserItem.getBirthday() == null ||
				saveUserItem.getIdNumber().length() == 0 ) {
				Toast.makeText(context, "請輸入身分證字號與生日等個人資訊", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The request is {"userid": ID, "birthdate": ROC date string, "remind": {"type": 3,
			// "token": token}}. A JSONException is only logged, and the request still goes out
			// with whatever keys were put.
			JSONObject prm = new JSONObject();
			try {
				JSONObject remindObj = new JSONObject();
				remindObj.put("type", 3);
				remindObj.put("token", Databall.Share().getTokenString());
				
				prm.put("userid", saveUserItem.getIdNumber());
				prm.put("birthdate", DateHelper.toROCDateString(saveUserItem.getBirthday()));
				prm.put("remind", remindObj);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The cover stays up until the callback hides it, on both the success branch and the
			// failure branch.
			showCover();
			
	    	Databall.Share().bookingHelper.startToReadBooking(context,prm,new BookingHelper.Callback(){
				@Override
				public void getDataDidFinish(final int code, final String memo, FHCReturnItem returnItem) {
					
					// Views are only touched inside runOnUiThread, so the result is handled the
					// same way whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideCover();
							// Code 0 means the request succeeded. The entries are then read from
							// the helper's shared bookingList, not from the callback arguments.
							if (code == 0) {
								if (Databall.Share().bookingHelper.bookingList.size() > 0) {
									Bundle bundle =new Bundle();
									// The receiving screen reads the user back under this key.
									bundle.putString(OnlineBookingList.BookingUserInfo, new Gson().toJson(saveUserItem));
									
									Intent intent = new Intent();
									intent.setClass(OnlineBookingListDataInput.this , OnlineBookingList.class);
									intent.putExtras(bundle);
									startActivity(intent);
									
									finish();
								}else {
									// The request succeeded but found nothing, so the user stays
									// on this screen and is shown the ID that was searched.
									showAlertDialog("讀取掛號完成", String.format(" %s 的個人資料查不到相關的掛號資訊。", saveUserItem.getIdNumber()));
								}
							}
							else {
								// Any non-zero code shows the memo text returned with it.
								showAlertDialog("讀取掛號回覆",memo);
							}
						}
					});
				}
	    		
	    	});
			
		}
	};
	
	/**
	 * The item is replaced rather than emptied. saveUserItem may point to a profile inside the
	 * saved setup list, and that profile must not be wiped.
	 */
	private View.OnClickListener clearData = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clearIdEditTextFocus();
			saveUserItem = new UserItem();
			
			birthday_btn.setText("");
			birthdayTextview.setText("");
			idEditText.setText("");
			idEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
	};
	
	/**
	 * The dialog cannot be cancelled, so the user has to answer it. With exactly one saved
	 * profile, "確定" applies that profile directly. With more than one, it opens a picker.
	 */
	private void askUserName() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
		alertBuilder.setTitle("訊息提示");
		alertBuilder.setMessage("請問是否以預設使用者身份掛號?");

		alertBuilder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (Databall.Share().setupItem.getUserItems().size() == 1) {
					saveUserItem = Databall.Share().setupItem.getUserItems().get(0);
					initUserInfo();
				}else {
					selectUserInfo();
				}
			}});
		
		alertBuilder.setNegativeButton("取消", null); 
		alertBuilder.setCancelable(false);
		alertBuilder.show();
	}
	
	
	/**
	 * Copies the chosen profile into the widgets. Setting the ID text also fires the watcher,
	 * which writes the same ID back into the item.
	 */
	private void initUserInfo() {
		idEditText.setText(saveUserItem.getIdNumber());
		birthdayTextview.setText(saveUserItem.getBirthdayCH());
		birthday_btn.setText(saveUserItem.getBirthdayCH());
	}
	
	
	/**
	 * The options array is one longer than the profile list. For example, with 2 profiles,
	 * items[0] and items[1] hold a masked ID and masked birthday, and items[2] is the manual-entry
	 * choice. Picking index 2 fails the `item < 2` check, so the fields stay as they were.
	 */
	private void selectUserInfo() {
		String[] items = new String[Databall.Share().setupItem.getUserItems().size() + 1];
		for (int i = 0; i < Databall.Share().setupItem.getUserItems().size(); i ++ ) {
			UserItem itm = Databall.Share().setupItem.getUserItems().get(i);
			items[i] = itm.toHideUserIDString() + " " + itm.toHideBirthdayString();
		}
		items[Databall.Share().setupItem.getUserItems().size()] = "我要自行填入";
		showItemsDialog(context,  "請選擇預設使用者資訊" , items , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// the last entry means the user fills in the data manually
				if (item < Databall.Share().setupItem.getUserItems().size()) {
					saveUserItem = Databall.Share().setupItem.getUserItems().get(item);
					initUserInfo();
				}
			}
		});
	}
	
	/**
	 * If the current user is already stored, this goes straight back to the menu. Otherwise it
	 * asks whether to save. A "yes" appends the item to the setup list and persists it with
	 * save(). Both answers then return to the menu.
	 */
	private void addNewUserInfo() {
		if (Databall.Share().setupItem.isUserExist(saveUserItem)) {
			backToMenu();
		}else {
			popupMessage("", String.format("請問是否儲存 %s 的使用者資料",saveUserItem.getIdNumber()), "好，我要儲存" , "不需要儲存" , new Callback (){

				@Override
				public void userSelect(boolean bool) {
					if (bool) {
						Databall.Share().setupItem.getUserItems().add(saveUserItem);
						Databall.Share().setupItem.save();
					}
					backToMenu();
				}
			});
		}
	}
}
