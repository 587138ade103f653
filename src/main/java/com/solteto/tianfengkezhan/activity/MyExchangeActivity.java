/*
 * Reuses the collection screen's layout, with its third tab hidden, to switch between two
 * fragments: the user's posts and replies. Checking a tab sets an index. setFragmentSelection then
 * hides both fragments and shows the chosen one, adding it under its tag on first use. onCreate
 * uses the same tags to recover fragments kept by the FragmentManager after recreation.
 */
package com.solteto.tianfengkezhan.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.fragment.HuiTieForPostFragment;
import com.solteto.tianfengkezhan.fragment.MyPostFragment;

public class MyExchangeActivity extends BaseActivity {
	private RadioGroup mRadioGroup;
	private TextView mTitleTv;
	private MyPostFragment myPostFragment = null;
	private HuiTieForPostFragment mHuiTieForPostFragment = null;
	/**
	 * 0 selects MyPostFragment and 1 selects HuiTieForPostFragment. An unmatched button id leaves
	 * the previous value in place.
	 */
	private int mCurrentSelectedPos = 0;

	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		initView();
		fragmentManager = getFragmentManager();
		// Finds restored fragments by tag so a recreated activity shows them instead of adding new
		// copies.
		if (savedInstanceState != null) {
			myPostFragment = (MyPostFragment) fragmentManager.findFragmentByTag("myPost");
			mHuiTieForPostFragment = (HuiTieForPostFragment) fragmentManager.findFragmentByTag("huiTie");
		}
		// Shows the first tab. Checking its button afterwards may run this again through the
		// listener, which then only shows the existing fragment.
		setFragmentSelection(0);
		((RadioGroup) findViewById(R.id.tab_bar)).check(R.id.main_menu_sywd);
	}

	public void initView() {
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_bar);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton) findViewById(R.id.main_menu_wsbs)).setVisibility(View.GONE);
		mTitleTv.setText(mContext.getString(R.string.myexchange));
		((RadioButton) findViewById(R.id.main_menu_sywd)).setText(mContext.getString(R.string.tucao));
		((RadioButton) findViewById(R.id.main_menu_csxy)).setText(mContext.getString(R.string.replies));
		((LinearLayout) findViewById(R.id.ly_back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_right_text))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.main_menu_sywd:
				mCurrentSelectedPos = 0;
				break;
			case R.id.main_menu_csxy:
				mCurrentSelectedPos = 1;
				break;
			default:
				break;
			}
			setFragmentSelection(mCurrentSelectedPos);
		}
	};

	/**
	 * Any index other than 0 or 1 only hides both fragments. The tags "myPost" and "huiTie" must
	 * stay in step with the lookups in onCreate.
	 */
	public void setFragmentSelection(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		hideFragments(ft);
		switch (index) {
		case 0:
			if (myPostFragment == null) {
				myPostFragment = new MyPostFragment();
				ft.add(R.id.content, myPostFragment, "myPost");
			} else {
				ft.show(myPostFragment);
			}
			break;
		case 1:
			if (mHuiTieForPostFragment == null) {
				mHuiTieForPostFragment = new HuiTieForPostFragment();
				ft.add(R.id.content, mHuiTieForPostFragment, "huiTie");
			} else {
				ft.show(mHuiTieForPostFragment);
			}
			break;
		}
		ft.commit();
	}

	private void hideFragments(FragmentTransaction ft) {
		if (mHuiTieForPostFragment != null) {
			ft.hide(mHuiTieForPostFragment);
		}
		if (myPostFragment != null) {
			ft.hide(myPostFragment);
		}

	}
}
