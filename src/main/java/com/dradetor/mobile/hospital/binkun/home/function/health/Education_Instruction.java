/*
 * Shows the health education topics as a two-level expandable list. onCreate wraps every topic in
 * a show item in sourceList, and reloadData flattens sourceList into menulist, placing each
 * expanded topic's sub items right after it. Tapping an expandable topic flips its expand flag and
 * rebuilds the list. Tapping any other row opens Education_Instruction_Detail with that row's list
 * of image names.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Instruction_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Instruction_Show_Item;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

public class Education_Instruction extends FMActivate {
    private ListView base;
    private ArrayList<Health_Instruction_Show_Item> menulist;
    /**
     * Top-level topics in source order; the click handler finds a topic here through its
     * getSection() value.
     */
    private ArrayList<Health_Instruction_Show_Item> sourceList;
    private MyCustomAdapter myCustomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_instruction);
        setFunctionTheme();
        base = this.findViewById(R.id.base);
        menulist = new ArrayList<>();
        sourceList = new ArrayList<>();

        // row counts topics, so the second constructor argument equals the topic's index in
        // sourceList.
        int row = 0;
        for(Health_Instruction_Item item : Databall.Share().getMemoList.memoItem.getHealthEducation()){
            sourceList.add(new Health_Instruction_Show_Item(item,row, 0, false));
            row++;
        }

        // The adapter holds menulist itself, so reloadData must refill that same list in place and
        // then call notifyDataSetChanged rather than build a new list.
        myCustomAdapter = new MyCustomAdapter(context, R.layout.education_instruction_cell, menulist);
        base.setAdapter(myCustomAdapter);
        reloadData();
    }

    /**
     * section tracks each topic's index during the walk, and sub items are created with it so they
     * can be traced back to their topic. For example, if topic 1 of three is expanded with two sub
     * items, menulist becomes topic0, topic1, sub(1,0), sub(1,1), topic2.
     */
    private void reloadData(){
        menulist.clear();
        int section = 0;
        for(Health_Instruction_Show_Item item : sourceList){
            menulist.add(item);
            if (item.getExtend() == 1){
                int row = 0;
                for (Health_Instruction_Item ditem: item.getExtentlist())
                    menulist.add(new Health_Instruction_Show_Item(ditem,
                            section,row++, true));
            }
            section++;
        }
        myCustomAdapter.notifyDataSetChanged();
    }

    public class MyCustomAdapter extends ArrayAdapter<Health_Instruction_Show_Item> {
        public MyCustomAdapter(Context ctx, int layoutId, ArrayList<Health_Instruction_Show_Item> objects){
            super(ctx, layoutId, objects);
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            //新增一個View載入layout的方法並給它一個屬性
            View cell = inflater.inflate(R.layout.education_instruction_cell, parent,false);
            Health_Instruction_Show_Item item = menulist.get(position);
            TextView memoTextView = cell.findViewById((R.id.memoTextView));
            memoTextView.setText(item.getName());
            memoTextView.setTextColor(Color.WHITE);

            ImageButton titleImageView = cell.findViewById(R.id.titleImageView);
            // getNext() of 1 marks an expandable topic, whose icon shows as selected while it is
            // expanded. Sub items get their own icon and the default text colour, and other topics
            // get a plain icon.
            if (item.getNext() == 1){
                titleImageView.setBackgroundResource(R.drawable.healthedu_15_00);
                titleImageView.setSelected(item.getExtend() == 1);
            }else if (item.isSubItem()){
                titleImageView.setBackgroundResource(R.drawable.healthedu_16_00);
                memoTextView.setTextColor(ContextCompat.getColor(context, R.color.defaultTextColor));
                titleImageView.setSelected(false);
            }else{
                titleImageView.setBackgroundResource(R.drawable.healthedu_14_00);
                titleImageView.setSelected(false);
            }
            // The tag stores the flat position so the click reads the row from menulist at tap
            // time.
            titleImageView.setTag(position);
            titleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Health_Instruction_Show_Item item = menulist.get(Integer.parseInt(view.getTag().toString()));
                    if (item.getNext() == 1){
                        // The topic is fetched from sourceList by section and its flag is flipped.
                        // It is then removed and reinserted at the same index, which leaves the
                        // order unchanged.
                        Health_Instruction_Show_Item parent = sourceList.get(item.getSection());
                        if (item.getExtend() == 0) {
                            parent.setExtend(1);
                        }else
                            parent.setExtend(0);
                        sourceList.remove(item.getSection());
                        sourceList.add(item.getSection(), parent);
                        reloadData();
                    }else {
                        // Non-expandable rows, sub items included, pass their list of image names
                        // to the detail screen.
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList(Education_Instruction_Detail.ImageListForInstruction, item.getDatalist());
                        Intent intent = new Intent();
                        intent.setClass(context, Education_Instruction_Detail.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            return cell;
        }
    }

}
