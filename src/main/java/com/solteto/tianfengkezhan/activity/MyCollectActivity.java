/*
 * Hosts three tabbed lists of the user's saved items, labelled 信息, 帖子 and 视频, in one container. A
 * RadioGroup listener maps the checked button to an index. setFragmentSelection then hides every
 * existing fragment and shows the chosen one, creating and adding it with a tag on first use.
 * After recreation, the fragments are found again by those tags, so they are reused rather than
 * added a second time.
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
import com.solteto.tianfengkezhan.fragment.MyCollectForMsgFragment;
import com.solteto.tianfengkezhan.fragment.MyCollectForPostFragment;
import com.solteto.tianfengkezhan.fragment.MyCollectForVideoFragment;

public class MyCollectActivity extends BaseActivity {
	private RadioGroup mRadioGroup;
	private TextView mTitleTv;
	private MyCollectForMsgFragment mMyCollectForMsgFragment = null;
	private MyCollectForPostFragment myCollectForPostFragment = null;
	private MyCollectForVideoFragment mMyCollectForVideoFragment = null;
	/**
	 * Index of the last selected tab, 0 to 2, matching the constants below.
	 */
	private int mCurrentSelectedPos = 0;

	private final int FIRSTFRAGMENT = 0;
	private final int SECFRAGMENT = 1;
	private final int THIRDFRAGMENT = 2;
	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		initView();
		fragmentManager = getFragmentManager();
		// The FragmentManager restores added fragments when the activity is recreated. Re-reading
		// them by tag keeps the fields pointing at those fragments, so duplicate copies are not
		// stacked in the content view.
		if (savedInstanceState != null) {
			mMyCollectForMsgFragment = (MyCollectForMsgFragment) fragmentManager.findFragmentByTag("msg");
			myCollectForPostFragment = (MyCollectForPostFragment) fragmentManager.findFragmentByTag("post");
			mMyCollectForVideoFragment = (MyCollectForVideoFragment) fragmentManager.findFragmentByTag("video");
		}
		// Selects the first tab directly. The check below fires the listener if that button was
		// not already checked, which calls this again; that second pass only shows the existing
		// fragment.
		setFragmentSelection(0);
		((RadioGroup) findViewById(R.id.tab_bar)).check(R.id.main_menu_sywd);
	}

	public void initView() {
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_bar);
		// The listener is set here, before onCreate checks the default tab.
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		setTitle(mContext.getString(R.string.mycollect));
		((RadioButton) findViewById(R.id.main_menu_sywd)).setText("信息");
		((RadioButton) findViewById(R.id.main_menu_csxy)).setText("帖子");
		((RadioButton) findViewById(R.id.main_menu_wsbs)).setText("视频");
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

	private void setTitle(String s) {
		mTitleTv.setText(s);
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
			case R.id.main_menu_wsbs:
				mCurrentSelectedPos = 2;
				break;
			}
			setFragmentSelection(mCurrentSelectedPos);
		}
	};

	/**
	 * Hiding all and showing one in a single transaction leaves at most one tab's fragment
	 * visible; an unknown index only hides. The tags "msg", "post" and "video" must match the
	 * lookups in onCreate.
	 */
	public void setFragmentSelection(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		hideFragments(ft);

		switch (index) {
		case FIRSTFRAGMENT:
			if (mMyCollectForMsgFragment == null) {
				mMyCollectForMsgFragment = new MyCollectForMsgFragment();

				ft.add(R.id.content, mMyCollectForMsgFragment, "msg");
			} else {
				ft.show(mMyCollectForMsgFragment);
			}
			break;
		case SECFRAGMENT:
			if (myCollectForPostFragment == null) {
				myCollectForPostFragment = new MyCollectForPostFragment();
				ft.add(R.id.content, myCollectForPostFragment, "post");
			} else {
				ft.show(myCollectForPostFragment);
			}
			break;
		case THIRDFRAGMENT:
			if (mMyCollectForVideoFragment == null) {
				mMyCollectForVideoFragment = new MyCollectForVideoFragment();
				ft.add(R.id.content, mMyCollectForVideoFragment, "video");
			} else {
				ft.show(mMyCollectForVideoFragment);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * Skips fragments not yet created, so tabs never opened stay unadded.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (mMyCollectForMsgFragment != null) {
			ft.hide(mMyCollectForMsgFragment);
		}
		if (myCollectForPostFragment != null) {
			ft.hide(myCollectForPostFragment);
		}
		if (mMyCollectForVideoFragment != null) {
			ft.hide(mMyCollectForVideoFragment);
		}

	}
}
