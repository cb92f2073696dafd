/*
 * Shows the user's own page: a header row with account details and an unread-notice badge, then a
 * list of the user's diaries from MyWorldActivityAdapter. The account row is filled from
 * AccountKeeper on create and on every resume, and refreshed again when a my-info broadcast
 * reports success. The badge count comes from AccountLogic once on create and is then updated by a
 * user-count broadcast. Tapping a diary opens it for viewing or editing, depending on whether a
 * local database row exists. Long-pressing a diary deletes it locally, on the server, or both,
 * depending on its id and sync status.
 */
package com.telrelia.fishing.app.contents;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MyWorldActivityAdapter;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryGetEditDiaryInfoResult;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.AccountCenterActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class MyWorldActivityVersion2 extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {

	/**
	 * Supplies the diary rows; reloadData is called on every resume and after each delete so the
	 * list matches the database.
	 */
	private MyWorldActivityAdapter adapter;
	/**
	 * Shown only when there are no new notices; it and messagesBadgeTextView are always toggled as
	 * a pair.
	 */
	private View rightArrowInUserInfoLine;
	private TextView messagesBadgeTextView;
	/**
	 * Shown for a logged-in user; mNotLogginTextView takes its place when nobody is logged in.
	 */
	private View mUserInfoLineContent;
	private TextView mNotLogginTextView, mUsernameTextView, mLevelTextView,
			mCoinsTextView;
	private ListView mListView;
	private ImageView headerImageView;

	private boolean alreadSetAdapter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout exists, but this is still safe: with a null handler,
		// onReceive runs on the main thread, which stays busy until onCreate has returned and
		// initView has set every view field the receiver uses.
		prepareRegister();
		setContentView(R.layout.activity_my_world_version2);

		initView();

		// A null result leaves the badge hidden, as initView set it. Otherwise, for example, 3 new
		// notices hide the arrow and show the badge with the text 3, while 0 shows the arrow and
		// hides the badge.
		UserGetUserCountResult result = AccountLogic.getUserCountResult(this,
				true);
		if (result != null) {
			int count = result.getData().getNewNotices();
			if (count == 0) {
				rightArrowInUserInfoLine.setVisibility(View.VISIBLE);
				messagesBadgeTextView.setVisibility(View.GONE);
			} else {
				rightArrowInUserInfoLine.setVisibility(View.GONE);

				messagesBadgeTextView.setText("" + count);
				messagesBadgeTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so that a login, logout or profile edit made in another screen
		// shows up when the user comes back. A uid of -1 counts the same as no stored user.
		UserInfo info = AccountKeeper.readUserInfo(getApplicationContext());
		if (info != null && info.getUid() != -1) {
			mNotLogginTextView.setVisibility(View.GONE);
			mUserInfoLineContent.setVisibility(View.VISIBLE);
			mUsernameTextView.setText(info.getNickname());
			mLevelTextView.setText("" + info.getLevel());
			mCoinsTextView.setText("" + info.getExtcredits2());
			// Clears the view's tag before ImageUtils.displayImage loads the current avatar, with
			// the default header drawable as placeholder.
			headerImageView.setTag(null);
			ImageUtils.displayImage(headerImageView, info.getAvatar(),
					R.drawable.ic_header_default);

		} else {
			// Logged out since: the line is back to its logged-out state.
			mNotLogginTextView.setVisibility(View.VISIBLE);
			mUserInfoLineContent.setVisibility(View.GONE);
			headerImageView.setImageDrawable(null);
		}

		adapter.reloadData();
	}

	private void prepareRegister() {

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_user_count_finish");

		// Only broadcasts from senders that hold this app's BROADCAST permission reach the
		// receiver; the null handler delivers them on the main thread.
		registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A successful my-info result is not taken from the intent. The stored user is read
			// again from AccountKeeper instead. The avatar is not reloaded here; only the name,
			// level and coins are updated. A failed or extra-less broadcast leaves the row
			// unchanged.
			if ("com.telrelia.finshing_intent_get_my_info_finish".equals(action)) {
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");

					if (success) {
						UserInfo info = AccountKeeper
								.readUserInfo(getApplicationContext());
						if (info != null && info.getUid() != -1) {
							mNotLogginTextView.setVisibility(View.GONE);
							mUserInfoLineContent.setVisibility(View.VISIBLE);
							mUsernameTextView.setText(info.getNickname());
							mLevelTextView.setText("" + info.getLevel());
							mCoinsTextView.setText("" + info.getExtcredits2());
						}

					}
				}
			} else if ("com.telrelia.finshing_intent_get_user_count_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						// The count arrives as a Parcelable under the key "result". It gets the
						// same badge/arrow treatment as in onCreate, so a later count of 0 hides a
						// badge that an earlier count had shown.
						UserGetUserCountResult result = (UserGetUserCountResult) bundle
								.getParcelable("result");
						if (result != null) {
							int count = result.getData().getNewNotices();
							if (count == 0) {
								rightArrowInUserInfoLine
										.setVisibility(View.VISIBLE);
								messagesBadgeTextView.setVisibility(View.GONE);
							} else {
								rightArrowInUserInfoLine
										.setVisibility(View.GONE);

								messagesBadgeTextView.setText("" + count);
								messagesBadgeTextView
										.setVisibility(View.VISIBLE);
							}
						}

					}
				}
			}

		}
	};

	private void initView() {
		TextView textView;
		textView = (TextView) findViewById(R.id.titleTextView);
		textView.setText("我的天下");

		// The right navigation button opens MoreActivity.
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("设置");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyWorldActivityVersion2.this,
						MoreActivity.class);
				startActivity(intent);
			}
		});
		// The left navigation button opens WebViewActivity on a fixed task-list page, passed as an
		// extra.
		ImageButton navLeftButton = (ImageButton) findViewById(R.id.leftButton);
		navLeftButton.setImageResource(R.drawable.ic_nav_mission);
		navLeftButton.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyWorldActivityVersion2.this,
						WebViewActivity.class);
				intent.putExtra("com.telrelia.extra_website",
						"http://www.angler.example/app/credit/taskList");
				startActivity(intent);
			}
		});
		mListView = (ListView) findViewById(R.id.listView);
		// Both handlers pick the action from each row view's tag, not from its position. Because
		// of this, the header row, which shifts positions by one, needs no offset.
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		adapter = new MyWorldActivityAdapter(this);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.list_item_header_in_my_world_activity, null, false);
		// The header is added before setAdapter, as older ListView versions require.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(adapter);

		headerView.findViewById(R.id.createNewButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(MyWorldActivityVersion2.this,
								WriteDiaryActivityVersion2.class);
						startActivity(intent);
					}
				});

		rightArrowInUserInfoLine = headerView
				.findViewById(R.id.rightArrowInUserInfoLine);
		messagesBadgeTextView = (TextView) headerView
				.findViewById(R.id.messagesBadgeTextView);
		// Badge taps are sent to this activity's onClick, which switches on the view id.
		messagesBadgeTextView.setOnClickListener(this);
		messagesBadgeTextView.setVisibility(View.GONE);

		View userInfoLineView = headerView.findViewById(R.id.userInfoLine);
		userInfoLineView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Login is checked at tap time, not at setup, so a row that is stale after logging
				// out still goes to LoginActivity.
				if (AccountKeeper.isLogin(getApplicationContext())) {
					intent.setClass(MyWorldActivityVersion2.this,
							AccountCenterActivity.class);
				} else {
					intent.setClass(MyWorldActivityVersion2.this,
							LoginActivity.class);
				}

				startActivity(intent);
			}
		});
		mUserInfoLineContent = userInfoLineView
				.findViewById(R.id.userInfoLineContent);
		mNotLogginTextView = (TextView) userInfoLineView
				.findViewById(R.id.notLogginTextView);
		mUsernameTextView = (TextView) userInfoLineView
				.findViewById(R.id.usernameTextView);
		mLevelTextView = (TextView) userInfoLineView
				.findViewById(R.id.levelTextView);
		mCoinsTextView = (TextView) userInfoLineView
				.findViewById(R.id.coinsTextView);
		headerImageView = (ImageView) userInfoLineView
				.findViewById(R.id.headerImageView);

		// The same fill as onResume, done once here so the row is complete before the first
		// resume. A stored uid of -1 leaves the layout's default visibility in place.
		UserInfo info = AccountKeeper.readUserInfo(getApplicationContext());
		if (info != null && info.getUid() != -1) {
			mNotLogginTextView.setVisibility(View.GONE);
			mUserInfoLineContent.setVisibility(View.VISIBLE);
			mUsernameTextView.setText(info.getNickname());
			mLevelTextView.setText("" + info.getLevel());
			mCoinsTextView.setText("" + info.getExtcredits2());

			ImageUtils.displayImage(headerImageView, info.getAvatar(),
					R.drawable.ic_header_default);
		}

		// The network refresh of the user's info starts only when AccountKeeper reports a login,
		// and it uses the shared mFinalHttp client from BaseActivity.
		if (AccountKeeper.isLogin(this) ) {
			AccountLogic.getMyInfo(this,mFinalHttp);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A DiaryCreateModel with no local row is opened read-only by id in
		// DiaryDetailInfoActivity. One that has a local row opens in the editor with the tapped
		// model. A DiarySyncTask row always opens its diary in the editor. Rows with any other tag
		// do nothing.
		if (view.getTag() instanceof DiaryCreateModel) {
			final DiaryCreateModel diary = (DiaryCreateModel) view.getTag();
			final DiaryCreateModel diaryInDatabase = DiaryDbModel.loadDiaryById(this,diary.getId());
			if ( diaryInDatabase == null) {
				Intent intent = new Intent();
				intent.setClass(this, DiaryDetailInfoActivity.class);
				intent.putExtra("id", diary.getId());
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, WriteDiaryActivityVersion2.class);
				intent.putExtra("diary", (Parcelable) diary);
				startActivity(intent);
			}
		} else if (view.getTag() instanceof DiarySyncTask) {
			Intent intent = new Intent();
			intent.setClass(this, WriteDiaryActivityVersion2.class);
			intent.putExtra("diary",
					(Parcelable) ((DiarySyncTask) view.getTag()).getDiary());
			startActivity(intent);
		}
	}

	/**
	 * Fetches a diary's edit info from the server, saves it locally, and then opens it in the
	 * editor. A progress dialog stays up until either branch hides it.
	 */
	private void loadDiaryDetailInfo(final DiaryCreateModel diary) {
		showProgressDialog("正在加载历程详细信息");
		AjaxParams params = new AjaxParams();
		params.put("diary_id", "" + diary.getId());
		mFinalHttp.getV2("/v1/diary/getEditDiaryInfo", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							DiaryGetEditDiaryInfoResult result = new DiaryGetEditDiaryInfoResult(
									new JsonFactory()
											.createJsonParser(t));
							// Status 0 with non-null data counts as success. Any other reply is
							// sent through onFailure, so the dialog is hidden and a toast is shown
							// exactly once.
							if (result != null && result.getStatus() == 0 && result.getData()!= null) {
								hideProgressDialog();
								// The model built from the server reply takes its click, comment
								// and like counts from the list's model before it is saved and
								// handed to the editor.
								DiaryCreateModel newDiary = DiaryDbModel.diaryCreateModelFromDiaryInfoResult(result.getData());
								newDiary.setClicks(diary.getClicks());
								newDiary.setComments(diary.getComments());
								newDiary.setLikes(diary.getLikes());
								DiaryDbModel.saveDiary(MyWorldActivityVersion2.this, newDiary);

								Intent intent = new Intent();
								intent.setClass(MyWorldActivityVersion2.this,
										WriteDiaryActivityVersion2.class);

								intent.putExtra("diary", (Parcelable) newDiary);
								startActivity(intent);
							} else {
								this.onFailure(null, -1,
										(result == null ? "" : result
												.getMessage()));
							}
						} catch (IOException e) {
							this.onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						hideProgressDialog();
						String msg = "历程信息加载失败";
						// The server's message is preferred; when it is null or empty, the default
						// text is shown instead.
						if (!TextUtils.isEmpty(strMsg)) {
							msg = strMsg;
						}
						makeToast(msg);

						// Even after the failure, the diary still opens in the editor if a local
						// row exists for its id. With no local row, only the toast appears.
						final DiaryCreateModel diaryInDatabase = DiaryDbModel.loadDiaryById(MyWorldActivityVersion2.this,diary.getId());
						if ( diaryInDatabase != null) {
							Intent intent = new Intent();
					intent.setClass(MyWorldActivityVersion2.this, WriteDiaryActivityVersion2.class);
					intent.putExtra("diary", (Parcelable) diary);
					startActivity(intent);
				}
					}
				});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
								   int position, long id) {
		if (view.getTag() instanceof DiaryCreateModel
				|| view.getTag() instanceof DiarySyncTask) {
			DiaryCreateModel model = null;
			if (view.getTag() instanceof DiaryCreateModel) {
				model = (DiaryCreateModel) view.getTag();
			} else if (view.getTag() instanceof DiarySyncTask) {
				model = ((DiarySyncTask) view.getTag()).getDiary();
			}
			// The positive button's label depends on the diary. With id > 0 and Completed status
			// it gets the cloud-delete label. With id > 0 and any other status it gets the
			// local-plus-cloud label. With id <= 0 it keeps the plain confirm label.
			String confirmTitle = "确认";
			if (model.getId() > 0) {
				if (model.getStatus() == DiarySyncTask.DiaryStatus.Completed
						.getValue()) {
					confirmTitle = "云端删除";
				} else {
					confirmTitle = "本地+云端";
				}
			}
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setMessage("删除历程将不可恢复，确认删除该历程吗？")
					.setTitle("删除历程")
					.setPositiveButton(confirmTitle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();

									// The model is read again from the row's tag at click time,
									// not taken from the enclosing method.
									DiaryCreateModel model = null;
									if (view.getTag() instanceof DiaryCreateModel) {
										model = (DiaryCreateModel) view.getTag();
									} else if (view.getTag() instanceof DiarySyncTask) {
										model = ((DiarySyncTask) view.getTag())
												.getDiary();
									}
									// A submitted diary loses its local row only once the server
									// has deleted it, so a server failure keeps the local copy.
									final int diaryId = model.getId();

									// With id > 0 the server is asked to delete first, with
									// operate=delete plus the diary's title and cover key. With id
									// <= 0 the local row is removed at once, with no request.
									if (model.getId() > 0) {
										// 已经提交的历程删除时需要通知服务端
										showProgressDialog("");
										AjaxParams params = new AjaxParams();
										params.put("diary_id", ""
												+ model.getId());
										params.put("title", ""+model.getTitle());
										params.put("cover", ""+model.getCoverKey());
										params.put("operate", "delete");
										mFinalHttp.postV2("/v1/diary/syncDiary",
												params,
												new AjaxCallBack<String>() {
													@Override
													public void onSuccess(
															String t) {
														try {
															DiaryGetEditDiaryInfoResult result = new DiaryGetEditDiaryInfoResult(
																	new JsonFactory()
																			.createJsonParser(t));
															// Only status 0 removes the local row by diaryId and
															// reloads the list. Any other reply or a parse error
															// goes to onFailure, where the local row is kept.
															if (result != null
																	&& result.getStatus() == 0) {
																DiaryDbModel.deleteDiary(
																		MyWorldActivityVersion2.this,
																		diaryId);
																hideProgressDialog();
																makeToast("删除成功");
																adapter.reloadData();
															} else {
																this.onFailure(
																		null,
																		-1,
																		(result != null ? result
																				.getMessage()
																				: null));
															}
														} catch (IOException e) {
															this.onFailure(e, -1,
																	"");
														}
													}

													@Override
													public void onFailure(
															Throwable t,
															int errorNo,
															String strMsg) {
														hideProgressDialog();
														// A null or empty message, including the null passed
														// for an unparseable reply, falls back to the
														// default network-failure text.
														String msg = "网络连接失败";
														if (!TextUtils
																.isEmpty(strMsg)) {
															msg = strMsg;
														}
														makeToast(msg);
													}

												});
									} else {
										DiaryDbModel.deleteDiary(
												MyWorldActivityVersion2.this,
												diaryId);
										makeToast("删除成功");
										adapter.reloadData();
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});
			// The local-only option appears only with the local-plus-cloud label. For example, id
			// 42 with a non-Completed status shows three buttons, while id 0, or id 42 when
			// Completed, shows only confirm and cancel.
			if (model.getId() > 0
					&& model.getStatus() != DiarySyncTask.DiaryStatus.Completed
					.getValue()) {
				b.setNeutralButton("只删本地",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();

								DiaryCreateModel model = null;
								if (view.getTag() instanceof DiaryCreateModel) {
									model = (DiaryCreateModel) view.getTag();
								} else if (view.getTag() instanceof DiarySyncTask) {
									model = ((DiarySyncTask) view.getTag())
											.getDiary();
								}

								// Removes only the local row and sends no request, so the server
								// copy of the diary is kept; unlike the other deletes, no toast is
								// shown.
								DiaryDbModel.deleteDiary(
										MyWorldActivityVersion2.this,
										model.getId());
								adapter.reloadData();
							}
						});
			}
			b.show();
			// Consumed, so the tap that ends the long press opens nothing.
			return true;
		}

		// Rows without a diary tag, such as the header, leave the long press unconsumed.
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the badge is registered with this listener. Any other id falls through to the empty
		// default case.
		case R.id.messagesBadgeTextView:
			Intent intent = new Intent();
			intent.setClass(this, AccountMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
