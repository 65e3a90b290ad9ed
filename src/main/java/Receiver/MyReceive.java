/*
 * Turns a received broadcast into a status-bar notification that shows the intent's "data" extra
 * and reopens AppActivity when tapped.
 */
package Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.R;

public class MyReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Needs an extras bundle, and the value under "data" must really be a String at runtime,
		// or the cast fails.
		String data = (String) intent.getExtras().getCharSequence("data");

		Intent j = new Intent(context, AppActivity.class);
		// SINGLE_TOP reuses an AppActivity already at the top of the stack instead of starting a
		// second one.
		j.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT keeps reusing and updating one pending intent
		// across broadcasts.
		PendingIntent pi = PendingIntent.getActivity(context, 0, j,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		android.app.Notification.Builder builder = new android.app.Notification.Builder(
				context);
		builder.setSmallIcon(R.drawable.icon).setLargeIcon(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon));
		builder.setTicker("hi,你的恐龙想你了!").setContentTitle("龙之岛").setContentText(data);
		builder.setContentIntent(pi);
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		// The fixed id 1 makes each new broadcast replace the previous notification instead of
		// adding another.
		mNM.notify(1, builder.getNotification());

	}
}
