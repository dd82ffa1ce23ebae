/*
 * Builds an album list from the device's external image store through a process-wide singleton.
 * init must run before loadFolders, since resolver is set only there. loadFolders first maps
 * thumbnail paths by image id, then walks the media table, groups qualifying image files by bucket
 * and gives each ImageItem its thumbnail from that map. Each call rebuilds the shared maps and
 * returns the folders unsorted.
 */
package com.brivofen.loreley.imgutl.imgloader2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaLoader {
	final String TAG = getClass().getSimpleName();
	Context context;
	ContentResolver resolver;
	HashMap<String, String> thumbnails = new HashMap<String, String>();
	List<HashMap<String, String>> rawItems = new ArrayList<HashMap<String, String>>();
	HashMap<String, FolderInfo> folders = new HashMap<String, FolderInfo>();
	boolean loaded = false;

	private static MediaLoader instance;

	private MediaLoader() {

	}

	public static MediaLoader getInstance() {
		if (instance == null)
			instance = new MediaLoader();
		return instance;
	}

	/**
	 * Only the first Context is kept; later calls are ignored, so the resolver stays bound to that
	 * first context.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			resolver = this.context.getContentResolver();
		}
	}

	/**
	 * The returned list is new, but a later call clears folders and builds fresh FolderInfo
	 * objects, so lists returned earlier keep the old ones.
	 */
	public List<FolderInfo> loadFolders() {
		// Emptying the shared maps before a repeat run keeps counts and image lists from doubling.
		if (loaded) {
			folders.clear();
			rawItems.clear();
			thumbnails.clear();
		}
		final String[] thumbProjection = new String[] {
				MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };

		Cursor thumb = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, null, null, null);
		if (thumb.moveToFirst()) {
			int thumbColId = thumb.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int thumbColImgId = thumb.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int thumbColData = thumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				thumb.getInt(thumbColId);
				int thumbImgId = thumb.getInt(thumbColImgId);
				String thumbData = thumb.getString(thumbColData);
				// Keys are the image id as decimal text, matching the _ID string read from the
				// media cursor: image 42 is stored under "42". When several rows share an image
				// id, the last one wins.
				thumbnails.put("" + thumbImgId, thumbData);
			} while (thumb.moveToNext());
		}
		thumb.close();

		final String[] projection = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

		Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		if (cur.moveToFirst()) {

			// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, where
			// the thumbnail pass's getColumnIndex returns -1.
			int colidIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int coldataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int colnameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int coltitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
			int colsizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			int colfolNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int colbucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int colpicasaIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
			int counts = cur.getCount();
			do {
				String id = cur.getString(colidIndex);
				String name = cur.getString(colnameIndex);
				String data = cur.getString(coldataIndex);
				String title = cur.getString(coltitleIndex);
				String size = cur.getString(colsizeIndex);
				String folname = cur.getString(colfolNameIndex);
				String bucket_id = cur.getString(colbucketIdIndex);
				String picasa_id = cur.getString(colpicasaIndex);
				try {
					// Only non-empty png/jpg/jpeg files are grouped by bucket
					if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(name)) {
						// The extension test uses the display name, not the data path, and ignores
						// case, so PHOTO.JPG qualifies.
						if (name.toLowerCase().endsWith(".png")
								|| name.toLowerCase().endsWith(".jpg")
								|| name.toLowerCase().endsWith(".jpeg")) {
							if (!TextUtils.isEmpty(size)) {
								// A size that does not fit an int, such as "3000000000", throws
								// NumberFormatException; the catch below drops just that image and
								// the loop continues.
								if (Integer.parseInt(size)>0) {
								
								// Folders are keyed by bucket id, and the folder name comes from
								// the first qualifying image seen in that bucket.
								FolderInfo folderInfo = folders.get(bucket_id);
								if (folderInfo == null) {
									folderInfo = new FolderInfo();
									folders.put(bucket_id, folderInfo);
									folderInfo.images = new ArrayList<ImageItem>();
									folderInfo.name = folname;
								}
								folderInfo.count++;
								ImageItem imageItem = new ImageItem();
								imageItem.id = id;
								imageItem.imagePath = data;
								// Null when no thumbnail row referenced this image id.
								imageItem.thumbnailPath = thumbnails.get(id);
								(folderInfo.images).add(imageItem);
								}
							}
						}
					}

				} catch (NumberFormatException e) {
				}
			} while (cur.moveToNext());
		}
		cur.close();

		for (java.util.Map.Entry<String, FolderInfo> entry : folders.entrySet()) {
			FolderInfo folderInfo = entry.getValue();
			for (int i = 0; i < folderInfo.images.size(); i++) {
				ImageItem imageItem = folderInfo.images.get(i);
			}
		}
		loaded = true;
		// The order follows HashMap iteration over bucket ids, so it is unspecified and can differ
		// between calls.
		List<FolderInfo> retList = new ArrayList<FolderInfo>();
		for (java.util.Map.Entry<String, FolderInfo> entry : folders.entrySet()) {
			retList.add(entry.getValue());
		}
		return retList;
	}
}
