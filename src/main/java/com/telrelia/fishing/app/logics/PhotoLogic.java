/*
 * Static helpers that call the photo endpoints through FinalHttp and report each outcome with a
 * broadcast, not a return value. The three list methods and getPhotoInfo first look in PhotoCache
 * under a key built from the request path, with the album or photo id added where one is given. On
 * a hit they return the cached data. On a miss they return null and post a request whose success
 * handler parses the JSON with fastjson, stores the data and broadcasts a finish intent with a
 * success flag (status 0) and counts or ids. Upload and album creation are never cached and only
 * broadcast.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.GetPhotoInfoResult;
import com.telrelia.fishing.beans.GetPhotoListResult;
import com.telrelia.fishing.beans.GetUserAlbumImgListResult;
import com.telrelia.fishing.beans.GetUserAlbumListResult;
import com.telrelia.fishing.beans.PhotoInfo;
import com.telrelia.fishing.beans.UploadImgResult;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.executor.ExecutorFactory;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PhotoLogic {
	/**
	 * The private constructor allows no instances, so every member is used statically.
	 */
	private PhotoLogic(){};
	
	/**
	 * Sent as page_size, and also given to createPageingCache with the server's total_count to lay
	 * out each paging cache.
	 */
	public static final int ALBUM_PAGE_NUM = 12;
	
	/**
	 * Returns the cached current page if there is one. Otherwise it returns null and starts a
	 * request, and the caller learns the outcome from the
	 * com.telrelia.finshing_intent_get_photo_list broadcast.
	 */
	public static List<PhotoInfo> getPhotoList(final Context context , FinalHttp http){
		final String key = "/photo/getPhotoWallList.php";
		// A null result means the current page is not cached yet, which triggers the request
		// below.
		List<PhotoInfo> tmp =  PhotoCache.getPageData(key);
		if(null == tmp){
			AjaxParams params = new AjaxParams();
			// The success path calls getNextPage again when it saves, so the stored page index is
			// whatever the cache reports at that later moment.
			params.put("page_index", String.valueOf( PhotoCache.getNextPage(key)));
			params.put("page_size", String.valueOf(ALBUM_PAGE_NUM));
			http.post("/photo/getPhotoWallList.php", params, new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String content) {
					// Only the photo wall parses off the callback, on executor 1. The other
					// methods parse directly inside onSuccess.
					DataExecutecTask task = new DataExecutecTask();
					task.executeOnExecutor(ExecutorFactory.getExecutor(1), context ,content);
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo, String strMsg) {
					// The failure broadcast carries only the false flag, with no count extra.
					Intent intent = new Intent("com.telrelia.finshing_intent_get_photo_list");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
					
				}
				
			});
		}
		return tmp ;
	}
	public static List<GetUserAlbumListResult.Album> getUserAlbumList(final Context context , FinalHttp http){
		 // The key is the bare path and does not include the uid sent below, so a single cache
		 // entry serves whichever uid is read.
		 List<GetUserAlbumListResult.Album> result =  PhotoCache.getPageData("/photo/getUserAlbumList.php");
		if(null == result){
			AjaxParams params = new AjaxParams();
			params.put("uid", String.valueOf(AccountKeeper.readUid(context)));
			params.put("page_size",String.valueOf(ALBUM_PAGE_NUM));
			params.put("page_index",String.valueOf(PhotoCache.getNextPage("/photo/getUserAlbumList.php")));
			http.post("/photo/getUserAlbumList.php",params,new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String content) {
					GetUserAlbumListResult result = JSON.parseObject(content, GetUserAlbumListResult.class);
					if(null != result){
						// The paging cache is rebuilt from total_count on every success before the
						// page is saved into it.
						PhotoCache.createPageingCache("/photo/getUserAlbumList.php", result.getTotal_count(), ALBUM_PAGE_NUM);
						PhotoCache.savePage("/photo/getUserAlbumList.php", PhotoCache.getNextPage("/photo/getUserAlbumList.php"), result.getData());
					}
					Intent intent = new Intent("com.telrelia.finshing_intent_get_user_albumn_list_finish");
					// Data is cached once parsing succeeds, even if status is nonzero. For
					// example, status 1 with data still stores the page but broadcasts success
					// false.
					intent.putExtra("com.telrelia.extra_success", null !=result && result.getStatus()== 0);
					// An unparseable response reports a count of 0.
					intent.putExtra("com.telrelia.extra_count", null != result ? result.getTotal_count() : 0);
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo,
						String strMsg) {
					Intent intent = new Intent("com.telrelia.finshing_intent_get_user_albumn_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					// Only this failure path sets network_error, which lets receivers tell a
					// transport failure from a server status failure.
					intent.putExtra("com.telrelia.network_error", true);
					context.sendBroadcast(intent);
				}
			});
		}
		return result;
	}
	/**
	 * 获得用户自己的相册
	 * @param context
	 * @param http
	 * @param album_id
	 */
	public static List<GetUserAlbumImgListResult.UserPhoto> getUserAlbumImgList(final Context context,FinalHttp http,final int album_id){
		// The album id is appended to the path, so album 7 uses the key
		// "/photo/getUserAlbumImgList.php7" and each album pages on its own.
		final String key = "/photo/getUserAlbumImgList.php" +album_id;
		List<GetUserAlbumImgListResult.UserPhoto> result =  PhotoCache.getPageData(key);
		if(null == result){
			AjaxParams params = new AjaxParams();
			params.put("album_id", String.valueOf(album_id));
			params.put("page_size", String.valueOf(ALBUM_PAGE_NUM));
			params.put("page_index", String.valueOf(PhotoCache.getNextPage(key)));
			http.post("/photo/getUserAlbumImgList.php",params,new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String content) {
					GetUserAlbumImgListResult result = JSON.parseObject(content, GetUserAlbumImgListResult.class);
					if(null != result){
						PhotoCache.createPageingCache(key, result.getTotal_count(), ALBUM_PAGE_NUM);
						PhotoCache.savePage(key, PhotoCache.getNextPage(key), result.getData());
					}
					Intent intent = new Intent("com.telrelia.finshing_intent_get_user_albumn_img_list_finish");
					intent.putExtra("com.telrelia.extra_success", null != result && result.getStatus()== 0);
					intent.putExtra("com.telrelia.extra_count", null != result ? result.getTotal_count() : 0);
					// Receivers can use the album id to ignore finishes for other albums.
					intent.putExtra("com.telrelia.extra_album_id", album_id);
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo,
						String strMsg) {
					Intent intent = new Intent("com.telrelia.finshing_intent_get_user_albumn_img_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					// This failure broadcast has no album id extra, so a receiver that filters on
					// it gets its default value.
					context.sendBroadcast(intent);
				}});
		}
		return result;
	}
	
	/**
	 * 获得图片信息
	 * @param context
	 * @param http
	 * @param photo_id
	 * @return
	 */
	public static  PhotoInfo getPhotoInfo(final Context context , FinalHttp http , final int photo_id){
		// Each photo is cached under its own key. Unlike the lists, it is stored as a single
		// object, not in pages.
		final String key = "/photo/getPhotoInfo.php" +photo_id;
		PhotoInfo result = (PhotoInfo) PhotoCache.getObject(key);
		if(null == result){
			AjaxParams params =new AjaxParams();
			params.put("id", String.valueOf(photo_id));
			http.post("/photo/getPhotoInfo.php",params,new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String content) {
					GetPhotoInfoResult result = JSON.parseObject(content, GetPhotoInfoResult.class);
					if(null != result){
						// Whatever getData returns is saved, whatever the status.
						PhotoCache.saveObject(key, result.getData());
						
					}
					Intent intent = new Intent("com.telrelia.finshing_intent_get_photo_info_finish");
					intent.putExtra("com.telrelia.extra_success", null != result && result.getStatus() == 0);
					intent.putExtra("com.telrelia.extra_photo_id", photo_id);
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo,
						String strMsg) {
					Intent intent = new Intent("com.telrelia.finshing_intent_get_photo_info_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					// The failure broadcast has no photo id extra.
					context.sendBroadcast(intent);
				}
				
			});
		}
		return result;
	}
	
	public static void uploadImg(final Context context,FinalHttp http , String title , String description , String file_path ,int album_id){
		AjaxParams params = new AjaxParams();
		// The access token is read from AccountKeeper on every call. file_path is sent as an
		// ordinary string parameter.
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("title", title);
		params.put("description", description);
		params.put("file_path", file_path);
		// A negative album_id leaves the parameter out, so -1 sends no album_id while 0 is sent.
		if(album_id >=0){
			params.put("album_id", String.valueOf(album_id));
		}
		http.post("/photo/uploadImg.php",params,new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String content) {
				UploadImgResult result = JSON.parseObject(content, UploadImgResult.class);
				Intent intent = new Intent("com.telrelia.finshing_intent_upload_img_finish");
				intent.putExtra("com.telrelia.extra_success", (null != result) && result.getStatus() == 0);
				context.sendBroadcast(intent);
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				Intent intent = new Intent("com.telrelia.finshing_intent_upload_img_finish");
				intent.putExtra("com.telrelia.extra_success", false);
				context.sendBroadcast(intent);
			}
			
		});
	}
	
	public static void createAlbum(final Context context,FinalHttp http ,String album_name , String description){
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("description", description);
		params.put("album_name", album_name);
		http.post("/photo/createAlbum.php",params,new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String content) {
				// Album creation parses its response as UploadImgResult and reads only its status.
				UploadImgResult result = JSON.parseObject(content, UploadImgResult.class);
				Intent intent = new Intent("com.telrelia.finshing_intent_create_album_finish");
				intent.putExtra("com.telrelia.extra_success",null !=result && result.getStatus() == 0);
				context.sendBroadcast(intent);
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				Intent intent = new Intent("com.telrelia.finshing_intent_create_album_finish");
				intent.putExtra("com.telrelia.extra_success", false);
				context.sendBroadcast(intent);
			}
			
		});
	}
	
	/**
	 * Parses the photo wall response in the background, caches the page and broadcasts the result.
	 */
	private static class DataExecutecTask extends AsyncTask<Object , Void, Void>{

		/**
		 * getPhotoList creates this task, passing the Context and the response body as its two
		 * arguments.
		 */
		public DataExecutecTask(){}

		@Override
		protected Void doInBackground(Object... params) {
			// The argument order must match the executeOnExecutor call in getPhotoList: context
			// first, then content.
			Context context = (Context)params[0];
			String content = (String) params[1];
			// This key must match the one in getPhotoList, or the cached page would never be found
			// there.
			String key = "/photo/getPhotoWallList.php" ;
			GetPhotoListResult result = JSON.parseObject(content, GetPhotoListResult.class);
			if(null != result){
				PhotoCache.createPageingCache(key, result.getTotal_count(), ALBUM_PAGE_NUM);
				PhotoCache.savePage(key, PhotoCache.getNextPage(key), result.getData());
			}
			Intent intent = new Intent("com.telrelia.finshing_intent_get_photo_list");
			intent.putExtra("com.telrelia.extra_success", null != result  && result.getStatus()== 0);
			intent.putExtra("com.telrelia.extra_count", null != result ? result.getTotal_count() : 0);
			// The broadcast is sent from the background thread and uses the same action as the
			// failure path in getPhotoList.
			context.sendBroadcast(intent);
			return null;
		}
		
	}
	
}
