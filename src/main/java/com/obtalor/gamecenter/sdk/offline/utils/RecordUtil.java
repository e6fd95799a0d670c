package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.config.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 记录类,用于记录一些简单的数据
 */
public class RecordUtil {

	/**
	 * 写数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            写数据Key
	 * @param recordValue
	 *            写数据Value
	 */
	public static void writeRecord(Context context, String recordFileName,
			String recordKey, String recordValue) {
		// Every write goes to both SharedPreferences and a .rd Properties file on external
		// storage. The file copy is skipped when getRecordFile returns null.
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 写数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            写数据Key
	 * @param recordValue
	 *            写数据Value
	 */
	public static void writeRecord(Context context, String recordFileName,
			String recordKey, boolean recordValue) {
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 写数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            写数据Key
	 * @param recordValue
	 *            写数据Value
	 */
	public static void writeRecord(Context context, String recordFileName,
			String recordKey, long recordValue) {
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 删除数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            Key
	 */
	public static void removeRecord(Context context, String recordFileName,
			String recordKey) {
		// Removes the key from both stores, so neither read path can return it afterwards.
		removeSharedPreferences(context, recordFileName, recordKey);
		removeProperties(context, recordFileName, recordKey);
	}

	/**
	 * 清除数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 */
	public static void clearRecord(Context context, String recordFileName) {
		// Clearing deletes the .rd file itself. The next call through getRecordFile creates an
		// empty one again.
		clearSharedPreferences(context, recordFileName);
		clearProperties(context, recordFileName);
	}

	/**
	 * 读数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            读数据Key
	 * @return 成功返回一个String型数据，如果失败或没有找到数据返回null
	 */
	public static String readRecord(Context context, String recordFileName,
			String recordKey) {
		String value = null;
		// The file copy takes precedence. An absent, unreadable or empty file value falls back to
		// SharedPreferences.
		value = readProperties(context, recordFileName, recordKey);
		if (value == null || value.equals("")) {
			value = readSharedPreferences(context, recordFileName, recordKey);
		}
		return value;
	}

	/**
	 * 读数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            读数据Key
	 * @return 成功返回一个long型数据，如果失败或没有找到数据返回-1
	 */
	public static long readLong(Context context, String recordFileName,
			String recordKey) {
		long value = -1;
		// -1 from the file means missing, unparseable or unreadable. A value actually stored as -1
		// therefore also falls through to SharedPreferences, which returns -1 when the key is
		// absent there too.
		value = readPropertiesLong(context, recordFileName, recordKey);
		if (value == -1) {
			value = readSharedPreferencesLong(context, recordFileName,
					recordKey);
		}
		return value;
	}

	/**
	 * 读数据
	 * 
	 * @param context
	 * @param recordFileName
	 *            文件名
	 * @param recordKey
	 *            读数据Key
	 * @return 成功返回一个boolean型数据，如果失败或没有找到数据返回false
	 */
	public static boolean readBoolean(Context context, String recordFileName,
			String recordKey) {
		int ret = -1;
		boolean value = false;
		// The file reader returns 1, 0, or -1 when it cannot tell. Only -1 consults
		// SharedPreferences, and any file value other than "true" reads as false.
		ret = readPropertiesBoolean(context, recordFileName, recordKey);
		if (ret == -1) {
			value = readSharedPreferencesBoolean(context, recordFileName,
					recordKey);
		} else {
			value = ret == 1 ? true : false;
		}

		return value;
	}

	/**
	 * 读取文件中所有记录信息
	 * 
	 * @param context
	 *            上下文
	 * @param recordFileName
	 *            记录文件名
	 * @return 文件中所有记录信息的HashMap
	 */
	public static HashMap<String, String> readAllRecord(Context context,
			String recordFileName) {
		HashMap<String, String> records = null;
		records = readAllProperties(context, recordFileName);
		// The file map is used only when it has at least one entry. Otherwise all
		// SharedPreferences entries are returned, which is null on failure.
		if (records == null || records.size() <= 0) {
			records = readAllSharedPreferences(context, recordFileName);
		}
		return records;
	}

	/**
	 * 读取文件所有记录
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 * @return 所有记录HashMap
	 */
	private static HashMap<String, String> readAllSharedPreferences(
			Context context, String spName) {
		try {
			SharedPreferences sp = context.getSharedPreferences(spName,
					Context.MODE_PRIVATE);
			// Values written by the long and boolean overloads come back as Long and Boolean
			// objects, so each is turned into the text the .rd file holds, e.g. "1500", "true".
			HashMap<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
				map.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			return map;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * 读取文件所有记录
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 * @return 所有记录HashMap
	 */
	private static HashMap<String, String> readAllProperties(Context context,
			String fileName) {
		try {
			File file = getRecordFile(context, fileName);
			Properties properties = getPropertiesFormFile(file);
			Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
			Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator();
			// An empty file yields null rather than an empty map, which readAllRecord treats as a
			// reason to read SharedPreferences.
			if (iterator.hasNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				while (iterator.hasNext()) {
					Map.Entry<Object, Object> entry = iterator.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					map.put(key, value);
				}
				return map;
			}
			return null;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * 清除SharedPreferences指定文件所有记录
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 */
	private static void clearSharedPreferences(Context context, String spName) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 清除Properties指定文件所有记录
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 */
	private static void clearProperties(Context context, String fileName) {
		try {
			File record = getRecordFile(context, fileName);
			record.delete();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 从SharedPreferences中读取数据
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 * @param spKey
	 *            Key
	 * @return Value
	 */
	private static String readSharedPreferences(Context context, String spName,
			String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return sp.getString(spKey, null);
	}

	private static long readSharedPreferencesLong(Context context,
			String spName, String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return sp.getLong(spKey, -1);
	}

	private static boolean readSharedPreferencesBoolean(Context context,
			String spName, String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(spKey, false);
	}

	/**
	 * 从SharedPreferences删除指定数据
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 * @param spKey
	 *            Key
	 */
	private static void removeSharedPreferences(Context context, String spName,
			String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(spKey);
		editor.commit();
	}

	/**
	 * 写String型数据到SharedPreferences
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 * @param spKey
	 *            Key
	 * @param spValue
	 *            String型Value
	 */
	private static void writeSharedPreferences(Context context, String spName,
			String spKey, String spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(spKey, spValue);
		editor.commit();
	}

	/**
	 * 写long型数据到SharedPreferences
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 * @param spKey
	 *            Key
	 * @param spValue
	 *            long型Value
	 */
	private static void writeSharedPreferences(Context context, String spName,
			String spKey, long spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(spKey, spValue);
		editor.commit();
	}

	/**
	 * 写boolean型数据到SharedPreferences
	 * 
	 * @param context
	 * @param spName
	 *            SharedPreferences文件名
	 * @param spKey
	 *            Key
	 * @param spValue
	 *            boolean型Value
	 */
	private static void writeSharedPreferences(Context context, String spName,
			String spKey, boolean spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(spKey, spValue);
		editor.commit();
	}

	/**
	 * 写String型数据到Properties文件
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 * @param value
	 */
	private static void writeProperties(Context context, String fileName,
			String key, String value) {
		try {
			File file = getRecordFile(context, fileName);
			// getRecordFile creates missing files, so this skips only without an SD card or after
			// an I/O error. Each write reloads and rewrites the whole file.
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				properties.setProperty(key, value);
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 写long型数据到Properties文件
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 * @param value
	 */
	private static void writeProperties(Context context, String fileName,
			String key, long value) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				// The long is stored as decimal text, so 1500 becomes "1500", which
				// readPropertiesLong parses back.
				properties.setProperty(key, String.valueOf(value));
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 写boolean型数据到Properties
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 * @param value
	 */
	private static void writeProperties(Context context, String fileName,
			String key, boolean value) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				// Stored as "true" or "false", the only form readPropertiesBoolean maps to 1.
				properties.setProperty(key, value ? "true" : "false");
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 从Properties文件里面读取出一个Properties
	 * 
	 * @param file
	 * @return Properties
	 */
	private static Properties getPropertiesFormFile(File file) {
		try {
			// Returns null for a missing file or a load failure. Callers then fail inside their
			// own try and return their failure value.
			if (file == null || !file.exists()) {
				return null;
			}
			FileInputStream fis = new FileInputStream(file);
			Properties properties = new Properties();
			try {
				properties.load(fis);
			} finally {
				fis.close();
			}
			return properties;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * 将Properties存储为Properties文件
	 * 
	 * @param properties
	 * @param file
	 */
	private static void savePropertiesToFile(Properties properties, File file) {
		try {
			// Overwrites the whole file with the current properties. store also writes a date
			// comment line at the top.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				properties.store(fos, null);
			} finally {
				fos.close();
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 从Properties读取数据
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 * @return
	 */
	private static String readProperties(Context context, String fileName,
			String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file == null || !file.exists()) {
				return null;
			}
			Properties properties = getPropertiesFormFile(file);
			// Returns null when the key is absent, which readRecord treats as not found.
			return properties.getProperty(key);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * 从Properties读取Long
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 * @return
	 */
	private static long readPropertiesLong(Context context, String fileName,
			String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file == null || !file.exists()) {
				return -1;
			}
			Properties properties = getPropertiesFormFile(file);
			String value = properties.getProperty(key);
			// A missing key passes null to Long.valueOf, which throws. The catch turns that, and
			// any malformed number, into -1.
			return Long.valueOf(value);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return -1;
		}
	}

	/**
	 * 从Properties读取Boolean
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 * @return 0-false,1-true,-1-未读取到
	 */
	private static int readPropertiesBoolean(Context context, String fileName,
			String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file == null || !file.exists()) {
				return -1;
			}
			Properties properties = getPropertiesFormFile(file);
			String value = properties.getProperty(key);
			// A missing key throws on the null value and becomes -1 in the catch, so only present
			// keys give 0 or 1.
			return value.equals("true") ? 1 : 0;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return -1;
		}
	}

	/**
	 * 从Properties中删除指定数据
	 * 
	 * @param context
	 * @param fileName
	 *            Properties文件名
	 * @param key
	 */
	private static void removeProperties(Context context, String fileName,
			String key) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties properties = getPropertiesFormFile(file);
				// The file is rewritten even when the key was not present.
				properties.remove(key);
				savePropertiesToFile(properties, file);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * 获取文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static File getRecordFile(Context context, String fileName) {
		try {
			// Returns null when Tools.hasSdCard reports no card. Every caller then skips the file
			// or returns its failure value.
			if (!Tools.hasSdCard(context)) {
				return null;
			}
			String recordDirPath = Environment.getExternalStorageDirectory()
					+ "/" + Constants.PATH_RECORD;

			// fileName is appended to PATH_RECORD with no separator, then ".rd". For example,
			// "configs" gives <external dir>/<PATH_RECORD>configs.rd.
			String recordPath = recordDirPath + fileName + ".rd";
			File recordDir = new File(recordDirPath);
			// Reads create the directory and an empty file too, so afterwards a record file exists
			// even if nothing was ever written.
			if (!recordDir.exists()) {
				recordDir.mkdirs();
			}
			File record = new File(recordPath);
			if (!record.exists()) {
				record.createNewFile();
			}
			return record;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return null;
		}
	}
}
