package com.zendalia.hjlegendwordh5game.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 功能简述: 提供常用的路径获取
 */
public class PathConfig {
	/**
	 * Relative to external storage; the debug file ends up at
	 * <external>/zendalia/data/config.properties.
	 */
	private static final String BASE_DIR = "zendalia/data/";
	private static final String DBG_FILE = "config.properties";

	/**
	 * 获取数据库的路径
	 * 
	 * @param dbPath
	 * @param dbName
	 */
	public static File getDatabasePath(Context ctx, String dbPath, String dbName) {
		return getDatabasePath(ctx, dbPath, dbName, true);
	}

	/**
	 * 获取数据库的路径，如果属于私有路径，请不要导出
	 * 
	 * @param dbPath
	 * @param dbName
	 * @param privacyPath
	 *            是否属于私有
	 */
	public static File getDatabasePath(Context ctx, String dbPath,
			String dbName, boolean privacyPath) {
		// A null dbPath puts the file directly in the root directory.
		if (dbPath == null) {
			dbPath = "";
		}
		File p;
		// When true, the file goes in the app's internal files directory; when false, in shared
		// external storage.
		if (privacyPath) {
			p = ctx.getFilesDir();
		} else {
			p = Environment.getExternalStorageDirectory();
		}

		File path = new File(p, dbPath);
		File f = new File(path.getPath(), dbName);
		// Failures of mkdirs and createNewFile are not thrown, so the returned File may not exist.
		if (!path.exists()) {
			// create the path
			path.mkdirs();
		}
		if (!f.exists()) {
			// create the file
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return f;
	}

	/**
	 * 获取调试文件
	 * 
	 * @param ctx
	 */
	public static File getDBGFile(Context ctx) {
		return getDatabasePath(ctx, BASE_DIR, DBG_FILE, false);
	}

	/**
	 * 获取调试文件绝对路径, <br/>
	 * 如果文件不存在将返回null
	 * 
	 * @param ctx
	 */
	public static String getDBGPath(Context ctx) {
		File f = getDBGFile(ctx);
		// f is never null here, so only the exists() check can return null.
		if (f != null && f.exists()) {
			return f.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * 初始化配置信息
	 * 
	 * @param ctx
	 */
	public static void init(Context ctx) {
		File f = getDBGFile(ctx);
		// getDBGFile creates an empty file on first run, so this returns early and DEBUG keeps its
		// current value.
		if (!f.exists() || f.length() <= 0) {
			return;
		}

		FileReader fr;
		try {
			fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line;
			Properties p = new Properties();
			do {
				line = br.readLine();
				// Blank lines, lines starting with '#' after leading spaces and lines without both
				// a key and a value are skipped, including the final null read. "debug = true"
				// gives key "debug" and value "true". For "a=b=c", the value is "b".
				if (!TextUtils.isEmpty(line) && !line.trim().startsWith("#")) {
					StringTokenizer token = new StringTokenizer(line, "=");
					if (token.countTokens() < 2) {
						continue;
					}
					// split by delimiters
					String key = token.nextToken("=").trim();
					String value = token.nextToken("=").trim();
					p.put(key, value);
				}
			} while (line != null);
			br.close();
			if (p.containsKey("debug")) {
				String debug = (String) p.get("debug");
				// Only "true", ignoring case, enables logging; any other value sets DEBUG to
				// false.
				Logger.DEBUG = Boolean.parseBoolean(debug);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
