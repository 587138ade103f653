/*
 * Binds each home news item to a row: it loads the item's image, shows its date with the view
 * count, and shows its title. If the item has a drawable id, a tag icon is drawn before the title.
 * One image loader is created on the first bind and reused for all later rows.
 */
package com.solteto.tianfengkezhan.syv4.adapter;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.data.HomeListDataV3;
import com.solteto.tianfengkezhan.util.CustomImageSpan;
import com.solteto.tianfengkezhan.util.ImageListLoader;

import java.util.List;

public class HomeNewsAdapter extends BaseQuickAdapter<HomeListDataV3,BaseViewHolder> {


    /**
     * Null until the first convert call, then shared by every row.
     */
    private ImageListLoader mImageListLoader;

    public HomeNewsAdapter(@Nullable List<HomeListDataV3> data) {
        super(R.layout.item_home_news,data);
    }


    @Override
    protected void convert(BaseViewHolder holder, HomeListDataV3 item) {
        // Built on first use, so it is created once, not once per row.
        if(mImageListLoader==null)
            mImageListLoader=new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,mContext);
        ImageView img=holder.getView(R.id.homeNews_img);
        mImageListLoader.loadImage(item.getImgUrl(),img);

        // The date and the view count share one text view, separated by padding spaces.
        holder.setText(R.id.homeNews_time,item.getCreateDate()+"       "+"浏览 ："+item.getViewCount());
        int drawableId=item.getDrawableId();
        // A drawable id of -1 means the title is shown without a tag image.
        if(drawableId==-1)
            holder.setText(R.id.homeNews_title,item.getTitle());
        else {
            // placeholder character "1" is replaced by the tag image
            SpannableString spannableString = new SpannableString("1" + item.getTitle());
            CustomImageSpan imageSpan = new CustomImageSpan(mContext, drawableId, 2);
            // Span range 0 to 1 covers only the prepended character, so the title text itself is
            // left unstyled.
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) holder.getView(R.id.homeNews_title)).setText(spannableString);
        }
    }



}
