/*
 * Maps a download URL to a cached file and either decodes it, downloads it, checks for it or
 * deletes it. Each call picks its root again: external storage when Tools.hasSdCard reports a
 * card, otherwise /data/data/<package>/. Three subpaths are used: Constants.PATH_APP_ICON for
 * getPic, hasPic and getPicPath; Constants.PATH_AD_PIC for getAdPic and delPic; and the adPicPath
 * field for isHasFile and the one-argument downloadFile. Every lookup runs FileUtil.sureDirExists
 * before building the file path, so a plain existence check can also create the directory.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.config.Constants;

import java.io.File;

public class ImageDownloader {

	/**
	 * Only read for Tools.hasSdCard and getPackageName when a storage root is chosen.
	 */
	private Context mContext = null;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	/**
	 * Returns the cached image, downloading it first when it is absent or cannot be decoded.
	 * Returns null for a URL without a dot, for a download that still leaves an undecodable file,
	 * or for any exception.
	 */
	public Bitmap getPic(String picUrl) {
		try {

			// This check runs before any directory is created or download starts.
			if (!picUrl.contains(".")) {
				return null;
			}

			// The constant is a relative subpath; one of the two branches below puts the storage
			// root in front of it.
			String cusAvatarPath = Constants.PATH_APP_ICON;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath() + "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName()
						+ "/" + cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
			// The name is appended to the directory string as it stands, with no separator added
			// here.
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;

			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
				Bitmap ret = BitmapFactory.decodeFile(cusAvatarFilePath);
				// BitmapFactory.decodeFile returns null when the file is not a decodable image,
				// which is what sends a cached file down the re-download path.
				if (ret == null) {
					// 本地文件无法解码，删除后重新下载
					cusAvatarFile.delete();
					SynFileDownloader synFileDownloader = new SynFileDownloader(
							cusAvatarFileName, picUrl, cusAvatarPath);
					// The file is decoded as soon as download() returns. The log line below is
					// written whenever download() returns without throwing.
					synFileDownloader.download();
					Log.i("HttpClientUtil", "download " + cusAvatarFileName
							+ " success");
					// This can still be null if the downloaded file does not decode.
					return BitmapFactory.decodeFile(cusAvatarFilePath);
				} else {
					return ret;
				}
			} else {
				SynFileDownloader synFileDownloader = new SynFileDownloader(
						cusAvatarFileName, picUrl, cusAvatarPath);
				synFileDownloader.download();
				Log.i("HttpClientUtil", "download " + cusAvatarFileName
						+ " success");
				return BitmapFactory.decodeFile(cusAvatarFilePath);
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}

	/**
	 * Only tests whether the file exists under the icon directory and never downloads. Any
	 * exception counts as absent.
	 */
	public boolean hasPic(String picUrl) {
		try {
			String cusAvatarPath = Constants.PATH_APP_ICON;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath() + "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName()
						+ "/" + cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;

			File cusAvatarFile = new File(cusAvatarFilePath);
			if (!cusAvatarFile.exists()) {
				return false;
			}

		} catch (Exception e) {
			Log.printStackTrace(e);
			return false;
		}

		return true;
	}

	/**
	 * Returns the full cached path, or the empty string when the file is missing or an exception
	 * occurs. Callers must treat "" as "not cached".
	 */
	public String getPicPath(String picUrl) {
		try {
			String cusAvatarPath = Constants.PATH_APP_ICON;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath() + "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName()
						+ "/" + cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;

			File cusAvatarFile = new File(cusAvatarFilePath);
			if (!cusAvatarFile.exists()) {
				return "";
			}

			return cusAvatarFilePath;

		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}

	}

	/**
	 * Follows the same steps as getPic, but under PATH_AD_PIC and without the dot check. A cached
	 * file that fails to decode is returned as null rather than downloaded again.
	 */
	public Bitmap getAdPic(String picUrl) {

		try {
			String adPicPath = Constants.PATH_AD_PIC;
			if (Tools.hasSdCard(mContext)) {
				adPicPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + adPicPath;
			} else {
				adPicPath = "/data/data/" + mContext.getPackageName() + "/"
						+ adPicPath;
			}
			FileUtil.sureDirExists(adPicPath);
			String adPicFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
			String adPicFilePath = adPicPath + adPicFileName;

			File adPicFile = new File(adPicFilePath);
			if (adPicFile.exists()) {
				return BitmapFactory.decodeFile(adPicFilePath);
			} else {
				SynFileDownloader synFileDownloader = new SynFileDownloader(
						adPicFileName, picUrl, adPicPath);
				synFileDownloader.download();
				return BitmapFactory.decodeFile(adPicFilePath);
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}

	}
	
	/**
	 * Holds Constants.PATH_CONFIG despite its name. isHasFile and downloadFile(String) read it.
	 * Locals of the same name in getAdPic and delPic shadow it.
	 */
	private String adPicPath = Constants.PATH_CONFIG;
	
	/**
	 * An existence check against the PATH_CONFIG directory, the same one downloadFile(String)
	 * writes into.
	 */
	public boolean isHasFile(String fileUrl) {

		try {
			String configPath = adPicPath;
			if (Tools.hasSdCard(mContext)) {
				configPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + configPath;
			} else {
				configPath = "/data/data/" + mContext.getPackageName() + "/"
						+ configPath;
			}
			FileUtil.sureDirExists(configPath);

			String adPicFileName = FileUtil.getFileNameFromDownloadUrl(fileUrl);
			String adPicFilePath = configPath + adPicFileName;

			File cusAvatarFile = new File(adPicFilePath);
			if (!cusAvatarFile.exists()) {
				return false;
			}

		} catch (Exception e) {
			Log.printStackTrace(e);
			return false;

		}

		return true;
	}
	
	

	/**
	 * Starts a new thread and returns at once, so the file may not exist yet when this method
	 * returns. The catch below only covers creating and starting the thread, not exceptions thrown
	 * inside run().
	 */
	public void downloadFile(String fileUrl) {
		try {
			new Thread() {
				public void run() {
					// The field is read when the thread runs, not when downloadFile is called.
					String configPath = adPicPath;
					if (Tools.hasSdCard(mContext)) {
						configPath = Environment.getExternalStorageDirectory()
								.getPath() + "/" + configPath;
					} else {
						configPath = "/data/data/"
								+ mContext.getPackageName() + "/" + configPath;
					}
					FileUtil.sureDirExists(configPath);
					String adPicFileName = FileUtil
							.getFileNameFromDownloadUrl(fileUrl);
					SynFileDownloader synFileDownloader = new SynFileDownloader(
							adPicFileName, fileUrl, configPath);
					synFileDownloader.download();
				};
			}.start();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

	}

	/**
	 * Runs on the caller's thread. It uses filePath exactly as given, with no storage-root prefix,
	 * as the target directory.
	 */
	public void downloadFile(String filePath, String fileUrl) {
		try {
			// 如果不存在目标目录，则创建它
			FileUtil.sureDirExists(filePath);
			String adPicFileName = FileUtil.getFileNameFromDownloadUrl(fileUrl);
			SynFileDownloader synFileDownloader = new SynFileDownloader(
					adPicFileName, fileUrl, filePath);
			synFileDownloader.download();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

	}

	
	/**
	 * 删除已下载的广告图片文件。
	 * 
	 * @param oldUrl
	 */
	public void delPic(String oldUrl) {

		// This local shadows the field, so deletion targets PATH_AD_PIC, the directory getAdPic
		// fills. This method has no catch, so exceptions reach the caller.
		String adPicPath = Constants.PATH_AD_PIC;
		if (Tools.hasSdCard(mContext)) {
			adPicPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + adPicPath;
		} else {
			adPicPath = "/data/data/" + mContext.getPackageName() + "/"
					+ adPicPath;
		}
		FileUtil.sureDirExists(adPicPath);
		String adPicFileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);
		String adPicFilePath = adPicPath + adPicFileName;

		File adPicFile = new File(adPicFilePath);
		// A missing file is a no-op. The result of delete() is not checked.
		if (adPicFile.exists()) {
			adPicFile.delete();
		}
	}
}
