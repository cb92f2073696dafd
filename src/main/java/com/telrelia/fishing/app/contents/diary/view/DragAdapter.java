/*
 * Backs a drag-reorderable grid of diary entries, where each entry is shown either as an image
 * tile or as a text tile. Selection is tracked per position in two parallel structures, the map
 * states and the list values. The tap handler built in getView, dataChange and deleteNotifyChange
 * keep the two in step. getView paints each tile's selection icon from states, and getSelectItems
 * and getSelectItemsIndex read states to report the selection. Because both structures are keyed
 * by position, callers must pass new flags through dataChange after a reorder and call
 * deleteNotifyChange after a removal.
 */
package com.telrelia.fishing.app.contents.diary.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.gridview.drag.BaseDynamicGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//编辑写钓鱼日记的gridview中拖拽功能的adapter
public class DragAdapter extends BaseDynamicGridAdapter {
    private static final String TAG = "DragAdapter";
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list object.
     */
    private ArrayList<DiaryCreateItem> items = new ArrayList<DiaryCreateItem>();
    private int mHidePosition = -1;
    private LayoutInflater mInflater;
    /**
     * Holds the selected entries. getSelectItems rebuilds it from states, getSelectItemsIndex only
     * empties it, and the tap handler adds or removes single items.
     */
    private ArrayList<DiaryCreateItem> selectItems = new ArrayList<DiaryCreateItem>();
    private DiaryCreateModel diary;
    /**
     * Maps each position to whether it is selected. getView unboxes the value, so every position
     * that is shown needs an entry here.
     */
    private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Carries the same flags as states, as a list. getImgSelectStates hands it out so the caller
     * can pass it back into dataChange after reordering.
     */
    private ArrayList<Boolean> values = new ArrayList<>();
    private Context context;

    public DragAdapter(Context context, List<?> items, int columnCount, DiaryCreateModel diary) {
        super(context, items, columnCount);
        this.diary = diary;
        // The cast requires the caller to pass an ArrayList. Any other List type throws
        // ClassCastException here.
        this.items = (ArrayList<DiaryCreateItem>) items;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_default_diary) //设置图片在下载期间显示的图片
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();

        //状态值初始化
        for (int i = 0; i < items.size(); i++) {
            // Each initial position starts unselected, once in states and once in values.
            states.put(i, false);
            values.add(false);
        }
    }

    /**
     * Replaces the items and flags, then copies the flags into states only for indices states
     * already has. states keeps its size, so values must have at least that many entries. Example:
     * with 3 states and values [true, false, true], positions 0 and 2 end up selected.
     */
    public void dataChange(ArrayList<DiaryCreateItem> items, ArrayList<Boolean> values) {
        this.items = items;
        this.values = values;
        for (int i = 0; i < states.size(); i++) {
            states.put(i, values.get(i));
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<DiaryCreateItem> getDatas() {
        return this.items;
    }

    public ArrayList<Boolean> getImgSelectStates() {
        return this.values;
    }

    /**
     * Returns selected positions in ascending order. For example, states {0:false, 1:true, 2:true}
     * gives [1, 2]. It also empties selectItems as a side effect.
     */
    public ArrayList<Integer> getSelectItemsIndex() {
        ArrayList<Integer> selectItemIndex = new ArrayList<>();
        selectItems.clear();
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                selectItemIndex.add(i);
            }
        }
        return selectItemIndex;
    }

    /**
     * Rebuilds selectItems in position order and returns that internal list itself, so a later
     * call or tap changes the list the caller already holds.
     */
    public ArrayList<DiaryCreateItem> getSelectItems() {
        selectItems.clear();
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                selectItems.add(items.get(i));
            }
        }
        return selectItems;
    }

    //删除时刷新状态值
    public void deleteNotifyChange() {
        // Every flag is reset to false and sized to the current items, so any selection made
        // before the delete is dropped.
        values.clear();
        states.clear();
        for (int i = 0; i < items.size(); i++) {
            values.add(false);
            states.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Reuses recycled views through a ViewHolder. A recycled view keeps its old visibility and
     * selection state, so each field that matters is set again below.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.diary_drag_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DiaryCreateItem item = items.get(position);
        holder.itv_image_select.setTag("unselect");
        if (item.getType().equals("image")) {
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.ll_flags.setVisibility(View.VISIBLE);
            holder.tv_text.setVisibility(View.GONE);
            //从网络获取的图片地址
            if (item.getImagePath().startsWith("http")) {
                imageLoader.displayImage(item.getImagePath(), holder.iv_image, options);
            } else {
                String path = Utils.getCompressImagePath(Setting.sExternalStoragePath_diary, diary.getDiaryFolder(), item.getImagePath());
                imageLoader.displayImage("file://" + path, holder.iv_image, options);
            }
            if (TextUtils.isEmpty(item.getTextContent())) {
                holder.iv_description.setVisibility(View.GONE);
            } else {
                holder.iv_description.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.getLocationTitle())) {
                holder.iv_location.setVisibility(View.GONE);
            } else {
                holder.iv_location.setVisibility(View.VISIBLE);
            }

        } else if (item.getType().equals("text")) {
            holder.ll_flags.setVisibility(View.GONE);
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_text.setText(item.getTextContent());
        }
        final IconFontTextView textFlag = holder.itv_image_select;
        // The listener captures this bind's position and item. A tap flips the tag and the icon
        // and updates selectItems, states and values together.
        holder.itv_image_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未选中时点击则选中
                if (textFlag.getTag().equals("unselect")) {
                    textFlag.setTag("select");
                    textFlag.setText(context.getResources().getText(R.string.font_round_fill));
                    selectItems.add(item);
                    states.put(position, true);
                    values.set(position, true);
                }
                //已选中时点击则取消选中
                else {
                    textFlag.setTag("unselect");
                    textFlag.setText(context.getResources().getText(R.string.font_round));
                    selectItems.remove(item);
                    states.put(position, false);
                    values.set(position, false);
                }
            }
        });
        // Restores the icon from states, because a recycled view may still show the previous
        // position's icon.
        if (states.get(position)) {
            textFlag.setTag("select");
            textFlag.setText(context.getResources().getText(R.string.font_round_fill));
        } else {
            textFlag.setText(context.getResources().getText(R.string.font_round));
        }

        return convertView;
    }


    /**
     * Looks up each child view once per inflated tile. getView stores the holder in the view's
     * tag.
     */
    public static class ViewHolder {
        private ImageView iv_image;
        private IconFontTextView itv_image_select;
        private TextView tv_text;
        private ImageView iv_description;
        private ImageView iv_location;
        private LinearLayout ll_flags;

        public ViewHolder(View convertView) {
            iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            itv_image_select = (IconFontTextView) convertView.findViewById(R.id.itv_image_select);
            tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            iv_description = (ImageView) convertView.findViewById(R.id.iv_description);
            iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
            ll_flags = (LinearLayout) convertView.findViewById(R.id.ll_flags);
        }
    }

}
