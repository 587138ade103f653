/*
 * Base fragment that keeps the host activity from attach to detach and, in a final onCreateView,
 * builds an image loader, the shared HTTP manager and a preferences helper from it before handing
 * layout work to onInitView. Subclasses supply their view by overriding onInitView rather than
 * onCreateView, so these helpers already exist when their layout code runs.
 */
package com.solteto.tianfengkezhan.baseclass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;

@SuppressWarnings("deprecation")
public class BaseFragment extends Fragment {
	public Activity mContext;
	protected ImageListLoader mImageListLoader;
	protected BaseApplication mApplication;
	public String mSubjectId = "";
	public boolean isRefresh = false;
	public boolean isHasMore = false;
	
	public HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;
	
	public int start = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is assigned only here, so the helpers built in onCreateView use whatever
		// activity this stored.
		mContext = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("ActName", getClass().getCanonicalName());
		
		mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext);
		httpMager  = HttpManager.getManager(mContext);
		mSharePreference = new SharePreferenceManager(mContext);

		// The default onInitView returns null, so a subclass that does not override it shows no
		// view.
		return this.onInitView(inflater, container);
	}

	public View onInitView(LayoutInflater inflater,
			final ViewGroup container) {
		return null;
	}

	public void setSubjectId(String mSubjectId) {
		this.mSubjectId = mSubjectId;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no activity after detaching; calls made after this, such
		// as markToast, pass null as the context.
		mContext = null;
	}

	protected <T extends View> T findView(View convertView, int resourceId) {
		// The cast is unchecked, so asking for the wrong view type surfaces as a
		// ClassCastException where the caller assigns the result.
		@SuppressWarnings("unchecked")
		T v = (T) convertView.findViewById(resourceId);
		return v;
	}

	public void clear() {
		
	}
	
	public void search(String str) {

	}
	/**
	 * 居中Toast提示
	 */
	public void markToast(String text) {
		Tools.showCenterToast(mContext, text);
	}

}
