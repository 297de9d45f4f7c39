package com.jaldetor.buddysystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String rowText(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    @Test
    public void openingWithNoFileShowsTheHintAndSetsTheAlarm() {
        MainActivity activity = start();

        assertEquals(1f, activity.findViewById(R.id.empty_group_List).getAlpha(), 0f);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void openingListsSavedGroupsByDaysLeftWithCountsFromLastContact() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 3, true)),
                Saved.group("Work", Saved.buddy("Bob", 5, 6, false), Saved.buddy("Cy", 30, 0, false)));

        MainActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.group_list);
        assertEquals(0f, activity.findViewById(R.id.empty_group_List).getAlpha(), 0f);
        assertEquals("Work", rowText(list, 0, R.id.group_name));
        assertEquals("1 day over!!", rowText(list, 0, R.id.group_days));
        assertEquals("Family", rowText(list, 1, R.id.group_name));
        assertEquals("7 days left", rowText(list, 1, R.id.group_days));
        TextView days = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.group_days);
        assertEquals(Color.GRAY, days.getCurrentTextColor());
    }
}
