/*
 * Tests the reminder alarm under Robolectric. Each test writes a saved group file through Saved,
 * lets the app start from the main screen or a boot broadcast, and reads the next alarm held by
 * the shadow AlarmManager. The expected time comes from daysFromNow and is matched within one
 * minute, because the app and the test read the clock separately.
 */
package com.jaldetor.buddysystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Adds whole calendar days to the current moment and keeps the time of day.
     */
    static long daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    @Test
    public void theAlarmIsForTheNearestPositiveCountOfABuddyWithRemindersOn() throws Exception {
        // Each count is cycle minus days since contact: Due 0, Late -2, Soon 5, Later 9 and Quiet
        // 2. Quiet has reminders off, and 0 and -2 are not positive, so Soon's 5 sets the alarm.
        Saved.write(Saved.group("Family", Saved.buddy("Due", 5, 5, true), Saved.buddy("Late", 5, 7, true),
                Saved.buddy("Soon", 9, 4, true), Saved.buddy("Later", 9, 0, true)),
                Saved.group("Work", Saved.buddy("Quiet", 9, 7, false)));

        MainActivity activity = Screens.openMain();

        assertEquals(daysFromNow(5), Screens.alarm(activity).triggerAtTime, 60_000);
    }

    @Test
    public void theFiredAlarmPostsItsNotificationOnTheReminderChannel() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 3, true)));
        MainActivity activity = Screens.openMain();

        // Robolectric never fires scheduled alarms, so the test sends the alarm's PendingIntent
        // itself, and idle runs what it posts.
        Screens.alarm(activity).operation.send();
        Screens.idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals("Lepak rules", posted.getChannelId());
        assertEquals(activity.getString(R.string.channel_name), shadowOf(posted).getContentTitle());
    }

    @Test
    public void afterABootTheAlarmIsSetForTheNearestRecomputedCount() throws Exception {
        Buddy staleCount = Saved.buddy("Bob", 10, 6, true);
        staleCount.setDayCount(1);
        // Bob's stored count of 1 disagrees with his dates, which give 10 - 6 = 4. Ann gives 9 and
        // Cy is muted, so an alarm at 4 days proves the count was recomputed.
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 1, true), staleCount, Saved.buddy("Cy", 10, 8, false)));
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the test runs the recorded intent through
        // a BootService it builds itself.
        Robolectric.buildService(BootService.class, started).create().startCommand(0, 1);

        assertEquals(BootService.class.getName(), started.getComponent().getClassName());
        assertEquals(daysFromNow(4), Screens.alarm(app).triggerAtTime, 60_000);
    }
}
