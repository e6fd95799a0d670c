/*
 * Stores the state of a seasonal activity in one private preferences file (sign-in days and last
 * date, download status, activity version, a boolean flag) and serves the activity's XML and
 * images from an unpacked resource package under the app's files directory. When a resource is
 * asked for and is missing, a background thread downloads the package zip and unpacks it in place;
 * downloadUpdateFile is a separate, blocking download that reports progress to a Handler. showPage
 * uses the stored version and status to choose between the activity dialog and the download
 * dialog, and every such choice is logged through LogAPI.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.LogAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.log.LogParam;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.DownloadDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.NewYearDialog;
import com.obtalor.gamecenter.sdk.offline.utils.FileUtil;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NewYearBiz {
	/** 记录对象 **/
	private static NewYearBiz instance = null;

	/**
	 * Loaded in the constructor, but every accessor reloads it when null, so each read or write
	 * goes through the same named file.
	 */
	private SharedPreferences newYearSPF = null;

	/** 记录下来所有的图片对象 **/
	private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * Set once a background download starts; nothing in this class clears it, so getXmlImputStream
	 * and getDrawable together start at most one such download per instance.
	 */
	private boolean isDownload = false;
	
	/**
	 * Both download paths and Unzip take the zip's local file name from this URL, so they all
	 * agree on where the package is saved.
	 */
	private String downloadUrl="http://res.offline-sdk.example/1151/newyear.zip";
	/** 构造函数 **/
	private NewYearBiz() {
		// Needs Global.gameContext to be set before the first getInstance call.
		newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取对象
	 * 
	 * @return
	 */
	public static NewYearBiz getInstance() {
		// Created lazily on first use with no locking, so the first call is expected on a single
		// thread.
		if (instance == null) {
			instance = new NewYearBiz();
		}
		return instance;
	}
	
	public boolean isGuaFu(){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		// Reads false until setGuaFuStatus has stored a value.
		return newYearSPF.getBoolean("new_year_gua_fu", false);
	}
	
	/**
	 * 获得Xml文件的输入流
	 * @return
	 */
	public InputStream getXmlImputStream(){
		InputStream is = null;
		try {
			
			// The package is expected to unpack into a newyear subdirectory of getFilePath().
			String filePath = getFilePath() + "newyear/new_year_activity.xml";
			
			File xmlFile = new File(filePath);
			if (xmlFile.exists()) {
				try {
					return new FileInputStream(xmlFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A missing file starts the download and unpack, and the caller gets null for this
				// call; a later call after unpacking finds the file.
				if(!isDownload){
					isDownload = true ;
					new Thread() {

						@Override
						public void run() {
							new ImageDownloader(Global.gameContext).downloadFile(getFilePath(), downloadUrl);
							Unzip() ;
						}

					}.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when opening the stream failed or the file was missing, so the result is
		// null in both cases.
		return is;
	}

	/**
	 * 设置服务器返回的是否开启福
	 * @param isGuaFu
	 */
	public void setGuaFuStatus(Boolean isGuaFu){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = newYearSPF.edit();
		edit.putBoolean("new_year_gua_fu", isGuaFu);
		// commit writes synchronously, so a getter called right after sees the new value.
		edit.commit();
	}
	
	
	/**
	 * 获得下载状态
	 * 0默认未编辑状态
	 * 1可以下载 ,
	 * 3可以更新
	 * 4已经是最新
	 * @return
	 */
	public int getDownloadStatus(){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		// Reads 0 when no status was ever stored.
		return newYearSPF.getInt("new_year_download_status", 0);
	}

	/**
	 * 设置下载状态
	 * 0默认未编辑状态
	 * 1可以下载 ,
	 * 3可以更新
	 * 4已经是最新
	 * @param status
	 */
	public void setDownLoadStatus(int status){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = newYearSPF.edit();
		edit.putInt("new_year_download_status", status);
		edit.commit();
	}
	
	/**
	 * 是否可以签到
	 * @param date
	 * @return
	 */
	public boolean isCanSignIn(String date){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		String lastDate = newYearSPF.getString("new_year_sign_in_date", "");
		
		// Any date string other than the last stored one allows a sign-in; calling twice with the
		// same date gives true, then false once addSignInDays has stored it.
		if(!lastDate.equals(date)){
			return true ;
		}else{
			return false ;
		}
	}
	
	/**
	 * 增加签到天数
	 * @param date
	 */
	public void addSignInDays(String date){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		// Callers are expected to check isCanSignIn first, since this method increments
		// unconditionally, for example from 3 to 4 on each call.
		int signInDays = getSignInDays();
		
		SharedPreferences.Editor edit = newYearSPF.edit();
		edit.putInt("new_year_sign_in_days", signInDays + 1);
		edit.putString("new_year_sign_in_date", date);
		
		edit.commit();
	}
	
	/**
	 * 获得签到天数
	 * @return
	 */
	public int getSignInDays(){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		return newYearSPF.getInt("new_year_sign_in_days", 0);
	}
	
	/**
	 * 设置活动版本号
	 * @param version
	 */
	public void setVersion(int version){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = newYearSPF.edit();
		edit.putInt("new_year_activity_version", version);
		edit.commit();
	}
	
	/**
	 * 获得版本号
	 * @return
	 */
	public int getVersion(){
		if (newYearSPF == null) {
			newYearSPF = Global.gameContext.getSharedPreferences("new_year_activity_file",
					Context.MODE_PRIVATE);
		}
		// Reads -1 until setVersion has stored a version.
		return newYearSPF.getInt("new_year_activity_version", -1);
	}
	
	/**
	 * 将兑换校验结果交给正在显示的活动界面
	 * @param json
	 * @param isCanExchange
	 */
	public void checkExchange(String json,boolean isCanExchange){
		// The result is dropped when no activity dialog is currently showing.
		if(NewYearDialog.newYearDialog!=null&&NewYearDialog.newYearDialog.isShowing()){
			NewYearDialog.newYearDialog.checkExchange(json, isCanExchange);
		}
	}
	
	/**
	 * 显示活动界面，资源未就绪时显示资源下载界面
	 */
	public void showPage(int amount , int signInSwitch , int version, String date, boolean isShowGift){
		//如果当前版本号和下载到的版本号相同，说明已经下载过
		if(version == getVersion()){
			// A matching version still needs unpacked files before the activity itself can be
			// shown.
			if(isHasFile()){
				int status = getDownloadStatus() ;
				// Only this stored status opens the activity dialog; any other status is
				// overwritten with NOT_AWARD_TYPE and the download dialog is shown instead.
				if(status == DownloadDialog.HAS_AWARD_TYPE){
					// The static isShow flags keep a second dialog of the same kind from opening
					// while one is up.
					if (!NewYearDialog.isShow) {
						NewYearDialog.isShow = true;
						sendPageLog("游戏界面", "周年活动界面");
						new NewYearDialog(Global.gameContext, amount, signInSwitch, date, isShowGift).show();
					}				
				}else{
					setDownLoadStatus(DownloadDialog.NOT_AWARD_TYPE);
					if (!DownloadDialog.isShow) {
						DownloadDialog.isShow = true;
						sendPageLog("游戏界面", "资源下载界面");
						new DownloadDialog(Global.gameContext, amount, signInSwitch, version, date, isShowGift).show();
					}
				}
			}else{
				setDownLoadStatus(DownloadDialog.DOWNLOAD_TYPE);
				if (!DownloadDialog.isShow) {
					DownloadDialog.isShow = true;
					sendPageLog("游戏界面", "资源下载界面");
					new DownloadDialog(Global.gameContext, amount, signInSwitch, version, date, isShowGift).show();
				}
			} 
		}else{
			// A version other than the stored one always leads to the download dialog with
			// DOWNLOAD_TYPE status.
			setDownLoadStatus(DownloadDialog.DOWNLOAD_TYPE);
			if (!DownloadDialog.isShow) {
				DownloadDialog.isShow = true;
				sendPageLog("游戏界面", "资源下载界面");
				new DownloadDialog(Global.gameContext, amount, signInSwitch, version, date, isShowGift).show();
			}
		}
	}
	
	public Drawable getDrawable(String picName ,float scale ){
		WeakReference<Bitmap> refDraw = null;

		// The cache holds the unscaled bitmap, and each hit makes a new scaled copy, so different
		// scales of one picture share a single decoded source.
		if(drawables.get(picName)!=null&&drawables.get(picName).get()!=null){
			Bitmap bitmap = null ;
			refDraw = drawables.get(picName);
			
			bitmap = refDraw.get() ;
			
			// The weak reference can be cleared between the check above and this read, so null is
			// still possible here.
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				// For example, scale 0.5 turns a 200x100 bitmap into a 100x50 copy.
				matrix.postScale(scale, scale); // 长和宽放大缩小的比例
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				
				BitmapDrawable bitmapDrawable = new BitmapDrawable(resizeBmp); 
				int targetDensity = getTargetDensity(Global.gameContext);
				bitmapDrawable.setTargetDensity(targetDensity);
				
				return bitmapDrawable;
			}else{
				return null;
			}
		}else{
			Bitmap bitmap ;
			String picPath = getFilePath()+"newyear/";
			File cusFile = new File(picPath + picName);
			if (cusFile.exists()) {
				bitmap = BitmapFactory.decodeFile(picPath + picName);
				if (bitmap != null) {
					refDraw = new WeakReference<Bitmap>(bitmap);
					// Keyed by file name only, so a later call with a different scale hits this
					// entry.
					drawables.put(picName, refDraw);
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale); // 长和宽放大缩小的比例
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					
					BitmapDrawable bitmapDrawable = new BitmapDrawable(resizeBmp); 
					int targetDensity = getTargetDensity(Global.gameContext);
					bitmapDrawable.setTargetDensity(targetDensity);
					
					return bitmapDrawable;
				}else{
					return null;
				}		
			}else{
				// Same trigger as in getXmlImputStream; the isDownload flag is shared, so only one
				// of them starts the download.
				if(!isDownload){
					isDownload = true ;
					new Thread() {

						@Override
						public void run() {
							new ImageDownloader(Global.gameContext).downloadFile(getFilePath(), downloadUrl);
							Unzip() ;
						}

					}.start();
				}
				// Callers get null while the package is still missing or downloading.
				return null;
			}
		}
	}
	
	private int getTargetDensity(Context context){
		int targetDensity = getCurrentDensity(context);

		// Only a medium-density screen is changed, to low density; every other dpi value is passed
		// through as is.
		switch (targetDensity) {
		case DisplayMetrics.DENSITY_MEDIUM:
			targetDensity = DisplayMetrics.DENSITY_LOW;
			break;
		default:
			break;
		}
		return targetDensity;
	}

	// 获取系统当前的dpi
	private int getCurrentDensity(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// The new DisplayMetrics is replaced immediately by the application's own metrics.
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.densityDpi;
	}
	
	public void Unzip(){
		try {
			String filePath = getFilePath();

			String zipFileName = FileUtil
					.getFileNameFromDownloadUrl(downloadUrl);
			// Does nothing when the zip is absent, so calling Unzip twice, or before any download,
			// has no effect.
			if (new File(filePath + zipFileName).exists()) {
				FileUtil.Unzip(filePath + zipFileName, filePath);
				File file = new File(filePath + zipFileName);
				if (file.exists()) {
					// The zip is deleted only after FileUtil.Unzip returns; if it throws, the
					// catch below leaves the zip on disk.
					file.delete();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendPageLog(String pageFrom , String pageTo){
		// initLogT comes first so that the setters below fill a fresh PAGE_TYPE record before
		// sendLogT sends it.
		LogAPI.initLogT(LogParam.PAGE_TYPE);
		LogAPI.setPageType(1);
		LogAPI.setPageFrom(pageFrom);
		LogAPI.setPageTo(pageTo);
		LogAPI.sendLogT(LogParam.PAGE_TYPE,"");
	}
	
	public void sendFuLog(){
		LogAPI.initLogT(LogParam.PAGE_TYPE);
		LogAPI.setPageType(2);
		LogAPI.setPageFrom("贴福字活动");
		LogAPI.setPageTo("福字");
		// The remark holds the current sign-in day count as text, for example "5".
		LogAPI.setPageRemark(""+getSignInDays());
		LogAPI.sendLogT(LogParam.PAGE_TYPE,"");
	}
	
	public void sendExchangeLog(int index){
		LogAPI.initLogT(LogParam.PAGE_TYPE);
		LogAPI.setPageType(2);
		LogAPI.setPageFrom("红包兑换");
		LogAPI.setPageTo(index+"");
		LogAPI.sendLogT(LogParam.PAGE_TYPE,"");
	}
	
	/**
	 * 获取下载包存放的地址
	 * 
	 * @return
	 */
	private String getFilePath() {
		// 放在应用私有目录，其他应用无法替换下载包
		String filePath = Global.gameContext.getFilesDir().getPath() + "/"
				+ Constants.PATH_CONFIG;

		// 检查是否存在存放目标文件的文件夹，如果不存在则新建一个
		FileUtil.sureDirExists(filePath);

		return filePath;
	}

	/**
	 * 检查newyear目录下是否有资源文件
	 * 
	 * @return
	 */
	public boolean isHasFile() {
		try {

			String filePath = getFilePath() + "newyear";

			File file = new File(filePath);
			if (!file.exists()) {
				return false;
			}
			// listFiles gives null when the path is not a directory; the resulting exception is
			// caught below and reported as false.
			File[] files = file.listFiles();
			if (files.length <= 0) {
				return false;
			}

			return true;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return false;
		}
	}
	
	public long downloadUpdateFile(Handler mHandler) throws Exception {

		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		String zipFileName = FileUtil
				.getFileNameFromDownloadUrl(downloadUrl);
		// Saved under the same name that Unzip looks for, so a caller can run Unzip after this
		// returns.
		String filePath = getFilePath() + zipFileName;

		File saveFile = new File(filePath);

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);

			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// Read before the response code is checked; it becomes the divisor for the progress
			// percentage below.
			updateTotalSize = httpConnection.getContentLength();
			// Only a 404 is turned into an exception; other status codes go on to read the body.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Opened without append, so any earlier partial zip is overwritten.
			fos = new FileOutputStream(saveFile, false);
			byte[] buffer = new byte[4096];

			int readsize = 0;

			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;

				// The first chunk always sends progress 1; after that the count grows by at most
				// one per chunk, and only while it is more than one below the real percentage. For
				// example, with 1000 total bytes and 400 read, 40 - 1 = 39 > 1 moves it from 1 to
				// 2, so the shown value trails the real percent on fast reads.
				if (downloadCount == 0
						|| (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
					downloadCount += 1;

					Message msg = new Message();
					msg.obj = downloadCount;
					msg.what = DownloadDialog.REFRESH_PROGRESS;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
			}

			// Returns the number of bytes written, which can differ from the reported content
			// length.
			return totalSize;
		} finally {
			// Runs on both normal return and exception, so the connection and both streams are
			// released either way.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
}
