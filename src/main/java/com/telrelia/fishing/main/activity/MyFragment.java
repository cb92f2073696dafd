/*
 * Shows the signed-in user's profile page and sends taps on its rows to account screens.
 * onCreateView inflates the layout, looks up the child views, registers a broadcast receiver on
 * the host MainTabActivity and attaches this fragment as the click listener; onDestroyView
 * unregisters the same receiver. Each onResume and each successful "get my info finish" broadcast
 * reads the stored UserInfo and picks the logged-in or logged-out rendering with the same test:
 * null info or uid -1 means logged out. Most click targets open their screen only when
 * AccountKeeper reports a login, and open LoginActivity otherwise.
 */
package com.telrelia.fishing.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.contents.MoreActivity;
import com.telrelia.fishing.app.contents.MyDiariesActivity;
import com.telrelia.fishing.app.contents.account.AccountEditActivity;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.FavoritesActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDiariesActivity;
import com.telrelia.fishing.app.contents.account.UserMblogsActivity;
import com.telrelia.fishing.app.contents.mytianxia.GoldActivity;
import com.telrelia.fishing.beans.City;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.RoundImageView;

/**
 * 我的用户页
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
	protected static final String TAG = "MyFragment";

	private TextView tv_username,tv_click_login,tv_gold;
	private Button bt_rank;
	private LinearLayout ll_rank_address,ll_collect,ll_gold;
	private ImageView iv_default_img;
	private RelativeLayout rl_my_blog, rl_my_comment_blog, rl_my_diary, rl_my_comment_diary;
	private LinearLayout ll_user_info,ll_fish_friends,ll_info,ll_click_login;
	private RoundImageView riv_real_img;
	private IconFontTextView iftv_setting;
	private TextView tv_address;
	/**
	 * Root of the inflated layout; initView looks up every child from it, so it must be assigned
	 * before initView runs.
	 */
	private View view;

	/**
	 * Host activity cast in onCreateView; the receiver is registered and unregistered on it, so
	 * both calls hit the same object. A host of another type makes the cast throw
	 * ClassCastException.
	 */
	private MainTabActivity mainTabActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_my, null);
		mainTabActivity = (MainTabActivity) getActivity();
		initView();
		// Must come after the host cast above because it registers on mainTabActivity; each
		// registration made here is undone once in onDestroyView.
		prepareRegister();
		// Runs after initView because it dereferences the view fields that initView fills.
		initListener();
		return view;
	}

	private void initView() {
		iftv_setting = (IconFontTextView) view.findViewById(R.id.iftv_setting);
		ll_click_login = (LinearLayout) view.findViewById(R.id.ll_click_login);
		ll_fish_friends = (LinearLayout) view.findViewById(R.id.ll_fish_friends);
		ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
		ll_gold = (LinearLayout) view.findViewById(R.id.ll_gold);
		tv_gold=(TextView) view.findViewById(R.id.tv_gold);
		rl_my_blog=(RelativeLayout) view.findViewById(R.id.rl_my_blog);
		rl_my_comment_blog=(RelativeLayout) view.findViewById(R.id.rl_my_comment_blog);
		rl_my_diary=(RelativeLayout) view.findViewById(R.id.rl_my_diary);
		rl_my_comment_diary=(RelativeLayout) view.findViewById(R.id.rl_my_comment_diary);
		iv_default_img = (ImageView) view.findViewById(R.id.iv_default_img);
		riv_real_img = (RoundImageView) view.findViewById(R.id.riv_real_img);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		bt_rank = (Button) view.findViewById(R.id.bt_rank);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		ll_rank_address = (LinearLayout) view.findViewById(R.id.ll_rank_address);
		tv_click_login = (TextView) view.findViewById(R.id.tv_click_login);
		ll_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
		ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
	}

	private void initListener() {
		iftv_setting.setOnClickListener(this);
		ll_click_login.setOnClickListener(this);
		ll_fish_friends.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_gold.setOnClickListener(this);
		rl_my_blog.setOnClickListener(this);
		rl_my_comment_blog.setOnClickListener(this);
		rl_my_diary.setOnClickListener(this);
		rl_my_comment_diary.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		//更新用户信息
		UserInfo info = AccountKeeper.readUserInfo(mContext.getApplicationContext());
		// A uid of -1 is treated the same as having no stored info at all.
		if (info == null || info.getUid() == -1) {
			showNotLoggedIn();
		} else {
			showLoggedIn(info);
		}
	}

	/**
	 * Fills in the name, rank, address, gold count and avatar, walking the stored region up to two
	 * ancestor levels to build the address text.
	 */
	private void showLoggedIn(UserInfo info) {
		City province = null;
		tv_click_login.setVisibility(View.GONE);
		ll_rank_address.setVisibility(View.VISIBLE);
		tv_username.setVisibility(View.VISIBLE);
		tv_username.setText(info.getNickname());
		// The level is turned into a string by concatenation and inserted into the rank format
		// string.
		bt_rank.setText(getString(R.string.rank, ""+info.getLevel()));
		// Each lookup step runs only if the previous one found a City: region, then its parent,
		// then the parent's parent.
		City region = City.loadById(mContext, info.getRegionId());
		City parent = null;
		if(region != null){
			parent = region.getParent(mContext);
		}
		if(parent != null){
			province = parent.getParent(mContext);
		}
		// When the region id resolves to nothing, tv_address is left with whatever text it already
		// had.
		if(region != null){
			String cityString = region.name;
			if(parent != null){
				cityString = parent.name + " "+cityString;
			}
			if(province != null){
				// Each ancestor is prepended with a space, so region "A", parent "B" and
				// grandparent "C" give "C B A"; a missing level is simply left out.
				cityString = province.name + " " +cityString;		
			}
			tv_address.setText(cityString);
		}
		tv_gold.setText(""+info.getExtcredits2());
		String url = info.getAvatar();
		// An empty or null avatar URL skips loading, and the two image views keep their current
		// visibility, e.g. the default image shown by showNotLoggedIn stays visible.
		if(!TextUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, riv_real_img,new ImageLoadingListener(){
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// A failed load falls back to the default image and hides the round one.
					iv_default_img.setVisibility(View.VISIBLE);
					riv_real_img.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					iv_default_img.setVisibility(View.GONE);
					riv_real_img.setVisibility(View.VISIBLE);
					riv_real_img.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
	}

	/**
	 * Resets the header to the login prompt: name and rank/address hidden, default avatar shown,
	 * gold text reset from a string resource.
	 */
	private void showNotLoggedIn() {
		tv_click_login.setVisibility(View.VISIBLE);
		ll_rank_address.setVisibility(View.GONE);
		iv_default_img.setVisibility(View.VISIBLE);
		tv_username.setVisibility(View.GONE);
		riv_real_img.setVisibility(View.GONE);
		tv_gold.setText(R.string.gold_number);
	}
	
	private void prepareRegister() {
		IntentFilter mFilter = new IntentFilter();
		// This action must match the string compared in onReceive, or the receiver never reacts.
		mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
		// Passing Manifest.permission.BROADCAST means only senders holding that permission are
		// delivered to this receiver.
		mainTabActivity.registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}

	/**
	 * Created with the fragment instance, so it already exists when prepareRegister registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("com.telrelia.finshing_intent_get_my_info_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A missing extra reads as false, so a broadcast without it leaves the page
					// unchanged.
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// This reads through the receiver's context parameter, not the fragment's
						// mContext. It uses the same logged-in test as onResume.
						UserInfo info = AccountKeeper.readUserInfo(context.getApplicationContext());
						if (info == null || info.getUid() == -1) {
							showNotLoggedIn();
						} else {
							showLoggedIn(info);
						}
					}
				}
			}
		}
		
	};
	
	private Handler handler = new Handler(){

	};

	@Override
	public void onDestroyView() {
		// Undoes the registration made in onCreateView; the receiver is dropped before the view
		// goes away.
		mainTabActivity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Each case sets the target class itself; an id not listed below starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_collect:        //收藏
			if (AccountKeeper.isLogin(mContext.getApplicationContext())) {
				intent.setClass(mContext, FavoritesActivity.class);
			} else {
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.iftv_setting:            //更多设置
			intent.setClass(mContext, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_click_login:         //个人信息
			if(AccountKeeper.isLogin(mContext.getApplicationContext())){
				intent.setClass(mContext, AccountEditActivity.class);
			}else{
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_fish_friends:  //钓友
			if (AccountKeeper.isLogin(mContext.getApplicationContext())) {
				intent.setClass(mContext, AccountFriendsActivity.class);
			} else {
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_gold:   //钓币
			if (AccountKeeper.isLogin(mContext.getApplicationContext())) {
				intent.setClass(mContext, GoldActivity.class);
			} else {
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rl_my_blog:   //微记录
			if (AccountKeeper.isLogin(mContext.getApplicationContext())) {
				intent.setClass(mContext, UserMblogsActivity.class);
				// The uid read from AccountKeeper is passed under the "uid" extra for the target
				// screen.
				intent.putExtra("uid", AccountKeeper.readUid());
			} else {
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rl_my_comment_blog://评论的微记录
			if (AccountKeeper.isLogin(mContext.getApplicationContext())) {
				intent.setClass(mContext, UserMblogsActivity.class);
				intent.putExtra("uid", AccountKeeper.readUid());
				// Same target as the row above, with a "commented" extra set to true added.
				intent.putExtra("commented", true);
			} else {
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rl_my_diary://钓记
			// This row opens MyDiariesActivity without the login check the other rows use.
			intent.setClass(mContext, MyDiariesActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my_comment_diary://评论的钓记
			if (AccountKeeper.isLogin(mContext.getApplicationContext())) {
				intent.setClass(mContext, UserDiariesActivity.class);
				intent.putExtra("commented", true);
				intent.putExtra("uid", AccountKeeper.readUid());
			} else {
				intent.setClass(mContext, LoginActivity.class);
			}
			startActivity(intent);
			break;
		}
	}
}
