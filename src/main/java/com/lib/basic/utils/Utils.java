/*
 * Static helpers for an Android app. They cover page counts and grid item widths, status and
 * navigation bar heights, cache folders, date formatting, signature and string hashes, query
 * strings, image sizes parsed from file names, bitmap saving, storage space, APK install intents,
 * asset reading, email checks and file extensions. The methods share no state, and none needs to
 * be called before another. Most of them report failure by returning null, 0, false or an empty
 * result rather than throwing.
 */
package com.lib.basic.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.lib.basic.bean.SDInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Rounds up, so 25 items with page size 10 gives 3 pages; any count below the page size,
     * including 0, gives 1.
     */
    public static int getPageCount(final int itemCount, final int pageSize) {
        return itemCount >= pageSize ? (itemCount + pageSize - 1) / pageSize : 1;
    }


    /**
     * The span count is clamped to at least 2. The gaps between columns are subtracted before
     * dividing, and the result is truncated. Example: width 1000, 3 spans and spacing 2 give (1000
     * - 4) / 3 = 332.
     */
    public static int getItemWidth(final int totalWidth, final int spanCount, final float horizontalSpace) {
        int itemHeight;
        itemHeight = spanCount;
        itemHeight = itemHeight < 2 ? 2 : itemHeight;
        itemHeight = (int) ((totalWidth - horizontalSpace * (itemHeight - 1)) / itemHeight);
        return itemHeight;
    }

    public static int getDefaultItemWidth(final int totalWidth, final int spanCount) {
        // Uses a fixed 2-pixel gap between columns.
        return getItemWidth(totalWidth, spanCount, 2);
    }

	/**
	 * Looks up the platform's status_bar_height dimension by name; returns 0 when the platform has
	 * no such resource.
	 */
	public static int getStatusBarHeight(final Resources resources) {
		int result = 0;
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		}
		return result;
	}

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static int getNavigationBarHeight(final Context context) {
        // Devices at KitKat or below are treated as having no navigation bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return 0;
        } else {
            boolean hasMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context.getApplicationContext()));
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			// A bar is assumed only when the device has neither a permanent menu key nor a
			// hardware back key.
			if (!hasMenuKey && !hasBackKey) {
				final Resources resources = context.getApplicationContext().getResources();
				final int orientation = resources.getConfiguration().orientation;
				final boolean isTablet = isLargeScreen(context.getApplicationContext());
				int resourceId;
				if (isTablet) {
					// Tablets keep a bottom bar in landscape, so its landscape height is used.
					// Phones in landscape use the bar's width instead.
					resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
				} else {
					resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
				}
				if (resourceId > 0) {
					return resources.getDimensionPixelSize(resourceId);
				}
			}
        }

        return 0;
    }
	
	/**
	 * Prefers the external cache directory when external storage is mounted, otherwise the
	 * internal one. The result of mkdirs is ignored, so the returned folder may not exist.
	 */
	public static File getCacheFolder(Context context, String storage) {
		File cacheDir;
		if (Utils.isExternalStorageMounted()) {
			cacheDir = context.getApplicationContext().getExternalCacheDir();
		} else {
			cacheDir = context.getApplicationContext().getCacheDir();
		}
		
		// An empty or null storage name returns the cache root itself.
		if (!TextUtils.isEmpty(storage)) {
			cacheDir = new File(cacheDir, storage);
		}
		
		if (!cacheDir.exists() || !cacheDir.isDirectory()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

    /**
     * Builds the same tag FragmentPagerAdapter gives its fragments, so a pager's fragment can be
     * found by view id and item id.
     */
    public static String getFragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public static String formatDate(long time) {
        boolean isToday = DateUtils.isToday(time);
        // "kk" is the 1–24 hour; today's times show only the time, others are prefixed with the
        // full date.
        final String format = isToday ? "kk:mm" : "yyyy-MM-dd,kk:mm";
        final CharSequence result = DateFormat.format(format, time);
        return result.toString();
    }
	
	/**
	 * Hashes the first signing certificate of the named package into 32 lowercase hex characters.
	 * Returns null if the package is not installed.
	 */
	public static String getPackageMd5(final String pkgname, final Context context) {
		String result = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
			result = md5(packageInfo.signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Keys and values are URL-encoded with the platform default charset. Every pair ends with "&",
	 * so {"a": "b c"} gives "a=b+c&". Pair order follows the map's iteration order. A null or
	 * empty map gives "".
	 */
	public static String buildQueryString(final Map<String, String> params) {
		StringBuilder sb = null;
		if (params != null && !params.isEmpty()) {
			sb = new StringBuilder();
			Charset encoding = Charset.defaultCharset();
			try {
				for (Map.Entry<String, String> entry: params.entrySet()) {
					sb.append(URLEncoder.encode(entry.getKey(), encoding.name()));
					sb.append("=");
					sb.append(URLEncoder.encode(entry.getValue(), encoding.name()));
					sb.append("&");
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		return sb == null ? "" : sb.toString();
	}
	
	/**
	 * Returns null only if the platform lacks MD5; otherwise each digest byte becomes two hex
	 * digits.
	 */
	private static String md5(byte[] byteStr) {
		MessageDigest messageDigest = null;
		String md5Str = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(byteStr);

			byte[] byteDigest = messageDigest.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : byteDigest) {
				sb.append(String.format("%02x", b));
			}
			md5Str = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5Str;
	}

    public static boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Masks out the size bits of screenLayout, so both large and xlarge screens count.
	 */
	public static boolean isLargeScreen(Context context) {
		int screenLayoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Writes JPEG at quality 100. It returns true only when compression succeeded; the stream is
	 * flushed and closed only in that case.
	 */
	private static boolean saveBitmap(Bitmap bitmap, String path)  {
		boolean result = false;
		File file = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			if (result) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean saveDrawable(Drawable drawable, String path) {
		boolean result = false;
		// Any drawable that is not a BitmapDrawable causes a ClassCastException here.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		result = saveBitmap(bitmapDrawable.getBitmap(), path);
		return result;
	}
	
	
	/**
	 * Reads a "WIDTHxHEIGHT" suffix between the last underscore and the last dot, and scales the
	 * height to keep that aspect ratio. Example: "pic_200x100.jpg" with maxWidth 400 gives 400 *
	 * 100 / 200 = 200. If the name has no such suffix or it fails to parse, maxWidth is returned
	 * unchanged.
	 */
	public static int getScaledHeight(String ttfileDefaultName, int maxWidth) {
		int actualheight = maxWidth;
		int beginindex;
		int endindex;
		int split;
		int tempmaxWidth;
		int tempminHeight;
		beginindex = ttfileDefaultName.lastIndexOf(".");
		split = ttfileDefaultName.lastIndexOf("_");
		if (beginindex > 0 && split > 0 && split < beginindex) {
			endindex = beginindex;
			beginindex = split + 1;
			String filename = ttfileDefaultName.substring(beginindex, endindex);
			String widthHeight[] = filename.split("x");
			if (widthHeight.length == 2) {
				try {
					tempmaxWidth = Integer.parseInt(widthHeight[0]);
					tempminHeight = Integer.parseInt(widthHeight[1]);
					actualheight = maxWidth * tempminHeight / tempmaxWidth;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return actualheight;
	}
	
	/**
	 * Uses the same suffix rule: "pic_200x100.jpg" gives {200, 100}, and a name without it gives
	 * {0, 0}. If only the width parses, the width is kept and the height stays 0.
	 */
	public static int[] getSizeFromName(String filename) {
		int width = 0;
		int height = 0;
		int[] size = new int[] { width, height };
		int beginindex;
		int endindex;
		int split;
		beginindex = filename.lastIndexOf(".");
		split = filename.lastIndexOf("_");
		if (beginindex > 0 && split > 0 && split < beginindex) {
			endindex = beginindex;
			beginindex = split + 1;
			String name = filename.substring(beginindex, endindex);
			String widthHeight[] = name.split("x");
			if (widthHeight.length == 2) {
				try {
					size[0] = Integer.parseInt(widthHeight[0]);
					size[1] = Integer.parseInt(widthHeight[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}
	
	@SuppressWarnings("resource")
	public static SDInfo getSDInfo(String storagePath) {
		SDInfo sdInfo;
		if (TextUtils.isEmpty(storagePath)) {
			sdInfo = null;
		} else {
			sdInfo = new SDInfo();
			StatFs statFs = new StatFs(storagePath);
			// Before API 18, block counts are multiplied by the long block size, so the products
			// are computed in long and large volumes do not overflow int.
			if (Build.VERSION.SDK_INT >= 18) {
				sdInfo.totalBytes = statFs.getTotalBytes();
				sdInfo.availableBytes = statFs.getAvailableBytes();
			} else {
				long blockSize = statFs.getBlockSize();
				sdInfo.totalBytes = statFs.getBlockCount() * blockSize;
				sdInfo.availableBytes = statFs.getAvailableBlocks() * blockSize;
			}
		}

		return sdInfo;
	}
	
	/**
	 * Uses the same computation as getSDInfo for the primary external storage directory; returns
	 * null when it is not mounted.
	 */
	public static SDInfo getExternalSDInfo() {
		SDInfo sdInfo;
		if (Utils.isExternalStorageMounted()) {
			sdInfo = new SDInfo();
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(externalStorageDirectory.getPath());
			if (Build.VERSION.SDK_INT >= 18) {
				sdInfo.totalBytes = statFs.getTotalBytes();
				sdInfo.availableBytes = statFs.getAvailableBytes();
			} else {
				long blockSize = statFs.getBlockSize();
				sdInfo.totalBytes = statFs.getBlockCount() * blockSize;
				sdInfo.availableBytes = statFs.getAvailableBlocks() * blockSize;
			}
		} else {
			sdInfo = null;
		}
		return sdInfo;
	}
	
	/**
	 * Silently returns when the path is empty or is not a non-empty regular file.
	 */
	public static void installApk(final String path, final Context context) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		File file = new File(path);
		if (!file.exists() || !file.isFile() || !(file.length() > 0)) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		// The activity is started from the application context, which requires a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.getApplicationContext().startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole asset in 1024-char chunks using the default charset. Returns null if the
	 * asset cannot be opened or read.
	 */
	public static String readAssetText(final String assetFile, final Context context) {
		String resultText = null;
		InputStreamReader in = null;
		try {
			AssetManager assetManager = context.getApplicationContext().getAssets();
			in = new InputStreamReader(assetManager.open(assetFile));
			StringWriter output = new StringWriter();

			char[] buffer = new char[1024];
			int n = 0;
			while ((n = in.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			resultText = output.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultText;
	}

	public static boolean isValidEmail(String emailFormat) {
		boolean isValid = false;

		// The name must start with a letter or digit and have at least two characters before the
		// "@"; each later character may be preceded by one "-", "|" or ".". Each domain label
		// allows one hyphenated part, and the last label needs two or more letters.
		String expression = "^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(emailFormat);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * A dot after the last slash gives the text after it, so "/a/b.txt" gives "txt". Otherwise the
	 * MIME type guessed from the name supplies the part after its slash. If neither works, the
	 * result is null.
	 */
	public static String getFileExtension(String filePath) {
		String fileExt = null;
		int lastDot = filePath.lastIndexOf(".");
		int lastSp = filePath.lastIndexOf("/");
		if (lastDot > 0 && lastSp < lastDot) {
			fileExt = filePath.substring(lastDot + 1);
		} else {
			String mimeType = URLConnection.guessContentTypeFromName(filePath);
			if (!TextUtils.isEmpty(mimeType)) {
				lastSp = mimeType.toLowerCase().lastIndexOf("/");
				fileExt = mimeType.substring(lastSp + 1);
			}
		}

		return fileExt;
	}


	/**
	 * "SHA" selects SHA-1. The UTF-8 bytes are hashed into 40 lowercase hex characters, with
	 * single-digit bytes zero-padded. Any failure returns "".
	 */
	public static String sha1(String sourceStr) {
		byte[] source = null;
		String resultStr = "";

		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA");
			source = mDigest.digest(sourceStr.getBytes("UTF-8"));

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < source.length; i++) {
				int j = source[i] & 0xFF;
				if (j < 0x10) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(j));
			}
			resultStr = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}

}
