/*
 * Keeps a list of Groupie groups in a private file. It loads the list with Java serialization,
 * refreshes each buddy's day count from its last-met date, sorts by a saved preference and shows
 * the result in a RecyclerView. After a sort, a new group or a resume, the list is written back so
 * the file order matches the screen. Each day-count refresh also reschedules one exact alarm,
 * whose broadcast NotificationScheduler turns into a reminder. loadGroupList must run before
 * updateDayCounts, and sharedPref must be set before sort, which rereads the sort flag.
 */
package com.jaldetor.buddysystem;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class MainActivity extends AppCompatActivity implements GroupAdapter.ItemClickListener, Group_Add_Dialog.Group_Add_Dialog_Listener {
    /**
     * File name under getFilesDir(), shared by saveGroupList and loadGroupList.
     */
    static String mainFileName = "GroupieList";
    public static int groupPosition;
    public static int buddyPosition;
    /**
     * Same id NotificationScheduler uses when it creates its channel, so both refer to one
     * channel.
     */
    public static String CHANNEL_ID = "Lepak rules";
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    String mainMenuPrefFile = "com.jaldetor.BuddySystem.MainMenuPrefFile";
    String mainMenuSort = "mainMenuSort";
    public static String GROUP_KEY = "Lepak groups rules";
    static NotificationCompat.Builder builder;

    RecyclerView mRecyclerView;
    ArrayList<Groupie> homies;
    /**
     * True sorts by group name, false by days left; persisted under mainMenuSort.
     */
    boolean alphabetSort;
    GroupAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRecyclerView = findViewById(R.id.group_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#6f68d8"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Set BackgroundDrawable
        getSupportActionBar().setBackgroundDrawable(
                colorDrawable);

        FloatingActionButton fab = findViewById(R.id.group_add_fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#e42550")));

        homies = new ArrayList<Groupie>();
        createNotificationChannel();
        loadGroupList();
        updateDayCounts();
        rescheduleNotifications(homies);

        sharedPref = getApplicationContext().getSharedPreferences(mainMenuPrefFile, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        alphabetSort = loadSort();

        refreshList();

        RecyclerView mRecyclerView = findViewById(R.id.group_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        adapter = new GroupAdapter(MainActivity.this, homies);
        adapter.setClickListener(this);
        mRecyclerView.setAdapter(adapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGroup();
            }
        });
        sort();
        saveGroupList();
        // sort attached a new GroupAdapter, and this notifies that new one, since the field now
        // points to it.
        adapter.notifyDataSetChanged();
        refreshList();
    }

    @Override
    public void onResume() {
        // Reloads from the file instead of trusting the in-memory list, so whatever was last saved
        // is what is shown, then recomputes counts and re-sorts.
        super.onResume();
        loadGroupList();
        updateDayCounts();

        RecyclerView mRecyclerView = findViewById(R.id.group_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        adapter = new GroupAdapter(MainActivity.this, homies);
        adapter.setClickListener(this);
        mRecyclerView.setAdapter(adapter);
        sort();
        // Group_View finds the tapped group by its row in the file, so the file keeps this order.
        saveGroupList();
        refreshList();
    }

    public void saveSort(){
        editor.putBoolean(mainMenuSort, alphabetSort);
        editor.apply();
    }
    public boolean loadSort(){
        return sharedPref.getBoolean(mainMenuSort,false);
    }

    /**
     * Replaces the file with the whole current list. If an IOException occurs after the delete,
     * only the stack trace is printed and the previous file is not restored.
     */
    public void saveGroupList(){
        try {
            this.getApplicationContext().deleteFile(mainFileName);
            final File outFile = new File(getFilesDir(), mainFileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(homies);
            os.close();
            return;
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Overwrites homies with the file's list. When the file is missing or unreadable, the
     * exception is printed and homies keeps its previous contents, which on first launch is the
     * empty list from onCreate.
     */
    public void loadGroupList(){
        try (FileInputStream fis = new FileInputStream(new File(new File(getFilesDir(), "") + File.separator + mainFileName));
             ObjectInputStream is = new ObjectInputStream(fis)) {
            homies = (ArrayList<Groupie>) is.readObject();
        }catch (IOException e){
            e.printStackTrace();
        }catch (ClassNotFoundException c){
            c.printStackTrace();
        }
    }

    /**
     * Returns an alpha rather than a flag: 1.0 shows the empty-list label when there are no
     * groups, and 0.0 hides it.
     */
    public float isListEmpty(){
        if(homies.isEmpty()){
            return 1.0f;
        }
        else{
            return 0.0f;
        }
    }
    public void refreshList(){
        float listCheck = isListEmpty();
        TextView emptyList = findViewById(R.id.empty_group_List);
        emptyList.setAlpha(listCheck);
    }

    // Start new activity with list of groups
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent (this, Group_View.class);
        Bundle data = new Bundle();
        data.putSerializable("Group list", homies);
        data.putSerializable("Position", position);
        intent.putExtras(data);
        // Also kept in the public static groupPosition, so it can be read without the intent
        // extras.
        groupPosition = position;
        Bundle options = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
        startActivity(intent, options);
    }
    public void addGroup(){
        Group_Add_Dialog addGroupDialog = new Group_Add_Dialog();
        addGroupDialog.show(getSupportFragmentManager(), "GroupAddDialog");
    }
    /**
     * Appends three sample groups to homies without sorting or saving, so they reach the file only
     * if saveGroupList runs afterwards.
     */
    public void tester(){
        Buddy mPluck = new Buddy();
        Buddy mAgnes = new Buddy();
        Buddy mTesty = new Buddy();
        mPluck.setName("Sam Example");
        mAgnes.setName("Alex Sample");
        mTesty.setName("Jingle Nanananana");
        mTesty.setDayCount(1);
        mTesty.setBigDayCount(75);
        mPluck.setDayCount(10);
        mAgnes.setDayCount(100);

        Groupie mFamily = new Groupie();
        mFamily.addBuddy(mPluck);
        mFamily.addBuddy(mAgnes);
        mFamily.addBuddy(mTesty);
        mFamily.setGroupName("Fam");

        Buddy mWorkBoss = new Buddy();
        mWorkBoss.setName("Mr Bossman");
        mWorkBoss.setDayCount(-5);

        Groupie mWork = new Groupie();
        mWork.addBuddy(mWorkBoss);
        mWork.setGroupName("Coworkers");

        Buddy mXavX = new Buddy();
        Buddy mUpD = new Buddy();
        mXavX.setName("Up High");
        mUpD.setName("Down Low");
        Groupie mNeighbours = new Groupie();
        mNeighbours.addBuddy(mXavX);
        mNeighbours.addBuddy(mUpD);
        mNeighbours.setGroupName("Neighbors");

        homies.add(mFamily);
        homies.add(mWork);
        homies.add(mNeighbours);
    }

    public void tester2(){
        Groupie empty = new Groupie();
        empty.setGroupName("Neighbors");
        homies.add(empty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_sort, menu);
        return true;
    }
    public void switchSort(MenuItem item) {
        // The new value is saved before sort() because sort() reloads alphabetSort from
        // preferences; in the reverse order the old ordering would come back.
        alphabetSort=!alphabetSort;
        saveSort();
        sort();
        saveGroupList();
        adapter.notifyDataSetChanged();
        refreshList();
        if(alphabetSort){
            Toast.makeText(getApplicationContext(), "Sorted by name", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(), "Sorted by days left", Toast.LENGTH_SHORT).show();
        }
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context,R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String GroupName) {
        // Blank input adds nothing. Any other name becomes a new empty group, which sort then
        // places by the current ordering before the file is rewritten.
        if(GroupName.isEmpty()){
            //do nothing
        }else {
            //Create a new group with the name and add it to the list of groups.
            Groupie tempGroup = new Groupie();
            tempGroup.setGroupName(GroupName);
            homies.add(tempGroup);
            sort();
            saveGroupList();
            adapter.notifyDataSetChanged();
            refreshList();
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * Rereads the flag and sorts homies in place with GroupNameSorter or GroupDaySorter. It then
     * builds a new GroupAdapter over the same list, so the adapter field changes on every call.
     */
    public void sort(){
        alphabetSort = loadSort();
        if(alphabetSort){
            Collections.sort(homies, new GroupNameSorter());
        }else{
            Collections.sort(homies, new GroupDaySorter());
        }
        RecyclerView mRecyclerView = findViewById(R.id.group_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        adapter = new GroupAdapter(MainActivity.this, homies);
        adapter.setClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Uses the mRecyclerView field set in onCreate; the local above looks up the same view id.
        runLayoutAnimation(this.mRecyclerView);
    }

    /**
     * Sets each buddy's dayCount to bigDayCount minus the days since the last meeting. For
     * example, bigDayCount 30 and a last meeting 12 days ago gives 18, while 40 days ago gives
     * -10. Groups of size zero are skipped.
     */
    public void updateDayCounts(){
        if(!homies.isEmpty()) {
            for (int i = 0; i < homies.size(); i++) {
                if (homies.get(i).getSize() == 0) {
                    //do nothing
                } else {
                    for (int j = 0; j < homies.get(i).getSize(); j++) {
                        int bigDayCount = homies.get(i).getGroup().get(j).getBigDayCount();
                        // Holds day, month and year at indexes 0, 1 and 2, as the LocalDate.of
                        // call below reads them.
                        int[] lastTimeMet = homies.get(i).getGroup().get(j).getLastTime();
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH counts from 0, while LocalDate expects 1 to 12.
                        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        LocalDate oldDate = LocalDate.of(lastTimeMet[2], lastTimeMet[1], lastTimeMet[0]);
                        LocalDate currentDate = LocalDate.of(year, month, day);
                        int elapsedDays = (int) ChronoUnit.DAYS.between(oldDate, currentDate);
                        int currentDayCount = bigDayCount - elapsedDays;
                        homies.get(i).getGroup().get(j).setDayCount(currentDayCount);
                    }
                }
            }
        }
        // Runs even for an empty list, so an alarm is set on every refresh.
        rescheduleNotifications(homies);
    }
    /**
     * Creating a channel whose id already exists keeps the existing importance, so this can run on
     * every onCreate.
     */
    private void createNotificationChannel() {
        String name = getString(R.string.channel_name);
        String description = getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds a group-summary reminder that opens MainActivity when tapped; the builder is also
     * kept in the static field.
     */
    public Notification reminderNotification(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(getString(R.string.channel_name))
                .setContentText(getString(R.string.channel_description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setContentIntent(pendingIntent)
                .setGroupSummary(true)
                .setGroup(GROUP_KEY)
                .setAutoCancel(true);
        return builder.build();
    }

    /**
     * The broadcast always uses request code 0 and the same target, so each call replaces the
     * previously set alarm and only one reminder is pending. An RTC alarm does not wake a sleeping
     * device; it is delivered when the device next wakes.
     */
    private void scheduleNotification(Notification notification, long time) {
        Intent notificationIntent = new Intent(this, NotificationScheduler.class);
        // NotificationScheduler posts under this id, so a new reminder replaces a shown one with
        // the same id.
        notificationIntent.putExtra(NotificationScheduler.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationScheduler.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC, time, pendingIntent);
    }

    /**
     * Picks the smallest positive dayCount among buddies whose notify is on, e.g. counts 7, 3, 0
     * and -4 give 3. The reminder is then set that many days from now at the current time of day.
     * If no buddy qualifies, smallestCount stays 1000000 and the alarm is set that many days
     * ahead.
     */
    public void rescheduleNotifications(ArrayList<Groupie> list){
        int smallestCount=1000000;
        if(!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSize() == 0) {
                    //do nothing
                } else {
                    for (int j = 0; j < list.get(i).getSize(); j++) {
                        if ((list.get(i).getGroup().get(j).getNotify()) &&
                                (list.get(i).getGroup().get(j).getDayCount() > 0) &&
                                (list.get(i).getGroup().get(j).getDayCount() < smallestCount)) {
                            smallestCount = list.get(i).getGroup().get(j).getDayCount();
                        }
                    }
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding to Calendar.DATE rolls months and years over as needed.
        calendar.add(Calendar.DATE, smallestCount);
        scheduleNotification(reminderNotification(), calendar.getTimeInMillis());
    }
}
