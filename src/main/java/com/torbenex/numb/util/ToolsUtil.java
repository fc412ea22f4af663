/*
 * Static helpers with no shared state. They cover stream, file and text I/O built on copyStream,
 * validators for the account forms, display formatting of server values, device facts, and the
 * check for and request of a launcher shortcut.
 */
package com.torbenex.numb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.TorbenexActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 名称：ToolsUtil.java 描述：常用工具（文件、校验、设备信息、桌面快捷方式）
 */
public class ToolsUtil {

	/**
	 * 外部存储上的文件，目录不存在时先创建
	 * 
	 * @param dir
	 *            如"/torbenex/joblist"
	 * @param name
	 *            文件名
	 */
	public static File getExternalFile(String dir, String name) {
		// dir is joined as plain text, so it needs its leading "/"; without it the name would be
		// glued onto the last segment of the storage root.
		File path = new File(Environment.getExternalStorageDirectory() + dir);
		path.mkdirs();
		return new File(path, name);
	}

	/**
	 * 保存文本到文件（覆盖）
	 */
	public static void saveToFile(String content, File file, String encoding)
			throws IOException {
		// FileOutputStream without append truncates the file; closing the writer flushes the
		// encoder and also closes that stream.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}

	/**
	 * 读取文件全部文本；文件不存在或读取失败时返回""
	 */
	public static String loadStringFromFile(File file, String encoding) {
		String result = "";
		if (!file.exists()) {
			return result;
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				copyStream(is, bos);
				// An unknown encoding throws UnsupportedEncodingException, which is an
				// IOException, so it also yields "".
				result = new String(bos.toByteArray(), encoding);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream is = new FileInputStream(src);
		// The nested finally blocks close the source even when opening dst fails.
		try {
			OutputStream os = new FileOutputStream(dst);
			try {
				copyStream(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * 把输入流的全部字节写入输出流（两者都不关闭）
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 at the end of the stream, which stops the loop; the 8 KB buffer only
		// bounds each chunk.
		while ((len = is.read(buffer)) > 0) {
			os.write(buffer, 0, len);
		}
	}

	/**
	 * 服务器返回的null（或文本"null"）转为""
	 */
	public static String formatNull(String str) {
		// A JSON null read with getString arrives as the text "null", hence the second check.
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/**
	 * 由出生年份（如"1990"或"1990-05-01"）算出年龄，如"22岁"。不以四位年份开头的值（""，或已算好的
	 * "22岁"）原样返回
	 */
	public static String getUserAge(String birthday) {
		// Only the year is used, so the age is the current calendar year minus the birth year: a
		// year 30 back gives "30岁" whether or not the birthday has passed yet this year.
		Matcher m = Pattern.compile("^(\\d{4})").matcher(birthday.trim());
		if (!m.find()) {
			return birthday;
		}
		int year = Calendar.getInstance().get(Calendar.YEAR);
		return (year - Integer.parseInt(m.group(1))) + "岁";
	}

	/**
	 * 列表索引字母：拼音首字母（大写）；"$"（定位）保持"$"，其余（含"#"热门、空值）为"#"
	 */
	public static String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		// Only an ASCII first letter counts: "beijing" gives "B" but "北京" gives "#", so a name
		// must already be in pinyin to get its letter.
		char c = str.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase();
		} else if (c == '$') {
			return "$";
		}
		return "#";
	}

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// For example, "13800000001" passes, while "12345" and the ten-digit "1370000000" fail.
		return mobiles.matches("^1\\d{10}$");
	}

	/**
	 * 姓名：2至4位中文字符
	 */
	public static boolean isRealName(String name) {
		// The range is the basic CJK block U+4E00 to U+9FA5: "赵六" passes, while "Bob" and a
		// five-character name fail.
		return name.matches("^[\\u4e00-\\u9fa5]{2,4}$");
	}

	/**
	 * 邮箱地址格式
	 */
	public static boolean isEmail(String email) {
		// \w means ASCII letters, digits and underscore here, and the domain needs at least one
		// dot, so name@host fails.
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 图片地址是否带文件名（非空，且不以"/"结尾）
	 */
	public static boolean pathjpg(String path) {
		return path != null && path.length() > 0 && !path.endsWith("/");
	}

	/**
	 * 以当前时间命名的照片文件名，如"IMG_20120501_093000.jpg"
	 */
	public static String getPhotoFileName() {
		// The quotes make IMG literal; the underscore needs no quotes because it is not a pattern
		// letter. The time is the device's local time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(new Date()) + ".jpg";
	}

	/**
	 * 手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 屏幕尺寸，格式为"宽,高"（像素）
	 */
	public static String getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "," + dm.heightPixels;
	}

	/**
	 * 桌面是否已有本程序的快捷方式（查询桌面的收藏表；查不到时视为没有）
	 */
	public static boolean hasShortcut(Context context) {
		boolean result = false;
		// The match is on the launcher's stored title, so a shortcut saved under another title is
		// not found.
		String title = context.getString(R.string.app_name);
		Uri uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		try {
			Cursor c = context.getContentResolver().query(uri, new String[] { "title" },
					"title=?", new String[] { title }, null);
			if (c != null) {
				result = c.getCount() > 0;
				c.close();
			}
		} catch (Exception e) {
			// Launchers that do not share their table (or refuse the query) count as "no
			// shortcut"; the INSTALL_SHORTCUT broadcast does not add a duplicate.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void addShortcut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// ACTION_MAIN with CATEGORY_LAUNCHER, aimed at TorbenexActivity, makes the shortcut start
		// the app the way its launcher icon does.
		launch.setClass(context, TorbenexActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Passing a resource rather than a bitmap lets the launcher load the icon from this
		// package.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		context.sendBroadcast(shortcut);
	}
}
