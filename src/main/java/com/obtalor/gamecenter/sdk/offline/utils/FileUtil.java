/*
 * Static helpers for local file work: creating folders and files, copying data from disk or the
 * app's assets, reading and writing JSON as UTF-8 text, decoding images, formatting byte counts
 * and extracting zip archives. Most write paths go through writeStream, which copies in 1 KB
 * chunks and then closes both streams, so callers hand over streams they will not use again.
 * Errors are caught inside each method and passed to Log.printStackTrace, so callers see only a
 * null return or a partly written result. The only shared state is densityDpi, filled from the
 * first Context that reaches getCurrentDensity.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {

    /**
     * 确保该路径的文件夹存在，不存在就创建
     * 
     * @param dirPath
     */
    public static void sureDirExists(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs also creates any missing parent folders, and its boolean result is not checked,
        // so a failed creation goes unnoticed here.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 确保该路径的文件夹存在，不存在就创建
     * 如果是内部存储的话设置新建文件夹的权限为755（其他应用不可写）
     * 
     * @param dirPath
     */
    public static void sureDirExists(Context context, String dirPath) {
        File dir = new File(dirPath);
        // Permissions are changed only when this call creates the folder; a folder that already
        // exists keeps its current mode.
        if (!dir.exists()) {
            dir.mkdirs();
            
            if(context != null) {
                String internalCachePath = context.getFilesDir().getAbsolutePath();
                // This is a plain string prefix test against getFilesDir, so only paths spelled
                // under that absolute path get chmod; a path under the external cache does not.
                if (dirPath.startsWith(internalCachePath)) {
                    setPermission(new File[]{dir});
                }
            }
        }
    }
    
    /**
     * Runs "chmod 755" on each file as a separate process without waiting for it to finish, then
     * recurses into folder contents so the whole tree gets the same mode.
     */
    private static void setPermission(File[] files) {
        String[] command;
        for(int i = 0; i < files.length; i++) {
            File file = files[i];
            try {
                String permission = "755";
                command = new String[]{"chmod", permission, file.getAbsolutePath()};
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(file.isDirectory()) {
                setPermission(file.listFiles());
            }
        }
       
    }

    /**
     * 判断文件夹、文件是否存在
     * 
     * @param dirOrFilePath
     * @return
     */
    public static boolean dirOrFileIsExists(String dirOrFilePath) {
        File dir = new File(dirOrFilePath);
        if (!dir.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 从下载地址中獲得文件名字
     * 
     * @param url
     * @return
     */
    public static String getFileNameFromDownloadUrl(String url) {
        // Takes everything after the last slash, e.g. "a/b/game.zip" gives "game.zip"; a string
        // with no slash gives lastIndexOf -1 plus 1 = 0, so the whole string comes back; a
        // trailing slash gives an empty or blank name and so null.
        String downloadName = url.substring(url.lastIndexOf("/") + 1);
        if (downloadName.trim().equals("")) {
            return null;
        }
        return downloadName;
    }

    /**
     * 确保文件存在，否则创建
     * 
     * @param file
     * @throws IOException
     */
    public static void sureFileExists(File file) throws IOException {
        // 不存在就创建文件
        if (!file.exists()) {
            // createNewFile throws IOException when the parent folder is missing, so callers such
            // as copyFileFromAssets create the folder first.
            file.createNewFile();
        }
    }

    /**
     * 将文件 写到指定文件夹下。fileName：文件的名字，fromDir：读取的文件夹，toDir：写到指定的文件夹
     * 
     * @param fileName
     * @param fromDir
     * @param toDir
     */
    public static void copyFile(String fileName, String fromDir, String toDir) {
        try {
            // Both paths are joined with "/" and the same fileName, so the copy keeps its name;
            // FileOutputStream truncates an existing destination before writing.
            File file1 = new File(fromDir + "/" + fileName);
            File file2 = new File(toDir + "/" + fileName);
            InputStream is = new FileInputStream(file1);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file2);
            // writeStream closes both streams; a missing source file throws before any destination
            // is touched and is only logged.
            writeStream(is, fos);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 將文件拷貝到指定路徑file1->file2
     * 
     * @param file1
     * @param file2
     */
    public static void copyFile(File file1, File file2) {
        try {
            InputStream is = new FileInputStream(file1);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file2);
            writeStream(is, fos);

            is.close();
            fos.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 复制assets文件夹的文件到指定的文件 connt fileName:文件名 toDir:写到指定的文件夹，自己传路径
     */
    public static void copyFileFromAssets(Context context, String fileName, String toDir) {
        try {
            // fileName is used both as the asset path and as the path under toDir, so a name like
            // "cfg/a.json" needs toDir/cfg to exist already, because sureDirExists only creates
            // toDir itself.
            InputStream is = context.getResources().getAssets().open(fileName);
            sureDirExists(toDir);
            File file = new File(toDir + "/" + fileName);
            sureFileExists(file);
            FileOutputStream fos = new FileOutputStream(file);
            writeStream(is, fos);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 读取文件内容，是JSONObject形式.
     */
    public static JSONObject readJSONObject(File file) {
        try {
            if (!file.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8; a missing file gives null, and a JSON parse error is caught and also gives
            // null.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            fis.close();
            if (res == null) {
                return null;
            }
            return new JSONObject(res);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 读取文件内容,是JSONArray形式
     */
    public static JSONArray readJSONArray(File file) {
        try {
            if (!file.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            // Same steps as readJSONObject, but the text must hold a top-level JSON array.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            fis.close();
            if (res == null) {
                return null;
            }
            return new JSONArray(res);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 将内容写到文件中,参数: 文件夹路径和文件名
     */
    public static void writeJSONObject(String dirPath, String fileName, JSONObject resJson) {
        try {
            // The folder is created first so that opening the file cannot fail on a missing
            // parent; an existing file is overwritten, not appended to.
            sureDirExists(dirPath);
            File file = new File(dirPath + "/" + fileName);
            // 写入文件
            InputStream is = new ByteArrayInputStream(resJson.toString().getBytes());
            FileOutputStream fos = new FileOutputStream(file);
            writeStream(is, fos);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 将内容写到文件中,参数: 文件夹路径和文件名
     */
    public static void writeJSONArray(String dirPath, String fileName, JSONArray jsonArray) {
        try {
            sureDirExists(dirPath);
            File file = new File(dirPath + "/" + fileName);
            // 写入文件
            InputStream is = new ByteArrayInputStream(jsonArray.toString().getBytes());
            FileOutputStream fos = new FileOutputStream(file);
            writeStream(is, fos);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    private static void writeStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            // read returns -1 only at end of stream; each chunk writes just the length bytes
            // actually read, so the last partial buffer is not padded.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            // The output is closed before the input so written data is flushed first.
            os.close();
            is.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * 将路径中的文件转换成Bitmap
     */
    public static Bitmap getBitmapFromFile(String bitmapPath) {
        try {
            // decodeFile returns null when the file is missing or cannot be decoded; an
            // OutOfMemoryError while decoding requests a collection and also returns null.
            return BitmapFactory.decodeFile(bitmapPath);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return null;
    }

    /**
     * 将路径中的文件转换成BitmapDrawable
     */
    public static BitmapDrawable getBitmapDrawableFromFile(Context context, File bitmapFile) {
        BitmapDrawable bitmapDrawable = null;
        try {
            FileInputStream fis = new FileInputStream(bitmapFile);
            // The cast assumes the stream holds a bitmap; if decoding yields null, the next line
            // throws, the catch logs it, and null is returned.
            bitmapDrawable = (BitmapDrawable) Drawable.createFromStream(fis, null);
            // Setting the target density makes the drawable report its size for the screen's dpi
            // rather than the default density.
            bitmapDrawable.setTargetDensity(getCurrentDensity(context));
            fis.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return bitmapDrawable;
    }

    /**
     * -1 marks the value as not yet read; once set, it stays for the life of the process, whatever
     * Context later callers pass.
     */
    private static int densityDpi = -1;
    private static int getCurrentDensity(Context context){
        if (densityDpi == -1) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
        }
        return densityDpi;
    }
    
    /**
     * 转换文件大小
     * 
     * @return
     */
    public static String getFileSizeStr(long fileS) {
        // The "#.00" pattern always prints two decimal places; every value in the K, M and G
        // branches is at least 1, so an integer digit always shows.
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuffer mstrbuf = new StringBuffer();
        // Limits are 1024, 1024² and 1024³; e.g. 1023 gives "1023 B", 1536 gives 1536 / 1024.0 =
        // 1.5, formatted as "1.50 K", and 5368709120 gives "5.00 G".
        if (fileS < 1024) {
            mstrbuf.append(fileS);
            mstrbuf.append(" B");
        } else if (fileS < 1048576) {
            double size = fileS / 1024.0;
            mstrbuf.append(df.format(size));
            mstrbuf.append(" K");
        } else if (fileS < 1073741824) {
            double size = fileS / 1048576.0;
            mstrbuf.append(df.format(size));
            mstrbuf.append(" M");
        } else {
            double size = fileS / 1073741824.0;
            mstrbuf.append(df.format(size));
            mstrbuf.append(" G");
        }
        df = null;
        return mstrbuf.toString();
    }
    
    /**
     * 解压文件
     * @param unZipfile
     *  zip文件
     * @param destFile
     *  解压到指定的文件夹
     */
    public static void Unzip(String unZipfile, String destFile) {
            // Reads the archive through ZipFile, which walks its entry list, and extracts each
            // entry under destFile with a 4 KB buffer; any IOException stops the loop, leaving the
            // entries already written in place.
            int count;
            byte[] buf = new byte[4096];
            try {
                    ZipFile zipFile = new ZipFile(unZipfile);
                    Enumeration entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                            ZipEntry entry = (ZipEntry) entries.nextElement();
                            String zipEntryName = entry.getName();
                            InputStream is;
                            FileOutputStream fos;
                            File f = new File(destFile + File.separator + zipEntryName);
                            // 跳过路径在目标文件夹之外的条目
                            if (!f.getCanonicalPath().startsWith(new File(destFile).getCanonicalPath() + File.separator)) {
                                    continue;
                            }
                            if (entry.isDirectory()) {
                                    f.mkdirs();
                                    continue;
                            } else {
                                    // Archives may list a file without listing its folder, so the
                                    // parent is created here before writing.
                                    File parent = f.getParentFile();
                                    if(!parent.exists()) {
                                            parent.mkdirs();
                                    }
                            }
                            is = zipFile.getInputStream(entry);
                            fos = new FileOutputStream(f);
                            // Each entry's stream ends on its own, so this loop copies exactly one
                            // entry's data.
                            while ((count = is.read(buf)) > 0) {
                                    fos.write(buf, 0, count);
                            }
                            fos.close();
                            is.close();
                    }
                    zipFile.close();
            } catch (IOException e) {
                    Log.printStackTrace(e);
            }
    }

    /**
     * 解压assets中的zip文件到指定的文件夹
     * 
     * @param context
     * @param fileName
     * @param dirPath
     */
    public static void unZip(Context context, String fileName, String dirPath) {
        try {
            // The target folder is created up front, so entries written directly into it have a
            // parent.
            File dirPathFile = new File(dirPath);
            if (!dirPathFile.exists()) {
                dirPathFile.mkdirs();
            }

            InputStream inputStream = null;
            inputStream = context.getAssets().open(fileName);
            // Reads the asset as one sequential stream; getNextEntry moves to the next entry, and
            // read then returns data for that entry only.
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    // Entry names are joined directly onto dirPath, and any missing parent folders
                    // of a file entry are created first.
                    dirPathFile = new File(dirPath + File.separator + zipEntry.getName());
                    if (!dirPathFile.getParentFile().exists()) {
                        dirPathFile.getParentFile().mkdirs();
                    }
                    dirPathFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(dirPathFile);
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                } else {
                    dirPathFile = new File(dirPath + File.separator + zipEntry.getName());
                    // mkdir creates only the last folder level, while file entries create their
                    // whole parent chain themselves.
                    dirPathFile.mkdir();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            // Closing the ZipInputStream also closes the asset stream it wraps.
            zipInputStream.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }
}
