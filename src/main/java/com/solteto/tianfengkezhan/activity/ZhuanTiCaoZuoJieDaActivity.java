/*
 * Hosts two tabs over a swipeable pager: page 0 is a VideoFragment and page 1 a QuestionFragment,
 * each created once and given the subject id from the intent. The radio buttons and the pager
 * drive each other. Checking a button moves the pager to the page with the same index, and
 * selecting a page clicks the matching button. The static pos tracks the current page, so the
 * title bar's search button can pass extras for that tab. onCreate must load the tab labels before
 * addRadioGropItem builds the buttons, and the adapter's page count stays 0 until those buttons
 * exist.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HelpData;
import com.solteto.tianfengkezhan.fragment.QuestionFragment;
import com.solteto.tianfengkezhan.fragment.VideoFragment;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZhuanTiCaoZuoJieDaActivity extends BaseActivity {
	private TextView mTitleTv;
	private RadioGroup mRadioGroup;
	private CustomViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private VideoFragment mVideoFragment = null;
	private QuestionFragment mQuestionFragment = null;
	private String mId = "";
	/**
	 * Tab labels from zhuanti_array; addRadioGropItem reads the first two entries.
	 */
	String[] arr;

	public static List<HelpData> mHelpModelList = new ArrayList<HelpData>();
	
	/**
	 * Static, so it outlives the activity; onCreate resets it to 0 and onPageSelected updates it.
	 */
	public static int pos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mId = getIntent().getStringExtra("id");
		pos = 0;
		initView();
		// Must come before addRadioGropItem, which reads arr.
		arr = mContext.getResources().getStringArray(R.array.zhuanti_array);
		addRadioGropItem();
	}

	public void initView() {
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_bar);
		mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTitleTv.setText(getIntent().getStringExtra("title"));
		LinearLayout backLyt = (LinearLayout) findViewById(R.id.ly_back);
		backLyt.setVisibility(View.VISIBLE);
		TextView rightText = (TextView) findViewById(R.id.title_right_text);
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchActivity.class);
				// Page 0 searches with searchType "3", hotType "2" and model 259. Page 1 searches
				// with "3" (its questions' type), "0" and 258. Any other value opens search without extras.
				if (pos == 0) {
					it.putExtra("categoryId", mId);
					it.putExtra("searchType", "3");
					it.putExtra("hotType", "2");
					it.putExtra("model", 259);
				}else if (pos == 1) {
					it.putExtra("categoryId", mId);
					it.putExtra("searchType", "3");
					it.putExtra("hotType", "0");
					it.putExtra("model", 258);
				}
				startActivity(it);
			}
		});
		 backLyt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Works because addRadioGropItem gives each button its index as its id, so id 1 means
			// page 1.
			mViewPager.setCurrentItem(checkedId);
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// The parameter hides the static field, hence the class-qualified name.
			ZhuanTiCaoZuoJieDaActivity.pos = pos;
			// The guard keeps getChildAt from returning null for a page that has no button.
			if (mRadioGroup != null
					&& mRadioGroup.getChildCount() > pos) {
				((RadioButton) mRadioGroup.getChildAt(pos)).performClick();
			}
		}
	};

	public void addRadioGropItem() {
		// Each of the two buttons takes half the screen width; for example, 1080 px gives 540 px
		// per button.
		int w = ScreenDMInfo.mScreenWidth / 2;
		// Clears old buttons so that a repeat call does not add duplicates.
		mRadioGroup.removeAllViews();
		for (int i = 0; i < 2; i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.activity_main_radiogroup_help, null);
			rb.setId(i);
			rb.setText(arr[i]);
			rb.setBackgroundResource(R.drawable.radiobutton_bg);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			mRadioGroup.addView(rb);
		}
		// getCount reads the radio group's child count, so the pager must be told that it went
		// from 0 to 2.
		mAdapter.notifyDataSetChanged();
		// Clicking the first button checks it and shows page 0.
		mRadioGroup.getChildAt(0).performClick();
	}

	/**
	 * Creates each fragment lazily and reuses it afterwards; any index other than 0 or 1 gets
	 * null.
	 */
	private BaseFragment getFragment(int pos) {
        switch (pos) {
        case 0:
            if (mVideoFragment == null) {
            	mVideoFragment = new VideoFragment();
            	mVideoFragment.setId(mId);
            }
            return mVideoFragment;
        case 1:
            if (mQuestionFragment == null) {
            	mQuestionFragment = new QuestionFragment();
            	mQuestionFragment.setId(mId);
            }
            return mQuestionFragment;
        }
        return null;
    }



	public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the number of radio buttons rather than a fixed value.
			return mRadioGroup.getChildCount();
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

	}
}
