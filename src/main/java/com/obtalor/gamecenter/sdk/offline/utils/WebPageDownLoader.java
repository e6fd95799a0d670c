/*
 * Keeps downloaded web page archives and their unpacked contents in one directory, chosen by
 * getWebPagePath: external storage when Tools.hasSdCard reports a card, otherwise the app's
 * /data/data directory. getWebPage finds the archive whose name FileUtil derives from the download
 * URL and unpacks it into that same directory. delZip then deletes the archive, rebuilding the
 * same path from the URL.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.config.Constants;

import java.io.File;

/**
 * 网页压缩包的解压与保存路径：<br>
 * [sdcard or /data/data/packagename]/Constants.PATH_WEB_PAGE
 * 
 */
public class WebPageDownLoader {

    /**
     * 根据 URL 解压已下载的压缩包, 解压后删除压缩包
     * 
     * @param url
     */
    public static boolean getWebPage(Context mContext, String url) {
        String pagePath = getWebPagePath(mContext);
        FileUtil.sureDirExists(pagePath);

        String pageName = FileUtil.getFileNameFromDownloadUrl(url);
        String curPagePath = pagePath + pageName;
        File pageFile = new File(curPagePath);
        // Returns false, with nothing unpacked, when no archive for this URL has been downloaded
        // yet.
        if (pageFile.exists()) {
            FileUtil.Unzip(curPagePath, pagePath);
            delZip(mContext, url);
            return true;
        }
        return false;
    }

    /**
     * 返回网页文件所在目录
     * 
     * @param mContext
     * @return
     */
    public static String getWebPagePath(Context mContext) {
        String pagePath = Constants.PATH_WEB_PAGE;
        if (Tools.hasSdCard(mContext)) {
            pagePath = Environment.getExternalStorageDirectory().getPath()
                    + "/" + pagePath;
        } else {
            // Both branches put a base directory in front of the same relative
            // Constants.PATH_WEB_PAGE.
            pagePath = "/data/data/" + mContext.getPackageName() + "/"
                    + pagePath;
        }
        return pagePath;
    }

    // 根据URL删除下载好的压缩包
    private static void delZip(Context mContext, String url) {

        String pagePath = getWebPagePath(mContext);
        FileUtil.sureDirExists(pagePath);

        String pageName = FileUtil.getFileNameFromDownloadUrl(url);
        String curPagePath = pagePath + pageName;

        File pageFile = new File(curPagePath);
        if (pageFile.exists()) {
            pageFile.delete();
        }

    }
}
