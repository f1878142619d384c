/*
 * Listens for posted notifications and, while the WeChat setting in SharedPreferencesUtil is on,
 * broadcasts each one's package, ticker text, tag, id and key to this app's own package. Tickers
 * from the WeChat package are reworded at their first colon, with one phrase for media
 * placeholders and another for text. The private NotificationServiceReceiver is registered for the
 * same action in onCreate and unregistered in onDestroy. It reads those extras back and cancels
 * the matching notification.
 */
package com.brivito.hud.library.wechatnotify;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.SharedPreferencesUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
	private NotificationServiceReceiver mNotificationServiceReceiver;
	private final static String TAG = NotificationService.class
			.getSimpleName();

	public static final String CUSTOM_RECEIVER_FILTER = "custom_receiver_filter";

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();

		mNotificationServiceReceiver = new NotificationServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CUSTOM_RECEIVER_FILTER);
		// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED admits only this app's own
		// broadcasts, which include the one sent from onNotificationPosted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mNotificationServiceReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mNotificationServiceReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNotificationServiceReceiver);
	}

	/*
	 * Forwards a posted notification as a broadcast; WeChat tickers are
	 * reworded so that they can be read out.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.d(TAG, "onNotificationPosted");

		// While the setting is off, nothing is broadcast or cancelled, for any package.
		if (SharedPreferencesUtil.getInstance(NotificationService.this)
				.getCanWechat()) {
			Log.i(TAG,
					"ID :" + sbn.getId() + "\t"
							+ sbn.getNotification().tickerText + "\t"
							+ sbn.getPackageName());
			Intent intent = new Intent(CUSTOM_RECEIVER_FILTER);
			intent.setPackage(getPackageName());

			String pack = sbn.getPackageName();
			// Falls back to an empty string when there is no ticker, so non-WeChat notifications
			// carry either their ticker unchanged or an empty string.
			String ticker = sbn.getNotification().tickerText != null ? sbn
					.getNotification().tickerText.toString() : "";

			if (TextUtils.equals("com.tencent.mm",
					sbn.getPackageName())) {
				if (sbn.getNotification() != null
						&& sbn.getNotification().tickerText != null) {
					ticker = sbn.getNotification().tickerText.toString();
					ticker = ticker.trim();
					// Example: the ticker "Sender: hi" gives the content "hi", so the else branch
					// yields "Sender说 hi". With no colon, indexOf returns -1, substring(0) keeps
					// the whole ticker as content, and replaceFirst leaves it unchanged.
					String content = ticker.substring(ticker.indexOf(":") + 1)
							.trim();
					// Seven placeholders must match the whole content, while the red-packet and
					// link ones match as prefixes.
					if (TextUtils.equals("[语音]", content)
							|| TextUtils.equals("[图片]", content)
							|| TextUtils.equals("[动画表情]", content)
							|| TextUtils.equals("[小视频]", content)
							|| TextUtils.equals("[视频聊天]", content)
							|| TextUtils.equals("[语音聊天]", content)
							|| TextUtils.equals("[位置]", content)
							|| content.startsWith("[微信红包]")
							|| content.startsWith("[链接]")) {
						ticker = ticker.replaceFirst(":", "发来");
					} else {
						ticker = ticker.replaceFirst(":", "说");
					}
				}
			}

			// The receiver below, registered for the same action, cancels the notification by
			// the tag, id and key it carries.
			intent.putExtra("package", pack);
			intent.putExtra("ticker", ticker);
			intent.putExtra("tag", sbn.getTag());
			intent.putExtra("id", sbn.getId());
			intent.putExtra("key", sbn.getKey());
			sendBroadcast(intent);
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}

	private class NotificationServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String pckName = intent.getStringExtra("package"); // 获取包名
			String ticker = intent.getStringExtra("ticker"); // 通知内容消息
			String tag = intent.getStringExtra("tag"); // 消息的 Tag 标签
			// Defaults to 0 when the extra is absent.
			int id = intent.getIntExtra("id", 0); // 消息 ID
			String key = intent.getStringExtra("key"); // 消息的 Key

			Log.i(TAG, "Package : " + pckName);
			Log.i(TAG, "Ticker : " + ticker);
			Log.i(TAG, "Tag : " + tag);
			Log.i(TAG, "Id : " + id);
			Log.i(TAG, "Key : " + key);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cancelNotification(pckName, tag, id); // API 21 以前按包名、标签和 ID 取消通知
			} else {
				// From API 21, the key alone identifies the notification to cancel.
				cancelNotification(key);
			}
		}
	}
}
