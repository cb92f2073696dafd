/*
 * Opens content for a home-index ad, or for a type code and item id. An ad in "url" show mode
 * opens its URL with an ACTION_VIEW intent. An ad in "app" mode hands its item type and id to the
 * int overload, which maps the type to a detail activity and passes the id as an intent extra.
 * Every launch is followed by the same left_in/left_out transition.
 */
package com.telrelia.fishing.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.competition.MatchDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.photo.AlbumListActivity;
import com.telrelia.fishing.app.contents.photo.AlbumPhotoDetailActivity;
import com.telrelia.fishing.app.contents.photo.VideoDetailActivity;
import com.telrelia.fishing.app.contents.pond.FishingPointDetailActivity;
import com.telrelia.fishing.app.contents.pond.PondShopDetailActivity;
import com.telrelia.fishing.beans.HomeIndexAd;

public class ActionUrlUtil {
	

	/**
	 * Item type codes matched by the switch in doActionUrl(Activity,int,int); a code with no case
	 * there reaches the default branch and starts nothing.
	 */
	public static final int TYPE_POND = 2;
	public static final int TYPE_DIARY = 3;
	
	public static final int TYPE_ARTICLE = 4;
	public static final int TYPE_SHOP = 11;
	public static final int TYPE_ALBUMN = 16;
	
	
	public static final int TYPE_VIDEO = 18;
	public static final int TYPE_COMPETION = 20;
	public static final int TYPE_PHOTO = 24;
	
	/**
	 * Show-mode values compared with getShow_mode(). They are not final, so reassigning them
	 * changes matching for every caller.
	 */
	public static String INDEX_SHOW_MODE_URL="url";
	public static String INDEX_SHOW_MODE_APP="app";
	
	
	public static void doActionUrl(Activity activity,HomeIndexAd homeIndex){
		// A null ad is ignored and nothing is launched.
		if(homeIndex!=null){
			
			// Calling equals on the constant means a null show mode matches neither branch, so
			// nothing is launched.
			if(INDEX_SHOW_MODE_URL.equals(homeIndex.getShow_mode())){
				String url=homeIndex.getUrl();
				// A null or empty URL starts nothing. Any other string is passed to Uri.parse
				// unchecked.
				if(url!=null && !url.equals("")){
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					// The transition is applied right after startActivity so it animates this
					// launch.
					activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			
			}else if(INDEX_SHOW_MODE_APP.equals(homeIndex.getShow_mode())){
				doActionUrl(activity,homeIndex.getItem_type_id(),homeIndex.getItem_id());
			}
			
		}
	}
	
	/**
	 * Each case builds an explicit intent with item_id under that screen's extra key, starts it
	 * and applies the shared transition. For example, type 20 with id 7 opens
	 * MatchDetailInfoActivity with com.telrelia.extra_match_id = 7.
	 */
	public static void doActionUrl(Activity activity,int type,int item_id){
		switch (type) {
		case TYPE_POND:
			Intent intent4 = new Intent();
			intent4.putExtra("com.telrelia.extra_pond_id", item_id);
			intent4.setClass(activity, FishingPointDetailActivity.class);
			activity.startActivity(intent4);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		case TYPE_DIARY:
			Intent intent = new Intent();
			// This case uses the bare key "id" rather than a prefixed one, so the diary screen
			// must read exactly this key.
			intent.putExtra("id", item_id);
			intent.setClass(activity, DiaryDetailInfoActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		case TYPE_SHOP:
			Intent intent1 = new Intent();
			intent1.putExtra("com.telrelia.extra_shop_id",item_id);
			intent1.setClass(activity, PondShopDetailActivity.class);
			activity.startActivity(intent1);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		case TYPE_VIDEO:
			Intent intent2 = new Intent();
			intent2.putExtra("com.telrelia.extra_video_info_id",item_id);
			intent2.setClass(activity,VideoDetailActivity.class);
			activity.startActivity(intent2);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		case TYPE_ALBUMN:
			Intent intent33 = new Intent();
			intent33.putExtra("com.telrelia.extra_album_id", item_id);
			intent33.setClass(activity, AlbumListActivity.class);
			activity.startActivity(intent33);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		case TYPE_COMPETION:
			Intent intent3 = new Intent();
			intent3.putExtra("com.telrelia.extra_match_id",item_id);
			intent3.setClass(activity,MatchDetailInfoActivity.class);
			activity.startActivity(intent3);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		case TYPE_PHOTO:
			Intent intent5 = new Intent();
			intent5.putExtra("com.telrelia.extra_photo_id", item_id);
			intent5.setClass(activity, AlbumPhotoDetailActivity.class);
			activity.startActivity(intent5);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			break;
		default:
			break;
		}
		
	}
	
}
