package com.jaldetor.buddysystem;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Does all its work in onCreate. It reloads the saved groups, recomputes every buddy's day count
 * and schedules one alarm for the nearest non-negative count among buddies with notify on.
 */
public class BootService extends Service {
	public static String CHANNEL_ID = "Lepak rules";
	public static String GROUP_KEY = "Lepak groups rules";
	static NotificationCompat.Builder builder;
	static String mainFileName = "GroupieList";
	ArrayList<Groupie> homies;

	public BootService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The work is done in onCreate, so the service stops at once. Not sticky, so it is not
		// restarted after being killed. The alarm is only rescheduled when the service is created
		// again.
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		// Initialize Alarm Notification

		// Create the NotificationChannel
		CharSequence name = getString(R.string.channel_name);
		String description = getString(R.string.channel_description);
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
		channel.setDescription(description);
		// Register the channel with the system
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		//Building the notification
		builder = new NotificationCompat.Builder(this, MainActivity.CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_reminder)
				.setContentTitle(getString(R.string.channel_name))
				.setContentText(getString(R.string.channel_description))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
				.setContentIntent(pendingIntent)
				.setGroupSummary(true)
				.setGroup(GROUP_KEY)
				.setAutoCancel(true);

		Notification notification = builder.build();


		//SET THE ACTUAL WORK UP
		// A missing or unreadable file is caught below and leaves homies null. The counter
		// update is then skipped and the alarm uses the 1000000-day default.
		try (FileInputStream fileInputStream = new FileInputStream(new File(new File(getFilesDir(), "") + File.separator + mainFileName));
				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
			// Each group element is read as a Buddy, so stored groups must hold only Buddy
			// entries.
			homies = (ArrayList<Groupie>) objectInputStream.readObject();
		} catch (IOException i) {
			i.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		//Update day counters
		if (homies != null && !homies.isEmpty()) {
			for (int i = 0; i < homies.size(); i++) {
				if (homies.get(i).getSize() != 0) {
					for (int p = 0; p < homies.get(i).getSize(); p++) {
						int bigDayCount = homies.get(i).getGroup().get(p).getBigDayCount();
						int[] lastTime = homies.get(i).getGroup().get(p).getLastTime();
						int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
						// Calendar months run 0 to 11, but LocalDate expects 1 to 12.
						int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
						int currentYear = Calendar.getInstance().get(Calendar.YEAR);
						// getLastTime returns {day, month, year}. Fields still at 0 are not a
						// valid date, and LocalDate.of throws.
						LocalDate lastDate = LocalDate.of(lastTime[2], lastTime[1], lastTime[0]);
						LocalDate currentDate = LocalDate.of(currentYear, currentMonth, currentDay);
						// Example: span 7, last time 1 March, today 4 March gives 7 - 3 = 4. Once
						// past the target the count goes negative.
						int dayCount = bigDayCount - (int) ChronoUnit.DAYS.between(lastDate, currentDate);
						homies.get(i).getGroup().get(p).setDayCount(dayCount);
					}
				}
			}
		}

		// Set Alarm
		int smallestCount = 1000000;  //fill this with the smallest non-negative day count
		// smallestCount starts at 1000000, the value BuddyAdapter treats as "no notification", and
		// keeps it when no buddy qualifies. Overdue counts are skipped.
		if (homies != null && !homies.isEmpty()) {
			for (int i = 0; i < homies.size(); i++) {
				if (homies.get(i).getSize() != 0) {
					for (int p = 0; p < homies.get(i).getSize(); p++) {
						if ((homies.get(i).getGroup().get(p).getNotify()) && (homies.get(i).getGroup().get(p).getDayCount() >= 0)) {
							if (homies.get(i).getGroup().get(p).getDayCount() < smallestCount)
								smallestCount = homies.get(i).getGroup().get(p).getDayCount();
						}
					}
				}
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Whole days keep the current time of day, so a count of 0 schedules the alarm for now.
		calendar.add(Calendar.DATE, smallestCount);

		Intent notificationIntent = new Intent(this, NotificationScheduler.class);
		notificationIntent.putExtra(NotificationScheduler.NOTIFICATION_ID, 1);
		notificationIntent.putExtra(NotificationScheduler.NOTIFICATION, notification);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each run replaces
		// the previous alarm and its extras.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC does not wake the device, so delivery waits until it is next awake.
		alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
	}

}
