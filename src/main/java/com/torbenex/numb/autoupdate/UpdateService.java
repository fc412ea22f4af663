/*
 * Downloads the new application package on a background thread and shows its progress in an
 * ongoing notification. onCreate builds that notification once, with a channel on Android O and
 * later and the autoupdate RemoteViews layout. onStartCommand posts the notification and starts
 * the single download thread. download streams the HTTP body into the package file and updates the
 * same notification through showProgress. On success the notification is cancelled and the
 * installer opens; on an IOException it turns into a dismissible failure message. In both cases
 * the service then stops itself.
 */
package com.torbenex.numb.autoupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.torbenex.numb.R;
import com.torbenex.numb.model.VerInfo;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.ToolsUtil;
import com.torbenex.numb.util.VerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 名称：UpdateService.java 描述：下载新版本安装包并安装
 * Downloads the package from the updateurl of the server's version info (the local one when
 * there is none) to /torbenex/ on external storage, shows the progress in a notification with
 * the autoupdate layout, hands the file to the package installer and stops itself.
 */
public class UpdateService extends Service {

	/**
	 * One id for the whole service, so every notify replaces the same notification and cancel
	 * removes it.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "autoupdate";
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private NotificationManager nm;
	private Notification.Builder builder;
	private RemoteViews views;
	private Thread downloadThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O; earlier versions use the builder
		// without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// IMPORTANCE_LOW keeps the repeated progress updates silent.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "软件升级",
					NotificationManager.IMPORTANCE_LOW);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.autoupdate);
		views.setImageViewResource(R.id.notifition_update_imageView, R.drawable.icon);
		views.setTextViewText(R.id.update_tv, getString(R.string.app_name) + " 正在下载");
		// The bar is determinate with a maximum of 100, matching the percentages that showProgress
		// passes later.
		views.setProgressBar(R.id.update_pb, 100, 0, false);
		views.setTextViewText(R.id.update_bprocess, "0%");
		builder.setSmallIcon(R.drawable.icon).setTicker("开始下载")
				.setWhen(System.currentTimeMillis()).setOngoing(true)
				.setOnlyAlertOnce(true).setContent(views);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while the package is still downloading is ignored.
		if (downloadThread == null) {
			// Network and file I/O run here, off the main thread.
			downloadThread = new Thread() {
				public void run() {
					download();
				}
			};
			nm.notify(NOTIFICATION_ID, builder.build());
			downloadThread.start();
		}
		// START_NOT_STICKY means a download killed with the process is not restarted by the
		// system.
		return START_NOT_STICKY;
	}

	/**
	 * 下载地址：服务器版本信息中的updateurl，没有时用本地的
	 */
	private String getUpdateUrl() {
		// The remote info wins only when it exists and has a non-null URL; otherwise the local
		// getVerInfo() is dereferenced directly.
		VerUtil verUtil = DataBaseContextUtil.Instance(this).getDataControler().getVerUtil();
		VerInfo remote = verUtil.getRemoteVerInfo();
		if (remote != null && remote.getUpdateurl() != null) {
			return remote.getUpdateurl();
		}
		return verUtil.getVerInfo().getUpdateurl();
	}

	private void download() {
		File apkFile = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_MAIN,
				getString(R.string.apk_NAME));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUpdateUrl())
					.openConnection();
			// Connecting may take at most 5 s and each read at most 10 s, so a stalled server ends
			// in an IOException and the failure notice instead of a hung thread.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			try {
				// This is -1 when the server sends no Content-Length, which the percentage step
				// below treats as unknown.
				int total = conn.getContentLength();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(apkFile);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int shown = 0;
					int len;
					// read returns -1 at end of stream, and the loop stops on any count that is
					// not positive.
					while ((len = is.read(buffer)) > 0) {
						os.write(buffer, 0, len);
						done += len;
						// The notification is posted again only when the percentage moves; without
						// a Content-Length it stays at 0% until the download ends.
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// With total 2,000,000 and done 1,010,000 the percentage is 50, so the
						// notification is posted at most once per point, 100 times in all; done is
						// a long, so done * 100 does not overflow for large packages.
						if (percent > shown) {
							shown = percent;
							showProgress(percent);
						}
					}
				} finally {
					// These are closed in finally, so a failed read or write still releases the
					// file and the stream.
					os.close();
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			// Reached only after the whole body was written; the progress notification is removed
			// before the installer opens.
			nm.cancel(NOTIFICATION_ID);
			install(apkFile);
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure, including a malformed URL, leaves the notification as a failure
			// message.
			showFailed();
		}
		// Runs after both success and failure, so one start makes exactly one attempt.
		stopSelf();
	}

	@SuppressWarnings("deprecation")
	private void showProgress(int percent) {
		// The shared RemoteViews is changed in place, set on the builder again and rebuilt into a
		// new notification under the same id.
		views.setProgressBar(R.id.update_pb, 100, percent, false);
		views.setTextViewText(R.id.update_bprocess, percent + "%");
		builder.setContent(views);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	@SuppressWarnings("deprecation")
	private void showFailed() {
		views.setTextViewText(R.id.update_tv, getString(R.string.app_name) + " 下载失败");
		// After a failure the notification is no longer ongoing and goes away when tapped.
		builder.setContent(views).setOngoing(false).setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * 调用系统安装程序
	 */
	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The installer reads the package from its file URI with the package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(apkFile), APK_TYPE);
		// NEW_TASK is required because the activity is started from a Service rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
