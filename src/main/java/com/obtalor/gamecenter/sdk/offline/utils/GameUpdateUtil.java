/*
 * Runs the in-game update flow. updateGame stores the download URL and the forced flag, then
 * queues SHOW_UPDATE on a main-looper handler, which shows the prompt and, on Wi-Fi or after a
 * second confirmation, calls startDownload. startDownload reuses a finished apk if one exists;
 * otherwise it starts a worker thread that streams into a temporary file and reports
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL back to the handler. The handler renames and installs on the
 * main thread. The URL, the flag, both files and the notification are instance fields shared by
 * the dialog, the worker thread and the handler.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.net.BaseNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * GameUpdateUtil
 * 游戏更新：提示框，下载新版本 apk，下载完成后安装
 */
public class GameUpdateUtil {
	/**
	 * The one shared instance. getInstance keeps the context from its first call and ignores the
	 * context passed on later calls.
	 */
	private static GameUpdateUtil instance = null;

	private Context context = null;
	private String mDownloadUrl = "";
	/** 1 = 强制更新，不能取消 */
	private int isUpdate = 0;

	/**
	 * Both are set by startDownload from the URL's file name: the finished apk, and the file that
	 * receives the data until the download completes.
	 */
	private File updateFile = null;
	private File updateTempFile = null;
	/**
	 * These are created only when a download starts, and notifyText uses both, so notifyText must
	 * not run before startDownload has reached this point.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;

	// handler 消息类型定义
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	private static final int START_INSTALL = 3;
	private static final int SHOW_UPDATE = 4;
	private static final int START_DOWNLOAD = 6;

	public static GameUpdateUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GameUpdateUtil(context);
		}
		return instance;
	}

	private GameUpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * 提示更新 (may be called from any thread)
	 * @param url 新版本 apk 地址
	 * @param isUpdate 1 为强制更新
	 */
	public void updateGame(String url, int isUpdate) {
		// Both fields are written before the message is posted, so the dialog built when the
		// message is handled sees this call's URL and flag.
		this.mDownloadUrl = url;
		this.isUpdate = isUpdate;
		// Dialogs need the main looper, so this only queues the request and can be called from a
		// worker thread.
		updateHandler.sendEmptyMessage(SHOW_UPDATE);
	}

	private String getString(String key) {
		return Res.getString(context, key);
	}

	private void showUpdateDialog() {
		showDialog(getString(Res.string.title_update_app), getString(Res.string.lab_update_info),
				getString(Res.string.lab_update), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 1 为 wifi，直接下载；其他网络先提示
						if (BaseNet.getNetType(context) == 1) {
							startDownload();
						} else {
							show3GPage();
						}
					}
				});
	}

	/**
	 * show3GPage
	 * 非 wifi 网络下确认是否下载
	 */
	private void show3GPage() {
		showDialog(getString(Res.string.title_update), getString(Res.string.lab_is_downlaod_app),
				getString(Res.string.lab_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownload();
					}
				});
	}

	/** 不可取消的提示框；非强制更新时带取消按钮 */
	private void showDialog(String title, String message, String ok, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(ok, okListener);
		if (isUpdate != 1) {
			builder.setNegativeButton(getString(Res.string.lab_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		AlertDialog dialog = builder.create();
		// Both calls are needed: without them an outside touch or the back key would close a
		// forced-update prompt without an answer.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * startDownload
	 * 开始下载，已下载过则直接安装
	 */
	private void startDownload() {
		// The relative download path goes under external storage when it is mounted, else under
		// the app's data directory; the file name is appended with no separator added here.
		String apkPath = Constants.PATH_DOWNLOAD;
		if (Tools.hasSdCard(context)) {
			apkPath = Environment.getExternalStorageDirectory().getPath() + "/" + apkPath;
		} else {
			apkPath = "/data/data/" + context.getPackageName() + "/" + apkPath;
		}

		FileUtil.sureDirExists(apkPath);
		String apkName = FileUtil.getFileNameFromDownloadUrl(mDownloadUrl);
		updateFile = new File(apkPath + apkName);
		// The temporary file sits in the same directory with "temp" in front of the name, e.g.
		// game.apk downloads as tempgame.apk.
		updateTempFile = new File(apkPath + "temp" + apkName);

		// Only the rename after DOWNLOAD_COMPLETE gives a file the final name, so an existing file
		// is treated as complete and installed without downloading again.
		if (updateFile.exists()) {
			updateHandler.sendEmptyMessage(START_INSTALL);
			return;
		}

		updateHandler.sendEmptyMessage(START_DOWNLOAD);

		// The notification is set up before the thread starts because downloadUpdateFile calls
		// notifyText for its progress.
		updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateNotification.icon = context.getApplicationInfo().icon;
		updateNotification.tickerText = getString(Res.string.lab_download_start);
		notifyText(getString(Res.string.lab_downloading) + " 0%", null);

		// 开启另一个线程进行下载
		new Thread(new updateRunnable()).start();
	}

	private void notifyText(String text, PendingIntent intent) {
		updateNotification.setLatestEventInfo(context, getString(Res.string.lab_download_notic_tittle), text, intent);
		// Id 0 every time, so each progress or result update replaces the same notification.
		updateNotificationManager.notify(0, updateNotification);
	}

	private Intent getInstallIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This is built from updateFile, so it is only valid after startDownload has set it.
		intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
		// Required because context need not be an Activity, and starting an activity from another
		// context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void install() {
		try {
			// A failed start is only logged; on the DOWNLOAD_COMPLETE path the notification still
			// carries the same install intent.
			context.startActivity(getInstallIntent());
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Bound to the main looper, so dialogs, toasts, the rename and the install always run on the
	 * UI thread, whatever thread sent the message.
	 */
	private Handler updateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_UPDATE:
				showUpdateDialog();
				break;
			case START_DOWNLOAD:
				Toast.makeText(context, getString(Res.string.lab_download_start), Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_COMPLETE:
				// The rename comes first so that the file named in the install intent already
				// holds the whole apk.
				updateTempFile.renameTo(updateFile);
				notifyText(getString(Res.string.lab_download_finish),
						PendingIntent.getActivity(context, 0, getInstallIntent(), PendingIntent.FLAG_IMMUTABLE));
				install();
				break;
			case DOWNLOAD_FAIL:
				// The partial file is removed and updateFile was never created, so the next
				// startDownload downloads from the start.
				updateTempFile.delete();
				notifyText(getString(Res.string.lab_net_error), null);
				break;
			case START_INSTALL:
				install();
				break;
			default:
			}
		}
	};

	/**
	 * Runs on the worker thread and sends exactly one of DOWNLOAD_COMPLETE or DOWNLOAD_FAIL per
	 * run.
	 */
	class updateRunnable implements Runnable {
		public void run() {
			try {
				downloadUpdateFile(mDownloadUrl, updateTempFile);
				updateHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
			} catch (Exception ex) {
				Log.printStackTrace(ex);
				updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/** 下载到 saveFile，并在通知栏显示进度 */
	private void downloadUpdateFile(String downloadUrl, File saveFile) throws IOException {
		HttpURLConnection conn = HttpClientUtil.open(downloadUrl);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 becomes an exception, so the runnable reports
				// DOWNLOAD_FAIL.
				throw new IOException(downloadUrl + " -> HTTP " + code);
			}
			// This is -1 when the reply gives no length; progress then stays at the initial 0%
			// until the finish text.
			long totalSize = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// Opened without append, so data left in the temporary file by an earlier run is
			// overwritten.
			FileOutputStream fos = new FileOutputStream(saveFile, false);
			try {
				byte[] buffer = new byte[8192];
				long size = 0;
				int percent = 0;
				int len;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
					size += len;
					// 每增加 5% 更新一次通知
					if (totalSize > 0 && size * 100 / totalSize >= percent + 5) {
						// With totalSize 1000 the first update comes once size reaches 50 (5%). If
						// a read jumps size to 230, percent becomes 23, and the next update waits
						// until 28%.
						percent = (int) (size * 100 / totalSize);
						notifyText(getString(Res.string.lab_downloading) + " " + percent + "%", null);
					}
				}
			} finally {
				fos.close();
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
