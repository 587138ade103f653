/*
 * Loads banner images by passing each path, which must be a String, to an ImageListLoader. The
 * loader is created on the first call with a fixed drawable resource and that call's context, then
 * reused.
 */
package com.solteto.tianfengkezhan.util.imgload;

import android.content.Context;
import android.widget.ImageView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.youth.banner.loader.ImageLoader;

/**
 * Description:<br>
 * 轮播图加载 <br>
 */
public class BannerImageLoader extends ImageLoader {
    private ImageListLoader imageLoader;
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if(imageLoader==null){
            imageLoader=new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,context);
        }
        imageLoader.loadImage((String)path,imageView);
    }
}
