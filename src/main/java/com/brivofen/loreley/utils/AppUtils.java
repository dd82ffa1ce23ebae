/*
 * Static helpers the app shares: user and device identity from preferences and the system, date
 * text from server seconds, input checks, a click throttle, file locations, and a small box blur.
 * Downloads and their progress records are both named by keyOf(url), so getDownloadFile,
 * findDownloadedFile, readCache and saveDownloadInfo agree on one file per url. Chat backgrounds
 * use the same chatBackgroundFile for writing and reading. The only mutable state is the click
 * timestamp and the public blur settings outWidth, outHeight and radius.
 */
package com.brivofen.loreley.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivofen.loreley.data.PlaybackProgress;
import com.brivofen.music.loreley.LoreleyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class AppUtils {

	/** Per-user chat background files. */
	public enum ImageFileType {
		JPG_JPEG(".jpg");

		final String ext;

		ImageFileType(String ext) {
			this.ext = ext;
		}
	}

	/** Kinds of serialized cache entries (one folder each under the cache path). */
	public enum CacheType {
		/**
		 * The constant's name is the folder name cacheFile uses, so renaming it changes where
		 * records are looked for.
		 */
		DOWN_MP3_CAHE_INFO
	}

	/** Size and blur radius of the Mine header background. */
	public static int outWidth = 100;
	public static int outHeight = 100;
	public static int radius = 8;

	private static final long CLICK_INTERVAL = 500;
	/**
	 * Shared by all callers, and read and written only inside the synchronized isClickAllowed.
	 */
	private static long lastClickTime = 0;

	private AppUtils() {
	}

	// Log hooks: their callers' arguments were stripped, so they do nothing.
	public static void log() {
	}

	public static void logDebug() {
	}

	public static void logInfo() {
	}

	public static void debugLog() {
	}

	public static void init() {
	}

	public static void handleError() {
	}

	public static void getCallerInfo() {
	}

	public static void onResponseReceived() {
	}

	/** False when the previous accepted click was less than 500 ms ago. */
	public static synchronized boolean isClickAllowed() {
		long now = System.currentTimeMillis();
		// Worked example: with the last accepted click at 1000, a click at 1400 gives 400, which
		// is under 500, so it is refused and lastClickTime stays 1000; a click at 1550 is then
		// allowed. If the clock has gone backwards (now < lastClickTime), the click always passes.
		if (now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	/**
	 * getUserId and getAccessToken read the same spNameUser preferences and return an empty string
	 * when nothing is stored.
	 */
	public static String getUserId(Context context) {
		return PreferenceUtils.getString2(context, "spNameUser", "my_uid", "");
	}

	public static String getAccessToken(Context context) {
		return PreferenceUtils.getString2(context, "spNameUser", "access_token", "");
	}

	/** ANDROID_ID, or else a random id generated once and kept in spNameAppSettings. */
	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls through to the stored id.
		if (id != null && id.length() > 0) {
			return id;
		}
		// Because the method is synchronized, two first calls in this process cannot each generate
		// and store a different id.
		id = PreferenceUtils.getString2(context, "spNameAppSettings", "deviceId", null);
		if (id == null) {
			// This gives 32 hex characters: a random UUID with its four dashes removed.
			id = UUID.randomUUID().toString().replace("-", "");
			PreferenceUtils.putString2(context, "spNameAppSettings", "deviceId", id);
		}
		return id;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion(Context context) {
		try {
			// An unknown package gives an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Manifest meta-data UMENG_CHANNEL, "default" when absent. */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// String.valueOf turns the value into text, so a channel entered as a number still
			// comes back as a string.
			if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "default";
	}

	public static String getUserAgent() {
		return "Loreley/Android " + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
	}

	/** 0 simplified Chinese, 1 traditional Chinese, 2 English. */
	public static String getLanguageCode() {
		// Any value other than 1 or 2 falls to zh-cn, not only 0.
		switch (LoreleyApp.getCurrentLanguage()) {
		case 1:
			return "zh-tw";
		case 2:
			return "en";
		default:
			return "zh-cn";
		}
	}

	/** The system accounts; the same uids as NoTitleFragAct.isSpecialUser. */
	public static boolean isProtectedUser(String uid) {
		// The comparison is exact and case-sensitive, and a null uid gives false.
		return "B642DC2444FCFB3D0F98E903B341B04C".equals(uid) || "DB93004F6F58ACAE2F63AD10ACC779F0".equals(uid);
	}

	// Dates: server times are Unix seconds held in Strings.
	private static String format(long millis, String pattern) {
		// A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared between threads. Locale.US keeps the digits ASCII, while the default time zone
		// still decides the hour shown.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	/** yyyy<sep>MM<sep>dd */
	public static String formatDate(long millis, char sep) {
		// The separator is quoted as a literal, so '/' builds the pattern yyyy'/'MM'/'dd.
		return format(millis, "yyyy'" + sep + "'MM'" + sep + "'dd");
	}

	/** yyyy<sep>MM<sep>dd */
	public static String formatDate(String seconds, char sep) {
		// Seconds become milliseconds, so "1" gives 1000 ms. A null or non-numeric string throws
		// NumberFormatException from parseLong, as in the other String overloads.
		return formatDate(Long.parseLong(seconds) * 1000L, sep);
	}

	/** yyyy-MM-dd HH:mm (chat date line) */
	public static String formatDate(String seconds) {
		return format(Long.parseLong(seconds) * 1000L, "yyyy-MM-dd HH:mm");
	}

	/** MM-dd HH:mm (session list) */
	public static String formatTime(String seconds) {
		return format(Long.parseLong(seconds) * 1000L, "MM-dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss when full, else yyyy-MM-dd HH:mm */
	public static String formatTime(String seconds, boolean full) {
		return format(Long.parseLong(seconds) * 1000L, full ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
	}

	public static String getDefaultTimeText() {
		return "00:00";
	}

	/** The text after the last sep (all of s when there is none). */
	public static String lastSegment(String s, char sep) {
		// Worked example: "a/b/c.mp3" with '/' gives "c.mp3". With no separator, lastIndexOf
		// returns -1 and the substring starts at 0.
		return s.substring(s.lastIndexOf(sep) + 1);
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel before the cast truncates: 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5 px rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/** 11-digit mainland mobile number. */
	public static boolean isValidPhone(String text) {
		// matches must cover the whole string: a leading 1, a second digit from 3 to 9, then nine
		// more digits, 11 in all. Spaces or a +86 prefix make it fail.
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// Files. Everything under getCachePath is dropped by "clear cache".
	private static File dir(File parent, String name) {
		File dir = new File(parent, name);
		// Creates the directory and any missing parents; an existing directory is left as it is.
		dir.mkdirs();
		return dir;
	}

	/** External files dir, or internal when no external storage is mounted. */
	private static File filesRoot(Context context) {
		File root = context.getExternalFilesDir(null);
		return root != null ? root : context.getFilesDir();
	}

	public static String getCachePath(Context context) {
		// The internal cache dir; the images, download and CacheType folders all sit under it.
		return context.getCacheDir().getAbsolutePath();
	}

	public static String getImageCachePath(Context context) {
		return dir(new File(getCachePath(context)), "images").getAbsolutePath();
	}

	/** Camera pictures; ends with a separator, file names are appended directly. */
	public static String getStorageDir(Context context) {
		return dir(filesRoot(context), "pictures").getAbsolutePath() + File.separator;
	}

	public static String getRecordDir(Context context) {
		return dir(filesRoot(context), "record").getAbsolutePath();
	}

	private static File chatBackgroundFile(Context context, String uid, String ext) {
		// Always under the internal files dir, unlike the pictures and record folders, which
		// prefer external storage.
		return new File(new File(context.getFilesDir(), "chatbg"), uid + ext);
	}

	/** The chat background saved for uid, or null when there is none. */
	public static File findImageFile(Context context, String uid, ImageFileType type) {
		// Looks only for uid plus this type's extension, so a background saved with another
		// extension is not found.
		File file = chatBackgroundFile(context, uid, type.ext);
		return file.exists() ? file : null;
	}

	/** Where the chat background for uid is written (same path findImageFile reads). */
	public static File createImageFile(Context context, String uid, String ext) throws IOException {
		File file = chatBackgroundFile(context, uid, ext);
		File parent = file.getParentFile();
		// Throws only when the folder is missing and cannot be made; the file itself is not
		// created here.
		if (!parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		return file;
	}

	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// A null bitmap or a failed JPEG compress at quality 90 throws, and the stream is
			// closed in finally either way.
			if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("bitmap not saved: " + file);
			}
		} finally {
			out.close();
		}
	}

	/** Deletes a file, or a directory with all its content. */
	public static boolean deleteFile(String path) {
		return deleteRecursive(new File(path));
	}

	private static boolean deleteRecursive(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which is where the
		// recursion stops.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		// The children's results are ignored, but a child left behind keeps the folder non-empty,
		// so this last delete returns false and the result still covers the whole tree.
		return file.delete();
	}

	public static String getMimeType(File file) {
		// Guesses from the name's extension only; an unknown extension gives
		// application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type != null ? type : "application/octet-stream";
	}

	// Downloads and their progress records, both named by the MD5 of the url.
	public static String keyOf(String url) {
		try {
			// MD5 gives 16 bytes, and each one is written as two lowercase hex digits, 32
			// characters in all.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the key falls back to url.hashCode() in decimal. The same url
			// still maps to the same name, but the value can be negative.
			return String.valueOf(url.hashCode());
		}
	}

	private static File cacheFile(Context context, String url, CacheType type) {
		// One folder per CacheType name, with the file named keyOf(url). Each url therefore has
		// one record per type, and a new save replaces the old one.
		return new File(dir(new File(getCachePath(context)), type.name()), keyOf(url));
	}

	/** The object saved for url, or null. */
	public static Object readCache(Context context, String url, CacheType type) {
		File file = cacheFile(context, url, type);
		// A missing record gives null without opening any stream.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void saveDownloadInfo(String url, Context context, PlaybackProgress progress) {
		ObjectOutputStream out = null;
		try {
			// Overwrites any earlier record for the url. IOExceptions are printed rather than
			// thrown, so the caller cannot tell that a save failed.
			out = new ObjectOutputStream(new FileOutputStream(cacheFile(context, url, CacheType.DOWN_MP3_CAHE_INFO)));
			out.writeObject(progress);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The download target for url. */
	public static File getDownloadFile(Context context, String url) {
		// Uses the same keyOf(url) name as the progress record, but in a separate download folder;
		// the file is not created here.
		return new File(dir(new File(getCachePath(context)), "download"), keyOf(url));
	}

	/** The downloaded file for url, or null when there is none. */
	public static File findDownloadedFile(Context context, String url) {
		File file = getDownloadFile(context, url);
		return file.exists() ? file : null;
	}

	/** A new bitmap: src scaled to outWidth x outHeight, then box-blurred by radius. */
	public static Bitmap blurBitmap(Bitmap src, int outWidth, int outHeight, int radius) {
		// createScaledBitmap may return src itself when the size already matches. The scaled copy
		// is recycled only when it is a different bitmap, and only after its pixels have been
		// copied out.
		Bitmap scaled = Bitmap.createScaledBitmap(src, outWidth, outHeight, true);
		int[] pixels = new int[outWidth * outHeight];
		scaled.getPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
		if (scaled != src) {
			scaled.recycle();
		}
		if (radius > 0) {
			int[] tmp = new int[pixels.length];
			// Two passes: first rows (length outWidth, neighbours 1 apart, rows outWidth apart),
			// then columns from tmp back into pixels (length outHeight, neighbours outWidth apart,
			// columns 1 apart). A radius of 0 or less leaves the pixels unblurred.
			boxBlur(pixels, tmp, outWidth, outHeight, radius, 1, outWidth);
			boxBlur(tmp, pixels, outHeight, outWidth, radius, outWidth, 1);
		}
		Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
		return out;
	}

	/** One pass of a box blur: lines of length len, step apart in the array, lineStep between lines. */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the edges, and n counts only the pixels inside it: with
				// r = 8, index 0 averages 9 pixels and a middle index averages 17.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[base + k * step];
					// The unsigned shift keeps alpha in the range 0 to 255; a signed shift would
					// turn opaque pixels negative.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel average uses integer division and stays between 0 and 255, so it
				// packs back into its own byte of the ARGB int.
				out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
