/*
 * Builds one form row per InputFieldElement and sends user input back to the caller. initCustom
 * must run before the list shows, since getView uses the images and both callbacks
 * unconditionally. Text rows report the whole current text on every change through the value
 * callback, and button rows report their row number through the event callback. The adapter never
 * writes into the elements, so the caller must store values, e.g. with setValue, for rebuilt rows
 * to show them.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction.inputer;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

/**
 * Form rows from InputFieldElements. Each row view carries the tag "Position-" + row; text rows
 * report every change through ValueCallback, button rows report taps through EventCallback.
 * images: the top, middle and bottom row backgrounds, then the text field's clear button.
 */
public class InputAdapter extends ArrayAdapter<InputFieldElement> {

    public interface ValueCallback {
        void inputValueDidFinish(int row, String value);
    }

    public interface EventCallback {
        void buttonClick(int row);
    }

    private final int layout;
    private int[] images;
    private ValueCallback valueCallback;
    private EventCallback eventCallback;

    public InputAdapter(Context context, int layout, ArrayList<InputFieldElement> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    public void initCustom(int[] images, ValueCallback valueCallback, EventCallback eventCallback) {
        this.images = images;
        this.valueCallback = valueCallback;
        this.eventCallback = eventCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is never reused, so the listeners
        // added below never stack on an old EditText.
        View view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        InputFieldElement element = getItem(position);
        view.setTag("Position-" + position);
        // background must be 0 to 2 so that it indexes one of the first three images.
        view.setBackgroundResource(images[element.getBackground()]);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(element.getTitle());
        TextView memoTextView = view.findViewById(R.id.memoTextView);
        memoTextView.setText(element.getMemo());
        // memo must not be null; an empty memo hides the memo line.
        memoTextView.setVisibility(element.getMemo().length() > 0 ? View.VISIBLE : View.GONE);

        final EditText editText = view.findViewById(R.id.inputEditText);
        Button button = view.findViewById(R.id.inputButton);
        ImageButton clearButton = view.findViewById(R.id.delButton);
        // Types 0 and 4 show the text field; any other type shows the button.
        boolean isText = element.getType() == 0 || element.getType() == 4;
        // Any lock other than 0 disables the field or button and hides the clear button.
        boolean open = element.getLock() == 0;
        editText.setVisibility(isText ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(isText && open ? View.VISIBLE : View.GONE);
        button.setVisibility(isText ? View.GONE : View.VISIBLE);

        if (isText) {
            // Type 4 always gets password input, whatever the keyboard value; otherwise keyboard 1
            // gives the phone pad.
            if (element.getType() == 4)
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            else
                editText.setInputType(element.getKeyboard() == 1 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(element.getMaxLength())});
            editText.setText(element.getValue());
            editText.setEnabled(open);
            // The watcher is added after setText, so filling in the stored value is not reported;
            // later edits are reported, and the clear button sends "" for this row.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    valueCallback.inputValueDidFinish(position, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            clearButton.setImageResource(images[3]);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        } else {
            button.setText(element.getValue());
            button.setEnabled(open);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventCallback.buttonClick(position);
                }
            });
        }
        return view;
    }
}
