/*
 * Wraps one inflated item layout and caches its child views by id, so repeated setters avoid
 * calling findViewById again. Each factory call inflates a fresh layout and stores the holder as
 * the root's tag. Each setter looks up a child through getView, changes it, usually forces it
 * VISIBLE and returns it for further changes.
 */
package com.solteto.tianfengkezhan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;

/**
 * 通用viewHolder 
 * 
 * @param <T>
 */
public class ViewHolder<T> {

	private View converView;
	/**
	 * Cache from view id to view, filled lazily by getView.
	 */
	private final SparseArray<View> viewSparseArray;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		viewSparseArray = new SparseArray<View>();
		converView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// Lets code get the holder back from its root view through getTag.
		converView.setTag(this);
	}

	/**
	 * Always builds a new holder, with a freshly inflated layout, for parent.
	 */
	public static ViewHolder getViewHolder(Context context, View converView,
			ViewGroup parent, int layoutId) {
		return new ViewHolder(context, parent, layoutId);
	}

	/**
	 * The first call for an id searches the layout and caches the result; later calls read the
	 * cache. Because of the unchecked cast, the caller's expected type must match the real view,
	 * or a ClassCastException is thrown at the assignment.
	 */
	public <T extends View> T getView(int viewId) {
		View view = viewSparseArray.get(viewId);
		if (view == null) {
			view = converView.findViewById(viewId);
			viewSparseArray.put(viewId, view);
		}
		return (T) view;
	}

	public View getConverView() {
		return converView;
	}

	public TextView setText(int viewId, String content) {
		TextView textView = getView(viewId);
		textView.setVisibility(View.VISIBLE);
		textView.setText(content);
		return textView;
	}
	
	
	public TextView setTextWithBg(Context context,int viewId, String content, String bgTheme) {
		TextView textView = getView(viewId);
		textView.setVisibility(View.VISIBLE);
		textView.setText(content);
		String wihteColor = context.getString(R.string.white_color_str);
		// The background is a selector built by Tools.newSelector from the white color string and
		// bgTheme.
		Drawable newSelector = Tools.newSelector(context, wihteColor, bgTheme);
		textView.setBackgroundDrawable(newSelector);
		
		return textView;
	}
	
	/**
	 * When num is 0, the whole container is hidden and the text is left unchanged; otherwise, for
	 * example, 7 sets "7". The container is not made visible again here.
	 */
	public TextView  setText(int linlayId,  int viewId,int num){
		LinearLayout linearLayout=	getView(linlayId);
		TextView textView = getView(viewId);
		if (num==0) {
			linearLayout.setVisibility(View.GONE);
		}else {
			textView.setText(String.valueOf(num));
		}
		return textView;
		
	}

	public TextView setBgColor(int viewId, int color) {
		TextView textView = getView(viewId);
		textView.setVisibility(View.VISIBLE);
		textView.setBackgroundColor(color);
		return textView;
	}

	public ImageView setIvDrawable(int viewId, int resId) {
		ImageView tv = getView(viewId);
		tv.setVisibility(View.VISIBLE);
		tv.setBackgroundResource(resId);
		return tv;
	}
	
	public TextView setBgDrawable(int viewId, Drawable drawable) {
		TextView textView = getView(viewId);
		textView.setVisibility(View.VISIBLE);
		textView.setBackgroundDrawable(drawable);
		return textView;
	}
	
	public CheckBox setChecked(int viewId,boolean isChecked){
		CheckBox cBox=getView(viewId);
		cBox.setChecked(isChecked);
		return cBox;
	}
	
	/**
	 * 设置控制的文本颜色
	 * 
	 * @param text1
	 *            文本1
	 * @param text2
	 *            文本2
	 * @param color1
	 *            文本1的颜色
	 * @param color2
	 *            文本2的颜色
	 */
	public void  setSpannableText(int viewId, String text1,String text2,String text3,
			int  color1,int color2,int color3){
		TextView textView = getView(viewId);
		textView.setVisibility(View.VISIBLE);
		textView.setText("");//清空上一次的数据
		// Each non-empty piece is appended in its own color; for example, "A", "" and "C" show
		// "AC", with A in color1 and C in color3. Null is not treated as empty.
		if (!("").equals(text1)) {
			SpannableStringBuilder build = new SpannableStringBuilder(text1);  
			build.setSpan(new ForegroundColorSpan(color1), 0, build.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(build);  
		}
		if (!("").equals(text2)) {
			SpannableStringBuilder build = new SpannableStringBuilder(text2);  
			build.setSpan(new ForegroundColorSpan(color2), 0, build.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(build);  
		}
		if (!("").equals(text3)) {
			SpannableStringBuilder build = new SpannableStringBuilder(text3);  
			build.setSpan(new ForegroundColorSpan(color3), 0, build.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(build);  
		}
		
	}
	/**
	 * 
	 * 设置待图片的文本 </br>
	 * @param viewId 
	 * @param text  图片后面的文本
	 * @param resId  图片id
	 */
	public TextView setTextWithImg(Context context,int viewId, String text, int resId) {
		TextView textView = getView(viewId);
		textView.setText(""); //清空内容
		SpannableStringBuilder  builder = new SpannableStringBuilder(" "); //占位字符，用于放置图片
		ImageSpan imageSpan = new ImageSpan(context, resId);
		// The image span covers only the placeholder at index 0, so the text appended after it
		// stays plain.
		builder.setSpan(imageSpan,0,1,0);

		textView.setText(builder);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		textView.append(spannableStringBuilder);
		return textView;
	}

	public ImageView setImageResource(int viewId, int resId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
		return imageView;
	}

	public ImageView setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView imageView = getView(viewId);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	/**
	 * Hands the view to the loader, which fills it from url.
	 */
	public ImageView setImageUrl(ImageListLoader loader, int viewId, String url) {
		ImageView imageView = getView(viewId);
		imageView.setVisibility(View.VISIBLE);
		 loader.loadImage(url, imageView);
		return imageView;
	}

	/**
	 * viewId must refer to an ImageView whose layout params are already set, or the cast or the
	 * params access fails.
	 */
	public View setViewSize(int viewId, int width, int height) {
		ImageView imageView = getView(viewId);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setLayoutParams(params);
		return imageView;

	}
}
