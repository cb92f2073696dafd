/*
 * A full-screen pager for a destination's image list. onCreate takes an already-loaded page of
 * items and the paging state from the intent extras. InternalPageAdapter shows one zoomable,
 * draggable image per item, plus a trailing loading page while fewer than totalCount items are
 * held. Showing that loading page fires loadNextPage, whose HTTP callback posts to handler;
 * handler then runs loadNextPageSuccess on the main thread, which appends items and makes the
 * pager rebuild its pages. The like button toggles a like through postLikeOnImageNode, and
 * likeNodes keeps the chosen endpoint, the icon and the count in step.
 */
package com.telrelia.fishing.app.contents.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DestinationGetImageListResult;
import com.telrelia.fishing.api.DestinationGetImageListResultDataItem;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class ShopImageDetailActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private InternalPageAdapter internalPageAdapter;
	private TextView titleTextView;
	/**
	 * Taken from the server's response; getCount adds an extra loading page while data.size() is
	 * below it.
	 */
	private int totalCount;//总数
	/**
	 * -1 means unknown: loadNextPage then uses data.size() (at least 1), and loadNextPageSuccess
	 * replaces it with the size of the first list it receives.
	 */
	private int itemsCountPerPage;//每页显示条数
	/**
	 * Sent with every page request and replaced by the begin value of each response.
	 */
	private int beginValue;//起始值
	private int itemId;
	private int itemTypeId;
	/**
	 * Keys are item ids, and only the presence of a key counts as liked. It is filled only by this
	 * activity, so it starts empty on each launch.
	 */
	private HashMap<Integer, Boolean> likeNodes = new HashMap<Integer, Boolean>();//统计有没有为这个节点点过喜欢
	private ArrayList<DestinationGetImageListResultDataItem> data = new ArrayList<DestinationGetImageListResultDataItem>();
	/**
	 * Refreshed from viewPager.getCurrentItem() in setCurrentImageInfo; onClick uses it to choose
	 * the item the buttons act on.
	 */
	private int currentShowingImageIndex = 0;
	/**
	 * Allows one page request in flight at a time; it is cleared in the success callback and again
	 * in the LOADNEXTPAGEFAILURE branch.
	 */
	private boolean isLoadingNextPage=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_node_image_detail);
		initView();
		// All setup depends on extras; "data" must hold an ArrayList of items, and "index" is the
		// page to open first.
		if(getIntent().getExtras()!=null){
			Bundle b=getIntent().getExtras();
			data=(ArrayList<DestinationGetImageListResultDataItem>) b.get("data");
			currentShowingImageIndex=b.getInt("index");
			totalCount=b.getInt("total_count");
			itemsCountPerPage=b.getInt("items_count_per_page");
			beginValue= b.getInt("begin_value");
			itemId=b.getInt("item_id");
			itemTypeId=b.getInt("item_type_id");
			internalPageAdapter=new InternalPageAdapter();
			viewPager.setAdapter(internalPageAdapter);
			viewPager.setCurrentItem(currentShowingImageIndex);
			// For example, index 2 with 10 items gives "3/10"; setCurrentImageInfo then fills the
			// rest of the views for that page.
			String title=(currentShowingImageIndex + 1)+"/"+data.size();
			titleTextView.setText(title);
			setCurrentImageInfo();
		}
	}

	/**
	 * Serves one page per item in data, plus one trailing loading page while more items remain on
	 * the server.
	 */
	private class InternalPageAdapter extends PagerAdapter{

		/**
		 * Built once and reused every time the trailing loading page is shown.
		 */
		private LinearLayout loadingLayout=null;
		private void initLoadingLayout(){
			if(loadingLayout==null){
				loadingLayout = new LinearLayout(ShopImageDetailActivity.this);
				loadingLayout.setOrientation(LinearLayout.VERTICAL);
				ImageView loadingImageView = new ImageView(ShopImageDetailActivity.this);
				loadingImageView.setImageResource(R.drawable.loading_cycle);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				loadingImageView.setLayoutParams(lp);
				// Spins from 360 to 0 degrees about its own center, 500 ms per turn, repeating
				// without end; the linear interpolator keeps the speed constant.
				RotateAnimation rotate = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotate.setRepeatCount(RotateAnimation.INFINITE);
				rotate.setDuration(500);
				rotate.setInterpolator(new LinearInterpolator());
				loadingImageView.setAnimation(rotate);
				loadingLayout.addView(loadingImageView);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so the
			// loading page at the old last position is replaced by the newly loaded image.
			return POSITION_NONE;
		}
		private void loadNextPage() {
			if (!isLoadingNextPage) {
				isLoadingNextPage = true;
				AjaxParams params = new AjaxParams();
				// Example: 20 per page with 40 items held requests page_index 2. With per-page
				// unknown and 7 items held, perPage is 7, giving index 1. The max with 1 avoids
				// division by zero when data is empty.
				int perPage = itemsCountPerPage == -1 ? Math.max(data.size(), 1) : itemsCountPerPage;
				params.put("page_index", "" + (data.size() / perPage));
				params.put("begin_value", "" + beginValue);
				params.put("itemid", ""+itemId);//目的地的id
				params.put("itemtypeid", ""+itemTypeId);//类型
				String url = "/v1/destination/getImageList";
				mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						isLoadingNextPage = false;
						try {
							// Only status 0 with a non-null list counts as success. Anything else,
							// including a parse exception, goes through onFailure so the handler
							// resets state.
							DestinationGetImageListResult maybe = new DestinationGetImageListResult(new JsonFactory().createJsonParser(t));
							if (maybe != null && maybe.getStatus() == 0
									&& maybe.getData().getList() != null) {
								// The parsed result is handed to the main thread because the
								// adapter and views must change there.
								handler.sendMessage(handler.obtainMessage(LOADNEXTPAGESUCCESS,
										maybe));
							} else {
								onFailure(null, -1, maybe == null ? "" : maybe.getMessage());
							}
						} catch (Exception e) {
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendEmptyMessage(LOADNEXTPAGEFAILURE);
					}
				});
			}
		}

		@Override
		public int getCount() {
			// Example: with 20 of 45 items loaded there are 21 pages, and the last is the loading
			// page; with 45 of 45 there are 45 pages.
			return data.size()<totalCount ? data.size() + 1 : data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout view;
			// Only position data.size() can get here, since getCount adds a single extra page.
			// Creating it starts fetching the next page.
			if(position >= data.size()){
				loadNextPage();
				initLoadingLayout();
				// The same shared layout instance is added each time; destroyItem removes it from
				// the container again.
				container.addView(loadingLayout);
				view=loadingLayout;
			}else{
				view = new LinearLayout(ShopImageDetailActivity.this);
				// lp is shared with the touch listener below, which mutates its size and margins
				// to zoom and drag the image.
				final LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(Utils.screenWidth(ShopImageDetailActivity.this), LinearLayout.LayoutParams.MATCH_PARENT);
				final ImageView imageView = new ImageView(ShopImageDetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(lp);
				//添加图片拖拽事件
				view.setOnTouchListener(new View.OnTouchListener() {
					private int touchingPoints = 0;
					private boolean isDragging = false;//是不是拖拽事件，只有一个触点且在图片上按下拖动才算拖拽事件
					private float draggingTouchX, draggingTouchY;
					private int beginX, beginY;

					private int beginWidth, beginHeight;
					private float beginSpace;
					private float beginCenterXPercent, beginCenterYPercent; 

					// Straight-line distance between the first two pointers; it is called only
					// once at least two are down.
					private float spacing(MotionEvent event) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);     
						return FloatMath.sqrt(x * x + y * y);    
					}

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Masking strips the pointer index, so secondary pointer events match
						// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
						switch(event.getAction() & MotionEvent.ACTION_MASK){
						case MotionEvent.ACTION_DOWN://第一个触点按下
							isDragging = true;
							draggingTouchX = event.getX(0);
							draggingTouchY = event.getY(0);
							// The starting margins are recorded so that move offsets are added to
							// where the image sat at touch time.
							beginX = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).leftMargin;
							beginY = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).topMargin;
							touchingPoints = 1;
							break;
						case MotionEvent.ACTION_POINTER_DOWN://第二个触点接触
							touchingPoints++;
							// The baseline is taken only when the second finger lands. A third
							// finger raises the count but leaves the pinch baseline unchanged.
							if(touchingPoints == 2){
								isDragging = false;
								beginSpace = spacing(event);
								beginWidth = imageView.getWidth();
								beginHeight = imageView.getHeight();
								beginX = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).leftMargin;
								beginY = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).topMargin;

								float centerX = (event.getX(0) + event.getX(1)) / 2f;
								float centerY = (event.getY(0) + event.getY(1)) / 2f;
								// Example: an image 1000 px wide at leftMargin 0, pinched around
								// x=250, gives 0.25. At scale 2 the width becomes 2000 and
								// leftMargin becomes (1000-2000)*0.25 = -250, so the point under
								// the fingers stays at x=250.
								beginCenterXPercent = (centerX - beginX) / beginWidth;
								beginCenterYPercent = (centerY - beginY) / beginHeight;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							// The break sits inside this branch, so a multi-touch move never falls
							// through to the drag code.
							if(touchingPoints >= 2){//两个触点以上代表放大动作
								float nowSpace = spacing(event);
								float nowScale = nowSpace / beginSpace;
								lp.width = (int)(beginWidth * nowScale);
								lp.height = (int)(beginHeight * nowScale);
								lp.topMargin = beginY + (int)((beginHeight - lp.height) * beginCenterYPercent);
								lp.leftMargin = beginX + (int)((beginWidth - lp.width) * beginCenterXPercent);
								imageView.setLayoutParams(lp);
								break;
							}
							// isDragging is cleared once a second finger lands and set again only
							// on a new ACTION_DOWN. Lifting one finger after a pinch therefore
							// does not start a drag.
							if(isDragging && touchingPoints == 1){//只有一个触点才是拖拽事件
								lp.leftMargin = beginX + (int)(event.getX(0) - draggingTouchX);
								lp.topMargin = beginY + (int)(event.getY(0) - draggingTouchY);
								imageView.setLayoutParams(lp);
							}
							break;
						case MotionEvent.ACTION_POINTER_UP:
							touchingPoints--;
							break;
						case MotionEvent.ACTION_UP:
							touchingPoints = 0;
							break;
						}
						// Consumes every event so the page receives the whole gesture stream.
						return true;
					}
				});
				view.addView(imageView);
				container.addView(view);
				DestinationGetImageListResultDataItem item = data.get(position);
				ImageUtils.displayImage(imageView, item.getShowImage(), R.drawable.ic_image_default_fill_width, true);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Message codes posted by the HTTP callbacks and dispatched in handler.
	 */
	protected static final int POSTLIKEONIMAGENODESUCCESS=0;
	protected static final int POSTLIKEONIMAGENODEFAILURE=1;
	protected static final int LOADNEXTPAGESUCCESS=2;
	protected static final int LOADNEXTPAGEFAILURE=3;
	/**
	 * Created while the activity is constructed, so messages run on that thread's looper. All view
	 * updates from network callbacks go through here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case POSTLIKEONIMAGENODESUCCESS:
				String t = (String) msg.obj;
				// The raw response arrives as msg.obj, while the liked item travels in the message
				// bundle under "item".
				final DestinationGetImageListResultDataItem item = (DestinationGetImageListResultDataItem) msg.getData().get("item");
				postLikeOnImageNodeSuccess(t,item);
				break;
			case POSTLIKEONIMAGENODEFAILURE:
				loadFailure();
				break;
			case  LOADNEXTPAGESUCCESS:
			
				loadNextPageSuccess((DestinationGetImageListResult) msg.obj);
				break;
			case LOADNEXTPAGEFAILURE:
				// Clearing the flag lets a later creation of the loading page request the page
				// again.
				isLoadingNextPage=false;
				makeToast("加载失败");
				titleTextView.setText("加载失败");
				break;
			}
		}
	};

	/**
	 * A successful reply is treated as a toggle. If the id was in likeNodes, the request was a
	 * delete, so the id is removed and the count drops by one; otherwise the id is added and the
	 * count rises by one. The count is adjusted locally and not refetched.
	 */
	private void postLikeOnImageNodeSuccess(String t,DestinationGetImageListResultDataItem item) {
		try {
			FavoriteCheckIsFavoriteResult maybe=new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
			if(maybe!=null && maybe.getStatus()==0){
				hideProgressDialog();
				ImageView likeIconImageView=(ImageView) findViewById(R.id.likeIcon);
				if (likeNodes.containsKey(item.getId())) {
					likeNodes.remove(item.getId());
					likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_like);
					makeToast("已取消喜欢");
					item.setLikes(item.getLikes()-1);
				} else {
					likeNodes.put(item.getId(), true);
					likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_liked);
					item.setLikes(item.getLikes()+1);
					makeToast("已添加喜欢");
				}
				((TextView) findViewById(R.id.likeCountTextView)).setText(""+item.getLikes());
			}else{
				// A server message saying the image is already liked is treated as liked. The id
				// is recorded so that the next tap sends the delete request.
				if("您已经喜欢过了".equals(maybe.getMessage())){
					likeNodes.put(item.getId(), true);
					((ImageView) findViewById(R.id.likeIcon)).setImageResource(R.drawable.ic_diary_image_detail_liked);
				}
				loadFailure();

			}
		} catch (IOException e) {
			loadFailure();
		}
	}
	/**
	 * Items are appended before setCurrentImageInfo, so a pager sitting on the old loading
	 * position now shows the first new item. notifyDataSetChanged then rebuilds the pages.
	 */
	private void loadNextPageSuccess(DestinationGetImageListResult maybe) {
		if (itemsCountPerPage == -1) {
			itemsCountPerPage = maybe.getData().getList().size();
		}
		beginValue = maybe.getData().getBeginValue();
		data.addAll(maybe.getData().getList());
		totalCount=maybe.getData().getTotalCount();
		
		setCurrentImageInfo();
		internalPageAdapter.notifyDataSetChanged();
	}
	/**
	 * Shared by the like request's failure paths; it hides the progress dialog opened in
	 * postLikeOnImageNode.
	 */
	private void loadFailure() {
		hideProgressDialog();
		makeToast("加载失败");
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		// Runs before the extras are read; each page selection refreshes the title and info views.
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				setCurrentImageInfo();
				
			}
			
		});
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		findViewById(R.id.likeButton).setOnClickListener(this);
		findViewById(R.id.commentButton).setOnClickListener(this);
		findViewById(R.id.gotoDiaryDetailButton).setOnClickListener(this);
		// The layout is shared with another screen: here the diary-detail button is shown and the
		// download button hidden.
		findViewById(R.id.gotoDiaryDetailButton).setVisibility(View.VISIBLE);
		findViewById(R.id.downloadButton).setVisibility(View.GONE);
		findViewById(R.id.leftButton).setOnClickListener(this);
		
	
	}
	/**
	 * 设置当前图片的信息
	 */
	private void setCurrentImageInfo() {
		// The index is read from the pager rather than passed in. On the loading page only the
		// title changes, and the other views keep the previous item's info.
		currentShowingImageIndex=viewPager.getCurrentItem();
		
		if(currentShowingImageIndex>=data.size()){
			titleTextView.setText("加载中...");
		}else{
		String title=(currentShowingImageIndex + 1)+"/"+data.size();
		titleTextView.setText(title);
		DestinationGetImageListResultDataItem item=data.get(currentShowingImageIndex);
		if(TextUtils.isEmpty(item.getText())){
			findViewById(R.id.contentTextView).setVisibility( View.GONE);
		}else{
			findViewById(R.id.contentTextView).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.contentTextView)).setText(item.getText());
		}
		((TextView) findViewById(R.id.datetimeTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item.getNodeDateline()));
		((TextView) findViewById(R.id.likeCountTextView)).setText(""+item.getLikes());
		((TextView) findViewById(R.id.commentCountTextView)).setText(""+item.getComments());
		ImageView likeIconImageView=(ImageView) findViewById(R.id.likeIcon);
		// The icon reflects only likeNodes, so likes made before this launch show as unliked until
		// the server reports them.
		if (likeNodes.containsKey(item.getId())) {
			likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_liked);
		} else {
			likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_like);
		}
			
		}
		
	}
	@Override
	public void onClick(View v) {
		// The back button is handled before the index check so that it also works on the loading
		// page.
		if(v.getId()==R.id.leftButton){
			finish();
			return;
		}
		// The other buttons do nothing while the loading page is showing.
		if(currentShowingImageIndex>=data.size()){
			return;
		}
		DestinationGetImageListResultDataItem item = data.get(currentShowingImageIndex);
		switch(v.getId()){
		case R.id.commentButton:
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());//某个节点的id
			intent.putExtra("itemtypeid",29);
			intent.setClass(ShopImageDetailActivity.this, DiaryCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.likeButton:
			postLikeOnImageNode(item);
			break;
		case R.id.gotoDiaryDetailButton:
			Intent intent1 = new Intent();
			intent1.putExtra("id",item.getDiaryId());
			intent1.setClass(ShopImageDetailActivity.this, DiaryDetailInfoActivity.class);
			startActivity(intent1);
			break;
		}
	}
	/**
	 * 为游记动态节点添加喜欢
	 * @param item
	 */
	private void postLikeOnImageNode(final DestinationGetImageListResultDataItem item) {

		// If not logged in, this opens the login screen and sends nothing, so the user must tap
		// again after logging in.
		if (!AccountKeeper.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(ShopImageDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			//添加喜欢 或取消
			/**
			 * @category 游记动态添加喜欢
			 * @url /v1/diary/saveLikeDiaryNodeLog
			 * @method post
			 * @param node_id Int 游记节点Id
			 */
			showProgressDialog("加载中 ...");
			AjaxParams params = new AjaxParams();
			params.put("node_id", "" + item.getId());
			String url = "/v1/diary/saveLikeDiaryNodeLog";
			// The delete endpoint is chosen from likeNodes. postLikeOnImageNodeSuccess flips
			// likeNodes by the same test, so the two must stay in step.
			if (likeNodes.containsKey(item.getId())) {
				url = "/v1/diary/deleteLikeDiaryNodeLog";
			}
			HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// Parsing is deferred to the main thread, which receives the response text
					// together with the item it concerns.
					Message msg=handler.obtainMessage(POSTLIKEONIMAGENODESUCCESS,t);
					Bundle b=new Bundle();
					b.putSerializable("item",item);
					msg.setData(b);
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(POSTLIKEONIMAGENODEFAILURE);
				}
			});
		}
	}
}
