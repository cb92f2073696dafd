/*
 * Shows a diary's image nodes full screen in a swipeable pager, along with each image's caption,
 * time, location, like count and comment count. onCreate reads the diary and the caller's map of
 * liked nodes from the intent extras. It copies the image nodes into imageNodeItems, builds a
 * parallel nodeLikes list and installs the pager adapter. Every page change runs
 * setCurrentImageInfo, which fills the info bar from the selected item. A tap on like sends a
 * request, and the handler applies the result on the UI thread. Leaving through back or the left
 * button returns likeNodes and nodeLikes to the caller with result code 704.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryInfoLocationItem;
import com.telrelia.fishing.api.DiaryInfoNodeItem;
import com.telrelia.fishing.api.DiaryInfoResultData;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * This is the activity for showing an image node with larger view
 *
 */
public class DiaryNodeImageDetailActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "DiaryNodeImageDetailActivity";
    
    /**
     * Message codes for handler. A success message carries the DiaryInfoNodeItem in obj; a failure
     * message carries a possibly empty message string.
     */
    protected static final int LIKEONIMAGENODESUCCESS = 1;
    protected static final int LIKEONIMAGENODEFAILURE = 2;

    private ViewPager viewPager;
    
    private DiaryInfoResultData diary = null;
    private ArrayList<DiaryInfoNodeItem> imageNodeItems = new ArrayList<DiaryInfoNodeItem>();
    /**
     * Keys are the ids of nodes the user has liked, and only the presence of a key matters.
     * onCreate replaces this empty map with the one passed in the extras, and the map is returned
     * to the caller on exit.
     */
    private HashMap<Integer, Boolean> likeNodes = new HashMap<Integer, Boolean>();
    
    /**
     * Pager position of the shown image, copied from the pager in setCurrentImageInfo. It indexes
     * both imageNodeItems and nodeLikes.
     */
    private int currentShowingImageIndex = 0;
    
    private TextView titleTextView;

    /**
     * Like counts at the same indexes as imageNodeItems. The handler rewrites an entry after each
     * like toggle, and the list is returned to the caller so it can show the new counts.
     */
    private ArrayList<Integer> nodeLikes = new ArrayList<Integer>();
    
    private int mapKey = 0;

    /**
     * The handler is created together with the activity, so it runs on the main thread. Network
     * callbacks post here so that view updates and changes to likeNodes and nodeLikes happen on
     * that thread.
     */
    private  Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            String strMsg;
            switch (msg.what) {
                case LIKEONIMAGENODESUCCESS:
                    DiaryInfoNodeItem item = (DiaryInfoNodeItem)msg.obj;

                    hideProgressDialog();
                    ImageView likeIconImageView = (ImageView) findViewById(R.id.likeIcon);
                    // remove from like nodes
                    if (likeNodes.containsKey(item.getId())) {
                        likeNodes.remove(item.getId());
                        likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_like);
                        makeToast("已取消喜欢");
                        item.setLikes(item.getLikes() - 1);
                        nodeLikes.set(currentShowingImageIndex, item.getLikes());
                    } else { // add to like nodes
                        likeNodes.put(item.getId(), true);
                        likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_liked);
                        item.setLikes(item.getLikes() + 1);
                        makeToast("已添加喜欢");
                        nodeLikes.set(currentShowingImageIndex, item.getLikes());
                    }
                    
                    // reset the like count
                    ((TextView) findViewById(R.id.likeCountTextView)).setText("" + (item.getLikes()));
                    break;
                case LIKEONIMAGENODEFAILURE:
                    strMsg = (String)msg.obj;

                    hideProgressDialog();
                    // The failure path passes an empty string for parse errors and may pass the
                    // server's message as null or empty, so a generic text is used then.
                    if (TextUtils.isEmpty(strMsg)) {
                        strMsg = "加载失败";
                    }
                    makeToast(strMsg);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Logs a statistics event each time the activity is created.
        Utils.MTAEventStatistics(this, "diary_big_image", "diary_big_image_para");
        
        setContentView(R.layout.activity_diary_node_image_detail);
        
        initView();
        
        if (getIntent().getExtras() != null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras.get("diary") != null)
            {
                diary = (DiaryInfoResultData) extras.get("diary");
                
                // The caller's map replaces the default empty map. This is an unchecked cast, and
                // toggles made here change that map.
                likeNodes = (HashMap<Integer, Boolean>) extras.get("likeNodes");
                
                // node type 2 is an image node
                for (DiaryInfoNodeItem i : diary.getNodelist())
                {
                    if (i.getNodeType() == 2)
                    {
                        imageNodeItems.add(i);
                        nodeLikes.add(i.getLikes());
                    }
                }
                
                // The title shows the 1-based position over the total, for example "1/5".
                String title = (currentShowingImageIndex + 1) + "/" + imageNodeItems.size();
                titleTextView.setText(title);
                
                viewPager.setAdapter(new InternalPageAdapter());
                
                // Moves to the index the caller asked for; getInt gives 0 when the extra is
                // missing. The direct setCurrentImageInfo call below fills the info bar whether or
                // not a page-change callback fires.
                viewPager.setCurrentItem(extras.getInt("index"));
                
                // load the data for the first image node
                setCurrentImageInfo();
            }
        }
    }
    
    /**
     * Linear search of the diary's locations for the one whose id equals the node's locId. It
     * returns null when nothing matches, and the caller then hides the location row.
     */
    private DiaryInfoLocationItem getLocationOfImageNode(DiaryInfoNodeItem image)
    {
        for (DiaryInfoLocationItem item : diary.getLocation())
        {
            if (item.getId() == image.getLocId())
                return item;
        }
        
        return null;
    }
    
    private void initView()
    {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        // onPageSelected is the only hook used. It keeps currentShowingImageIndex and the info bar
        // in step with swipes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int pos) {
                DiaryNodeImageDetailActivity.this.setCurrentImageInfo();
            }});
        
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        
        findViewById(R.id.likeButton).setOnClickListener(this);
        findViewById(R.id.commentButton).setOnClickListener(this);
        findViewById(R.id.downloadButton).setOnClickListener(this);
        findViewById(R.id.leftButton).setOnClickListener(this);
    }
    
    private void setCurrentImageInfo()
    {
        // Reads the position from the pager rather than from a callback argument, so the same
        // method works when onCreate calls it directly.
        currentShowingImageIndex = viewPager.getCurrentItem();
        
        String title = (currentShowingImageIndex + 1) + "/" + imageNodeItems.size();
        titleTextView.setText(title);
        
        // Requires at least one image node; on an empty list, get throws.
        DiaryInfoNodeItem item = imageNodeItems.get(currentShowingImageIndex);

        // content text 
        if (TextUtils.isEmpty(item.getText())) { // if it is empty, just hide it
            findViewById(R.id.contentTextView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.contentTextView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.contentTextView)).setText(item.getText());
        }
        
        // time text
        ((TextView) findViewById(R.id.datetimeTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item.getNodeDateline()));
        
        // like count text
        ((TextView) findViewById(R.id.likeCountTextView)).setText("" + (item.getLikes()));
        
        // comment count text
        ((TextView) findViewById(R.id.commentCountTextView)).setText("" + (item.getComments()));
        
        // location, hide if no location info
        DiaryInfoLocationItem location = getLocationOfImageNode(item);
        // A null result from getLocationOfImageNode hides both the location icon and the location
        // text.
        if (location == null)
        {
            findViewById(R.id.locationIcon).setVisibility(View.GONE);
            findViewById(R.id.locationTextView).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.locationIcon).setVisibility(View.VISIBLE);
            findViewById(R.id.locationTextView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.locationTextView)).setText(location.getTitle());
        }
        
        ImageView likeIconImageView = (ImageView) findViewById(R.id.likeIcon);
        // The icon reflects the local likeNodes state, not a fresh server check.
        if (likeNodes.containsKey(item.getId()))
            likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_liked);
        else
            likeIconImageView.setImageResource(R.drawable.ic_diary_image_detail_like);
    }

    @Override
    public void onClick(View v) {
        // The item is looked up before the switch, so every button, the back button included,
        // needs a non-empty image list.
        DiaryInfoNodeItem item = imageNodeItems.get(currentShowingImageIndex);
        switch (v.getId())
        {
            case R.id.leftButton:
                Intent intent = new Intent();
                // These are the same extras and result code as in onBackPressed, so the caller
                // gets the same result whichever way the user leaves.
                intent.putExtra("likenodes", likeNodes);
                intent.putExtra("nodelikes", nodeLikes);
                this.setResult(704, intent);
                finish();
                break;
            case R.id.commentButton:
                intent = new Intent();
                intent.putExtra("id", item.getId());
                // The comment screen receives the node id plus fixed item-type and report-type
                // values.
                intent.putExtra("itemtypeid", 29);
                intent.putExtra("reportTypeId", "2");

                intent.setClass(this, DiaryCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.likeButton:
                postLikeOnImageNode(item);
                break;
            case R.id.downloadButton:
                // Saving copies only from the image loader's disc cache. If the image has not been
                // downloaded yet, the user is asked to try again later.
                if (!ImageUtils.isImageCached(item.getImage())) {
                    makeToast("请等待图片缓存至本地并显示之后再重试一次");
                    return;
                }

                File f = DiscCacheUtil.findInCache(item.getImage(), ImageLoader.getInstance().getDiscCache());
                try {
                    // insertImage copies the cached file into the system gallery, using the node
                    // text as both title and description. It returns the new content URI as a
                    // string, or null on failure.
                    String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), f.getAbsolutePath(), item.getText(), item.getText());
                    Log.i("image save", "result is: " + url);
                    if (url == null) {
                        makeToast("保存失败");
                        break;
                    }

                    String[] paths = new String[1];
                    String[] types = new String[1];
                    // Resolves the content URI to a file path so the media scanner can index the
                    // new entry. The MIME type is fixed as JPEG.
                    paths[0] = getFilePathByContentResolver(this, Uri.parse(url));
                    types[0] = "image/jpeg";
                    MediaScannerConnection.scanFile(this,
                                                    paths,
                                                    types,
                                                    new MediaScannerConnection.OnScanCompletedListener(){

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }});
                    Log.i("image save", "stored path is: " + paths[0]);
                } catch (FileNotFoundException e) {
                    makeToast("保存失败");
                    break;
                }
                makeToast("已保存至系统相册");
                break;
        }
    }
    
    /**
     * Queries the URI and reads the DATA column of its single row. It returns null for a null URI
     * or when the cursor does not have exactly one row. It throws IllegalArgumentException when
     * the query returns no cursor.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
         return null;
        }
        Cursor c = context.getContentResolver().query(uri, null,null,null,null);
        String filePath  = null;
        if (null == c) {
         throw new IllegalArgumentException(
          "Query on " + uri + " returns null result.");
        }
        try {
         if ((c.getCount() != 1) || !c.moveToFirst()) {
          } else {
           filePath = c.getString(
           c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
          }
        } finally {
         // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
         c.close();
        }
        return filePath;
       }
    
    /**
     * Post like action on one image node
     * @param item
     */
    private void postLikeOnImageNode(final DiaryInfoNodeItem item)
    {
        // A logged-out user is sent to login. No request is made and no progress dialog is shown.
        if (!AccountKeeper.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        this.showProgressDialog("加载中 ...");

        AjaxParams params = new AjaxParams();
        params.put("node_id", "" + item.getId());
        
        // The endpoint follows the local state: save when the node is not yet liked, delete when
        // it is. The handler flips that state only after the server reports success.
        String url = "/v1/diary/saveLikeDiaryNodeLog";
        if (likeNodes.containsKey(item.getId()))
            url = "/v1/diary/deleteLikeDiaryNodeLog";

        // post the like or unlike request
        HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
            public void onSuccess(String response) {
                FavoriteCheckIsFavoriteResult result;
                try {
                    result = new FavoriteCheckIsFavoriteResult((new JsonFactory().createJsonParser(response)));
                    //whether the request is successful?
                    if (result != null && result.getStatus() == 0) {
                        handler.sendMessage(handler.obtainMessage(LIKEONIMAGENODESUCCESS, item));
                        return;
                    } else {
                        // Calling this.onFailure reuses the same failure message that network
                        // errors use.
                        this.onFailure(null,-1, result == null ? "" : result.getMessage());
                    }
                } catch (IOException e) {
                    this.onFailure(e,-1, "");
                }
            }
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendMessage(handler.obtainMessage(LIKEONIMAGENODEFAILURE, strMsg));
            }
        });

    }
    
    @Override
    public void onBackPressed()
    {
        // Back returns the same result as the left button, then finishes directly instead of
        // calling super.onBackPressed.
        Intent intent = new Intent();
        intent.putExtra("likenodes", likeNodes);
        intent.putExtra("nodelikes", nodeLikes);
        this.setResult(704, intent);
        finish();
    }

    /**
     * Builds one page per image node. Each page is a new LinearLayout holding a single ImageView,
     * and a per-page touch listener applies pinch-zoom and drag by changing the view's layout
     * params.
     */
    private class InternalPageAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageNodeItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The key object for each page is the layout that instantiateItem returns.
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            LinearLayout layout = new LinearLayout(DiaryNodeImageDetailActivity.this);
            // Starts at screen width and full height. The touch listener captures this same params
            // object and changes its size and margins to zoom and move the image.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.screenWidth(DiaryNodeImageDetailActivity.this),
                                                                                 LinearLayout.LayoutParams.MATCH_PARENT);
            final ImageView imageView = new ImageView(DiaryNodeImageDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(params);
            
            layout.setOnTouchListener(new View.OnTouchListener() {

                // Distance between the fingers when the pinch began.
                private float beginSpace;
                private int touchingPoints = 0;
                private int beginWidth;
                private int beginHeight;
                
                // Pinch midpoint as a fraction of the image size, so zooming stays anchored under
                // the fingers.
                private float beginCenterXPercent;
                private float beginCenterYPercent;
                
                private float draggingTouchX;
                private float draggingTouchY;
                
                private int beginX;
                private int beginY;
                
                private boolean isDragging = false;

                // Euclidean distance between the first two pointers, so it must only be called
                // while at least two pointers are down.
                private float spacing(MotionEvent event)
                {
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    return (float)Math.sqrt(x * x + y * y);
                }
                
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP
                    // are recognised for any finger.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A first finger starts a drag and records the touch point and the current
                        // margins as its origin.
                        isDragging = true;
                        draggingTouchX = event.getX(0);
                        draggingTouchY = event.getY(0);
                        
                        beginX = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).leftMargin;
                        beginY = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).topMargin;
                        
                        touchingPoints = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchingPoints++;
                        // A second finger switches to pinch mode. Dragging stops, and the spacing,
                        // size, margins and midpoint fraction are captured. A third finger only
                        // raises the count.
                        if (touchingPoints == 2)
                        {
                            isDragging = false;
                            
                            beginSpace = spacing(event);
                            beginWidth = imageView.getWidth();
                            beginHeight = imageView.getHeight();
                            
                            beginX = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).leftMargin;
                            beginY = ((LinearLayout.LayoutParams)imageView.getLayoutParams()).topMargin;
                            
                            float xc = (event.getX(0) + event.getX(1)) / 2;
                            float yc = (event.getY(0) + event.getY(1)) / 2;
                            
                            // Example: with beginX 0, width 1080 and midpoint x 270, the fraction
                            // is 0.25.
                            beginCenterXPercent = (xc - beginX) / beginWidth;
                            beginCenterYPercent = (yc - beginY) / beginHeight;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // If one finger remains after a pinch, isDragging stays false, so moving
                        // does not drag until a new ACTION_DOWN.
                        touchingPoints--;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchingPoints = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchingPoints >= 2)
                        {
                            float newSpace = spacing(event);
                            // The ratio is measured against the pinch start. Example: a spacing of
                            // 200 that grows to 300 gives 1.5, so 1080x1600 becomes 1620x2400.
                            float ratio = newSpace / beginSpace;
                            params.width = (int)(beginWidth * ratio);
                            params.height = (int)(beginHeight * ratio);
                            
                            // The margins move by the size change times the anchor fraction, which
                            // keeps the pinch point in place. Continuing the example with fraction
                            // 0.25: leftMargin = 0 + (1080 - 1620) * 0.25 = -135.
                            params.topMargin = beginY + (int)((beginHeight - params.height) * beginCenterYPercent);
                            params.leftMargin = beginX + (int)((beginWidth - params.width) * beginCenterXPercent);
                            imageView.setLayoutParams(params);
                        }
                        else if (isDragging && touchingPoints == 1)
                        {
                            // The offset is the finger's movement since ACTION_DOWN, added to the
                            // margins recorded at that moment.
                            params.leftMargin = beginX + (int)(event.getX(0) - draggingTouchX);
                            params.topMargin = beginY + (int)(event.getY(0) - draggingTouchY);
                            imageView.setLayoutParams(params);
                        }
                        
                        break;
                    default:
                        break;
                    }
                    
                    // Returning true keeps this listener receiving the follow-up events of the
                    // gesture.
                    return true;
                }});
            
            layout.addView(imageView);
            
            container.addView(layout);
            
            DiaryInfoNodeItem item = imageNodeItems.get(position);
            // Loads this node's image into the page's view, with a fallback drawable.
            ImageUtils.displayImage(imageView,
                                    item.getImage(),
                                    R.drawable.ic_image_default_fill_width,
                                    true);
            
            return layout;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the layout that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
