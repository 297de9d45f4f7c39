/*
 * Drives the buddy screen under Robolectric through the shared helpers Saved and Screens. Each
 * test writes a file of groups, opens the screen from it, presses buttons or answers dialogs, then
 * checks both the views and what was written back. The expected values read each Saved.buddy call
 * as name, cycle length, days since last contact and reminder flag. For example, a cycle of 10
 * with 3 days gone is expected to show 7 days left.
 */
package com.jaldetor.buddysystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BuddyViewTest {

    /**
     * Reads the first buddy of the first group afresh from the file on each call, so a change that
     * reached only the screen is not seen.
     */
    static Buddy savedBuddy() throws Exception {
        return Saved.read().get(0).getGroup().get(0);
    }

    @Test
    public void openingABuddyShowsNameCountdownCycleAndReminderFlag() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 3, true)));

        Buddy_View screen = Screens.openBuddy(0, 0);

        assertEquals("Ann", screen.getSupportActionBar().getTitle());
        // 10 - 3 = 7: the countdown is the cycle minus the days since last contact.
        assertEquals("7", Screens.text(screen, R.id.dayCountdown));
        assertEquals("days left", Screens.text(screen, R.id.day_label));
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.dayCountdown)).getCurrentTextColor());
        assertEquals("Counting 10 days", Screens.text(screen, R.id.big_countdown_label));
        Switch reminders = screen.findViewById(R.id.notification_switch);
        assertTrue(reminders.isChecked());
        assertEquals("On ", reminders.getText().toString());
        // Up from a buddy leads to the group screen, not the main list.
        assertEquals(Group_View.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void countdownWordsAndColoursFollowTheDaysLeft() throws Exception {
        // Four cases on either side of zero: 1 - 0 = 1 left, 5 - 5 = 0 shown as Today!, 5 - 6 = -1
        // one day over, 5 - 9 = -4 four days over.
        Saved.write(Saved.group("Family", Saved.buddy("A", 1, 0, false), Saved.buddy("B", 5, 5, false),
                Saved.buddy("C", 5, 6, false), Saved.buddy("D", 5, 9, false)));

        Buddy_View oneLeft = Screens.openBuddy(0, 0);
        Buddy_View today = Screens.openBuddy(0, 1);
        Buddy_View oneOver = Screens.openBuddy(0, 2);
        Buddy_View fourOver = Screens.openBuddy(0, 3);

        assertEquals("1 day left", Screens.text(oneLeft, R.id.dayCountdown) + " " + Screens.text(oneLeft, R.id.day_label));
        assertEquals("Today!", Screens.text(today, R.id.dayCountdown));
        // On the due day the label is removed, and only the word shows, in its own colour.
        assertEquals(View.GONE, today.findViewById(R.id.day_label).getVisibility());
        assertEquals(Color.parseColor("#6f68d8"), ((TextView) today.findViewById(R.id.dayCountdown)).getCurrentTextColor());
        assertEquals("1 day over", Screens.text(oneOver, R.id.dayCountdown) + " " + Screens.text(oneOver, R.id.day_label));
        assertEquals("4 days over", Screens.text(fourOver, R.id.dayCountdown) + " " + Screens.text(fourOver, R.id.day_label));
        assertEquals(Color.parseColor("#e42550"), ((TextView) fourOver.findViewById(R.id.day_label)).getCurrentTextColor());
    }

    @Test
    public void markingContactedRestartsTheFullCycleFromToday() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 8, false)));
        Buddy_View screen = Screens.openBuddy(0, 0);

        // Starting from 8 of 10 days gone, one press resets the count to the full cycle and stores
        // today as the last contact.
        screen.findViewById(R.id.contacted_button).performClick();

        assertEquals("10", Screens.text(screen, R.id.dayCountdown));
        assertEquals(10, savedBuddy().getDayCount());
        assertEquals(LocalDate.now(), Saved.lastContact(savedBuddy()));
    }

    @Test
    public void theSwitchSavesTheReminderFlag() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 0, true)));
        Buddy_View screen = Screens.openBuddy(0, 0);

        // The flag starts true, so one click turns it off, and that must be saved at once.
        screen.findViewById(R.id.notification_switch).performClick();

        assertFalse(savedBuddy().getNotify());
        assertEquals("Off ", Screens.text(screen, R.id.notification_switch));
    }

    @Test
    public void changingTheCycleShiftsTheDaysLeftEitherWayAndIgnoresAnEmptyField() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 6, false)));
        Buddy_View screen = Screens.openBuddy(0, 0);

        // With 6 days gone, a new cycle of 14 leaves 14 - 6 = 8.
        screen.findViewById(R.id.change_button).performClick();
        Screens.answer(R.id.box_day_count, "14");
        assertEquals("8", Screens.text(screen, R.id.dayCountdown));
        assertEquals("Counting 14 days", Screens.text(screen, R.id.big_countdown_label));
        assertEquals(14, savedBuddy().getBigDayCount());

        screen.findViewById(R.id.change_button).performClick();
        // Lowering the cycle to 5 gives 5 - 6 = -1, shown as one day over; the empty answer that
        // follows must leave both count and cycle as they are.
        Screens.answer(R.id.box_day_count, "5");
        screen.findViewById(R.id.change_button).performClick();
        Screens.answer(R.id.box_day_count, "");

        assertEquals("1", Screens.text(screen, R.id.dayCountdown));
        assertEquals("day over", Screens.text(screen, R.id.day_label));
        assertEquals(-1, savedBuddy().getDayCount());
        assertEquals(5, savedBuddy().getBigDayCount());
    }

    @Test
    public void backdatingTheLastContactCountsFromThePickedDateAndMovesTheAlarm() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 0, true)));
        Buddy_View screen = Screens.openBuddy(0, 0);
        LocalDate picked = LocalDate.now().minusDays(3);

        // Picking a date three days back against a cycle of 10 gives 7 days left, and the reminder
        // alarm is expected about seven days ahead.
        screen.findViewById(R.id.backtrack_button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence the minus one.
        dialog.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertEquals("7", Screens.text(screen, R.id.dayCountdown));
        assertEquals(7, savedBuddy().getDayCount());
        assertEquals(picked, Saved.lastContact(savedBuddy()));
        // The last argument is the tolerance in milliseconds, here one minute.
        assertEquals(ReminderTest.daysFromNow(7), Screens.alarm(screen).triggerAtTime, 60_000);
    }

    @Test
    public void returningDaysLaterShowsTheNewCount() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 0, false)));
        ActivityController<Buddy_View> screen = Screens.start(Buddy_View.class, Screens.tap(Screens.openGroup(0), R.id.buddy_list, 0));
        screen.pause();
        // The stored count is forced back to 10 while the last contact stays three days old, so a
        // 7 after resume can only come from recounting from the date.
        Buddy threeDaysOn = Saved.buddy("Ann", 10, 3, false);
        threeDaysOn.setDayCount(10);
        Saved.write(Saved.group("Family", threeDaysOn));

        // Resuming the same activity instance, without recreating it, must refresh the countdown.
        screen.resume();

        assertEquals("7", Screens.text(screen.get(), R.id.dayCountdown));
    }

    @Test
    public void renamingABuddyChangesTitleAndFileAndItsRowOpensItAfterwards() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 0, false), Saved.buddy("Bob", 10, 0, false)));
        ActivityController<Group_View> group = Screens.groupScreen(0);
        // Rows are in name order, so row 1 is Bob.
        Buddy_View screen = Screens.tapRow(group.get(), R.id.buddy_list, 1, Buddy_View.class);

        Screens.menu(screen, R.id.edit_buddy);
        Screens.answer(R.id.box_name, "Aaron");
        Screens.menu(screen, R.id.edit_buddy);
        Screens.answer(R.id.box_name, "");

        assertEquals("Aaron", screen.getSupportActionBar().getTitle());
        assertEquals("Aaron", Saved.read().get(0).getGroup().get(1).getName());
        // After the group list resumes, Aaron sorts before Ann, so tapping row 0 must open the
        // renamed buddy rather than the one first stored there.
        group.pause().resume();
        Screens.idle();
        assertEquals("Aaron", Screens.tapRow(group.get(), R.id.buddy_list, 0, Buddy_View.class).getSupportActionBar().getTitle());
    }

    @Test
    public void deletingABuddyRemovesItAndClosesTheScreen() throws Exception {
        Saved.write(Saved.group("Family", Saved.buddy("Ann", 10, 0, false), Saved.buddy("Bob", 10, 0, false)));
        Buddy_View screen = Screens.openBuddy(0, 0);

        Screens.menu(screen, R.id.delete_buddy);
        // The confirmation has no fields, so it is answered with no values.
        Screens.answer();

        assertTrue(screen.isFinishing());
        assertEquals(1, Saved.read().get(0).getSize());
        // With Ann removed, Bob becomes the first buddy read back.
        assertEquals("Bob", savedBuddy().getName());
    }
}
