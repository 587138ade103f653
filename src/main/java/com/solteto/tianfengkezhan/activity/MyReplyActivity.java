/*
 * Switches between two reply lists, replies to me and replies by me, inside a reused layout with
 * three tabs, of which one is hidden and two are relabelled. `onCreate` finds any fragments that
 * already exist by tag and then selects the first tab. Each tab change runs
 * `setFragmentSelection`, which hides both fragments and shows the chosen one, adding it only the
 * first time it is needed.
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
import com.solteto.tianfengkezhan.fragment.ReplyFromMeFragment;
import com.solteto.tianfengkezhan.fragment.ReplyToMeFragment;

/**
 * @Description:回复
 */

public class MyReplyActivity extends BaseActivity{
	private FragmentManager fragmentManager;
	private TextView mTitleTv;// 标题
	private RadioGroup mRadioGroup;
	private ReplyFromMeFragment mReplyFromMeFragment=null;
	private ReplyToMeFragment mReplyToMeFragment=null;
	/**
	 * 0 selects the replies-to-me fragment and 1 the replies-by-me fragment. Any other checked id
	 * leaves the last value unchanged.
	 */
	private int mCurrentSelectedPos = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses a tab-bar layout. `initView` hides the unused third tab and renames the other
		// two.
		setContentView(R.layout.activity_mycollect);
		initView();
		fragmentManager = getFragmentManager();
		// Looking fragments up by tag lets fragments restored after the activity is recreated be
		// reused, so `setFragmentSelection` does not add a second copy under the same tag.
		mReplyToMeFragment = (ReplyToMeFragment) fragmentManager.findFragmentByTag("replyToMe");
		mReplyFromMeFragment = (ReplyFromMeFragment) fragmentManager.findFragmentByTag("replyFromMe");
		// `fragmentManager` must be set before this call and before the tab check below, because
		// the radio listener calls `setFragmentSelection`.
		setFragmentSelection(0);
		((RadioGroup) findViewById(R.id.tab_bar)).check(R.id.main_menu_sywd);
	}
	public void initView(){
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_bar);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		((RadioButton)findViewById(R.id.main_menu_wsbs)).setVisibility(View.GONE);
		// This title is replaced at once by the tab name that `setFragmentSelection` writes.
		mTitleTv.setText(mContext.getString(R.string.myReply));
		((RadioButton)findViewById(R.id.main_menu_sywd)).setText(mContext.getString(R.string.reply_to_me));
		((RadioButton)findViewById(R.id.main_menu_csxy)).setText(mContext.getString(R.string.reply_from_me));
		((LinearLayout)findViewById(R.id.ly_back)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_right_text)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.ly_back)).setOnClickListener(new View.OnClickListener() {
			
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
			case R.id.main_menu_sywd: // 回复我的
				mCurrentSelectedPos = 0;
				break;
			case R.id.main_menu_csxy: // 我的回复
				mCurrentSelectedPos = 1;
				break;
			}
			setFragmentSelection(mCurrentSelectedPos);
		}
	};
	
	/**
	 * The title always follows the shown tab. For example, index 1 sets the replies-by-me title
	 * and either creates `ReplyFromMeFragment` under the tag "replyFromMe" or shows the existing
	 * one. Any other index only hides both fragments before committing.
	 */
	public void setFragmentSelection(int index) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Both fragments are hidden first, so only the one shown or added below is visible after
		// the commit.
		hideFragments(fragmentTransaction);
		switch (index) {
		case 0:
			mTitleTv.setText(mContext.getString(R.string.reply_to_me));
			if (mReplyToMeFragment == null) {
				mReplyToMeFragment = new ReplyToMeFragment();
				fragmentTransaction.add(R.id.content, mReplyToMeFragment, "replyToMe");
			} else {
				fragmentTransaction.show(mReplyToMeFragment);
			}
			break;
		case 1:
			mTitleTv.setText(mContext.getString(R.string.reply_from_me));
			if (mReplyFromMeFragment == null) {
				mReplyFromMeFragment = new ReplyFromMeFragment();
				fragmentTransaction.add(R.id.content, mReplyFromMeFragment, "replyFromMe");
			} else {
				fragmentTransaction.show(mReplyFromMeFragment);
			}
			break;

		default:
			break;
		}
		fragmentTransaction.commit();
	}



	/**
	 * Skips a fragment that has not been created yet, so the first selection works before either
	 * fragment exists.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (mReplyToMeFragment != null) {
			fragmentTransaction.hide(mReplyToMeFragment);
		}
		if (mReplyFromMeFragment != null) {
			fragmentTransaction.hide(mReplyFromMeFragment);
		}
	}
	
}
