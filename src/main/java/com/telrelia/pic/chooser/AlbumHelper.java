/*
 * getHelper lazily creates a single instance. init must be given a Context before the first
 * getImagesBucketList, because both queries use its ContentResolver. A build first reads all
 * thumbnail rows into a map keyed by image id. It then walks the images newest first, adding each
 * to its bucket along with its thumbnail path. The result stays cached in bucketList until a
 * refresh.
 */
package com.telrelia.pic.chooser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the device's pictures from MediaStore, grouped into albums (buckets). One shared instance.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver cr;

    /**
     * Albums by bucket id, in the order they were first met.
     */
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Keeps the first ContentResolver it gets; later calls with another Context change nothing.
     */
    public void init(Context context) {
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /**
     * The albums, newest pictures first within each. refresh re-reads MediaStore; otherwise the
     * list built before is returned.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Without refresh, only the first call queries MediaStore.
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list is returned on each call, so callers can reorder or trim it without changing
        // the cache. The ImageBucket objects inside it are the cached ones, not copies.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        // Cleared first, so a refresh drops albums whose pictures are gone instead of adding
        // duplicates.
        bucketList.clear();
        HashMap<String, String> thumbnails = getThumbnails();
        String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        // Sorting by DATE_ADDED DESC puts the newest images first. Because each image is appended
        // in that order, every bucket's list is newest first, and buckets are ordered by their
        // newest picture.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String bucketId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                // A bucket's name comes from the first row read for that bucket id.
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                    bucketList.put(bucketId, bucket);
                }
                // When the loop ends, count equals the size of imageList.
                bucket.count++;
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.imagePath = path;
                // Null when the thumbnail query returned no row for this image id.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
            }
            cur.close();
        }
        // Set even when the query returns null, so an empty list stays cached until a refresh.
        hasBuildImagesBucketList = true;
    }

    /**
     * Thumbnail paths by image id.
     */
    private HashMap<String, String> getThumbnails() {
        HashMap<String, String> thumbnails = new HashMap<String, String>();
        String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                // If two thumbnail rows share an image id, the row read last wins.
                thumbnails.put(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID)),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
            }
            cur.close();
        }
        return thumbnails;
    }
}
