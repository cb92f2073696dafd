/*
 * Shows a diary's nodes as rows: text nodes show trimmed text, and image nodes show an image
 * scaled to the screen width with like and comment counts, date, location and action handlers.
 * getItemViewType maps base type 1 to text or image types by node type, and getView binds those
 * two types itself while other types go to the base adapter. Likes are toggled optimistically:
 * postLikeOnImageNode stores the row's count and icon views, changePraiseStatues flips the count,
 * the likeNodes set and the icon at once, and a failed request calls it again to undo.
 * setLocationItems must be called before any image node is bound, since binding looks up the
 * node's location in that list.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryInfoLocationItem;
import com.telrelia.fishing.api.DiaryInfoNodeItem;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.diary.DiaryNodeLocationDetailActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class DiaryDetailInfoListViewAdapter extends BaseListAdapter<DiaryInfoNodeItem> {
	protected static final int HAVADATA = 1001;
	
	/**
	 * Sent when a like request fails, along with the failure message; the Handler handles it
	 * through its default case.
	 */
	protected static final int ERRORDATA=1003;
	protected static final String TAG = DiaryDetailInfoListViewAdapter.class.getSimpleName();
	/**
	 * Kept below getViewTypeCount's 8, as list view types must be smaller than the type count.
	 */
	public static final int LIST_ITEM_TYPE_NODE_TEXT = 6;
	public static final int LIST_ITEM_TYPE_NODE_IMAGE = 7;
	private List<DiaryInfoLocationItem> locationItems;
	/**
	 * Node id to true for each node the user has liked; a key being present means liked, and the
	 * value is not read.
	 */
	private HashMap<Integer, Boolean> likeNodes = new HashMap<Integer, Boolean>();
	/**
	 * Set to the count and icon views of the row last tapped; changePraiseStatues writes through
	 * these two fields.
	 */
	private TextView textView;
	private ImageView imageView;
	/**
	 * When false, image nodes get their size and texts but no image load is started.
	 */
	private boolean isNeedLoadImg=true;

	public void setLocationItems(List<DiaryInfoLocationItem> locationItems) {
		this.locationItems = locationItems;
	}
	
	public void setNeedLoadImg(boolean isNeedLoadImg){
		this.isNeedLoadImg=isNeedLoadImg;
	}

	public DiaryDetailInfoListViewAdapter(Context context) {
		super(context);
	}

	/**
	 * Empty, so this adapter never fetches pages itself; its items come from outside.
	 */
	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
	}

	@Override
	public boolean isEnabled(int position) {
		// Only image nodes (node type 2) are enabled for row clicks; text nodes and any other item
		// return false.
		if (getItem(position) instanceof DiaryInfoNodeItem) {
			DiaryInfoNodeItem item = (DiaryInfoNodeItem) getItem(position);
			if (item.getNodeType() == 2) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if ((type == LIST_ITEM_TYPE_NODE_TEXT || type == LIST_ITEM_TYPE_NODE_IMAGE)) {
			DiaryInfoNodeItem item = (DiaryInfoNodeItem) getItem(position);
			if (convertView != null) {
				// Tagging a recycled view before binding keeps the tag in step with the node being
				// bound; a new view gets its tag after createNormalView below.
				convertView.setTag(item);
			}
			View view = createNormalView(mContext, position, convertView, item);
			if (view.getTag() == null) {
				view.setTag(item);
			}
			return view;
		} else {
			return super.getView(position, convertView, parent);
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		// Only base type 1 rows are refined; node type 1 becomes 6 and node type 2 becomes 7, and
		// other node types keep 1.
		if (type == 1) {
			DiaryInfoNodeItem item = (DiaryInfoNodeItem) super.getItem(position);
			if (item != null) {
				if (item.getNodeType() == 1) {
					type = LIST_ITEM_TYPE_NODE_TEXT;
				} else if (item.getNodeType() == 2) {
					type = LIST_ITEM_TYPE_NODE_IMAGE;
				}
			}
		}
		return type;
	}

	public void setLikeNodes(HashMap<Integer, Boolean> likeNodes) {
		// Rebinds all rows so each like icon follows the new set.
		this.likeNodes = likeNodes;
		notifyDataSetChanged();
	}
	
	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}


	@Override
	public View createNormalView(Context context, final int position, View convertView, final DiaryInfoNodeItem item) {
		if (item.getNodeType() == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.diary_detail_text_node, null, false);
			}
			((TextView) convertView.findViewById(R.id.textView)).setText(item.getText().trim());
		} else if (item.getNodeType() == 2) {
			// Row image width is the screen width minus 16dp; for example 1080px at density 3
			// gives 1080 - 48 = 1032.
			final int imageWidth = Utils.screenWidth((Activity) mContext) - Utils.dip2px(mContext, 16.0F);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.diary_detail_image_node, null, false);
			}
			int imageHeight = imageWidth;
			// The height keeps the image's aspect ratio, so an 800x600 image at width 1032 is 600
			// * 1032 / 800 = 774 high; without both dimensions the image stays square.
			if (item.getWidth() > 0 && item.getHeight() > 0) {
				imageHeight = item.getHeight() * imageWidth / item.getWidth();
			}
			final ImageView coverImageView = (ImageView) convertView.findViewById(R.id.coverImageView);
			// The tag joins the image URL and position, so the same image at two positions gets
			// different tags.
			coverImageView.setTag(item.getImage()+position);
			final ProgressBar pb_loadimg=(ProgressBar) convertView.findViewById(R.id.pb_loadimg);
		
			coverImageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
			if(isNeedLoadImg){
				ImageUtils.displayImageProgress(coverImageView, item.getImage(), R.drawable.pic_default_diary,true,pb_loadimg, position);
			}		
			((TextView) convertView.findViewById(R.id.tv_comment_number)).setText(item.getComments() + "");
			final TextView tv_praise_number = ((TextView) convertView.findViewById(R.id.tv_praise_number));
			tv_praise_number.setText(item.getLikes() + "");
			((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getText());
			if (TextUtils.isEmpty(item.getText())) {
				convertView.findViewById(R.id.tv_content).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
			}
			if (item.getNodeDateline() > 0) {
				((TextView) convertView.findViewById(R.id.dateTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item.getNodeDateline()));
				convertView.findViewById(R.id.dateTextView).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.dateTextView).setVisibility(View.GONE);
			}
			// The row's own icon and count views are passed in, so the like request updates this
			// row even if the stored views point elsewhere.
			convertView.findViewById(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postLikeOnImageNode(item, tv_praise_number,(ImageView) v.findViewById(R.id.iv_praise));
				}
			});
			ImageView likeIconImageView = (ImageView) convertView.findViewById(R.id.iv_praise);
			if (likeNodes.containsKey(item.getId())) {
				likeIconImageView.setImageResource(R.drawable.icon_praise_selector);
			} else {
				likeIconImageView.setImageResource(R.drawable.icon_praise_normal);
			}
			// Opens the comment list for this node with itemtypeid 29 and waits for a result under
			// request code 607; the position lets the result be matched to this row.
			convertView.findViewById(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.putExtra("itemtypeid", 29);
					intent.putExtra("reportTypeId", "2");
					intent.putExtra("position", position);
					intent.setClass(mContext, DiaryCommentActivity.class);
					((BaseActivity)mContext).startActivityForResult(intent, 607);
				}
			});
			DiaryInfoLocationItem location = null;
			// Linear search for the location whose id equals the node's location id; only the
			// first match is used.
			for (DiaryInfoLocationItem i : locationItems) {
				if (item.getLocId() == i.getId()) {
					location = i;
					break;
				}
			}
			if (location != null) {
				convertView.findViewById(R.id.locationLinearLayout).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.locationTextView)).setText(location.getTitle());
				final DiaryInfoLocationItem locationShownInItem = location;
				convertView.findViewById(R.id.locationLinearLayout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Locations of item type 2 open the spot detail screen by item id; any
						// other location is passed whole as a Parcelable.
						if (locationShownInItem.getItemtypeid() == 2) {
							intent.putExtra("id", locationShownInItem.getItemid());
							intent.setClass(mContext, DiaodianDetailActivity.class);
						} else {
							intent.putExtra("location", (Parcelable) locationShownInItem);
							intent.setClass(mContext, DiaryNodeLocationDetailActivity.class);
						}
						mContext.startActivity(intent);
					}
				});
			} else {
				// Clearing the listener stops a recycled row from opening the last location shown;
				// INVISIBLE keeps the row's layout space.
				convertView.findViewById(R.id.locationLinearLayout).setOnClickListener(null);
				convertView.findViewById(R.id.locationLinearLayout).setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Both outcomes end here and change nothing. A failed request has already restored the like
	 * state it changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVADATA:
				break;
			default:
				break;
			}
		};
	};
	private void postLikeOnImageNode(final DiaryInfoNodeItem item, final TextView likeCountTextView, final ImageView likeIconImageView) {
		// Stored first because changePraiseStatues updates the icon and count through these
		// fields.
		setTextView(likeCountTextView);
		setImageView(likeIconImageView);
		
		// Users who are not logged in are sent to login, and the like state does not change.
		if (!AccountKeeper.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("node_id", item.getId() + "");
			String url = "/v1/diary/saveLikeDiaryNodeLog";
			// The endpoint is chosen from the state before the toggle: a liked node sends a delete
			// request, any other node a save request.
			if (likeNodes.containsKey(item.getId())) {
				url = "/v1/diary/deleteLikeDiaryNodeLog";
			}
			// The UI changes before the request; for example a node with 5 likes shows 6 and the
			// selected icon right away.
			changePraiseStatues(item);
			
			HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
						if (result != null && result.getStatus() == 0) {
							handler.sendMessage(handler.obtainMessage(HAVADATA, item));
						} else {
							// A non-zero status is handled as a failure, so the optimistic toggle
							// is undone.
							onFailure(null, -1, result == null ? "" : result.getMessage());
						}
					} catch (IOException e) {
						onFailure(e, -1, "");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The views are stored again because another tap may have replaced them while
					// the request was running, and the undo must reach this row.
					setTextView(likeCountTextView);
					setImageView(likeIconImageView);
					// Toggling a second time restores the old count and membership; in the example
					// 6 goes back to 5 and the normal icon.
					changePraiseStatues(item);
					notifyDataSetChanged();
					handler.sendMessage(handler.obtainMessage(ERRORDATA, strMsg));
				}
			});
		}
	}
	
	
	public void  changePraiseStatues(DiaryInfoNodeItem item ){
		// Liked nodes lose one like and leave the set; other nodes gain one and join it, so two
		// calls cancel out.
		if(likeNodes.containsKey(item.getId())){
			item.setLikes(item.getLikes()-1);
			likeNodes.remove(item.getId());
			getImageView().setImageResource(R.drawable.icon_praise_normal);
		}else{
			item.setLikes(item.getLikes()+1);
			likeNodes.put(item.getId(), true);
			getImageView().setImageResource(R.drawable.icon_praise_selector);
		}
			getTextView().setText(""+item.getLikes());
	}
	
}
