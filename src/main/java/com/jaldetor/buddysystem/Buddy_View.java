/*
 * Shows one buddy from the stored group list and lets the user mark contact, backdate the last
 * contact, change the contact interval, rename, delete and toggle reminders. Every edit goes
 * through the shared mainGroupList field and is written back with saveGroupList, then
 * rescheduleNotifications sets a single alarm from the lowest positive countdown among buddies
 * with reminders on. The buddy is found by two indexes: groupie (into the group list) and position
 * (into that group's buddies). onResume reloads the file and recomputes every buddy's day count
 * from its last-contact date, so the stored date, not the stored count, is what drives the
 * display.
 */
package com.jaldetor.buddysystem;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*
Class for showing an individual buddy in your selected group of buddies.
 */

public class Buddy_View extends AppCompatActivity implements
        Buddy_Day_Dialog.Buddy_Day_Dialog_Listener, Buddy_Edit_Dialog.Buddy_Edit_Dialog_Listener,
        Buddy_Delete_Dialog.Buddy_Delete_Dialog_Listener
{
    /**
     * Index of the shown buddy inside its group's list; read from MainActivity's static field, not
     * from the intent.
     */
    Integer position;
    /**
     * Index of the buddy's group inside mainGroupList, taken from the "Groupie" intent extra.
     */
    Integer groupie;
    /**
     * Shared scratch value for whichever count was last put on screen: getBudDays overwrites it
     * with the absolute day count, and the interval labels set it back to the big day count.
     */
    Integer newCount;
    TextView dayCountdown;
    TextView bigCountdown;
    TextView day_label;
    /**
     * Every group with its buddies; this activity reads and changes it and writes the whole list
     * to the file on each save.
     */
    ArrayList<Groupie> mainGroupList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy__view);
        Bundle bundle = getIntent().getExtras();
        // The list handed on by the group screen stays if the file cannot be read.
        mainGroupList = (ArrayList<Groupie>) bundle.getSerializable("Group list");

        // Must run before anything below indexes into mainGroupList.
        loadGroupList();
        // Both indexes must be valid for the loaded list, or every
        // get(groupie).getGroup().get(position) call below throws.
        position = MainActivity.buddyPosition; // Buddy position of the selected buddy.
        groupie = (Integer) bundle.getSerializable("Groupie");
        getSupportActionBar().setTitle(mainGroupList.get(groupie).getGroup().get(position).getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#6f68d8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        dayCountdown = findViewById(R.id.dayCountdown);
        bigCountdown = findViewById(R.id.big_countdown_label);
        day_label = findViewById(R.id.day_label);
        // The big day count is the contact interval; it feeds the "Counting N days" header, while
        // the remaining days are shown by getBudDays.
        newCount = mainGroupList.get(groupie).getGroup().get(position).getBigDayCount();

        // Singular for exactly 1, plural otherwise, including 0.
        if(newCount == 1)
        {
            bigCountdown.setText("Counting " + newCount.toString() + " day");
        }
        else
        {
            bigCountdown.setText("Counting " + newCount.toString() + " days");
        }
        getBudDays(); // Finding out how many days until contact.

        Button contactedButton = findViewById(R.id.contacted_button);
        contactedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetCount(); // Reset the day cycle after contact.
            }
        });

        final Switch notification_switch = findViewById(R.id.notification_switch);
        boolean check = mainGroupList.get(groupie).getGroup().get(position).getNotify(); // Getting initial state of notifications from loaded buddy.
        notification_switch.setChecked(check);
        if(notification_switch.isChecked())
        {
            notification_switch.setText("On ");
        }
        else
        {
            notification_switch.setText("Off ");
        }

        notification_switch.setOnClickListener(new View.OnClickListener() // Adding onclick for notifications.
        {
            @Override
            public void onClick(View v)
            {
                if(notification_switch.isChecked())
                {
                    mainGroupList.get(groupie).getGroup().get(position).setNotify(true); // Get notification and change to true if switched.
                    notification_switch.setText("On ");
                }
                else
                {
                    mainGroupList.get(groupie).getGroup().get(position).setNotify(false); // Get notification and change to false.
                    notification_switch.setText("Off ");
                }
                // Each toggle is written to the file at once.
                saveGroupList();
            }
        });

        // Changing total days per contact (isolated change)
        Button changeButton = findViewById(R.id.change_button);
        changeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeCount();
            }
        });

        Button backtrackButton = findViewById(R.id.backtrack_button);
        backtrackButton.setOnClickListener(new View.OnClickListener() // Setting the DayCount back to match a past contact date picked by the user.
        {
            @Override
            public void onClick(View v)
            {
                // Use a calendar function to set the date after correct buddy is found.
                final Calendar calendar = Calendar.getInstance();
                // Calendar months are 0-based, and DatePickerDialog takes them in that form, so
                // the dialog opens on today.
                Integer year = calendar.get(Calendar.YEAR);
                Integer month = calendar.get(Calendar.MONTH);
                Integer dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        Integer mYear = year;
                        // The picker reports a 0-based month; adding 1 gives the calendar month
                        // used by the stored date and by LocalDate.of in updateDayCounts.
                        Integer mMonth = month + 1;
                        Integer mDay = dayOfMonth;
                        // Stored as {day, month, year}, the same layout resetCount writes and
                        // updateDayCounts reads back.
                        int[] tempLast = {mDay, mMonth, mYear}; // Saving date that was chosen.
                        mainGroupList.get(groupie).getGroup().get(position).setLastTime(tempLast);
                        String eventDate = mMonth.toString() + "/" + mDay.toString() + "/" + mYear.toString();
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyy");
                        try
                        {
                            Date today = new Date();
                            Date eventPicked = format.parse(eventDate);

                            // Milliseconds between now and midnight of the picked date, divided by
                            // one day and truncated. Picking a date 3 days ago at 14:00 gives 3
                            // days plus 14 hours, so diff is 3.
                            int diff = (int) ((today.getTime() - eventPicked.getTime()) / (1000 * 60 * 60 * 24));
                            // Remaining days are the interval minus days since contact: interval 7
                            // and diff 3 give 4; interval 7 and diff 10 give -3, shown as 3 days
                            // over.
                            Integer calcCount = mainGroupList.get(groupie).getGroup().get(position).getBigDayCount() - diff;
                            mainGroupList.get(groupie).getGroup().get(position).setDayCount(calcCount); // Saving the new calcCount.
                            newCount = calcCount;
                            // Refreshes the countdown before the list is saved and the alarm is
                            // moved.
                            getBudDays();
                            saveGroupList();
                            rescheduleNotifications(mainGroupList); // notification rescheduling.
                        }
                        catch(ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                DatePickerDialog mDialog = new DatePickerDialog(Buddy_View.this, datePickerListener, year, month, dayOfMonth);
                // Future dates are blocked, so diff is never negative and the count never exceeds
                // the interval.
                mDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                mDialog.show();
            }
        });
        // Writes back the list as loaded, so the file matches what this screen shows from the
        // start.
        saveGroupList();
    }

    /**
     * Menu items call editBuddyClick and deleteBuddyClick; the dialogs answer through the onDialog
     * callbacks below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.buddy_menu, menu);
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reload on every return to this screen, so changes saved elsewhere are picked up. Then
        // counts are rebuilt from the stored dates and shown.
        loadGroupList();
        // Recomputes every buddy in every group, not only the shown one, and moves the reminder
        // alarm.
        updateDayCounts();
        getBudDays();
    }

    public void editBuddyClick(MenuItem item)
    {
        Buddy_Edit_Dialog newDay = new Buddy_Edit_Dialog();
        newDay.show(getSupportFragmentManager(), "BuddyEditDialog");
    }

    public void deleteBuddyClick(MenuItem item)
    {
        Buddy_Delete_Dialog newDay = new Buddy_Delete_Dialog();
        newDay.show(getSupportFragmentManager(), "BuddyDeleteDialog");
    }

    /**
     * Marks the buddy as contacted today: the countdown restarts at the full interval and the
     * last-contact date becomes today, so later recomputes in updateDayCounts start from zero days
     * past.
     */
    public void resetCount()
    {
        mainGroupList.get(groupie).getGroup().get(position).setDayCount(mainGroupList.get(groupie).getGroup().get(position).getBigDayCount());
        newCount = mainGroupList.get(groupie).getGroup().get(position).getDayCount();
        if(newCount == 1)
        {
            bigCountdown.setText("Counting " + newCount.toString() + " day");
        }
        else
        {
            bigCountdown.setText("Counting " + newCount.toString() + " days");
        }
        getBudDays();
        // Month gets +1 to match the 1-based layout read by updateDayCounts.
        int[] today = {Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.YEAR)}; // Resetting the last date to today.
        mainGroupList.get(groupie).getGroup().get(position).setLastTime(today);
        saveGroupList();
        rescheduleNotifications(mainGroupList); // notification rescheduling.
    }

    public void changeCount()
    {
        Buddy_Day_Dialog newDay = new Buddy_Day_Dialog();
        newDay.show(getSupportFragmentManager(), "BuddyDayDialog");
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {
        // User canceled
    }

    /**
     * Three overloads share this name, one per dialog listener; they are told apart by their
     * parameters: an Integer interval, a String name, or none for delete.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Integer newBigCount) // requires length of contact in day from user.
    {
        int bigCount = mainGroupList.get(groupie).getGroup().get(position).getBigDayCount();
        int dayCount = mainGroupList.get(groupie).getGroup().get(position).getDayCount();
        // Shifts the remaining days by the same amount the interval changes, so days already spent
        // are kept. Interval 7 with 3 left, changed to 10, gives 6; changed to 5 gives 1. An equal
        // value leaves the count alone.
        if(newBigCount < bigCount)
        {
            dayCount = dayCount - (bigCount - newBigCount);
        }
        else if (newBigCount > bigCount)
        {
            dayCount = dayCount + (newBigCount - bigCount);
        }
        mainGroupList.get(groupie).getGroup().get(position).setDayCount(dayCount);
        // Runs before newCount is reset, since getBudDays overwrites newCount with the day count.
        getBudDays();
        newCount = newBigCount;
        mainGroupList.get(groupie).getGroup().get(position).setBigDayCount(newCount);
        if(newCount == 1)
        {
            bigCountdown.setText("Counting " + newCount.toString() + " day");
        }
        else
        {
            bigCountdown.setText("Counting " + newCount.toString() + " days");
        }
        saveGroupList();
        rescheduleNotifications(mainGroupList); // notification rescheduling.
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String newName) // requires name of buddy from user.
    {
        mainGroupList.get(groupie).getGroup().get(position).setName(newName);
        saveGroupList();
        getSupportActionBar().setTitle(mainGroupList.get(groupie).getGroup().get(position).getName());
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {
        // Removes the buddy object itself from its group; finish follows because position no
        // longer points at it.
        mainGroupList.get(groupie).getGroup().remove(mainGroupList.get(groupie).getGroup().get(position));
        saveGroupList();
        rescheduleNotifications(mainGroupList);
        finish();
    }

    /**
     * Picks the display from the remaining day count: above 1 shows "N" with the plural label, 0
     * shows the today text alone in the accent color, 1 the singular label, -1 and lower the
     * absolute value with an "over" label in red. For example -3 shows 3 with the plural over
     * label. Also leaves newCount holding the shown absolute value.
     */
    public void getBudDays()
    {
        newCount = mainGroupList.get(groupie).getGroup().get(position).getDayCount();
        if(newCount > 1)
        {
            dayCountdown.setText(newCount.toString());
            day_label.setVisibility(View.VISIBLE);
            day_label.setText(R.string.days_left);
            dayCountdown.setTextColor(Color.BLACK);
            day_label.setTextColor(Color.BLACK);
        }
        else if (newCount.equals(0))
        {
            dayCountdown.setText(R.string.today);
            day_label.setVisibility(View.GONE);
            dayCountdown.setTextColor(Color.parseColor("#6f68d8"));
        }
        else if (newCount == 1)
        {
            dayCountdown.setText(newCount.toString());
            day_label.setVisibility(View.VISIBLE);
            day_label.setText(R.string.day_left);
            dayCountdown.setTextColor(Color.BLACK);
            day_label.setTextColor(Color.BLACK);
        }
        else if (newCount == -1)
        {
            newCount = Math.abs(newCount);
            dayCountdown.setText(newCount.toString());
            day_label.setText(R.string.day_over);
            day_label.setVisibility(View.VISIBLE);
            dayCountdown.setTextColor(Color.parseColor("#e42550"));
            day_label.setTextColor(Color.parseColor("#e42550"));
        }
        else
        {
            newCount = Math.abs(newCount);
            dayCountdown.setText(newCount.toString());
            day_label.setText(R.string.days_over);
            day_label.setVisibility(View.VISIBLE);
            dayCountdown.setTextColor(Color.parseColor("#e42550"));
            day_label.setTextColor(Color.parseColor("#e42550"));
        }
    }

    public void saveGroupList()
    {
        try
        {
            // Deleting first, then opening without append, leaves the file holding only the list
            // written below.
            getApplicationContext().deleteFile(MainActivity.mainFileName);
            File file = new File(getFilesDir(), MainActivity.mainFileName);

            // if file already exists, will overwrite it
            FileOutputStream fileOut = new FileOutputStream(file, false);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);

            // The whole list, with every group and buddy, is serialized as one object.
            objectOut.writeObject(mainGroupList);

            // Closing flushes the buffered object data to the file.
            objectOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void loadGroupList()
    {
        // Same file as saveGroupList: getFilesDir joined with MainActivity.mainFileName.
        String path = new File(getFilesDir(), "") + File.separator + MainActivity.mainFileName;
        File file = new File(path);
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream objectIn = new ObjectInputStream(fileIn))
        {
            // On any read failure the catch blocks only log, so mainGroupList keeps the value it
            // had before the call.
            mainGroupList = (ArrayList<Groupie>) objectIn.readObject();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public void getFileSize()
    {
        File directory = getFilesDir();
        File[] files = directory.listFiles();
        Integer fileSize = files.length;
    }

    public Notification reminderNotification()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the reminder opens MainActivity; FLAG_CANCEL_CURRENT swaps any earlier
        // PendingIntent with request code 0 for this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The builder is also kept in MainActivity's static field; the notification is marked as a
        // group summary under MainActivity.GROUP_KEY.
        MainActivity.builder = new NotificationCompat.Builder(this, MainActivity.CHANNEL_ID).setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(getString(R.string.channel_name)).setContentText(getString(R.string.channel_description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT).setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setContentIntent(pendingIntent).setGroupSummary(true).setGroup(MainActivity.GROUP_KEY).setAutoCancel(true);
        return MainActivity.builder.build();
    }

    private void scheduleNotification(Notification notification, long delay)
    {
        Intent notificationIntent = new Intent(this, NotificationScheduler.class);
        // Fixed notification id 1 and request code 0 with FLAG_UPDATE_CURRENT mean every call
        // reuses one PendingIntent, so AlarmManager replaces the previous alarm and at most one
        // reminder is pending.
        notificationIntent.putExtra(NotificationScheduler.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationScheduler.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // The second argument is an absolute wall-clock time in milliseconds, not a delay; RTC
        // does not wake the device, so delivery may wait until it is awake.
        alarmManager.setExact(AlarmManager.RTC, delay, pendingIntent);
    }

    /**
     * Finds the soonest positive countdown among buddies with reminders on, across all groups, and
     * sets the alarm that many days from now.
     */
    public void rescheduleNotifications(ArrayList<Groupie> groups)
    {
        // The same 1000000 that GroupAdapter treats as "no count"; if no buddy qualifies, the
        // alarm lands 1000000 days ahead.
        Integer lowest = 1000000; // Default day count if no buddy with notifications on is counting down.
        if(!groups.isEmpty()) // If there is something, than search for the lowest countdown of turned on notification buddies.
        {
            for(int i = 0; i < groups.size(); i++)
            {
                if(groups.get(i).getSize() != 0 && !groups.isEmpty())
                {
                    for(int j = 0; j < groups.get(i).getSize(); j++)
                    {
                        boolean notifyOn = groups.get(i).getGroup().get(j).getNotify(); // Checking to see if notifications are on for this particular buddy.
                        if (notifyOn)
                        {
                            // Only counts above 0 are candidates; due or overdue buddies are
                            // skipped. With reminder counts 5, 0, -2 and 3, lowest becomes 3.
                            if (groups.get(i).getGroup().get(j).getDayCount() > 0 && groups.get(i).getGroup().get(j).getDayCount() < lowest)
                            {
                                lowest = groups.get(i).getGroup().get(j).getDayCount();
                            }
                        }
                    }
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adds whole days to the current time, so the alarm fires at this same time of day.
        calendar.add(Calendar.DATE, lowest); // Schedule the reminder that many days from now.
        scheduleNotification(reminderNotification(), calendar.getTimeInMillis());
    }

    /**
     * Rebuilds every buddy's remaining days from its stored {day, month, year} last-contact date
     * and today's date, then reschedules the reminder.
     */
    public void updateDayCounts()
    {
        if(!mainGroupList.isEmpty())
        {
            for(int i = 0; i < mainGroupList.size(); i++)
            {
                if(mainGroupList.get(i).getSize() != 0)
                {
                    for(int j = 0; j < mainGroupList.get(i).getSize(); j++)
                    {
                        int bigCount = mainGroupList.get(i).getGroup().get(j).getBigDayCount();
                        int[] lastTime = mainGroupList.get(i).getGroup().get(j).getLastTime();
                        // Today's date from the default time zone; month gets +1 to match the
                        // stored layout.
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), month = Calendar.getInstance().get(Calendar.MONTH) + 1, year = Calendar.getInstance().get(Calendar.YEAR);
                        LocalDate lastTimeL = LocalDate.of(lastTime[2], lastTime[1], lastTime[0]);
                        LocalDate todayL = LocalDate.of(year, month, day);
                        // Calendar days between the two dates. Last contact on the 1st and today
                        // the 5th gives 4; with interval 7 the count becomes 3, and after 9 days
                        // it becomes -2.
                        long daysPast = ChronoUnit.DAYS.between(lastTimeL, todayL);
                        int finalCount = bigCount - (int) daysPast;
                        mainGroupList.get(i).getGroup().get(j).setDayCount(finalCount);
                    }
                }
            }
        }
        // Runs even when the list is empty, which leaves the default far-future alarm.
        rescheduleNotifications(mainGroupList);
    }
}
