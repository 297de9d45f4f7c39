/*
 * Exercises the group screen under Robolectric. Tests seed the file through Saved, open or tap
 * into a screen with Screens, then check list rows, the empty-list hint, the action-bar title and
 * the groups read back. buddyRow looks up a view in one row of the buddy list, so order assertions
 * also test the sort. Two tests check that a tapped row opens the right item after the list is
 * re-sorted, and one that screens open from the tapped list even when the file is unreadable.
 */
package com.jaldetor.buddysystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class GroupViewTest {

    static String buddyRow(Group_View screen, int row, int id) {
        return Screens.text(Screens.row(screen.findViewById(R.id.buddy_list), row), id);
    }

    @Test
    public void openingAGroupShowsItsNameAndBuddiesAndUpGoesBack() throws Exception {
        // Zoe is stored first but lists second: the default order is by name, and her 10 - 2 = 8
        // days left shows on row 1.
        Saved.write(Saved.group("Family", Saved.buddy("Zoe", 10, 2, false), Saved.buddy("Ann", 10, 0, false)),
                Saved.group("Empty"));

        Group_View screen = Screens.openGroup(0);

        assertEquals("Family", screen.getSupportActionBar().getTitle());
        // The hint is hidden by alpha, not visibility: 0 when there are buddies, 1 for the empty
        // group.
        assertEquals(0f, screen.findViewById(R.id.empty_buddy_list).getAlpha(), 0f);
        assertEquals("Ann", buddyRow(screen, 0, R.id.buddy_name));
        assertEquals("10 days left", buddyRow(screen, 0, R.id.buddy_days));
        assertEquals("8 days left", buddyRow(screen, 1, R.id.buddy_days));

        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());

        Group_View empty = Screens.openGroup(1);
        assertEquals("Empty", empty.getSupportActionBar().getTitle());
        assertEquals(1f, empty.findViewById(R.id.empty_buddy_list).getAlpha(), 0f);
    }

    @Test
    public void addingABuddyListsAndSavesItFromTodayButIgnoresAnEmptyField() throws Exception {
        Saved.write(Saved.group("Family"));
        Group_View screen = Screens.openGroup(0);

        screen.findViewById(R.id.buddy_add_fab).performClick();
        // The second answer leaves the count empty, so Bob must not be added and only one row
        // remains.
        Screens.answer(R.id.box_add_name, "Ann", R.id.box_add_count, "12");
        screen.findViewById(R.id.buddy_add_fab).performClick();
        Screens.answer(R.id.box_add_name, "Bob", R.id.box_add_count, "");

        assertEquals(1, Screens.rows(screen, R.id.buddy_list));
        assertEquals("12 days left", buddyRow(screen, 0, R.id.buddy_days));
        assertEquals(0f, screen.findViewById(R.id.empty_buddy_list).getAlpha(), 0f);
        Buddy saved = Saved.read().get(0).getGroup().get(0);
        assertEquals("Ann", saved.getName());
        assertEquals(12, saved.getBigDayCount());
        assertEquals(LocalDate.now(), Saved.lastContact(saved));
    }

    @Test
    public void sortingBuddiesFlipsBetweenNameAndDaysLeftAndIsSavedWithTheGroup() throws Exception {
        // Ann has 10 days left and Bob 3, so the two orders put different buddies first.
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 0, false), Saved.buddy("Bob", 3, 0, false)));
        Group_View screen = Screens.openGroup(0);
        assertEquals("Ann", buddyRow(screen, 0, R.id.buddy_name));

        Screens.menu(screen, R.id.sort_buddies);

        assertEquals("Sorted by days left", ShadowToast.getTextOfLatestToast());
        assertEquals("Bob", buddyRow(screen, 0, R.id.buddy_name));
        // The sort choice is stored in the group itself and read back from the file.
        assertFalse(Saved.read().get(0).getAlphabetSort());

        Screens.menu(screen, R.id.sort_buddies);

        assertEquals("Sorted by name", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", buddyRow(screen, 0, R.id.buddy_name));
        assertTrue(Saved.read().get(0).getAlphabetSort());
    }

    @Test
    public void aRowThatHidItsCountShowsTheCountOfTheBuddyItIsReusedFor() throws Exception {
        // Amy's cycle of a million days is expected to hide her count (alpha 0). After the switch
        // to days-left order Zed takes row 0, and his count must be visible, so a rebound row must
        // set its alpha again rather than keep a hidden one.
        Saved.write(Saved.group("Family", Saved.buddy("Amy", 1000000, 0, false), Saved.buddy("Zed", 5, 0, false)));
        Group_View screen = Screens.openGroup(0);

        Screens.menu(screen, R.id.sort_buddies);

        RecyclerView list = screen.findViewById(R.id.buddy_list);
        assertEquals("Zed", buddyRow(screen, 0, R.id.buddy_name));
        assertEquals(1f, Screens.row(list, 0).findViewById(R.id.buddy_days).getAlpha(), 0f);
        assertEquals(0f, Screens.row(list, 1).findViewById(R.id.buddy_days).getAlpha(), 0f);
    }

    @Test
    public void groupAndBuddyScreensOpenFromTheTappedListWhenTheFileCannotBeRead() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 3, false)));
        Intent tapped = Screens.tap(Screens.openMain(), R.id.group_list, 0);
        // The intent is captured before the file is overwritten with three bytes, so the title and
        // rows can only come from what the tap put in the intent.
        Files.write(Saved.file().toPath(), new byte[]{1, 2, 3});

        Group_View group = Screens.open(Group_View.class, tapped);
        assertEquals("Family", group.getSupportActionBar().getTitle());
        assertEquals("Ann", buddyRow(group, 0, R.id.buddy_name));

        tapped = Screens.tap(group, R.id.buddy_list, 0);
        // The same holds for the buddy screen: 10 - 3 = 7 must appear without reading the file.
        Files.write(Saved.file().toPath(), new byte[]{1, 2, 3});
        assertEquals("7", Screens.text(Screens.open(Buddy_View.class, tapped), R.id.dayCountdown));
    }

    @Test
    public void renamingAGroupChangesTitleAndFileButIgnoresAnEmptyName() throws Exception {
        Saved.write(Saved.group("Family"));
        Group_View screen = Screens.openGroup(0);

        Screens.menu(screen, R.id.edit_group);
        Screens.answer(R.id.box_name, "Kin");
        Screens.menu(screen, R.id.edit_group);
        // Group_Edit_Dialog passes an empty name through, so the screen itself must ignore it.
        Screens.answer(R.id.box_name, "");

        assertEquals("Kin", screen.getSupportActionBar().getTitle());
        assertEquals("Kin", Saved.read().get(0).getGroupName());
    }

    @Test
    public void deletingAGroupRemovesItAndClosesTheScreen() throws Exception {
        Saved.write(Saved.group("Family"), Saved.group("Work"));
        Group_View screen = Screens.openGroup(0);

        Screens.menu(screen, R.id.delete_group);
        Screens.answer();

        assertTrue(screen.isFinishing());
        assertEquals(1, Saved.read().size());
        assertEquals("Work", Saved.read().get(0).getGroupName());
        // Reopening the main list confirms that the deletion shows there too.
        assertEquals(1, Screens.rows(Screens.openMain(), R.id.group_list));
    }

    @Test
    public void aGroupTappedAfterReturningToTheListIsTheOneOpened() throws Exception {
        // By days left Beta (3) lists before Alpha (10), so row 1 opens Alpha.
        Saved.write(Saved.group("Alpha", Saved.buddy("Ann", 10, 0, false)), Saved.group("Beta", Saved.buddy("Bob", 3, 0, false)));
        ActivityController<MainActivity> main = Screens.start(MainActivity.class, null);
        Group_View alpha = Screens.tapRow(main.get(), R.id.group_list, 1, Group_View.class);
        alpha.findViewById(R.id.buddy_add_fab).performClick();
        // Adding Cy with a one-day cycle gives Alpha a lowest count of 1, below Beta's 3.
        Screens.answer(R.id.box_add_name, "Cy", R.id.box_add_count, "1");

        // After resume Alpha moves to row 0, and tapping row 0 must open Alpha, not the group that
        // stood there when the list was first built.
        main.pause().resume();
        Screens.idle();

        assertEquals("Alpha", Screens.text(Screens.row(main.get().findViewById(R.id.group_list), 0), R.id.group_name));
        assertEquals("Alpha", Screens.tapRow(main.get(), R.id.group_list, 0, Group_View.class).getSupportActionBar().getTitle());
    }
}
