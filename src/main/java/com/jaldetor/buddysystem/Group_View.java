/*
 * Shows the buddies of one group, chosen by the shared index MainActivity.groupPosition, and lets
 * the user add buddies, rename or delete the group, and switch between name and day-count order.
 * The whole group list is the unit of state. It is read from the app's private file on create and
 * resume, changed in memory, and written back in full by saveGroupList after each change, so the
 * file and mainGroupList stay in step. On resume, each buddy's day count is recomputed from its
 * last date. A single reminder alarm is then set for the nearest positive count among buddies
 * marked to notify.
 */
package com.jaldetor.buddysystem;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Receives dialog results through three listener interfaces whose onDialogPositiveClick overloads
 * differ only by parameters: none for delete, a name for edit, and a name plus day count for add.
 */
public class Group_View extends AppCompatActivity implements BuddyAdapter.ItemClickListener,
        Group_Delete_Dialog.Group_Delete_Dialog_Listener,
        Group_Edit_Dialog.Group_Edit_Dialog_Listener,
        Buddy_Add_Dialog.Buddy_Add_Dialog_Listener {

    BuddyAdapter adapter;
    ArrayList<Groupie> mainGroupList;
    /**
     * Index of the shown group in mainGroupList, copied from MainActivity.groupPosition; every
     * method reaches the group through it, so it must stay in range after each reload.
     */
    Integer position;
    RecyclerView mRecyclerView;
    /**
     * Copy of the group's own alphabetSort flag, refreshed by each sort() call; true orders by
     * name, false by days left.
     */
    boolean alphabetSort;

    private final String CHANNEL_ID = "Lepak rules";
    private final String GROUP_KEY = "Lepak groups rules";
    NotificationCompat.Builder builder;

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_group__view);

        // The list handed on by the group list stays if the file cannot be read.
        mainGroupList = (ArrayList<Groupie>) getIntent().getSerializableExtra("Group list");

        loadGroupList();

        position = MainActivity.groupPosition;

        alphabetSort = mainGroupList.get(position).getAlphabetSort();

        mRecyclerView = findViewById(R.id.buddy_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        getSupportActionBar().setTitle(mainGroupList.get(position).getGroupName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#6f68d8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Sets the visibility of the empty-list text before the adapter is built.
        refreshList();

        RecyclerView recyclerView = findViewById(R.id.buddy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set up the RecyclerView
        sort();
        // The adapter gets the group's own buddy list, so later sorts and additions to that list
        // appear after notifyDataSetChanged without a new adapter.
        adapter = new BuddyAdapter(this, mainGroupList.get(position).getGroup());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.buddy_add_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBuddy();
            }
        });

        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#e42550")));

        // Saves group list to storage
        saveGroupList();

    }

    /**
     * Shows the empty-list text at full opacity when the group has no buddies and at zero opacity
     * otherwise, using isListEmpty as the alpha value.
     */
    public void refreshList() {

        float alpha = isListEmpty();

        TextView textView = findViewById(R.id.empty_buddy_list);
        textView.setAlpha(alpha);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloads from the file so that any change saved there while this screen was hidden
        // appears here.
        loadGroupList();
        // Recomputes every day count from today's date, then resets the reminder alarm.
        updateDayCounts();
        // A fresh adapter is needed because loadGroupList replaced mainGroupList with new objects,
        // so the old adapter would still point at the previous buddy list.
        RecyclerView recyclerView = findViewById(R.id.buddy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set up the RecyclerView
        adapter = new BuddyAdapter(this, mainGroupList.get(position).getGroup());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Sorting after the adapter is set reorders the same list object the adapter holds.
        sort();
        // Buddy_View finds the tapped buddy by its row in the file, so the file keeps this order.
        saveGroupList();
        refreshList();

    }

    /**
     * Returns the alpha for the empty-list text: 1 when the group has no buddies, 0 otherwise.
     */
    public float isListEmpty() {
        if (mainGroupList.get(position).getGroup().isEmpty()) {
            return 1;
        } else {
            return 0;
        }
    }

    public void switchSort(MenuItem item) {

        // Flips the flag stored on the group itself, so the choice is saved with the file; sort()
        // then copies it into alphabetSort, which the toast below reads to name the new order.
        mainGroupList.get(position).setAlphabetSort(!mainGroupList.get(position).getAlphabetSort());
        sort();
        saveGroupList();
        adapter.notifyDataSetChanged();
        refreshList();

        if (alphabetSort) {
            Toast.makeText(getApplicationContext(), "Sorted by name", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Sorted by days left", Toast.LENGTH_SHORT).show();
        }

    }

    public void sort() {
        // The assignment inside the condition both refreshes the alphabetSort field from the group
        // and picks the comparator.
        if (alphabetSort = mainGroupList.get(position).getAlphabetSort()) {
            Collections.sort(mainGroupList.get(position).getGroup(), new BuddyNameSorter());
        } else {
            Collections.sort(mainGroupList.get(position).getGroup(), new BuddyDaySorter());
        }
        // Starts the fall-down layout animation after each reorder.
        runLayoutAnimation(mRecyclerView);
    }

    @Override
    public void onItemClick(View v, int buddyPosition) {

        Intent intent = new Intent(Group_View.this, Buddy_View.class);
        Bundle b = new Bundle();
        // The whole list, the group index and the buddy index travel in the extras; the buddy
        // index is also kept in a static field on MainActivity.
        b.putSerializable("Group list", mainGroupList);
        b.putSerializable("Groupie", position);
        b.putSerializable("Position", buddyPosition);
        MainActivity.buddyPosition = buddyPosition;
        intent.putExtras(b);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);

        startActivity(intent, options.toBundle());

    }

    public void addBuddy() {
        Buddy_Add_Dialog dialog = new Buddy_Add_Dialog();
        dialog.show(this.getSupportFragmentManager(), "BuddyAddDialog");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group_menu, menu);
        return true;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        // Removes the shown group by element rather than by index; Groupie does not override
        // equals, so this removes that exact object. The shorter list is saved, the alarm is reset
        // without that group's buddies, and the screen closes because its group no longer exists.
        mainGroupList.remove(mainGroupList.get(position));
        saveGroupList();
        rescheduleNotifications(mainGroupList);
        finish();

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String groupName) {

        // An empty name is ignored, so the old name and title stay.
        if (!groupName.isEmpty()) {
            mainGroupList.get(position).setGroupName(groupName);
            saveGroupList();
            getSupportActionBar().setTitle(mainGroupList.get(position).getGroupName());
        }

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String name, int dayCount) {

        Buddy buddy = new Buddy();
        buddy.setName(name);
        // The target count and the current count both start at the entered value, and
        // updateDayCounts later counts down from the target.
        buddy.setBigDayCount(dayCount);
        buddy.setDayCount(dayCount);
        // Today's date is stored as {day, month, year}, the order updateDayCounts reads back.
        // Calendar.MONTH starts at 0, hence the +1, so a day in March gives month 3.
        int[] currentDate = {Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.YEAR)};
        buddy.setLastTime(currentDate);
        mainGroupList.get(position).getGroup().add(buddy);
        // The new buddy is sorted into place before saving, so the row order in the file matches
        // the order on screen.
        sort();

        saveGroupList();

        adapter.notifyDataSetChanged();
        refreshList();
        // A new buddy may have a smaller day count than any before, so the alarm is set again.
        rescheduleNotifications(mainGroupList);

    }

    /**
     * Cancel in any of the three dialogs changes nothing.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }


    /**
     * Opens the delete confirmation; its positive answer returns through the onDialogPositiveClick
     * that takes no extra arguments.
     */
    public void deleteGroupClick(MenuItem item) {

        Group_Delete_Dialog group_delete_dialog = new Group_Delete_Dialog();
        group_delete_dialog.show(this.getSupportFragmentManager(), "GroupDeleteDialog");

    }

    /**
     * Opens the rename dialog; its answer arrives through the onDialogPositiveClick that takes a
     * group name.
     */
    public void editGroupClick(MenuItem item) {

        Group_Edit_Dialog group_edit_dialog = new Group_Edit_Dialog();
        group_edit_dialog.show(this.getSupportFragmentManager(), "GroupEditDialog");

    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    // Saves group list to storage
    public void saveGroupList() {
        try {
            // Deletes the old file, then writes the whole list again with Java serialization. If
            // writing fails, the stack trace is printed and the in-memory list stays as it is.
            Group_View.this.getApplicationContext().deleteFile(MainActivity.mainFileName);
            File file = new File(Group_View.this.getFilesDir(), MainActivity.mainFileName);
            ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(mainGroupList);
            outputStream.close();
        } catch (IOException i) {
            i.printStackTrace();
        }
    }

    public void loadGroupList() {

        String dir;

        // Builds the same path that saveGroupList writes to.
        dir = new File(Group_View.this.getFilesDir(), "") + File.separator + MainActivity.mainFileName;

        File file2check = new File(dir);
        try (FileInputStream inputStream = new FileInputStream(file2check);
             ObjectInputStream objectInputStream = new ObjectInputStream(inputStream)) {

            // On any read or class error, the exception is only printed and mainGroupList keeps
            // its previous value.
            mainGroupList = (ArrayList<Groupie>) objectInputStream.readObject();

        } catch (IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
        }
    }

    /**
     * Sets the action bar title to the number of files in the app's private files directory.
     */
    public void getFileSize() {
        Integer size = Group_View.this.getFilesDir().listFiles().length;
        String title = size.toString();
        getSupportActionBar().setTitle(title);
    }

    public Notification reminderNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code before
        // this one is made; tapping the notification opens MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The builder is also kept in the static MainActivity.builder; the notification is a group
        // summary under MainActivity.GROUP_KEY.
        MainActivity.builder = new NotificationCompat.Builder(this, MainActivity.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(getString(R.string.channel_name))
                .setContentText(getString(R.string.channel_description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                // Set the intent that will fire when the user taps the notification
                .setContentIntent(contentIntent)
                .setGroupSummary(true)
                .setGroup(MainActivity.GROUP_KEY)
                .setAutoCancel(true);

        return MainActivity.builder.build();

    }

    /**
     * delay is an absolute wall-clock time in milliseconds, as setExact with RTC expects. Request
     * code 0 and a fixed id of 1 mean each call replaces the previous alarm, because AlarmManager
     * replaces an alarm whose PendingIntent matches.
     */
    private void scheduleNotification(Notification notification, long delay) {
        Intent notificationIntent = new Intent(this, NotificationScheduler.class);
        notificationIntent.putExtra(NotificationScheduler.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationScheduler.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC, delay, pendingIntent);
    }

    public void rescheduleNotifications(ArrayList<Groupie> groupList) {

        // Start value that any real day count beats; if no buddy qualifies, it stays and the alarm
        // lands 1000000 days ahead.
        int min = 1000000;

        if (!groupList.isEmpty()) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getSize() != 0) {
                    for (int i2 = 0; i2 < groupList.get(i).getSize(); i2++ ) {
                        // Only buddies marked to notify with a count above zero take part, so
                        // buddies due today or overdue are skipped. For example, notify counts 4,
                        // 0 and 9 give min 4.
                        if (groupList.get(i).getGroup().get(i2).getNotify()
                                && groupList.get(i).getGroup().get(i2).getDayCount() > 0
                                && groupList.get(i).getGroup().get(i2).getDayCount() < min) {
                            min = groupList.get(i).getGroup().get(i2).getDayCount();
                        }
                    }
                }
            }
        }

        Calendar futureDay = Calendar.getInstance();
        futureDay.setTimeInMillis(System.currentTimeMillis());
        // Adds min days to the current time, so min 4 sets the alarm for this time of day four
        // days from now.
        futureDay.add(Calendar.DAY_OF_MONTH, min);

        scheduleNotification(reminderNotification(), futureDay.getTimeInMillis());
    }

    public void updateDayCounts() {
        // This makes sure the day counts of every buddy is updated and not left to an old reading
        if (!mainGroupList.isEmpty()) {
            for (int i = 0; i < mainGroupList.size(); i++) {
                if (mainGroupList.get(i).getSize() != 0) {
                    for (int i2 = 0; i2 < mainGroupList.get(i).getSize(); i2++) {
                        int bigDC = mainGroupList.get(i).getGroup().get(i2).getBigDayCount();
                        int[] lastTime = mainGroupList.get(i).getGroup().get(i2).getLastTime();
                        int dd = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        int mm = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        int yy = Calendar.getInstance().get(Calendar.YEAR);

                        // lastTime holds {day, month, year}, so its entries are passed to
                        // LocalDate.of in reverse order.
                        LocalDate d1 = LocalDate.of(lastTime[2], lastTime[1], lastTime[0]);
                        LocalDate d2 = LocalDate.of(yy, mm, dd);
                        long daysFromOriginalAlert = ChronoUnit.DAYS.between(d1, d2);
                        // Remaining days are the target minus the days since the last date. A
                        // target of 7 with a last date 3 days ago gives 4; a last date 10 days ago
                        // gives -3, so counts can go negative.
                        int dayCount = (bigDC - (int) daysFromOriginalAlert);
                        mainGroupList.get(i).getGroup().get(i2).setDayCount(dayCount);
                    }
                }
            }
        }
        // Runs after every count is refreshed, so the alarm uses today's values.
        rescheduleNotifications(mainGroupList);
    }

}
