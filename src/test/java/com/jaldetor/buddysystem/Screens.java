package com.jaldetor.buddysystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the screens as a user does: starts them, taps rows, menu items and dialog buttons. */
final class Screens {
    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen and keeps its controller, so a test can pause and resume it. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    static MainActivity openMain() {
        return open(MainActivity.class, null);
    }

    /** Taps a row of the activity's list and returns the intent that the tap starts. */
    static Intent tap(Activity from, int listId, int row) {
        row(from.findViewById(listId), row).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T tapRow(Activity from, int listId, int row, Class<T> type) {
        return open(type, tap(from, listId, row));
    }

    /** Opens the group at that row of the group list, through a tap. */
    static ActivityController<Group_View> groupScreen(int row) {
        return start(Group_View.class, tap(openMain(), R.id.group_list, row));
    }

    static Group_View openGroup(int row) {
        return groupScreen(row).get();
    }

    static Buddy_View openBuddy(int groupRow, int buddyRow) {
        return tapRow(openGroup(groupRow), R.id.buddy_list, buddyRow, Buddy_View.class);
    }

    static View row(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(row);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Picks a menu item of the activity's own menu, which runs its android:onClick handler. */
    static void menu(Activity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    /** Types into the shown dialog's fields (id, text, id, text...) and presses its positive button. */
    static void answer(Object... fieldsAndTexts) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static ShadowAlarmManager.ScheduledAlarm alarm(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }
}
