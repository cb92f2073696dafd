/*
 * Shows the user's favorites in one ListView with four segment buttons (mblog, diary, pond, news),
 * each tied to its own adapter. Only the mblog adapter loads at start; another adapter fetches its
 * first page when its tab is first picked while it holds no items. A tap on a row dispatches on
 * the row's tag type to a detail screen. A long press opens a confirm dialog whose confirm button
 * calls deleteFavorite. The network callback then posts HAVEDATA or ERRORDATA to the handler,
 * which hides the progress dialog and, on success, reloads whichever adapter the list is showing.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountFavotitesDiaryAdapter;
import com.telrelia.fishing.adapters.AccountFavotitesMblogAdapter;
import com.telrelia.fishing.adapters.AccountFavotitesPondAdapter;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.api.CollcetNewsItemObj;
import com.telrelia.fishing.api.FavoriteDiaryResultDataItem;
import com.telrelia.fishing.api.FavoriteGetDiaryListResult;
import com.telrelia.fishing.api.FavoriteMblogResultDataItem;
import com.telrelia.fishing.api.FavoritePondResultDataItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.contents.chat.collect.AccountFavotitesNewsAdapter;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.dialog.CustomExitDialog;
import com.telrelia.fishing.dialog.DialogClickListener;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 
 * 个人中心-收藏
 */
public class FavoritesActivity extends TitleBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private Button mblogSegmentButton,
					diarySegmentButton,
					pondSegmentButton,
					newsSegmentButton;
	
	private ListView listView;
	private AccountFavotitesMblogAdapter mblogAdapter;
	private AccountFavotitesDiaryAdapter diaryAdapter;
	private AccountFavotitesPondAdapter pondAdapter;
	private AccountFavotitesNewsAdapter newsAdapter;
	
	/**
	 * Holds the buttons in the order mblog, diary, pond, news; the segment listener picks an
	 * adapter by index 0 to 3, so reordering this array changes which list each button shows.
	 */
	private Button[] segmentButtons;
	
	/**
	 * Message codes that deleteFavorite's callback posts to the handler; the two values only need
	 * to differ from each other.
	 */
	protected static final int HAVEDATA = 1001;
	protected static final int ERRORDATA = 1003;
	/**
	 * Kept in a field so the anonymous dialog listener can dismiss it; each long press replaces it
	 * with a new dialog.
	 */
	private CustomExitDialog exitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleTxt("收藏");
		setTitleContent(R.layout.activity_favorites);
		
	    initView();
	    initImageLoader();
	}
	
	/**
	 * Gives an adapter a footer row reading "long press to delete favorite". The row is 70dp high
	 * with 8dp of padding above and below, converted to pixels for the current screen density.
	 */
	private void addLongClickDeleteDescription(BaseListAdapter<?> adapter){
		TextView textView = new TextView(FavoritesActivity.this);
		textView.setHeight(Utils.dip2px(FavoritesActivity.this, 70));
		textView.setGravity(Gravity.CENTER);
		textView.setText("长按删除收藏");
		textView.setTextColor(getResources().getColor(R.color.normal_gray_text_color));
		textView.setTextSize(16);
		textView.setPadding(0, Utils.dip2px(FavoritesActivity.this, 8), 0, Utils.dip2px(FavoritesActivity.this, 8));
		adapter.setFooterView(textView);
	}

	private void initView() {
		mblogSegmentButton = (Button)findViewById(R.id.mblogSegmentButton);
		diarySegmentButton = (Button)findViewById(R.id.diarySegmentButton);
		pondSegmentButton  = (Button)findViewById(R.id.pondSegmentButton);
		newsSegmentButton = (Button)findViewById(R.id.newsSegmentButton);
		
		segmentButtons = new Button[] {mblogSegmentButton,diarySegmentButton,pondSegmentButton,newsSegmentButton};
		// The starting selection must match the adapter set and loaded below, so both begin on the
		// mblog tab.
		segmentButtons[0].setSelected(true);
		for(Button b : segmentButtons ){
			b.setOnClickListener(segmentButtonClickListener);
		}
		
		mblogAdapter = new AccountFavotitesMblogAdapter(FavoritesActivity.this);
		diaryAdapter = new AccountFavotitesDiaryAdapter(FavoritesActivity.this);
		pondAdapter = new AccountFavotitesPondAdapter(FavoritesActivity.this);
		newsAdapter = new AccountFavotitesNewsAdapter(FavoritesActivity.this);
		
		listView =(ListView)findViewById(R.id.listView);
		listView.setAdapter(mblogAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Only the mblog list is requested now; the other three wait until their tab is chosen.
		mblogAdapter.getMore(mFinalHttp);
		addLongClickDeleteDescription(mblogAdapter);
		addLongClickDeleteDescription(diaryAdapter);
		addLongClickDeleteDescription(pondAdapter);
		addLongClickDeleteDescription(newsAdapter);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private View.OnClickListener segmentButtonClickListener = new View.OnClickListener() {
		public void onClick(View v){
			Button b=(Button)v;
			// Tapping the tab already selected does nothing, so it never triggers a reload.
			if(!b.isSelected()){
				for(Button button : segmentButtons){
					button.setSelected(button == b);
				}
				
				// The chosen adapter fetches only when mCount is 0. A tab whose favorites came
				// back empty therefore asks the server again each time it is selected, while a
				// filled tab keeps its data.
				if(segmentButtons[0].isSelected()){
					listView.setAdapter(mblogAdapter);
					if(mblogAdapter.mCount == 0){
						mblogAdapter.getMore(mFinalHttp);
					}
				}else if (segmentButtons[1].isSelected()){
					listView.setAdapter(diaryAdapter);
					
					if(diaryAdapter.mCount == 0){
						diaryAdapter.getMore(mFinalHttp);
					}
				}else if (segmentButtons[2].isSelected()){
					listView.setAdapter(pondAdapter);
					
					if(pondAdapter.mCount == 0){
						pondAdapter.getMore(mFinalHttp);
					}
				}else if (segmentButtons[3].isSelected()) {
					listView.setAdapter(newsAdapter);
					
					if(newsAdapter.mCount == 0){
						newsAdapter.getMore(mFinalHttp);
					}
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Rows carry their data item as the view tag, and the tag's class decides the target
		// screen. A row whose tag is none of these four types, for example null, opens nothing.
		if(view.getTag() instanceof FavoriteDiaryResultDataItem){
			FavoriteDiaryResultDataItem item = (FavoriteDiaryResultDataItem) view.getTag();
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.setClass(FavoritesActivity.this, DiaryDetailInfoActivity.class);
			startActivity(intent);
		} else 
		if(view.getTag() instanceof FavoritePondResultDataItem){
			FavoritePondResultDataItem item = (FavoritePondResultDataItem) view.getTag();
			Intent intent = new Intent();
			intent.putExtra("id", item.getPondid());
			intent.setClass(FavoritesActivity.this, DiaodianDetailActivity.class);
			startActivity(intent);
		} else
		if(view.getTag() instanceof CollcetNewsItemObj){
			CollcetNewsItemObj item = (CollcetNewsItemObj) view.getTag();
			Intent intent = new Intent();
			// Each detail screen reads its id under its own extra key, so the key differs per
			// branch: "id" here and above, "com.telrelia.extra_mblogdetail_id" for mblog.
			intent.putExtra("news_id", item.getId());
			intent.setClass(FavoritesActivity.this, NewsDetailActivity.class);
			startActivity(intent);
		}else 
		if(view.getTag() instanceof FavoriteMblogResultDataItem){
			FavoriteMblogResultDataItem item = (FavoriteMblogResultDataItem) view.getTag();
			Intent intent = new Intent();
			intent.putExtra("com.telrelia.extra_mblogdetail_id", item.getId());
			intent.setClass(FavoritesActivity.this, MblogDetailActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Same tag dispatch as onItemClick. Each branch differs only in the id getter, the
		// itemtypeid code and the prompt text of the confirm dialog.
		if(view.getTag() instanceof FavoriteDiaryResultDataItem){
			FavoriteDiaryResultDataItem item = (FavoriteDiaryResultDataItem) view.getTag();
			 exitDialog = new CustomExitDialog(FavoritesActivity.this, R.style.dialog_exit_style,new DialogClickListener() {
					
					@Override
					public void onDialogItemClick(View v) {
						switch (v.getId()) {
						case R.id.tv_cancel:
							exitDialog.dismiss();
							break;
						case R.id.tv_confirm:
							// The item is captured by the listener, so the id sent is the one from
							// the row that was pressed. The code 28 is passed through unchanged as
							// itemtypeid.
							deleteFavorite(item.getId(),28);
							exitDialog.dismiss();
							break;
						default:
							break;
						}
					}
				},"确认删除该历程收藏吗？","取消","确认",FavoritesActivity.this);
			 exitDialog.show();
		} else if(view.getTag() instanceof FavoritePondResultDataItem){
			FavoritePondResultDataItem item = (FavoritePondResultDataItem) view.getTag();
			 exitDialog = new CustomExitDialog(FavoritesActivity.this, R.style.dialog_exit_style,new DialogClickListener() {
					
					@Override
					public void onDialogItemClick(View v) {
						switch (v.getId()) {
						case R.id.tv_cancel:
							exitDialog.dismiss();
							break;
						case R.id.tv_confirm:
							// Ponds are deleted by getPondid rather than getId, matching the id
							// used to open the pond detail screen.
							deleteFavorite(item.getPondid(),2);
							exitDialog.dismiss();
							break;
						default:
							break;
						}
					}
				},"确认删除该钓点收藏吗？","取消","确认",FavoritesActivity.this);
			 exitDialog.show();
		} else if(view.getTag() instanceof CollcetNewsItemObj){
			CollcetNewsItemObj item = (CollcetNewsItemObj) view.getTag();
			 exitDialog = new CustomExitDialog(FavoritesActivity.this, R.style.dialog_exit_style,new DialogClickListener() {
					
					@Override
					public void onDialogItemClick(View v) {
						switch (v.getId()) {
						case R.id.tv_cancel:
							exitDialog.dismiss();
							break;
						case R.id.tv_confirm:
							deleteFavorite(item.getId(),27);
							exitDialog.dismiss();
							break;
						default:
							break;
						}
					}
				},"确认删除该新闻收藏吗？","取消","确认",FavoritesActivity.this);
			 exitDialog.show();
		} else if(view.getTag() instanceof FavoriteMblogResultDataItem){
			FavoriteMblogResultDataItem item = (FavoriteMblogResultDataItem) view.getTag();
			exitDialog = new CustomExitDialog(FavoritesActivity.this, R.style.dialog_exit_style,new DialogClickListener() {
				@Override
				public void onDialogItemClick(View v) {
					switch (v.getId()) {
					case R.id.tv_cancel:
						exitDialog.dismiss();
						break;
					case R.id.tv_confirm:
						deleteFavorite(item.getId(),40);
						exitDialog.dismiss();
						break;
					default:
						break;
					}
				}
			},"确认删除该微帖收藏吗？","取消","确认",FavoritesActivity.this);
			exitDialog.show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire and open a
		// detail screen.
		return true;
	}
	
	/**
	 * Shows a progress dialog and posts the delete. HAVEDATA is sent only when the response parses
	 * and its status is 0. ERRORDATA is sent otherwise.
	 */
	private void deleteFavorite(int itemid,int itemtypeid){
		// The progress dialog is hidden by the handler in both the HAVEDATA and ERRORDATA
		// branches, so every path that reaches the handler closes it.
		showProgressDialog("加载中 ...");
		AjaxParams params = new AjaxParams();
		params.put("itemid",String.valueOf( itemid));
		params.put("itemtypeid", String.valueOf(itemtypeid));
		mFinalHttp.postV2("/v1/favorite/deleteFavorite", params, new AjaxCallBack<String>() {
	        @Override
	        public void onSuccess(String t) {
	        	try {
					// Every favorite type's delete response is parsed with
					// FavoriteGetDiaryListResult; only its status field is read, and 0 counts as
					// success.
					FavoriteGetDiaryListResult result = new FavoriteGetDiaryListResult(new JsonFactory().createJsonParser(t));
	        		if(result != null && result.getStatus() == 0){
	        			handler.sendEmptyMessage(HAVEDATA);
	        		} else {
	        			handler.sendEmptyMessage(ERRORDATA);
	        		}
				} catch (IOException e) {
					// A body that fails to parse is reported the same way as a network failure.
					handler.sendEmptyMessage(ERRORDATA);
				}
	        }
	        
	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	// Transport errors ignore errorNo and strMsg and post the same ERRORDATA as a bad
	        	// status.
	        	handler.sendEmptyMessage(ERRORDATA);
	        }
		});
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper. The callbacks post here instead of touching views or dialogs directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				hideProgressDialog();
				makeToast("已删除收藏");
				// Compares by identity with the adapter on display when the message arrives. If
				// the user switched tabs before the response came back, the tab now shown is the
				// one reloaded.
				if(listView.getAdapter() == diaryAdapter){
					diaryAdapter.reloadData();	
				}else if(listView.getAdapter() == pondAdapter){
					pondAdapter.reloadData();
				}else if(listView.getAdapter() == mblogAdapter){
					mblogAdapter.reloadData();
				}else if(listView.getAdapter() == newsAdapter){
					newsAdapter.reloadData();
				}
				break;
			case ERRORDATA:
				// Shown for any ERRORDATA, including a reply that arrived but had a non-zero
				// status.
				makeToast("网络连接失败");
				hideProgressDialog();
				break;
			}
		}
	};

	
}
