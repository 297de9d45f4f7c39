/*
 * Checks the main group list under Robolectric. Seeded files are opened with Screens.openMain,
 * rows are read from the group list, and the file is read back through Saved to confirm what was
 * stored. Each group row shows the lowest count among its buddies, worded and coloured like the
 * buddy screen, with an added "!!" when overdue.
 */
package com.jaldetor.buddysystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void openingWithNoFileShowsTheHintAndSetsTheAlarm() {
        MainActivity activity = Screens.openMain();

        // With no file the hint is fully visible, and the reminder alarm is still scheduled.
        assertEquals(1f, activity.findViewById(R.id.empty_group_List).getAlpha(), 0f);
        assertNotNull(Screens.alarm(activity));
    }

    @Test
    public void openingListsSavedGroupsByDaysLeftWithCountsFromLastContact() throws Exception {
        // Family's lowest count is 10 - 3 = 7; Work's is 5 - 6 = -1 against Cy's 30, so Work is
        // overdue and lists first.
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 3, true)),
                Saved.group("Work", Saved.buddy("Bob", 5, 6, false), Saved.buddy("Cy", 30, 0, false)));

        MainActivity activity = Screens.openMain();

        RecyclerView list = activity.findViewById(R.id.group_list);
        assertEquals(0f, activity.findViewById(R.id.empty_group_List).getAlpha(), 0f);
        assertEquals("Work", Screens.text(Screens.row(list, 0), R.id.group_name));
        assertEquals("1 day over!!", Screens.text(Screens.row(list, 0), R.id.group_days));
        assertEquals("Family", Screens.text(Screens.row(list, 1), R.id.group_name));
        assertEquals("7 days left", Screens.text(Screens.row(list, 1), R.id.group_days));
        TextView days = Screens.row(list, 1).findViewById(R.id.group_days);
        // A count still ahead is drawn in grey.
        assertEquals(Color.GRAY, days.getCurrentTextColor());
    }

    @Test
    public void addingAGroupListsAndSavesItButIgnoresAnEmptyName() throws Exception {
        MainActivity activity = Screens.openMain();

        activity.findViewById(R.id.group_add_fab).performClick();
        Screens.answer(R.id.box_name, "Climbing");
        activity.findViewById(R.id.group_add_fab).performClick();
        // An empty name must add no second group.
        Screens.answer(R.id.box_name, "");

        assertEquals(1, Screens.rows(activity, R.id.group_list));
        assertEquals("Climbing", Screens.text(Screens.row(activity.findViewById(R.id.group_list), 0), R.id.group_name));
        assertEquals(0f, activity.findViewById(R.id.empty_group_List).getAlpha(), 0f);
        assertEquals("Climbing", Saved.read().get(0).getGroupName());
        assertEquals(1, Saved.read().size());
    }

    @Test
    public void sortingFlipsBetweenNameAndDaysLeftAndIsKeptAcrossStarts() throws Exception {
        Saved.write(Saved.group("Alpha", Saved.buddy("Ann", 10, 0, false)),
                Saved.group("Beta", Saved.buddy("Bob", 3, 0, false)));
        MainActivity activity = Screens.openMain();
        // Beta (3) sorts before Alpha (10) by days left, and the file already holds that order
        // straight after opening.
        assertEquals("Beta", Saved.read().get(0).getGroupName());

        Screens.menu(activity, R.id.sort_groups);

        assertEquals("Sorted by name", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", Screens.text(Screens.row(activity.findViewById(R.id.group_list), 0), R.id.group_name));
        // A second start must keep name order, which shows the choice is stored.
        MainActivity restarted = Screens.openMain();
        assertEquals("Alpha", Screens.text(Screens.row(restarted.findViewById(R.id.group_list), 0), R.id.group_name));

        Screens.menu(restarted, R.id.sort_groups);

        assertEquals("Sorted by days left", ShadowToast.getTextOfLatestToast());
        assertEquals("Beta", Screens.text(Screens.row(restarted.findViewById(R.id.group_list), 0), R.id.group_name));
    }

    @Test
    public void groupRowsWordAndColourTheirNearestCount() throws Exception {
        // Counts of 1, 0 and -4 plus one empty group: the list runs lowest first, -4, 0, 1, with
        // the empty group last.
        Saved.write(Saved.group("One", Saved.buddy("A", 1, 0, false)), Saved.group("Now", Saved.buddy("B", 5, 5, false)),
                Saved.group("Late", Saved.buddy("C", 5, 9, false)), Saved.group("Empty"));

        RecyclerView list = Screens.openMain().findViewById(R.id.group_list);

        TextView late = Screens.row(list, 0).findViewById(R.id.group_days);
        TextView now = Screens.row(list, 1).findViewById(R.id.group_days);
        assertEquals("4 days over!!", late.getText().toString());
        assertEquals(Color.parseColor("#e42550"), late.getCurrentTextColor());
        assertEquals("Today!", now.getText().toString());
        assertEquals(Color.parseColor("#6f68d8"), now.getCurrentTextColor());
        assertEquals("1 day left", Screens.text(Screens.row(list, 2), R.id.group_days));
        assertEquals("Empty", Screens.text(Screens.row(list, 3), R.id.group_name));
        // An empty group hides its count by alpha.
        assertEquals(0f, Screens.row(list, 3).findViewById(R.id.group_days).getAlpha(), 0f);

        // Rebinding the hidden row's holder to position 2, a group with buddies, must set the
        // alpha back to 1, so a reused row does not stay blank.
        GroupAdapter.ViewHolder hidden = (GroupAdapter.ViewHolder) list.findViewHolderForAdapterPosition(3);
        ((GroupAdapter) list.getAdapter()).onBindViewHolder(hidden, 2);
        assertEquals(1f, hidden.itemView.findViewById(R.id.group_days).getAlpha(), 0f);
    }
}
