/*
 * Binds diary items to list rows, each showing a cover image sized to the screen width, the title,
 * nickname, image count, date, avatar and a badge chosen by level. The adapter reads from the list
 * reference it is given; the fragment edits that same list and then calls notifyDataSetChanged.
 * ViewHolder caches each row's view lookups, so a recycled row skips findViewById. notifyDatas can
 * swap in a different list.
 */
package com.telrelia.fishing.app.contents.community;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历程列表适配器
 */
public class CommunityHomeListAdapter extends BaseAdapter {

    /**
     * The initial empty list is always replaced by the constructor's argument, and the adapter
     * then reads the caller's list directly.
     */
    private List<DiaryResultDataItem> diaryResultDataItems = new ArrayList<>();//历程列表
    private Context mContext;

    /**
     * 构造器
     * @param diaryResultDataItems List<DiaryResultDataItem> 历程数据集合
     * @param context Context
     */
    public CommunityHomeListAdapter(List<DiaryResultDataItem> diaryResultDataItems, Context context) {
        this.diaryResultDataItems = diaryResultDataItems;
        this.mContext = context;
    }

    /**
     * 获取长度
     * @return int
     */
    @Override
    public int getCount() {
        return diaryResultDataItems.size();
    }

    /**
     * 获取对象实列
     * @param position 位置
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        return diaryResultDataItems.get(position);
    }

    /**
     * 获取实列id
     * @param position 位置
     * @return long
     */
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is rebuilt.
        return position;
    }

    /**
     * 获取视图
     * @param position 位置
     * @param convertView 视图
     * @param parent 视图容器
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        DiaryResultDataItem diaryResultDataItem = diaryResultDataItems.get(position);
        // A row is inflated and its views are looked up only when there is no recycled view;
        // otherwise the holder stored as its tag is reused.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_home_activity_hot, null, false);
            viewHolder.headerIconImageView = (ImageView) convertView.findViewById(R.id.headerIconImageView);//头像
            viewHolder.coverImageView = (ImageView) convertView.findViewById(R.id.coverImageView);//大图
            viewHolder.pb_loadimg = (ProgressBar) convertView.findViewById(R.id.pb_loadimg);//进度条
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);//标题
            viewHolder.tv_image_number = (TextView) convertView.findViewById(R.id.tv_image_number);//张数
            viewHolder.nicknameTextView = (TextView) convertView.findViewById(R.id.nicknameTextView);//昵称
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);//时间
            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast needs mContext to be an Activity. The height keeps a 610:280 ratio with integer
        // division; for example, width 1080 gives 1080 * 280 / 610 = 495.
        int coverWidth =  Utils.screenWidth((Activity) mContext);//图片宽度
        int height = coverWidth * 280 / 610;
        viewHolder.coverImageView.setLayoutParams(new FrameLayout.LayoutParams(coverWidth, height));//设置大图参数
        // Concatenating with an empty string turns a null title or nickname into the text "null"
        // instead of failing.
        viewHolder.titleTextView.setText("" + diaryResultDataItem.getTitle());
        viewHolder.nicknameTextView.setText("" + diaryResultDataItem.getNickname());
        viewHolder.tv_image_number.setText(diaryResultDataItem.getImgcount()+"图");
        setImageLogo(viewHolder.iv_logo, diaryResultDataItem.getLevelid());
        viewHolder.dateTextView.setText(TimeUtils.getDateOfUnixTimestamp(diaryResultDataItem.getDiaryDateline()));
        //显示头像
        ImageUtils.displayImageRoundCorner(viewHolder.headerIconImageView, diaryResultDataItem.getAvatar(),R.drawable.ic_header_default);
        //标签不一致时才加载大图
        if (viewHolder.coverImageView.getTag() == null || !viewHolder.coverImageView.getTag().equals(diaryResultDataItem.getCover() + position)) {
            //显示大图
            ImageUtils.displayImageProgress(viewHolder.coverImageView, diaryResultDataItem.getCover(), R.drawable.pic_default_diary, false, viewHolder.pb_loadimg, position);
        }
        return convertView;
    }

    /**
     * 刷新数据
     * @param diaryResultDataItems
     */
    public void notifyDatas(List<DiaryResultDataItem> diaryResultDataItems) {
        // After this call the adapter no longer shares the fragment's items list, so later
        // in-place edits to that list are no longer shown.
        this.diaryResultDataItems = diaryResultDataItems;
        this.notifyDataSetChanged();
    }

    /**
     * 条目显示类
     */
    public static class ViewHolder {
        ImageView headerIconImageView;
        ImageView coverImageView;
        TextView titleTextView;
        TextView nicknameTextView;
        TextView dateTextView;
        TextView tv_image_number;
        ImageView iv_logo;
        ProgressBar pb_loadimg;
    }

    /**
     * 设置 历程标示
     * @param iv_logo
     * @param levelid
     */
    private void setImageLogo(ImageView iv_logo, int levelid) {
        // 20 hides the badge, and 60 and 100 show different icons. Any other level hides the
        // badge as well.
        if(levelid == 20){
            iv_logo.setVisibility(View.GONE);
        }
        else if(levelid == 60){
            iv_logo.setVisibility(View.VISIBLE);
            iv_logo.setImageResource(R.drawable.icon_diary_jian);
        }
        else if(levelid == 100){
            iv_logo.setVisibility(View.VISIBLE);
            iv_logo.setImageResource(R.drawable.icon_diary_jing);
        }
        else{
            iv_logo.setVisibility(View.GONE);
        }
    }
}
