/*
 * Shows the current user's diaries in a paged list. It starts from diaries stored locally and
 * merges in pages fetched from the server. reloadData resets the counters, deletes locally
 * completed diaries from the database, seeds the list with the rest and requests the first page.
 * The reply reaches haveData through the handler; haveData appends server diaries that are new and
 * updates the counts of ones already listed. Every bound row view is kept so that sync-task
 * callbacks can redraw the sync status of all of them. A row's tag holds either its diary or that
 * diary's running DiarySyncTask.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryGetUserDiaryListResult;
import com.telrelia.fishing.api.DiaryUserDiaryResultDataItem;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.app.logics.DiarySyncTaskManager;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyWorldActivityAdapter extends BaseListAdapter<DiaryCreateModel>
		implements DiarySyncTask.ProgressListener {
	private static final String TAG = "MyWorldActivityAdapter";
	/**
	 * Row views bound so far. The sync callbacks walk this list to redraw status, and reloadData
	 * walks it to detach from tasks before clearing it.
	 */
	private ArrayList<View> listItemViews = new ArrayList<View>();
	/**
	 * Paging cursor from the last server reply, sent back as begin_value on the next request.
	 */
	private int beginValue = 0;
	private int pageSize = 10;
	/**
	 * Server items received across all pages. The next page_index is this divided by pageSize, so
	 * 20 loaded with pageSize 10 asks for page 2.
	 */
	private int loadedDiaryCount = 0;
	/**
	 * Number of unfinished local diaries after the last reload. It is added to the server total
	 * when computing the max count.
	 */
	private int localDiaryCount = 0;
	/**
	 * Server items whose id matched a row already in the list. They are subtracted from the max
	 * count so they are not counted twice.
	 */
	private int mergedDiaryCount = 0;
	private ArrayList<DiaryCreateModel> localDiaries=new ArrayList<DiaryCreateModel>();
	public MyWorldActivityAdapter(Context context) {
		super(context);
	}

	protected static final int HAVEDATA = 0;
	protected static final int ERRORDATA = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				DiaryGetUserDiaryListResult result = (DiaryGetUserDiaryListResult) msg.obj;
				haveData(result);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		}

	};


	/**
	 * Runs on the handler's thread. The max count is server total plus local minus merged; for
	 * example, a total of 30 with 2 local diaries and 1 match gives 31.
	 */
	public void haveData(DiaryGetUserDiaryListResult result) {
		beginValue = result.getData().getBeginValue();
		loadedDiaryCount += result.getData().getList().size();
		// Indexes the current rows by id so that a server item with a known id updates that row
		// instead of adding a duplicate.
		HashMap<Integer, DiaryCreateModel> loadedDiaries=new HashMap<Integer, DiaryCreateModel>();
		for (DiaryCreateModel item : mData) {
			loadedDiaries.put(item.getId(), item);
		}
		for (DiaryUserDiaryResultDataItem item : result.getData().getList()) {
			DiaryCreateModel diaryInDatabase=loadedDiaries.get(item.getId());
			if(diaryInDatabase==null){
				mData.add(diaryCreateModelFromServerResult(item));
			}else{
				mergedDiaryCount++;
				boolean dataChanged=false;
				// Only clicks, comments and likes are refreshed. The diary is written back through
				// saveDiary only if at least one of them differs, so unchanged rows cost no
				// database write.
				if(diaryInDatabase.getClicks()!=item.getClicks()){
					diaryInDatabase.setClicks(item.getClicks());
					dataChanged=true;
				}
				if(diaryInDatabase.getComments()!=item.getComments()){
					diaryInDatabase.setComments(item.getComments());
					dataChanged=true;
				}
				if(diaryInDatabase.getLikes()!=item.getLikes()){
					diaryInDatabase.setLikes(item.getLikes());
					dataChanged=true;
				}
				if(dataChanged){
					DiaryDbModel.saveDiary(mContext, diaryInDatabase);
				}
			}
		}
		// Keeps mCount equal to the new number of rows in mData.
		mCount = mData.size();
		setMaxCount(result.getData().getTotalCount()+localDiaryCount-mergedDiaryCount);
		setState(AdapterState.STATE_NORMAL);
	}
	@Override
	public void reloadData(){
		// All counters and the cursor go back to zero, so the next request starts at page 0.
		loadedDiaryCount = 0;
		 localDiaryCount = 0;
		 mergedDiaryCount = 0;
		beginValue = 0;
		// This must run before listItemViews is cleared, because after that the adapter can no
		// longer reach the tasks to unregister itself.
		this.removeListenerOnTasks();
		
		listItemViews.clear();
		localDiaries.clear();
		localDiaries.addAll(DiaryDbModel.loadDiaries(mContext));
		// The loop walks backwards so that removing by index does not skip the element that shifts
		// into the freed slot.
		for(int i=localDiaries.size()-1;i>=0;i--){
			DiaryCreateModel m=localDiaries.get(i);
			if(m.getStatus()==DiarySyncTask.DiaryStatus.Completed.getValue()){
				DiaryDbModel.deleteDiary(mContext, m.getId());
				localDiaries.remove(i);
			}
		}
		resetData(localDiaries);
		// Sets a provisional max of one above the local count before the first request. haveData,
		// or getMoreData when logged out, replaces it with the real figure.
		setMaxCount(localDiaries.size()+1);
		setState(AdapterState.STATE_LOADING);
		getMore(HttpUtils.init());
		// This is assigned after getMore, but haveData runs later via the handler and reads it
		// then. The logged-out path in getMoreData uses localDiaries.size() directly.
		localDiaryCount = localDiaries.size();
	}
	public void removeListenerOnTasks(){
		for(View v:listItemViews){
			if(v.getTag() instanceof DiarySyncTask){
				((DiarySyncTask) v.getTag()).removeListener(this);
			}
		}
	}
	
	@Override
	public View createNormalView(Context context, int position,
			View convertView, DiaryCreateModel item) {
		// Layout is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_in_my_world_activity, null, false);
		}
		if(item!=null){
			// A recycled view may still be tagged with another diary's sync task. The adapter
			// detaches from that task before the tag is replaced.
			if(convertView.getTag() instanceof DiarySyncTask){
				((DiarySyncTask) convertView.getTag()).removeListener(this);
			}
			convertView.setTag(item);
			// A recycled view is registered once, so the callbacks redraw each view a single time.
			if(!listItemViews.contains(convertView)){
				listItemViews.add(convertView);
			}
			((TextView) convertView.findViewById(R.id.titleTextView)).setText(""
					+ item.getTitle());

			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			String title = item.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = "";
			}
			titleTextView.setText(title);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			// The placeholder is set first so that a recycled view never shows the previous row's
			// image while the new one loads.
			imageView.setImageResource(R.drawable.ic_image_default_fill_width);
			ImageUtils.displayImageWithoutCheck3G(imageView,
					item.getImagePath());

			// May retag the view with the diary's DiarySyncTask while it is syncing.
			setTaskStatusOfListItemView(convertView, item);

			((TextView) convertView.findViewById(R.id.readCountLabel))
					.setText("已读：" + item.getClicks());
			((TextView) convertView.findViewById(R.id.likeCountLabel))
					.setText("喜欢：" + item.getLikes());
			((TextView) convertView.findViewById(R.id.commentCountLabel))
					.setText("评论：" + item.getComments());

			((TextView) convertView.findViewById(R.id.createdAtTextView))
					.setText(TimeUtils.getDateOfUnixTimestamp(item
							.getTimestamp()));
		}

		return convertView;
	}


	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// When not logged in, no request is sent. The list shows only local diaries, and the max
		// count equals their number.
		if(!AccountKeeper.isLogin()){
			setMaxCount(localDiaries.size());
			setState(AdapterState.STATE_NORMAL);
			notifyDataSetChanged();
			return ;
		}
		AjaxParams params = new AjaxParams();
		params.put("page_index", "" + (loadedDiaryCount / pageSize));
		params.put("begin_value", "" + beginValue);
		params.put("uid", ""
				+ AccountKeeper.readUid());

		String url = "/v1/diary/getUserDiaryList";
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					DiaryGetUserDiaryListResult result = JSON.parseObject(t,
							DiaryGetUserDiaryListResult.class);
					// A non-zero status, a null list or a JSON parse error are all handled as
					// failures and end in ERRORDATA.
					if (result != null && result.getStatus() == 0) {
						if (result.getData().getList() != null) {
							handler.sendMessage(handler.obtainMessage(HAVEDATA,
									result));
						} else {
							this.onFailure(null, -1, "");
						}
					} else {
						this.onFailure(null, -1, "");
					}
				} catch (JSONException e) {
					this.onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(ERRORDATA);
			}

		});
	}

	/**
	 * Diaries built from server data are marked Completed, so they display as already synced.
	 */
	private DiaryCreateModel diaryCreateModelFromServerResult(
			DiaryUserDiaryResultDataItem item) {
		DiaryCreateModel diary = new DiaryCreateModel();
		diary.setStatus(DiarySyncTask.DiaryStatus.Completed.getValue());
		diary.setId(item.getId());
		diary.setTitle(item.getTitle());
		diary.setImagePath(item.getCover());
		diary.setTimestamp(item.getDiaryDateline());

		diary.setClicks(item.getClicks());
		diary.setComments(item.getComments());
		diary.setLikes(item.getLikes());

		return diary;
	}

	/**
	 * Resolves the diary from either kind of tag. Views tagged with anything else are left as they
	 * are.
	 */
	private void setTaskStatusOfListItemView(View convertView) {
		if (convertView.getTag() instanceof DiaryCreateModel) {
			setTaskStatusOfListItemView(convertView,
					(DiaryCreateModel) convertView.getTag());
		} else if (convertView.getTag() instanceof DiarySyncTask) {
			setTaskStatusOfListItemView(convertView,
					((DiarySyncTask) convertView.getTag()).getDiary());
		}

	}

	/**
	 * Maps the diary's status to an icon, label and colour. A status that matches none of the
	 * branches leaves the view's previous status showing. In the Syncing branch the view is
	 * retagged with the manager's task for this diary, and removeListenerOnTasks later finds the
	 * tasks through those tags.
	 */
	private void setTaskStatusOfListItemView(View convertView, DiaryCreateModel item) {
		TextView syncStatusTextView = (TextView) convertView
				.findViewById(R.id.syncStatusTextView);
		ImageView syncStatusImageView = (ImageView) convertView
				.findViewById(R.id.syncStatusImageView);
		if (item.getStatus() == DiarySyncTask.DiaryStatus.Draft.getValue()) {
			syncStatusImageView.setImageResource(R.drawable.icon_sync_waiting);
			syncStatusTextView.setText("等待同步");
			syncStatusTextView
					.setTextColor(mContext.getResources().getColor(R.color.normal_blue_text_color));
		} else if (item.getStatus() == DiarySyncTask.DiaryStatus.Syncing.getValue()) {
			syncStatusImageView.setImageResource(R.drawable.icon_syncing);
			syncStatusTextView.setText("正在同步");
			syncStatusTextView
					.setTextColor(mContext.getResources().getColor(R.color.normal_blue_text_color));
			convertView.setTag(DiarySyncTaskManager.sharedManager(mContext)
					.taskForDiary(item));
		} else if (item.getStatus() == DiarySyncTask.DiaryStatus.Failed.getValue()) {
			syncStatusImageView.setImageResource(R.drawable.icon_sync_failed);
			syncStatusTextView.setText("同步失败");
			syncStatusTextView
					.setTextColor(mContext.getResources().getColor(R.color.normal_red_text_color));
		} else if (item.getStatus() == DiarySyncTask.DiaryStatus.Stopped.getValue()) {
			syncStatusImageView.setImageResource(R.drawable.icon_sync_waiting);
			syncStatusTextView.setText("同步被停止");
			syncStatusTextView
					.setTextColor(mContext.getResources().getColor(R.color.normal_red_text_color));
		} else if (item.getStatus() == DiarySyncTask.DiaryStatus.Completed.getValue()) {
			syncStatusImageView.setImageResource(R.drawable.icon_synced);
			syncStatusTextView.setText("已同步");
			syncStatusTextView
					.setTextColor(mContext.getResources().getColor(R.color.normal_blue_text_color));
		}
	}

	@Override
	public void onProgress(float progress, int index) {
	}

	@Override
	public void onCompleted(int index, String flag) {
		// The callback's index is ignored. Every tracked row is redrawn from its own tag.
		for (View v : listItemViews) {
			setTaskStatusOfListItemView(v);
		}

	}

	@Override
	public void onStopped(int index) {
		for (View v : listItemViews) {
			setTaskStatusOfListItemView(v);
		}
	}

	@Override
	public void onFailed(int index) {
		for (View v : listItemViews) {
			setTaskStatusOfListItemView(v);
		}
	}

	@Override
	public void onCoverProgress(float progress, int index) {

	}

	@Override
	public void onCoverCompleted(int index) {

	}

	@Override
	public void onDiaryFinish(int id, String coverKey) {

	}

	@Override
	public void onImageDelete(int index) {

	}

}
