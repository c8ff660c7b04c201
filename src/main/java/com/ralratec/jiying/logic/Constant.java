/*
 * Holds global settings, result codes and request paths, and builds the app's storage directories.
 * initConfig must run before any path field is read, since they all stay null until then. It roots
 * everything in the app's own cache directory from StorageUtils, nests an "xyb" folder there and
 * creates each missing subfolder.
 */
package com.ralratec.jiying.logic;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 定义一些常量
 * 
 */
public class Constant {
	public static boolean logable = true;
	public static int TIMEOUT_TIME = 5000; // 网络超时时间
	public static String xybDir; // 应用程序的根目录
	public static String picPath;
	public static String stickerPaht;
	public static String sdCardPath;
	public static String croppedCachePath;
	public static String myPicPath;
	/**
	 * Result codes that BaseTask puts in Message.what, next to the raw HTTP statuses 200 and 503,
	 * which do not collide with them.
	 */
	public static final int SUCCESS = 1;
	public static final int DATA_ERROR = -2;
	public static final int NET_FAILED = 2;
	/* 接口地址URL */
	public static String URI_GETSTICKERPACKAGE = "api/istickerapp/pasters_index.html";
	public static String URI_GETSTICKE = "api/istickerapp/paster_index.html";
	public static String URI_POSTTIEZI = "api/istickerapp/save_message.html";
	public static String URI_SENDREPLY = "api/istickerapp/save_reply.html";
	public static String URI_CountPastNum="api/istickerapp/count_paster_num.html";
	public static String URI_SearCherTags="http://api.stickerapp.example/api/web/rec_theme_list.html";
	public static String URI_Theme="http://api.stickerapp.example/api/web/theme_detail.html";
	public static void initConfig(Context context) {
		sdCardPath = StorageUtils.getOwnCacheDirectory(
				context.getApplicationContext(), "").getPath();
		// A cache root of C gives C/xyb/image/ for picPath. The trailing slashes let callers
		// append file names directly.
		xybDir = new File(sdCardPath, "xyb").getPath();

		picPath = xybDir + "/image/";
		stickerPaht = xybDir + "/stickers/";
		croppedCachePath = xybDir + "/croppedCache/";
		myPicPath = xybDir + "/myPics/";

		File file_sdCardPath = new File(sdCardPath);
		File file_picPath = new File(picPath);
		File file_stickerPaht = new File(stickerPaht);
		File file_croppedCachePath = new File(croppedCachePath);
		File file_myPicPath = new File(myPicPath);
		// mkdirs also creates missing parents, so xybDir needs no separate step.
		if (!file_sdCardPath.exists())
			file_sdCardPath.mkdirs();
		if (!file_picPath.exists())
			file_picPath.mkdirs();
		if (!file_stickerPaht.exists())
			file_stickerPaht.mkdirs();
		if (!file_croppedCachePath.exists())
			file_croppedCachePath.mkdirs();
		if (!file_myPicPath.exists())
			file_myPicPath.mkdirs();
	}

}
