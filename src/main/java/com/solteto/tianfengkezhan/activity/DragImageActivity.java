/*
 * Full-screen swipeable gallery of images whose URIs arrive in the "imgList" string-list extra,
 * opening at the "selectPosition" index. MyAdapter creates one PhotoView per page, loads its image
 * through the shared ImageLoader instance, and removes the view when the pager destroys the page.
 * A tap on a photo, or a click on the pager, finishes the activity.
 */
package com.solteto.tianfengkezhan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.widget.ScalePhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DragImageActivity extends BaseActivity{
	ImageLoader loader;
	private ScalePhotoViewPager viewPager; 
	private List<String> imgList = new ArrayList<String>();	
	private int selectItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_image);
		loader = ImageLoader.getInstance();
		// Replaces the empty initial list; a missing extra leaves null, which getCount treats as
		// zero pages.
		imgList = getIntent().getStringArrayListExtra("imgList");
		selectItem = getIntent().getIntExtra("selectPosition", 0);
		findView();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
					
				}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
					
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {					
				
			}
		});
		viewPager.setAdapter(new MyAdapter());
		// Set after the adapter, so the starting index is applied against the page count.
		viewPager.setCurrentItem(selectItem);
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void findView() {
		viewPager = (ScalePhotoViewPager) findViewById(R.id.viewPager);
	}
    public class MyAdapter extends PagerAdapter{
           
        @Override
        public int getCount() {
        	return imgList!=null?imgList.size():0;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	 container.removeView((View) object);
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position) {
        	
        	PhotoView photoView = new PhotoView(DragImageActivity.this);
        	try {
        		loader.displayImage(imgList.get(position), photoView);
        		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
        				ViewGroup.LayoutParams.WRAP_CONTENT);
        		photoView.setOnLongClickListener(new View.OnLongClickListener() {						
        			@Override
        			public boolean onLongClick(View v) {
        				// Returning false leaves the long press unconsumed.
        				return false;
        			}
        		});
        		// A tap anywhere on the image closes the gallery.
        		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {						
					@Override
					public void onViewTap(View view, float x, float y) {
						finish();						
					}
				});
			}catch (Exception e) {}
			return photoView;	
    	}
    } 
}
