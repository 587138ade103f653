/*
 * Shows a dialog-style screen with a city spinner and a topic-type spinner. It returns the chosen
 * city code and topic code to the caller through setResult. City names and codes come from two
 * parallel string-array resources, and topics come from the static MainActivity.topicList. One
 * SpinnerSelectListener records each selection in fields that onClick packages when OK is pressed.
 * The city position is saved to preferences so the next opening preselects it.
 */
package com.solteto.tianfengkezhan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.adapter.SpinnerAdapter;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.TopicType;
import com.solteto.tianfengkezhan.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * 类描述：选择地区和类型
 */
public class SpinnerDialogActivity extends BaseActivity implements View.OnClickListener{
    private ArrayList<TopicType> topicList = new ArrayList<TopicType>();
    private int cityPosition = 0;
    private String cityCode= "";
    private String topicCode = "";

    /**
     * Starts this screen for a result with the given request code; the caller gets "cityCode" and
     * "topicCode" extras back only when OK is pressed.
     */
    public static void START(Activity context, ArrayList<TopicType> topicList, int requerst){
        Intent intent = new Intent(context,SpinnerDialogActivity.class);
        context.startActivityForResult(intent,requerst);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);
        getIntent();
        // Topics come from MainActivity's static list, so it must be filled before this screen
        // opens; if it is null or empty, setSpinner skips the topic setup.
        topicList = MainActivity.topicList;
        setSpinner();
        setButton();
    }

    private void setButton(){
        Button btnOk = (Button) findViewById(R.id.spinner_btn_ok);
        Button btnCancel = (Button) findViewById(R.id.spinner_btn_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void setSpinner() {
        Spinner spCity = (Spinner) findViewById(R.id.spinner_city);

        String[] cityNames = getResources().getStringArray(R.array.citys_name);
        // Drops the last entry of citys_name: 5 names give 4 choices, positions 0 to 3, each later
        // used as an index into citys_code.
        String[] str = new String[cityNames.length-1];
        int length = str.length;
        for(int i = 0; i < length; i++){
            str[i] = cityNames[i];
        }
        SpinnerAdapter adapter2 = new SpinnerAdapter(mContext, str, R.layout.item_spinner);
        spCity.setAdapter(adapter2);

        // Returning here also skips attaching the selection listener and restoring the saved city,
        // so cityCode and topicCode keep their empty defaults.
        if (topicList == null || topicList.size() <= 0) {
            return;
        }
        String[] liststr = new String[topicList.size()];

        int lenth = topicList != null ? topicList.size() : 0;
        for (int i = 0; i < lenth; i++) {
            liststr[i] = topicList.get(i).getFlmc();
        }
        Spinner spTopicName = (Spinner) findViewById(R.id.spinner_type);
        SpinnerAdapter adapter = new SpinnerAdapter(mContext, liststr, R.layout.item_spinner);
        spTopicName.setAdapter(adapter);
        SpinnerSelectListener listener = new SpinnerSelectListener();
        spCity.setOnItemSelectedListener(listener);
        spTopicName.setOnItemSelectedListener(listener);
        // Restores the last confirmed city position saved under "tccsId"; the stored value must
        // stay below the number of offered cities.
        spCity.setSelection(PreferencesUtils.getInt("tccsId",0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_btn_ok:
                // Only OK saves the city position and sets RESULT_OK (-1) with both codes, then
                // falls through the cancel case; every path ends in finish(), so cancel returns
                // with no result data.
                PreferencesUtils.putInt("tccsId",cityPosition);
                Intent intent = new Intent();
                intent.putExtra("cityCode", cityCode);
                intent.putExtra("topicCode", topicCode);
                setResult(-1,intent);
            case R.id.spinner_btn_cancel:
            default:
                break;
        }
        finish();
    }

    class SpinnerSelectListener implements Spinner.OnItemSelectedListener {

        /**
         * Loaded when the listener is built and indexed by city position, so citys_code must line
         * up with citys_name.
         */
        private String[] cityCodes = getResources().getStringArray(R.array.citys_code);
        public SpinnerSelectListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.spinner_city:
                    cityPosition =position;
                    cityCode = cityCodes[position];
                    break;
                case R.id.spinner_type:
                    // position indexes topicList directly, matching the order used to build
                    // liststr.
                    topicCode = topicList.get(position).getFldm();
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
