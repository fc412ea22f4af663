/*
 * Shows a message as a long-duration Android toast in the given context.
 */
package com.torbenex.numb.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 名称：DialogUtil.java 描述：显示提示框工具
 */
public class DialogUtil {
	public static void ShowDialog(Context context,String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
