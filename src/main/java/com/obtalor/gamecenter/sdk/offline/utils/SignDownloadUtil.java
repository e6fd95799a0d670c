/*
 * Offers a package download behind a confirmation dialog and opens the system installer when it is
 * done. updateGame posts to a main-looper Handler, which shows the dialog. Accepting on network
 * type 1 starts the download at once, while other types first get a second dialog. startDownload
 * picks a folder on external storage or under the app's data directory and goes straight to
 * install if the finished file exists. Otherwise it posts a notification and runs updateRunnable
 * on a new thread, which streams into a temp file, updates the shared notification and reports
 * back through the handler; the handler then renames the temp file and launches the install
 * intent.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.net.BaseNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SignDownloadUtil
 * 下载主类
 */
public class SignDownloadUtil {
	/**
	 * Shared instance from getInstance; the constructor is public too, so other instances can
	 * still be created directly.
	 */
	private static SignDownloadUtil instance = null;

	/**
	 * Final and temp paths, set by startDownload and read later by both the worker thread and the
	 * handler.
	 */
	private File updateFile = null;
	private File updateTempFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	
	/**
	 * Static and public: set true when a download begins and cleared on completion, on failure or
	 * when an existing file is installed.
	 */
	public static boolean isLoading = false;
	
	private Context context = null;	
	/**
	 * Filled in by the constructor and fixed for the life of the instance.
	 */
	private String mDownloadUrl = "";
	private String appName  = null;

	/**
	 * getInstance
	 * 签到活动下载管理类
	 * @param context
	 * @return
	 */
	public static SignDownloadUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SignDownloadUtil(context);
		}
		return instance;
	}

	/**
	 * SignDownloadUtil 构造函数
	 * 执行相关url的拼装
	 * 应用名称管理
	 * @param context
	 */
	public SignDownloadUtil(Context context) {
		this.context = context;
		
		PackageManager pm = context.getPackageManager();
		// The app label is used as the notification title.
		appName = context.getApplicationInfo().loadLabel(pm).toString();
		
		// The download address is assembled piecewise here.
		StringBuffer urlsb = new StringBuffer();
		urlsb.append("http://sj2.img");
		urlsb.append("4");
		urlsb.append("3");
		urlsb.append("9");
		urlsb.append("9.com/v/2.9.3.2/");
		urlsb.append("4");
		urlsb.append("3");
		urlsb.append("9");
		urlsb.append("9Game_2.9.3.2.a");
		urlsb.append("4");
		urlsb.append("3");
		urlsb.append("9");
		urlsb.append("9.apk");
		
		this.mDownloadUrl = urlsb.toString();
	}

	/**
	 * 提供下载入口
	 */
	public void updateGame() {
		// Posting instead of calling showUpdateDialog directly makes the dialog get built on the
		// main thread whatever thread calls this.
		updateHandler.sendEmptyMessage(START_DOWNLOAD_QZ);
	}

	/**
	 * Holds whichever dialog was created last, since both dialog builders overwrite it.
	 */
	private AlertDialog dialog = null;	
	//handler 消息类型定义
	private static final int DOWNLOAD_COMPLETE = 0;
	/**
	 * Message codes for updateHandler: DOWNLOAD_COMPLETE and DOWNLOAD_FAIL come from the worker
	 * thread, the rest from this class's own steps.
	 */
	private static final int DOWNLOAD_FAIL = 1;
	private static final int START_INSTALL = 3;
	private static final int START_DOWNLOAD_QZ = 4;
	private static final int START_DOWNLOAD = 6;

	private void showUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		
		StringBuffer sb = new StringBuffer();
		sb.append("该手机没有安装");
		sb.append("4");
		sb.append("3");
		sb.append("9");
		sb.append("9");
		sb.append("游");
		sb.append("戏");
		sb.append("盒");
		sb.append("，点击“免费获取”下载4399游戏盒参与签到活动。好玩的游戏，尽在4399游戏盒！");
		
		builder.setMessage(sb.toString());
		
		builder.setPositiveButton("免费获取", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int netType = BaseNet.getNetType(context);
				// 1 为 wifi，直接下载；其他网络先提示
				if (netType == 1) {
					startDownload();
					dialog.dismiss();
				} else {
					dialog.dismiss();
					show3GPage();
				}
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog = builder.create();
		// Outside touches and the back key are ignored, so the user must press one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * show3GPage
	 * 3g环境下提供语言
	 */
	private void show3GPage() {
		// Reached only when the network type is not 1; choosing to continue runs the same
		// startDownload as the direct path.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("当前网络为运营商网络，建议在wifi环境下进行下载");
		builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * startDownload
	 * 开始下载
	 */
	private void startDownload() {
		// Set before the existing-file check, so the install branch also clears it through the
		// handler.
		isLoading = true;
		String apkPath = Constants.PATH_DOWNLOAD;
		// The file names below are appended to apkPath with no separator, so the directory part
		// must already end with one for the files to land inside it.
		if(Tools.hasSdCard(context)){
			apkPath = Environment.getExternalStorageDirectory().getPath()+ "/" + apkPath;
		}else{
			apkPath = "/data/data/" + context.getPackageName() + "/" + apkPath;
		}
		
		FileUtil.sureDirExists(apkPath);
		String apkName = FileUtil.getFileNameFromDownloadUrl(mDownloadUrl);
		updateFile = new File(apkPath + apkName);
		// The temp file sits in the same folder, so the rename on completion stays within one
		// directory.
		updateTempFile = new File(apkPath + "temp" + apkName);
		
		// An already finished file skips the network and goes straight to installation.
		if (updateFile.exists()) {
			updateHandler.sendEmptyMessage(START_INSTALL);
			return;
		}

		updateHandler.sendEmptyMessage(START_DOWNLOAD);
		
		updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		// The icon is looked up by the name "icon" in the host package's drawables; getId returns
		// 0 when there is no such resource.
		updateNotification.icon = getId(context, "icon", "drawable");
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(context, appName, "0%", null);
		// Every update uses notification id 0, so each notify replaces the previous one instead of
		// adding a new entry.
		updateNotificationManager.notify(0, updateNotification);

		// 开启另一个线程进行下载
		new Thread(new updateRunnable()).start();
	}

	public int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Bound to the main looper, so messages sent from the worker thread run their dialog, toast
	 * and notification code on the main thread.
	 */
	private Handler updateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				isLoading = false;
				// Moves the completed temp file to the final name that both install intents point
				// at.
				updateTempFile.renameTo(updateFile);
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				// The pending intent lets a later tap on the notification open the installer,
				// while intent1 opens it right away.
				PendingIntent updatePendingIntent = PendingIntent.getActivity(context, 0, installIntent, 0);

				Intent intent1 = new Intent();
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setDataAndType(Uri.fromFile(updateFile),"application/vnd.android.package-archive");
				if(context != null){
					context.startActivity(intent1);
				}
				updateNotification.setLatestEventInfo(context, appName, "下载完成", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case DOWNLOAD_FAIL:
				isLoading = false;
				// The temp file is left behind; a retry overwrites it, because the output stream
				// is opened without append.
				updateNotification.setLatestEventInfo(context, appName, "下载失败,重新打开游戏下载", null);
				updateNotificationManager.notify(0, updateNotification);
				break;

			case START_INSTALL:
				isLoading = false;
				Intent in = new Intent();
				in.setAction(Intent.ACTION_VIEW);
				in.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
				if(context != null){
					context.startActivity(in);					
				}
				break;
				
			case START_DOWNLOAD_QZ:
				showUpdateDialog();
				break;

			case START_DOWNLOAD:
				Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
				break;
			default:
			}
		}
	};

	/**
	 * The message is obtained once at construction and sent at most once, defaulting to
	 * DOWNLOAD_COMPLETE and switched to DOWNLOAD_FAIL on any exception.
	 */
	class updateRunnable implements Runnable {
		Message message;

		updateRunnable() {
			message = updateHandler.obtainMessage();
		}

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				long downloadSize = downloadUpdateFile(mDownloadUrl, updateTempFile);
				// A completion message is sent only when bytes were written; a zero-length body
				// sends nothing.
				if (downloadSize > 0) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		// downloadCount is the percent last shown in the notification, and totalSize counts the
		// bytes written so far.
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			// 10 s to connect and 20 s per read; an expiry throws and ends as DOWNLOAD_FAIL.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is rejected explicitly; other error statuses throw from getInputStream.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// Throttles notifications to at most one step per 4 KB chunk. The first chunk
				// shows 1 %, and afterwards the count advances only while the real percent exceeds
				// it by two or more. At 3 % real progress it shows 2 %, so the display trails by
				// about one point.
				if ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
					downloadCount++;
					updateNotification.setLatestEventInfo(context, "正在下载 " + downloadCount + " %", "", null);
					updateNotificationManager.notify(0, updateNotification);					
				}
			}
			// A stream that ends short of the content length fails, so the temp file is never renamed.
			if (updateTotalSize > 0 && totalSize < updateTotalSize) {
				throw new Exception("incomplete!");
			}
		} finally {
			// Runs on success and on failure, so the connection and both streams are released
			// either way.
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
		return totalSize;
	}
}
