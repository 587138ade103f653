// Stands in for Android-PickerView's OptionsPickerView: option wheels under the app's layout; returnData() hands back the indexes.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView {
    private final Builder builder;
    private final FrameLayout root;
    private final NumberPicker[] wheels = new NumberPicker[3];

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundId);
        root.setOnClickListener(v -> dismiss());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClickable(true);
        View custom = LayoutInflater.from(context).inflate(builder.layoutRes, content, false);
        content.addView(custom);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(builder.bgColor);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(false);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (builder.customListener != null) builder.customListener.customLayout(custom);
    }

    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        List<?>[] options = {options1, options2, options3};
        for (int i = 0; i < wheels.length; i++) {
            boolean shown = options[i] != null && !options[i].isEmpty();
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) continue;
            String[] labels = new String[options[i].size()];
            for (int j = 0; j < labels.length; j++) labels[j] = String.valueOf(options[i].get(j));
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(labels.length - 1);
            wheels[i].setDisplayedValues(labels);
        }
    }

    public void setSelectOptions(int option1, int option2) {
        wheels[0].setValue(option1);
        wheels[1].setValue(option2);
    }

    public void show() {
        if (root.getParent() == null) ((ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content)).addView(root);
    }

    public void dismiss() {
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
    }

    public void returnData() {
        builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), root);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes, bgColor = 0xFFFFFFFF, backgroundId = 0x80000000;
        private CustomListener customListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * The divider colour is ignored in this stub, unlike Android-PickerView, which applies it
         * to the wheels' dividers.
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
