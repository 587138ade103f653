/*
 * A quantity picker made of a minus button, a read-only number field and a plus button, which
 * moves the value by step within limits set by step and goods_storage. Each click may change
 * amount and write it to the field, and it always ends by calling onAmountChange with the new and
 * previous values. When a limit is reached, the click calls onZero, onUnoverflow or onOverflow.
 * Sizes come from the AmountView attributes, read once in the constructor. Amount, step and limit
 * all start at 1 until the setters run.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solteto.tianfengkezhan.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AmountView";
    private EditText etAmount;
    private int amount = 1;//数量
    private int amountOld = 1;//改变前的值
    private int goods_storage=1;

    private int step=1;
    public int getAmount() {
        return amount;
    }

    /**
     * Writes the text first and then the field, with no check against step or goods_storage, so a
     * caller can set any value.
     */
    public void setAmount(int amount) {
        etAmount.setText(String.valueOf(amount));
        this.amount=amount;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);

        etAmount = (EditText) findViewById(R.id.etAmount);
        Button btnDecrease = (Button) findViewById(R.id.btnDecrease);
        Button btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);

        etAmount.addTextChangedListener(this);

        // With input disabled, the buttons and setAmount are the only ways the number changes.
        etAmount.setEnabled(false);//禁用输入框


        /*一下是对View的属性设置*/
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // A button width of -1 means wrap content, the field defaults to 80 px wide, and a text
        // size of 0 keeps the layout's own size.
        int buttonWidth = array.getDimensionPixelSize(R.styleable.AmountView_btnWidth, -1);
        int editWidth = array.getDimensionPixelSize(R.styleable.AmountView_tvWidth, 80);
        int editTextSize = array.getDimensionPixelSize(R.styleable.AmountView_tvTextSize, 0);
        int buttonTextSize = array.getDimensionPixelSize(R.styleable.AmountView_btnTextSize, 0);
        array.recycle();

        LayoutParams btnLayoutParams;
        if(buttonWidth == -1){
            btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }else{
            btnLayoutParams = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        }

        // Both buttons share one LayoutParams object, so they always get the same size.
        btnDecrease.setLayoutParams(btnLayoutParams);
        btnIncrease.setLayoutParams(btnLayoutParams);

        if(buttonTextSize != 0){
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }


        LayoutParams etLayoutParams = new LayoutParams(editWidth, LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(etLayoutParams);

        if(editTextSize != 0){
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        }

    }

    private OnAmountChangeListener mListener;

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        amountOld=amount;
        if (i == R.id.btnDecrease) {
            if (amount > step) {
                amount = amount-step;
                etAmount.setText(amount + "");

            }else if (amount==step) {
                if (mListener != null) {
                    mListener.onZero();
                }
            }else{
                if (mListener != null) {
                    mListener.onUnoverflow();
                }
            }


        } else if (i == R.id.btnIncrease) {
            // goods_storage is the inclusive upper limit: with limit 10 and step 3, 7 becomes 10,
            // but 8 calls onOverflow and stays 8.
            if (amount+step<=goods_storage) {
                amount = amount+step;
                etAmount.setText(amount + "");

            }else{
                if (mListener != null) {
                    mListener.onOverflow();
                }
            }


        }

        etAmount.clearFocus();

        // Fires after every click, even when a limit blocked the change, in which case amount
        // equals amountOld.
        if (mListener != null) {
            mListener.onAmountChange(this, amount,amountOld);
        }

    }


    /*----------------以下三个空方法为EditText文字改变事件的重写----------*/
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public interface OnAmountChangeListener {
        /**
         * 更改跳返回更改后的值
         *
         * @param view
         * @param amount
         * @param amountOld
         */
        void onAmountChange(View view, int amount,int amountOld);

        void onZero();

        void onOverflow();

        void onUnoverflow();
    }
}
