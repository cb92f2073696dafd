/*
 * Shows a shop's detail page in four swipeable panels: a description built from fetched shop info,
 * a diary list, an image grid and a comment list. Each request sends the shop id taken from the
 * intent extras together with the fixed item type id 11. The shop info response is stored in
 * `result` when the description panel is first built, and sharing refuses to start until that
 * field holds data. Favorite state is read once at creation for logged-in users, kept in
 * `isFavorited`, and flipped by the favorite button. Tapping a comment opens a popup, and its
 * reply choice sets `replyingItem`, which `sendComment` sends as the parent comment id.
 */
package com.telrelia.fishing.app.contents.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.DiaodianDiaryListViewAdapter;
import com.telrelia.fishing.adapters.DiaodianImageListViewAdapter;
import com.telrelia.fishing.adapters.DiaryCommentAdapter;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.DestinationGetDiaryListResultDataItem;
import com.telrelia.fishing.api.DestinationGetImageListResultDataItem;
import com.telrelia.fishing.api.DiaodianShopInfoAttrItem;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.ShopGetShopInfoResult;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.BaiduMapActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog.PlatformSelectListener;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.thirdparty.ThirdParty;
import com.telrelia.thirdparty.ThirdParty.SharePlatformType;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 渔具店详情
 * 
 * 
 */
public class ShopDetailActivity extends TitleBaseActivity implements
        OnClickListener, OnItemClickListener {

    /**
     * Screen width in pixels. It sets the tab gap and the width of the cover image in the
     * description panel.
     */
    private int screenWidth;
    /**
     * Tab labels ordered by pager page: 0 description, 1 diaries, 2 images, 3 comments. Click
     * handling and highlighting both rely on array index matching page index.
     */
    private TextView[] tabTextViews = new TextView[4];
    private TextView tabDescriptionTextView;
    private TextView tabDiaryTextView;
    private TextView tabImageTextView;
    private TextView tabCommentTextView;
    private View underlineForTab;
    private ViewPager viewPager;
    private ImageView favoriteButton;
    /**
     * Shop id read from the "id" extra; it stays 0 if the intent carries no extras.
     */
    private int id;
    /**
     * Shop info response, filled only by loadDetailInfo; it stays null until that request succeeds
     * and parses.
     */
    private ShopGetShopInfoResult result;
    /**
     * Adapter of the comment panel, assigned when page 3 is first instantiated; sendComment
     * reloads it after a successful post.
     */
    private DiaryCommentAdapter commentAdapter;
    /**
     * Adapter of the image grid, assigned when page 2 is first instantiated; onItemClick reads its
     * paging state to open the image viewer.
     */
    private DiaodianImageListViewAdapter imageAdapter;
    private EditText contentEditText;
    /**
     * Tab label width in pixels, fixed at 60dp.
     */
    private int tabWidth;
    /**
     * Space between neighbouring tab labels, so that four tabs and three gaps fill the screen
     * width.
     */
    private int tabGapWidth;
    /**
     * Whether the shop is currently in the user's favorites. It decides whether the favorite
     * button calls create or delete.
     */
    private boolean isFavorited = false;
    /**
     * Comment being answered, or null for a top-level comment; set by the popup's reply action and
     * cleared after a successful send.
     */
    private CommentDiaryCommentListResultDataItem replyingItem;
    private static final int DIALOG_SELECT_OPEN_PLATFORM = 10000;
    private static final int DIALOG_WRITE_SHARE_CONTENT = 10001;
    /**
     * Platform picked in the share selector, kept so the compose dialog and its send button know
     * where to post.
     */
    private ThirdParty.SharePlatformType selectedSharePlatform;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telrelia.fishing.app.TitleBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first because setTitleContent and findViewById rely on the title
        // layout it sets up.
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_diaodian_detail);
        // Placeholder title, replaced by the "title" extra if one is given and later by the
        // fetched shop title.
        setTitleTxt("加载中...");
        if (this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            // getInt returns 0 when the "id" key is missing.
            id = bundle.getInt("id");
            if (bundle.getString("title") != null) {
                setTitleTxt(bundle.getString("title"));
            }
        }
        // Views must exist before checkIsFavorite runs, since its callback updates favoriteButton.
        initView();
        checkIsFavorite();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from the comment box so it does not stay open once the activity
        // leaves the foreground.
        Utils.hideKeyboard(contentEditText);
    }

    /**
     * Binds the tab bar, comment box and buttons, sizes the tab layout, and wires the pager so
     * swiping moves the underline, recolors the labels and swaps the bottom bar.
     */
    private void initView() {
        findViewById(R.id.confirmButton).setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        screenWidth = Utils.screenWidth(this);
        tabWidth = Utils.dip2px(this, 60);
        // Four tabs leave three gaps. For example, with a 720px screen and a 120px tab width, the
        // gap is (720 - 480) / 3 = 80px; integer division drops any remainder.
        tabGapWidth = (screenWidth - (tabWidth * 4)) / 3;
        favoriteButton = (ImageView) findViewById(R.id.favoriteButton);

        tabDescriptionTextView = (TextView) findViewById(R.id.tabDescription);
        tabDiaryTextView = (TextView) findViewById(R.id.tabDiary);
        tabImageTextView = (TextView) findViewById(R.id.tabImage);
        tabCommentTextView = (TextView) findViewById(R.id.tabComment);
        tabTextViews[0] = tabDescriptionTextView;
        tabTextViews[1] = tabDiaryTextView;
        tabTextViews[2] = tabImageTextView;
        tabTextViews[3] = tabCommentTextView;
        // Every tab routes to onClick, which matches the clicked view by identity against this
        // array.
        for (int i = 0; i < tabTextViews.length; i++) {
            tabTextViews[i].setOnClickListener(this);
        }

        underlineForTab = findViewById(R.id.underlineForTab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter creates and caches each panel lazily; see InternalPageAdapter.
        viewPager.setAdapter(new InternalPageAdapter());
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline moves one tab-plus-gap step per page, following the fractional
                // swipe offset. With a 120px tab and an 80px gap, halfway from page 1 to page 2
                // gives x = (1 + 0.5) * 200 = 300px.
                int x = (int) ((((float) position) + positionOffset) * (float) (tabWidth + tabGapWidth));
                // The cast assumes the underline's parent is a RelativeLayout. Changing the layout
                // parent would throw here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underlineForTab
                        .getLayoutParams();
                params.leftMargin = x;
                underlineForTab.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab is drawn in the accent color and every other tab in normal
                // gray, so exactly one label is highlighted.
                for (int i = 0; i < tabTextViews.length; i++) {
                    if (i == position) {
                        tabTextViews[i]
                                .setTextColor(Color.parseColor("#54abee"));
                    } else {
                        tabTextViews[i].setTextColor(getResources().getColor(
                                R.color.normal_gray_text_color));
                    }
                }

                // Only the comment page (index 3) shows the comment input bar. Every other page
                // shows the favorite/share button bar instead.
                if (position == 3) {
                    findViewById(R.id.tabbarWriteComment)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.tabbarButtons).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tabbarWriteComment)
                            .setVisibility(View.GONE);
                    findViewById(R.id.tabbarButtons)
                            .setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.favoriteButton).setOnClickListener(this);
        findViewById(R.id.shareButton).setOnClickListener(this);
    }

    /**
     * Asks the server whether this shop is a favorite and sets the flag and button icon to match.
     * Logged-out users are skipped, so the flag stays false and the default icon stays.
     */
    private void checkIsFavorite() {
        if (!AccountKeeper.isLogin()) {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("itemid", id + "");
        params.put("itemtypeid", 11 + "");
        mFinalHttp.postV2("/v1/favorite/checkIsFavorite", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {

                        try {
                            FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
                                    new JsonFactory().createJsonParser(t));
                            // Success requires status 0; on success isFavorited becomes true only
                            // when the server's isfavorite value is exactly 1.
                            if (result != null && result.getStatus() == 0) {
                                isFavorited = result.getData().getIsfavorite() == 1 ? true
                                        : false;
                                if (result.getData().getIsfavorite() == 1) {
                                    favoriteButton
                                            .setImageResource(R.drawable.ic_tabbar_diary_favorited);
                                } else {
                                    favoriteButton
                                            .setImageResource(R.drawable.ic_tabbar_diary_favorite);
                                }
                            } else {
                                // A non-zero status is handed to onFailure with the server's
                                // message, so the user sees that message in a toast.
                                onFailure(
                                        null,
                                        -1,
                                        result == null ? "" : result
                                                .getMessage());
                            }
                        } catch (IOException e) {
                            // A body that cannot be parsed falls through to onFailure with an
                            // empty message, which triggers the default failure text.
                            onFailure(e, -1, "");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        // An empty or null message is replaced by a fixed fallback text before the
                        // toast.
                        hideProgressDialog();
                        String s = TextUtils.isEmpty(strMsg) ? "收藏信息加载失败"
                                : strMsg;
                        makeToast(s);
                    }

                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Tab labels are checked by reference first. A tab click only switches the pager page, and
        // onPageSelected then updates colors and the bottom bar.
        for (int i = 0; i < tabTextViews.length; i++) {
            if (v == tabTextViews[i]) {
                viewPager.setCurrentItem(i);
                return;
            }
        }

        switch (v.getId()) {
        case R.id.favoriteButton:
            onFavoriteButtonClicked();
            break;
        case R.id.shareButton: {
            // Sharing needs the fetched shop title, URL and cover, so it is blocked until
            // loadDetailInfo has filled result with data.
            if (result == null || result.getData() == null) {
                makeToast("钓点信息获取失败");
                return;
            }
            // Uses the activity's managed dialogs, which call onCreateDialog only the first time
            // an id is shown and reuse that dialog afterwards.
            showDialog(DIALOG_SELECT_OPEN_PLATFORM);
            break;
        }
        case R.id.confirmButton: {
            // 首先检查是否已经登录
            if (!AccountKeeper.isLogin()) {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // The keyboard is hidden before the send even if the text is empty and nothing is
            // posted.
            Utils.hideKeyboard(contentEditText);
            String content = contentEditText.getText().toString().trim();
            // Text is trimmed first, so input made only of whitespace is ignored without any
            // request or message.
            if (!TextUtils.isEmpty(content)) {
                if (replyingItem != null) {
                    sendComment(replyingItem.getId(), content);
                } else {
                    // Parent id 0 marks a comment that replies to no other comment.
                    sendComment(0, content);
                }
            }
            break;

        }
        default:
            break;
        }
    }

    /**
     * Posts a comment on this shop under the given parent id. On success it clears the input and
     * reply target and reloads the comment list; otherwise it shows a failure toast.
     */
    private void sendComment(int parentId, String content) {
        showProgressDialog("加载中");
        AjaxParams params = new AjaxParams();
        params.put("parent_id", parentId + "");
        params.put("content", content);
        params.put("itemtypeid", 11 + "");
        params.put("itemid", id + "");
        mFinalHttp.postV2("/v1/comment/sendComment", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        try {
                            CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
                                    new JsonFactory().createJsonParser(t));
                            // Only status 0 counts as success. A non-zero status or a parse error
                            // both fall through to the onFailure call below.
                            if (result != null && result.getStatus() == 0) {
                                contentEditText.setText("");
                                // The next comment stands on its own again, until another reply is picked.
                                replyingItem = null;
                                contentEditText.setHint("写评论");
                                makeToast("评论成功");
                                // Reloading the adapter fetches the list again so the new comment
                                // appears. This assumes the comment page has already been built,
                                // as the input bar is only visible on that page.
                                commentAdapter.reloadData();
                                hideProgressDialog();
                                return;
                            }
                        } catch (IOException e) {
                        }
                        // Reached after a non-zero status or an IOException, so every non-success
                        // closes the progress dialog through one path.
                        onFailure(null, 0, "");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        hideProgressDialog();
                        makeToast("评论失败");
                    }

                });
    }

    /**
     * Builds the two share dialogs: the platform selector, and the compose dialog used when
     * one-step sharing is not taken. Both read from result, which onClick has already checked.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_SELECT_OPEN_PLATFORM:
            dialog = new OpenPlatformShareSelectDialog(this,
                    new PlatformSelectListener() {

                        @Override
                        public void onPlatformSelected(
                                SharePlatformType platformType) {
                            // ssoShare is tried first with the shop's URL, title and cover. Only
                            // when it returns false is the platform stored and the compose dialog
                            // shown.
                            if (!ThirdParty.ssoShare(platformType,
                                    ShopDetailActivity.this,
                                    result.getData().getShareUrl(), result
                                            .getData().getTitle(), result
                                            .getData().getCover(), 0, true)) {
                                selectedSharePlatform = platformType;
                                showDialog(DIALOG_WRITE_SHARE_CONTENT);
                            }
                        }
                    });
            break;
        case DIALOG_WRITE_SHARE_CONTENT: {
            // The compose dialog gets platform code 1 for SharePlatformType.TencentWeibo and 0 for
            // any other type.
            int platform = 0;
            if (selectedSharePlatform == SharePlatformType.TencentWeibo) {
                platform = 1;
            }
            OpenPlatformShareDialog d = new OpenPlatformShareDialog(this, platform,
                    new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {

                        @Override
                        public void onSendButtonClicked(
                                OpenPlatformShareDialog dialog) {
                            // Sends the text the user typed, plus the shop URL and cover, to the
                            // platform stored by the selector callback. The progress dialog shown
                            // afterwards is not closed anywhere in the shown code.
                            ThirdParty.share(selectedSharePlatform,
                                    ShopDetailActivity.this, result.getData()
                                            .getShareUrl(), dialog
                                            .getContent(), result.getData()
                                            .getCover(), 0, true);
                            dialog.dismiss();
                            ShopDetailActivity.this.showProgressDialog("");
                        }
                    });
            // The default title is replaced below when the stored platform is TencentWeibo.
            // Because the dialog is built once per id, these settings reflect the platform chosen
            // the first time it opened.
            d.setTitle("分享到新浪微博");
            // The hint shows the shop title and share URL, separated by a space, while the content
            // starts empty.
            d.setHintText(result.getData().getTitle() + " "
                    + result.getData().getShareUrl());
            d.setContent("");
            if (selectedSharePlatform == SharePlatformType.TencentWeibo) {
                d.setTitle("分享到腾讯微博");
            }
            // A cover image is attached only when the shop has a non-empty cover URL.
            if (!TextUtils.isEmpty(result.getData().getCover())) {
                d.setImagePath(result.getData().getCover());
            }
            dialog = d;
            break;
        }

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Toggles the favorite state on the server. Logged-out users are sent to the login screen
     * instead.
     */
    private void onFavoriteButtonClicked() {
        if (!AccountKeeper.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        AjaxParams params = new AjaxParams();
        params.put("itemid", id + "");
        params.put("itemtypeid", 11 + "");
        String url = "/v1/favorite/createFavorite";
        // The current flag picks the endpoint: delete when already a favorite, create otherwise.
        // Both take the same item id and item type parameters.
        if (isFavorited) {
            showProgressDialog("正在取消收藏...");
            url = "/v1/favorite/deleteFavorite";
        } else {
            showProgressDialog("正在添加收藏...");
        }
        mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
                            new JsonFactory().createJsonParser(t));
                    if (result != null && result.getStatus() == 0) {
                        hideProgressDialog();
                        // The flag is read again when the response arrives and then inverted, so
                        // the icon and the toast follow the request that was sent.
                        if (isFavorited) {
                            makeToast("已取消收藏");
                            isFavorited = false;
                            favoriteButton
                                    .setImageResource(R.drawable.ic_tabbar_diary_favorite);
                        } else {
                            makeToast("已添加收藏");
                            isFavorited = true;
                            favoriteButton
                                    .setImageResource(R.drawable.ic_tabbar_diary_favorited);
                        }
                    } else {
                        // A non-zero status closes the progress dialog and shows the server's
                        // message, or a fallback when that message is empty.
                        onFailure(null, -1,
                                result == null ? "" : result.getMessage());
                    }
                } catch (IOException e) {
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideProgressDialog();
                String s = TextUtils.isEmpty(strMsg) ? "加载失败" : strMsg;
                makeToast(s);
            }

        });
    }

    /**
     * Shared item-click handler for the diary, image and comment panels. It picks the action from
     * the type of the clicked row's tag, which the adapters are expected to set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A comment row opens a small popup with copy and reply actions instead of navigating
        // away.
        if (view.getTag() instanceof CommentDiaryCommentListResultDataItem) {
            final CommentDiaryCommentListResultDataItem item = (CommentDiaryCommentListResultDataItem) view
                    .getTag();

            int width = Utils.dip2px(this, 150);
            int height = Utils.dip2px(this, 45);
            final PopupWindow popup = new PopupWindow(this);
            popup.setWidth(width);
            popup.setHeight(height);
            // Outside touches and a transparent background together let a tap outside the popup
            // dismiss it.
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View contentView = (LayoutInflater.from(this).inflate(
                    R.layout.activity_diary_comment_popup, null));
            popup.setContentView(contentView);
            // Offsets are relative to the row's bottom-left corner. The horizontal offset centers
            // the popup when the row starts at the screen's left edge. The vertical offset, 35dp -
            // rowHeight - popupHeight, puts the popup's bottom edge 35dp below the row's top edge.
            popup.showAsDropDown(view, (Utils.screenWidth(this) - width) / 2,
                    Utils.dip2px(this, 35) - view.getHeight() - height);
            contentView.findViewById(R.id.copyTextView).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies only the comment text to the clipboard.
                            clipboard.setText(item.getContent());
                            popup.dismiss();
                            makeToast("已复制");
                        }
                    });
            contentView.findViewById(R.id.replyTextView).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Shows the reply target in the hint and clears any draft. The stored
                            // item becomes the parent id on the next send.
                            contentEditText.setHint("回复" + item.getNickname() + "：");
                            contentEditText.setText("");
                            contentEditText.requestFocus();
                            Utils.showKeyboard(contentEditText);
                            replyingItem = item;
                            popup.dismiss();
                        }
                    });
        } else if (view.getTag() instanceof DestinationGetDiaryListResultDataItem) {
            DestinationGetDiaryListResultDataItem item = (DestinationGetDiaryListResultDataItem) view
                    .getTag();
            Intent intent = new Intent();
            intent.putExtra("id", item.getId());
            intent.setClass(this, DiaryDetailInfoActivity.class);
            startActivity(intent);
        } else if (view.getTag() instanceof DestinationGetImageListResultDataItem) {
            Intent intent = new Intent();
            // The image viewer gets the loaded list, the tapped index, and the adapter's paging
            // state (total, page size, begin value, item id and type), so it can keep paging on
            // its own.
            intent.putExtra("data", imageAdapter.getData());
            intent.putExtra("index", position);
            intent.putExtra("total_count", imageAdapter.mMax);
            intent.putExtra("items_count_per_page",
                    imageAdapter.getItemsCountPerPage());
            intent.putExtra("begin_value", imageAdapter.getBeginValue());
            intent.putExtra("item_id", imageAdapter.getItemId());
            intent.putExtra("item_type_id", imageAdapter.getItemTypeId());
            intent.setClass(this, ShopImageDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Supplies the four pager panels and builds each one only once. A panel removed by destroyItem
     * stays in tabPanels and is re-added later, so its adapter and loaded data survive swiping.
     */
    private class InternalPageAdapter extends PagerAdapter {
        private View[] tabPanels = new View[4];
        /**
         * Holds the description content. It is created with the adapter so loadDetailInfo's
         * callback can fill it whether or not it is on screen yet.
         */
        private LinearLayout descriptionLayout = new LinearLayout(
                ShopDetailActivity.this);

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same index order as tabTextViews.
            String[] titles = { "简介", "历程", "图片", "评论" };
            return titles[position];
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view
         * .View, java.lang.Object)
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view
         * .ViewGroup, int)
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only the first request for a position builds a panel and starts its loading; later
            // calls reuse the cached view.
            if (tabPanels[position] == null) {
                if (position == 0) {
                    // The shop info request starts before the scroll view is assembled; its
                    // callback fills descriptionLayout whenever the response arrives.
                    loadDetailInfo();

                    ScrollView scrollView = new ScrollView(
                            ShopDetailActivity.this);
                    scrollView.addView(descriptionLayout);
                    descriptionLayout.setOrientation(LinearLayout.VERTICAL);
                    descriptionLayout
                            .setLayoutParams(new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    tabPanels[position] = scrollView;
                } else if (position == 1) {
                    ListView listView = new ListView(ShopDetailActivity.this);
                    DiaodianDiaryListViewAdapter adapter = new DiaodianDiaryListViewAdapter(
                            ShopDetailActivity.this, id, 11);
                    // Each list adapter is told to load when it is created, so the data is fetched
                    // the first time its page is instantiated.
                    adapter.reloadData();
                    listView.setAdapter(adapter);
                    listView.setDividerHeight(0);
                    listView.setOnItemClickListener(ShopDetailActivity.this);
                    listView.setCacheColorHint(Color.TRANSPARENT);
                    tabPanels[position] = listView;
                } else if (position == 3) {
                    ListView listView = new ListView(ShopDetailActivity.this);
                    DiaryCommentAdapter adapter = new DiaryCommentAdapter(
                            ShopDetailActivity.this, id, 11);
                    adapter.reloadData();
                    listView.setAdapter(adapter);
                    listView.setDivider(new ColorDrawable(Color
                            .parseColor("#d1d7dc")));
                    listView.setDividerHeight(1);
                    listView.setCacheColorHint(Color.TRANSPARENT);
                    listView.setOnItemClickListener(ShopDetailActivity.this);
                    tabPanels[position] = listView;
                    // The comment adapter is kept so sendComment can reload it after posting.
                    commentAdapter = adapter;
                } else if (position == 2) {
                    GridView gridView = new GridView(ShopDetailActivity.this);
                    gridView.setNumColumns(3);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    gridView.setHorizontalSpacing(0);
                    gridView.setVerticalSpacing(0);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView.setOnItemClickListener(ShopDetailActivity.this);
                    DiaodianImageListViewAdapter adapter = new DiaodianImageListViewAdapter(
                            ShopDetailActivity.this, id, 11);
                    adapter.reloadData();
                    gridView.setAdapter(adapter);
                    tabPanels[position] = gridView;
                    // The image adapter is kept because onItemClick passes its paging state to the
                    // image viewer.
                    imageAdapter = adapter;
                } else {
                    tabPanels[position] = new TextView(ShopDetailActivity.this);
                }
            }
            // Adds the cached panel to the pager; destroyItem removes it, which keeps a view from
            // being attached twice.
            container.addView(tabPanels[position]);
            return tabPanels[position];
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup
         * , int, java.lang.Object)
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in tabPanels for reuse.
            container.removeView((View) object);
        }

        /**
         * Rebuilds the description panel from the shop info: a cover image, then a framed list of
         * label/value rows. Address and phone rows can be tapped to open the map or place a call.
         */
        private void buildDescriptionView(final ShopGetShopInfoResult result) {
            // Clearing first keeps repeated builds from stacking duplicate content.
            descriptionLayout.removeAllViews();
            // A non-zero status shows the server's message and leaves the panel empty.
            if (result.getStatus() == 0) {
                setTitle(result.getData().getTitle());
                final ImageView coverImageView = new ImageView(descriptionLayout
                        .getContext());
                // Until the cover loads, the placeholder takes the full screen width and half that
                // height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        screenWidth, screenWidth / 2);
                coverImageView.setLayoutParams(params);
                coverImageView
                        .setImageResource(R.drawable.ic_image_default_fill_width);
                descriptionLayout.addView(coverImageView);
                if (!TextUtils.isEmpty(result.getData().getCover())) {
                    ImageLoader.getInstance().displayImage(
                            result.getData().getCover(), coverImageView,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
                                    coverImageView.setImageBitmap(loadedImage);
                                    // After loading, the height keeps the image's aspect ratio at
                                    // full screen width. An 800x600 image on a 720px screen gives
                                    // 720 * 600 / 800 = 540px; multiplying before dividing keeps
                                    // integer precision.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            screenWidth, screenWidth
                                                    * loadedImage.getHeight()
                                                    / loadedImage.getWidth());
                                    coverImageView.setLayoutParams(params);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {
                                }
                            });
                }

                LinearLayout descLayout = new LinearLayout(descriptionLayout
                        .getContext());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The framed box is inset 4dp at the sides and 8dp at the top and bottom.
                params1.leftMargin = params1.rightMargin = Utils.dip2px(
                        descriptionLayout.getContext(), 4);
                params1.bottomMargin = params1.topMargin = Utils.dip2px(
                        descriptionLayout.getContext(), 8);
                descLayout.setBackgroundResource(R.drawable.bg_pond_detail_desc);
                descLayout.setPadding(
                        Utils.dip2px(descLayout.getContext(), 3),
                        Utils.dip2px(descLayout.getContext(), 4),
                        Utils.dip2px(descLayout.getContext(), 2.5f),
                        Utils.dip2px(descLayout.getContext(), 4));
                descLayout.setLayoutParams(params1);
                descLayout.setOrientation(LinearLayout.VERTICAL);
                descriptionLayout.addView(descLayout);
                // One row per attribute, in server order; an empty list leaves only the empty
                // framed box.
                for (int i = 0; i < result.getData().getAttrlist().size(); i++) {
                    DiaodianShopInfoAttrItem item = result.getData()
                            .getAttrlist().get(i);
                    // A 1px divider goes between rows, never before the first one.
                    if (i != 0) {
                        addSegmentLineToDescriptionView(descLayout);
                    }
                    // The value is set into both a plain and a highlighted text view; the type
                    // check below decides which one is visible.
                    View view = LayoutInflater.from(
                            descriptionLayout.getContext()).inflate(
                            R.layout.list_item_description_in_pond_detail,
                            null, false);
                    ((TextView) view.findViewById(R.id.label)).setText(item
                            .getTypename());
                    ((TextView) view.findViewById(R.id.value)).setText(item
                            .getValue());
                    ((TextView) view.findViewById(R.id.valueHighlight))
                            .setText(item.getValue());
                    descLayout.addView(view);
                    // Only "address" and "tel" rows switch to the highlighted value, show an arrow
                    // and become clickable. Other rows keep the plain value and no listener.
                    if ("address".equals(item.getType())
                            || "tel".equals(item.getType())) {
                        view.findViewById(R.id.value).setVisibility(View.GONE);
                        view.findViewById(R.id.valueHighlight).setVisibility(
                                View.VISIBLE);
                        view.findViewById(R.id.rightArrow).setVisibility(
                                View.VISIBLE);
                        // The handler reads the attribute from the view's tag, set just below,
                        // rather than from the loop variable.
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DiaodianShopInfoAttrItem item = (DiaodianShopInfoAttrItem) v
                                        .getTag();
                                if ("address".equals(item.getType())) {
                                    Intent intent = new Intent();
                                    intent.putExtra("title", result.getData()
                                            .getTitle());
                                    intent.setClass(ShopDetailActivity.this,
                                            BaiduMapActivity.class);
                                    // The map screen gets the shop title and its coordinates as
                                    // extras.
                                    intent.putExtra("lattitude", result
                                            .getData().getBd9Lat());
                                    intent.putExtra("longitude", result
                                            .getData().getBd9Lng());
                                    startActivity(intent);
                                } else if ("tel".equals(item.getType())) {
                                    // Builds a tel: URI from the row's value and uses ACTION_CALL,
                                    // which places the call directly instead of opening the
                                    // dialer.
                                    Intent intent = new Intent(
                                            Intent.ACTION_CALL, Uri
                                                    .parse("tel:"
                                                            + item.getValue()));
                                    startActivity(intent);
                                }
                            }
                        });
                        // The tag must be set for the click handler above to find its attribute.
                        view.setTag(item);
                    }
                }
            } else {
                makeToast(result.getMessage());
            }
        }

        /**
         * Adds a 1px full-width light gray line to separate description rows.
         */
        private void addSegmentLineToDescriptionView(LinearLayout descLayout) {
            View v = new View(descLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            v.setLayoutParams(params);
            v.setBackgroundColor(Color.parseColor("#e0e0e0"));
            descLayout.addView(v);
        }

        /**
         * Fetches the shop info by id, stores it in the activity's result field, updates the title
         * and builds the description panel.
         */
        private void loadDetailInfo() {
            AjaxParams params = new AjaxParams();
            params.put("id", id + "");
            mFinalHttp.getV2("/v1/shop/getShopInfo", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            try {
                                // The parsed response replaces result before any check, so sharing
                                // becomes available as soon as data is present.
                                result = new ShopGetShopInfoResult(
                                        new JsonFactory().createJsonParser(t));
                                // The title changes only when data is present, but
                                // buildDescriptionView still runs so a non-zero status can show
                                // its message.
                                if (result.getData() != null) {
                                    setTitleTxt(result.getData().getTitle());
                                }
                                buildDescriptionView(result);
                            } catch (Exception e) {
                                // Any exception during parsing or building, not only I/O errors,
                                // ends in this single toast.
                                makeToast("网络加载失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            makeToast("钓点信息加载失败");
                        }

                    });
        }

    }
}
