/*
 * Uploads a locally drafted diary to the server on a background thread that runs its own Looper,
 * treating the sync as a message-driven state machine. Each call to continueSyncDiary does one
 * step. A step is either a blocking HTTP post or the start of an asynchronous Qiniu image upload,
 * and it ends by posting a message that MessageHandler turns into the next continueSyncDiary call.
 * Steps run in this order: the cover image, the diary record, the fishing-place locations bound to
 * image items, then each item in list order, tracked by currentIndex and the stage flags. Every
 * status change goes through setDiaryStatus, which saves the diary locally and, for any status
 * other than Syncing, quits the looper. progressListener is used without a null check, so
 * addListener must be called before the task runs.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.telrelia.fishing.App;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiarySyncDiaryLocationResult;
import com.telrelia.fishing.api.DiarySyncDiaryNodeResult;
import com.telrelia.fishing.api.DiarySyncDiaryResult;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.json.JSONObject;

/**
 * Progress reaches callers only through ProgressListener callbacks; the Float progress type of the
 * AsyncTask is not published in this class.
 */
public class DiarySyncTask extends AsyncTask<Void, Float, Void> {
    private DiaryCreateModel diary;
    /**
     * Callbacks go only to progressListener, the most recently added listener; removeListener
     * drops an entry from this list but leaves progressListener unchanged.
     */
    private ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();
    /**
     * Index into diary.getItems() of the next item to sync. It is advanced after each node and
     * decremented when a deleted node is removed from the list.
     */
    private int currentIndex = 0;
    private Handler messageHandler;
    /**
     * Set by MESSAGE_UPLOAD_IMAGE_COMPLETED and reset by the image branch before syncDiaryNode, so
     * each image node needs its own upload confirmation.
     */
    private boolean imageUploadSuccess = false;
    /**
     * True once the cover stage is done, whether by upload, by an already synced cover node, or
     * because there are no images.
     */
    private boolean imageUploadDiarySuccess = false;
    /**
     * True once syncDiary has succeeded; until then the node stages are not reached.
     */
    private boolean upLoadDiarySuccess = false;
    /**
     * Read only at step boundaries, so a stop request never interrupts an upload or a post that is
     * already running.
     */
    private boolean stopFlag = false;
    private DiaryStatus diaryStatus;
    private Context context;
    /**
     * Number of distinct non-empty location titles on image items; the location stage runs only
     * when this is above zero.
     */
    private int bindingFishPlace = 0;
    /**
     * For example, 5 items of which 2 are locations give size 3; 0 means only the diary record is
     * synced.
     */
    private int size;//同步日记，文本和图片节点(日记节点的个数)
    private static final int LOCATIONFISH = 201;//sync location
    private boolean haveFishPlace = false;
    /**
     * Set once every bound location has synced, so the location stage runs only once per task.
     */
    private boolean updateFishPlaceSuceess = false;
    /**
     * Cover key last sent by syncDiary, reported to onDiaryFinish when a new diary is created.
     */
    private String coverKey = "";

    private static final int MESSAGE_UPLOAD_IMAGE_COMPLETED = 101;
    private static final int MESSAGE_IMAGE_DELETE = 104;
    private static final int MESSAGE_COVERIMAGE_DELETE = 105;
    private static final int MESSAGE_UPLOAD_COVERIMAGE_COMPLETED = 102;
    private static final int MESSAGE_UPLOAD_IMAGE_FAILED = 100;
    private static final int MESSAGE_UPLOAD_COVERIMAGE_FAILED = 103;
    /**
     * Also passed to onFailed as the index when the diary record itself fails to sync.
     */
    private static final int MESSAGE_QUIT_LOOPER = -1;
    ProgressListener progressListener;
    private DiarySyncTaskStep currentStep;
    private static final String TAG = "DT";
    /**
     * CONTINUEUPDATE carries the item index to continue from as a boxed Integer in msg.obj.
     */
    private static final int CONTINUEUPDATE = 0;
    private static final int DIARYCOMPLETE = 202;


    /**
     * Keeps the application context so the long-running task holds no reference to an Activity.
     */
    public DiarySyncTask(Context context, DiaryCreateModel dcm) {
        this.context = context.getApplicationContext();
        this.diary = dcm;
        // Status values that DiaryStatus.valueOf(int) does not recognise start the task as Draft.
        this.diaryStatus = DiaryStatus.valueOf(dcm.getStatus());
        this.size = this.diary.getItems().size() - getLocationCount();
    }

    /**
     * Adds to the field itself rather than to a local, so the count is right only when the field
     * starts at zero, as it does on the single call in doInBackground. For example, image items
     * titled A, A and B plus a text item give 2.
     */
    private int getBindingFishPlace() {
        ArrayList<String> locations = new ArrayList<String>();
        for (int i = 0; i < diary.getItems().size(); i++) {
            DiaryCreateItem item = diary.getItems().get(i);
            if (item.getType().equals("image")) {
                if (!TextUtils.isEmpty(item.getLocationTitle()) && !locations.contains(item.getLocationTitle())) {
                    locations.add(item.getLocationTitle());
                    bindingFishPlace++;
                }
            }
        }
        return bindingFishPlace;
    }

    /**
     * Stage checks run top to bottom and only the first unmet stage acts, so re-entering with any
     * index resumes the pipeline where its flags say it stopped.
     */
    private void continueSyncDiary(int i) {
        // With no non-location items, only the diary record is posted and the task ends either
        // way.
        if (size == 0) { //只更新日记本不更新节点的情况
            boolean flag = syncDiary();
            if (flag) {
                progressListener.onCompleted(-2, "onlyDiary");
                setDiaryStatus(DiaryStatus.Completed);
            } else {
                progressListener.onFailed(MESSAGE_QUIT_LOOPER);
                setDiaryStatus(DiaryStatus.Failed);
            }
        } else {
            // An index past the last item means every node has been handled.
            if (i > diary.getItems().size() - 1) { //全部更新成功
                setDiaryStatus(DiaryStatus.Completed);
                progressListener.onCompleted(-3, "allComplete");
            } else if (!isCancelled() && this.diaryStatus == DiaryStatus.Syncing) {
                // Looks for the item whose image path equals the diary cover path, so the cover
                // upload also serves that image node.
                if (!TextUtils.isEmpty(diary.getImagePath()) && !imageUploadDiarySuccess) { //日记封面照片尚未上传
                    DiaryCreateItem dci = null;
                    int index = 0;
                    for (int j = 0; j < diary.getItems().size(); j++) {
                        if (!TextUtils.isEmpty(diary.getItems().get(j).getImagePath())) {
                            if (diary.getItems().get(j).getImagePath().equals(diary.getImagePath())) {
                                index = j;
                                dci = diary.getItems().get(j);
                                break;
                            }
                        }
                    }
                    // When no item matches, the cover path is cleared and the next pass falls
                    // through to the first-image branch.
                    if (dci == null) {
                        diary.setImagePath(null);
                        messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, 0));

                    } else if (dci.getStatus() != -1) {
                        // A positive id means the node is already on the server, so the upload is
                        // skipped and the cover stage is treated as complete.
                        if (dci.getId() > 0) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_COVERIMAGE_COMPLETED, index));//如果已经上传，则跳到下一步操作
                        } else {
                            uploadImageForImageNode(dci, index, "cover"); //上传图片给日记节点 -- 封面
                        }
                    } else {
                        diary.setImagePath(null);
                        messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, 0));
                    }

                } else if (haveImage() && !imageUploadDiarySuccess) { //未设置封面时用第一张图片作为封面
                    int index = getFirstImageIndex();
                    DiaryCreateItem dci = diary.getItems().get(index);
                    if (dci.getId() > 0) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_COVERIMAGE_COMPLETED, index));
                    } else {
                        uploadImageForImageNode(dci, index, "cover");
                    }
                } else if (!haveImage() && !imageUploadDiarySuccess) {
                    imageUploadDiarySuccess = true;
                    messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, 0));
                } else if (!upLoadDiarySuccess) { //同步日记本信息
                    if (stopFlag) {
                        setDiaryStatus(DiaryStatus.Stopped);
                        progressListener.onStopped(i);
                    } else {
                        upLoadDiarySuccess = syncDiary();
                        if (!upLoadDiarySuccess) {
                            progressListener.onFailed(MESSAGE_QUIT_LOOPER);
                            setDiaryStatus(DiaryStatus.Failed);
                        } else {
                            if (!haveImage() && diary.getItems().size() == 0) {
                                progressListener.onCompleted(-2, "onlyDiary");
                                setDiaryStatus(DiaryStatus.Completed);
                            } else {
                                progressListener.onCompleted(i, "diary");
                                // upLoadDiarySuccess is now true, so the next pass goes on to
                                // locations and nodes.
                                messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, currentIndex));
                            }
                        }
                    }
                } else {
                    // Syncs each distinct location title once. It uses the same de-duplication as
                    // getBindingFishPlace, so the counter reaches bindingFishPlace after the last
                    // title. On that success the method returns and re-enters, so node syncing
                    // starts on a fresh pass.
                    if (bindingFishPlace > 0 && !updateFishPlaceSuceess) { //处理绑定钓点时发布钓点与发布日记本同时进行的情况
                        int alreadUploadFishPlace = 0;
                        ArrayList<String> syncedPlaces = new ArrayList<String>();
                        for (int j = 0; j < diary.getItems().size(); j++) {
                            DiaryCreateItem dci = diary.getItems().get(j);
                            if (dci.getType().equals("image") && !TextUtils.isEmpty(dci.getLocationTitle())
                                    && !syncedPlaces.contains(dci.getLocationTitle())) {
                                syncedPlaces.add(dci.getLocationTitle());
                                boolean locationFlag = syncDiaryLocation(dci);
                                if (!locationFlag) {
                                    setDiaryStatus(DiaryStatus.Failed);
                                    currentIndex = 0;
                                    // On a location failure, onFailed gets index 0 instead of an
                                    // item index.
                                    progressListener.onFailed(currentIndex);
                                    return;
                                } else {
                                    progressListener.onCompleted(currentIndex, "location");
                                    alreadUploadFishPlace++;
                                    if (alreadUploadFishPlace == bindingFishPlace) {
                                        updateFishPlaceSuceess = true;
                                        messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, currentIndex));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    String type = diary.getItems().get(i).getType();
                    DiaryCreateItem item = diary.getItems().get(i);
                    // Location items are not posted as nodes here; the index just moves past them.
                    if (type.equals("location")) {
                        if (stopFlag) {
                            setDiaryStatus(DiaryStatus.Stopped);
                            progressListener.onStopped(i);
                        } else {
                            // The index and the recursion move through currentIndex, so the
                            // caller's index i and currentIndex must match in this stage.
                            currentIndex++;
                            messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, currentIndex));
                        }
                    } else if (type.equals("text")) {
                        if (stopFlag) {
                            setDiaryStatus(DiaryStatus.Stopped);
                            progressListener.onStopped(i);
                        } else {
                            // For example, a text item at index 2 is sent with orders 3. On
                            // success the server node id is stored and the pass continues at the
                            // next index.
                            boolean syncFlag = syncDiaryNode(i, item);
                            if (syncFlag) {//节点同步成功后保存服务器返回的节点id，继续下一个节点
                                progressListener.onCompleted(i, "text");
                                currentIndex++;
                                messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, currentIndex));
                            } else {
                                setDiaryStatus(DiaryStatus.Failed);
                                progressListener.onFailed(i);
                            }
                        }
                    } else if (type.equals("image")) {

                        if (imageUploadSuccess) {//已经上传成功七牛

                            imageUploadSuccess = false;

                            boolean syncFlag = syncDiaryNode(i, item);
                            if (syncFlag) {//节点同步成功后保存服务器返回的节点id，继续下一个节点
                                progressListener.onCompleted(i, "image");

                                // For image nodes, stop is checked after the node post, so the
                                // node just uploaded is always recorded first.
                                if (stopFlag) {
                                    setDiaryStatus(DiaryStatus.Stopped);
                                    progressListener.onStopped(i);
                                } else {
                                    currentIndex++;
                                    messageHandler.sendMessage(messageHandler.obtainMessage(CONTINUEUPDATE, currentIndex));
                                }
                            } else {
                                Log.d(TAG, "上传服务器失败");
                                setDiaryStatus(DiaryStatus.Failed);
                                progressListener.onFailed(i);
                            }
                        } else {
                            // A non-empty image key means the file already reached Qiniu, so the
                            // upload is skipped and the completion path runs directly.
                            if (!TextUtils.isEmpty(item.getImageKey())) {
                                messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_IMAGE_COMPLETED, i));
                            } else {
                                uploadImageForImageNode(item, i, ""); //上传图片给图片节点
                            }
                        }
                    }
                }

            } else {
                messageHandler.sendEmptyMessage(MESSAGE_QUIT_LOOPER);
            }
        }
    }

    /**
     * Looper.prepare must come before creating MessageHandler so the handler binds to this
     * background thread. The handler must exist before setDiaryStatus, which may post to it.
     * Looper.loop blocks this thread until a quit message is handled, so the whole sync runs on
     * it.
     */
    @Override
    protected Void doInBackground(Void... params) {
        Looper.prepare();
        messageHandler = new MessageHandler();
        bindingFishPlace = getBindingFishPlace();
        // Syncing is saved to the database but does not quit the looper.
        setDiaryStatus(DiaryStatus.Syncing);
        continueSyncDiary(currentIndex);
        Looper.loop();
        return null;
    }

    public int getLocationCount() {
        int locationCount = 0;
        for (int i = 0; i < diary.getItems().size(); i++) {
            if (diary.getItems().get(i).getType().equals("location")) {
                locationCount++;
            }
        }
        return locationCount;
    }

    /**
     * Saves the new status on the diary and in the database first, then deletes the local record
     * once it is Completed. Every status other than Syncing posts a quit, which MessageHandler
     * acts on only once.
     */
    private void setDiaryStatus(DiaryStatus status) {
        DiaryStatus oldStatus = diaryStatus;
        diaryStatus = status;
        diary.setStatus(status.getValue());
        DiaryDbModel.saveDiary(context, diary);
        if (status == DiaryStatus.Completed) {
            DiaryDbModel.deleteDiary(context, diary.getId());
        }
        if (status != DiaryStatus.Syncing) {
            messageHandler.sendEmptyMessage(MESSAGE_QUIT_LOOPER);
        }
    }

    /**
     * Returns the byte length of a local image that still needs uploading: an image item with an
     * absolute path, no image URL and an existing file. Anything else returns 0. Once an upload
     * sets the URL, the same item returns 0.
     */
    public static long fileSizeNeedToUploadForImageNode(DiaryCreateItem spotItem) {

        if ("image".equals(spotItem.getType()) && spotItem.getImagePath() != null
                && spotItem.getImagePath().startsWith("/") && TextUtils.isEmpty(spotItem.getImageUrl())) {

            File f = new File(spotItem.getImagePath());
            if (f.exists()) {
                return f.length();
            }
        }

        return 0;
    }

    /**
     * Sends create when the diary has no positive id and update otherwise, then treats the call as
     * successful only when the server status is 0 and the returned diary id is positive.
     */
    private boolean syncDiary() {
        AjaxParams params = new AjaxParams();
        params.put("title", diary.getTitle());

        if (diary.getId() > 0) {
            params.put("diary_id", diary.getId() + "");
            params.put("operate", "update");
        } else {
            params.put("diary_dateline", diary.getTimestamp() + "");
            params.put("operate", "create");
        }

        params.put("title", diary.getTitle());
        params.put("diary_dateline", diary.getTimestamp() + "");

        // Without a stored cover key, the key of the first image item that is not deleted is sent.
        // With no such item, coverKey keeps its previous value, which starts as an empty string.
        if (TextUtils.isEmpty(diary.getCoverKey())) {
            for (DiaryCreateItem i : diary.getItems()) {
                if (i.getType().equals("image") && i.getStatus() != -1) {
                    coverKey = i.getImageKey();
                    break;
                }
            }

            params.put("cover", coverKey);
        } else {
            coverKey = diary.getCoverKey();

            params.put("cover", coverKey);
        }
        JSONObject jsonObject;

        DiarySyncDiaryResult dt = null;
        try {
            // Blocks this thread; any exception leaves dt null, which counts as a failure below.
            jsonObject = HttpUtils.init().postSyncV2("/v1/diary/syncDiary", params);
            String rdata = jsonObject.toString();
            if (rdata != null) {
                dt = new DiarySyncDiaryResult(new JsonFactory().createJsonParser(rdata));
            }
        } catch (Exception ex) {
        }

        boolean flag = (dt != null && dt.getStatus() == 0 && dt.getData().getDiaryId() > 0);

        if (flag) {
            // Only a negative local id triggers onDiaryFinish and the delete of the draft row
            // saved under that id; an id of 0 takes the create branch but skips both.
            if (diary.getId() < 0) {
                progressListener.onDiaryFinish(dt.getData().getDiaryId(), coverKey);
                DiaryDbModel.deleteDiary(context, diary.getId());
            }
            // The server id is stored before saving, so later node and location posts send the
            // real diary_id.
            diary.setId(dt.getData().getDiaryId());
            DiaryDbModel.saveDiary(context, diary);
        }

        return flag;
    }

    /**
     * Only items with no server location id, or items marked deleted, are posted. Any other item
     * returns true without a request.
     */
    private boolean syncDiaryLocation(DiaryCreateItem item) {

        if (item.getLocationId() <= 0 || item.getStatus() < 0) {
            AjaxParams params = new AjaxParams();
            params.put("diary_id", diary.getId() + "");

            if (item.getStatus() < 0) {
                params.put("operate", "delete");
                params.put("loc_id", item.getLocationId() + "");
            } else {
                params.put("operate", "create");
            }
            params.put("title", item.getLocationTitle());

            // itemid is sent only when the item type id is nonzero.
            if (item.getLocationItemtypeid() == 0) {
                params.put("itemtypeid", item.getLocationItemtypeid() + "");
            } else {
                params.put("itemtypeid", item.getLocationItemtypeid() + "");
                params.put("itemid", item.getLocationItemid() + "");
            }

            params.put("longitude", item.getLocationLongitude() + "");
            params.put("latitude", item.getLocationLatitude() + "");
            params.put("coord_type", item.getLocationCoordType());

            JSONObject jsonObject;
            DiarySyncDiaryLocationResult dt = null;
            try {
                jsonObject = HttpUtils.init().postSyncV2("/v1/diary/syncDiaryLocation", params);
                String rdata = jsonObject.toString();
                if (rdata != null) {
                    dt = new DiarySyncDiaryLocationResult(new JsonFactory().createJsonParser(rdata));
                }
            } catch (Exception ex) {
            }

            boolean flag = (dt != null && dt.getStatus() == 0 && dt.getData().getLocId() > 0);

            // Copies the new server location id to every item with the same item id, type id and
            // title, so their image nodes send it as loc_id later.
            if (flag) {
                item.setLocationId(dt.getData().getLocId());
                for (DiaryCreateItem dci : diary.getItems()) {
                    if (dci.getLocationItemid() == item.getLocationItemid() && dci.getLocationItemtypeid() == item.getLocationItemtypeid()
                            && TextUtils.equals(dci.getLocationTitle(), item.getLocationTitle())) {
                        dci.setLocationId(item.getLocationId());
                    }
                }

                // For a deleted location, entries with the same item id are removed from the
                // diary's location list, walking backwards so removals do not shift unvisited
                // entries.
                if (item.getStatus() < 0) {
                    for (int i = diary.getLocationItems().size() - 1; i >= 0; i--) {
                        DiaryCreateItem dci = diary.getLocationItems().get(i);
                        if (dci.getId() == item.getId()) {
                            diary.getLocationItems().remove(i);
                        }
                    }
                }
                DiaryDbModel.saveDiary(context, diary);
            }
            return flag;
        } else {
            return true;
        }
    }

    /**
     * Location items return true without a request. Other items are posted with a 1-based orders
     * value and an operate of update, delete (status -1) or create (non-positive id).
     */
    private boolean syncDiaryNode(int i, DiaryCreateItem item) {

        if ("location".equals(item.getType())) {
            return true;
        }

        AjaxParams params = new AjaxParams();
        params.put("diary_id", diary.getId() + "");
        params.put("orders", (i + 1) + "");

        if (item.getId() > 0) {
            params.put("node_id", item.getId() + "");
            if (item.getStatus() == -1) {
                params.put("operate", "delete");
            } else {
                params.put("operate", "update");
            }
        } else {
            params.put("node_id", item.getId() + "");
            params.put("operate", "create");
        }

        // Image nodes are sent as node_type 2 with the upload key, the location id and the caption
        // text; text nodes are sent as node_type 1.
        if ("image".equals(item.getType())) {

            params.put("node_type", "2");
            params.put("image", item.getImageKey());
            params.put("loc_id", item.getLocationId() + "");
            params.put("text", item.getTextContent());
        } else if ("text".equals(item.getType())) {
            params.put("node_type", "1");
            params.put("text", item.getTextContent());
        }

        params.put("node_dateline", item.getTextTimestamp() + "");

        Log.i("task.sync", "sync node with param: " + params.getParamString());

        JSONObject jsonObject;
        DiarySyncDiaryNodeResult dt = null;
        try {
            jsonObject = HttpUtils.init().postSyncV2("/v1/diary/syncDiaryNode", params);
            String rdata = jsonObject.toString();
            if (rdata != null) {
                dt = new DiarySyncDiaryNodeResult(new JsonFactory().createJsonParser(rdata));
            }
        } catch (Exception ex) {
        }


        boolean flag = (dt != null && dt.getStatus() == 0 && dt.getData().getNodeId() > 0);

        // After a deleted node is removed from the list, currentIndex is lowered so the caller's
        // increment lands on the item that moved into the freed slot. For example, deleting index
        // 3 sets currentIndex to 2, and the increment brings it back to 3, the former index 4.
        if (flag) {
            item.setId(dt.getData().getNodeId());
            if (item.getStatus() == -1) {
                diary.getItems().remove(item);
                currentIndex--;
            }
            DiaryDbModel.saveDiary(context, diary);
        }
        return flag;
    }

    /**
     * Same test as fileSizeNeedToUploadForImageNode, but without the absolute-path and
     * file-existence checks.
     */
    private boolean isImageNeedToUpload(DiaryCreateItem spotItem) {
        return "image".equals(spotItem.getType()) && spotItem.getImagePath() != null && TextUtils.isEmpty(spotItem.getImageUrl());
    }

    /**
     * Uploads the compressed copy of the item's image and reports only through messages:
     * completed, failed or deleted, with cover or node variants chosen by imageFlag. It returns
     * true only when the file is missing and false otherwise, including when an upload has
     * started; callers in this class ignore the result.
     */
    private boolean uploadImageForImageNode(final DiaryCreateItem spotItem, final int spotIndex, final String imageFlag) {
        final String uploadPath = "" + Utils.getCompressImagePath(Setting.sExternalStoragePath_diary, diary.getDiaryFolder(), spotItem.getImagePath());
        File file = new File(uploadPath);

        // Both deleted-image messages only notify onImageDelete; they neither change the status
        // nor re-enter continueSyncDiary. The cover variant carries spotIndex and the node variant
        // carries currentIndex.
        if (!file.exists()) {
            if (imageFlag.equals("cover")) {
                messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_COVERIMAGE_DELETE, spotIndex));
            } else {
                Log.d(TAG, "图片被删除");
                messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_IMAGE_DELETE, currentIndex));
            }
            return true;
        }

        //文件名称带后缀
        String fileName = "jpg";

        // The extension is taken from the original path, not the compressed copy; for example,
        // /sd/a.PNG gives PNG, and a path without an extension keeps jpg.
        Pattern p = Pattern.compile("\\.([a-zA-Z0-9]+)$");
        Matcher m = p.matcher(spotItem.getImagePath());
        if (m.find()) {
            fileName = m.group(1);
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so March reads as 2 and is written as 3 in the upload
        // name.
        month++;
        int day = c.get(Calendar.DAY_OF_MONTH);
        fileName = "photo_" + year + "_" + month + "_" + day + "_" + System.currentTimeMillis() + "." + fileName;


        // Blocking token request; element 0 is the upload token. A null array or an empty token
        // posts the matching failure and starts no upload.
        String[] qiNiuUploadInfo = App.getInstance().getQiNiuUploadTokenSync("diary_node_image");
        if (qiNiuUploadInfo == null || TextUtils.isEmpty(qiNiuUploadInfo[0])) {
            messageHandler.sendMessage(messageHandler.obtainMessage(imageFlag.equals("cover") ? MESSAGE_UPLOAD_COVERIMAGE_FAILED : MESSAGE_UPLOAD_IMAGE_FAILED, spotIndex));
            return false;
        }
        String token = qiNiuUploadInfo[0];
        String bucketName = qiNiuUploadInfo[1];

        // A cancel that arrives during the token request stops here without posting anything; the
        // looper then stays up until a later quit message.
        if (isCancelled()) {
            return false;
        }

        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        extra.params.put("bucket", "$(bucket)");
        extra.params.put("fname", "$(fname)");

        // onProcess calls the listener directly from the upload callback. The other two callbacks
        // hand off to messageHandler so the state machine continues on the task's looper thread.
        IO.putFile(context, token, fileName, Uri.fromFile(new File(uploadPath)), extra, new JSONObjectRet() {

            @Override
            public void onFailure(Exception ex) {
                if (imageFlag.equals("cover")) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_COVERIMAGE_FAILED, spotIndex));
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_IMAGE_FAILED, spotIndex));

                }
            }

            @Override
            public void onProcess(long current, long total) {
                if (imageFlag.equals("cover")) {
                    // Progress is a float fraction, for example 512 of 2048 bytes gives 0.25.
                    progressListener.onCoverProgress(current * 1.0f / total, spotIndex);
                } else {
                    progressListener.onProgress(current * 1.0f / total, spotIndex);
                }
            }

            @Override
            public void onSuccess(JSONObject resp) {
                // Storing the key as both URL and key makes later passes skip the upload and makes
                // fileSizeNeedToUploadForImageNode return 0 for this item.
                spotItem.setImageUrl(resp.optString("key"));
                spotItem.setImageKey(resp.optString("key"));

                // When this image is the diary cover, its key becomes the cover key that syncDiary
                // sends.
                if (spotItem.getImagePath().equals(diary.getImagePath())) {
                    diary.setCoverKey(resp.optString("key"));
                }

                if (imageFlag.equals("cover")) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_COVERIMAGE_COMPLETED, spotIndex));
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MESSAGE_UPLOAD_IMAGE_COMPLETED, spotIndex));
                }
            }

        });
        return false;
    }

    /**
     * Cancelling does not quit the looper here; continueSyncDiary sees isCancelled on its next
     * pass and posts MESSAGE_QUIT_LOOPER.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        for (ProgressListener listener : listeners) {

        }
    }

    /**
     * The latest listener added becomes the one that receives every callback.
     */
    public void addListener(ProgressListener listener) {
        listeners.add(listener);
        progressListener = listener;
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    public DiaryCreateModel getDiary() {
        return diary;
    }

    /**
     * Indexes are item positions, except that onCompleted uses -2 for a diary-only sync and -3 for
     * full completion, and onFailed may receive -1 when the diary record fails.
     */
    public static interface ProgressListener {
        public void onProgress(float progress, int index);

        public void onFailed(int index);

        public void onCompleted(int index, String type);

        public void onCoverProgress(float progress, int index);

        public void onCoverCompleted(int index);

        public void onStopped(int index);

        public void onDiaryFinish(int diaryid, String cover);

        public void onImageDelete(int index);
    }

    /**
     * Takes effect only before execution; doInBackground starts from this index.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Created on the task thread after Looper.prepare, so every message, including those posted
     * from upload callbacks, is handled there one at a time.
     */
    private class MessageHandler extends Handler {

        private boolean looperQuitCalled = false;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONTINUEUPDATE: { //继续同步
                    int index = (Integer) msg.obj;
                    continueSyncDiary(index);
                    break;
                }
                case MESSAGE_QUIT_LOOPER: { //完全退出该线程
                    // Guards against a second quit, such as the one the setDiaryStatus call below
                    // posts.
                    if (looperQuitCalled) {
                        return;
                    }
                    Looper.myLooper().quit();

                    // Quitting while still Syncing, for example after a cancel, records the diary
                    // as Stopped.
                    if (diaryStatus == DiaryStatus.Syncing) {
                        setDiaryStatus(DiaryStatus.Stopped);
                    }
                    looperQuitCalled = true;
                    break;
                }
                case MESSAGE_UPLOAD_IMAGE_COMPLETED: { //图片节点上传七牛成功
                    int index = (Integer) msg.obj;
                    // Re-enters with the same index so the image branch now posts the node instead
                    // of uploading again.
                    imageUploadSuccess = true;
                    continueSyncDiary(index);
                    break;
                }
                case MESSAGE_UPLOAD_IMAGE_FAILED: {//图片节点上传七牛失败
                    int index = (Integer) msg.obj;
                    progressListener.onFailed(index);
                    setDiaryStatus(DiaryStatus.Failed);
                    Log.d(TAG, "同步七牛出错");
                    break;
                }
                case MESSAGE_UPLOAD_COVERIMAGE_COMPLETED: {//封面照片上传七牛成功
                    int index = (Integer) msg.obj;
                    progressListener.onCoverCompleted(index);
                    imageUploadDiarySuccess = true;
                    // Re-enters with 0. The diary stage uses the argument only for the end-of-list
                    // check and then continues from currentIndex.
                    continueSyncDiary(0);
                    break;
                }
                case MESSAGE_UPLOAD_COVERIMAGE_FAILED: {//封面照片上传七牛失败
                    int index = (Integer) msg.obj;
                    imageUploadDiarySuccess = false;
                    progressListener.onFailed(index);
                    setDiaryStatus(DiaryStatus.Failed);
                    break;
                }
                case MESSAGE_IMAGE_DELETE: {//图片节点的本地图片已被删除
                    int index = (Integer) msg.obj;
                    progressListener.onImageDelete(index);
                    break;
                }
                case MESSAGE_COVERIMAGE_DELETE: {//封面的本地图片已被删除
                    int index = (Integer) msg.obj;
                    progressListener.onImageDelete(index);
                    break;
                }
                case LOCATIONFISH: {
                    int index = (Integer) msg.obj;
                    continueSyncDiary(0);
                    break;
                }

            }
        }
    }

    /**
     * Items marked deleted (status -1) do not count as images.
     */
    public boolean haveImage() {
        boolean flag = false;
        for (int i = 0; i < diary.getItems().size(); i++) {
            if (diary.getItems().get(i).getType().equals("image") && diary.getItems().get(i).getStatus() != -1) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns -1 when there is no image that is not deleted; continueSyncDiary calls it only after
     * haveImage returned true.
     */
    public int getFirstImageIndex() {
        if (haveImage()) {
            for (int i = 0; i < diary.getItems().size(); i++) {
                if (diary.getItems().get(i).getType().equals("image") && diary.getItems().get(i).getStatus() != -1) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    private enum DiarySyncTaskStep {
        UploadImage,
        SyncDiary,
        SyncLocation,
        SyncDiaryItem
    }

    /**
     * The int values are what the diary's status field stores in the database.
     */
    public static enum DiaryStatus {
        Draft(0),
        Syncing(1),
        Completed(2),
        Stopped(-1),
        Failed(-2);

        private final int id;

        DiaryStatus(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

        /**
         * Overloads the enum's valueOf(String); any unrecognised number maps to Draft.
         */
        public static DiaryStatus valueOf(int id) {
            switch (id) {
                case 0:
                    return Draft;
                case 1:
                    return Syncing;
                case 2:
                    return Completed;
                case -1:
                    return Stopped;
                case -2:
                    return Failed;
            }
            return Draft;
        }
    }

    ;

    /**
     * Checked only between steps, so a stop set during an image upload takes effect after that
     * node is posted.
     */
    public void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }
}
