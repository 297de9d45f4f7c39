/*
 * Builds Buddy and Groupie objects for tests and saves them with Java object streams to the file
 * named by MainActivity.mainFileName in the app's files directory. Each call to write replaces
 * that whole file, and read returns the list stored there.
 */
package com.jaldetor.buddysystem;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** Builds, writes and reads the saved list of groups, the file that every screen shares. */
final class Saved {
    private Saved() {
    }

    static Buddy buddy(String name, int cycle, int daysSinceContact, boolean notify) {
        Buddy buddy = new Buddy();
        buddy.setName(name);
        buddy.setBigDayCount(cycle);
        // The count is the days left in the cycle, so it turns negative once contact is overdue: a
        // cycle of 5 with 7 days since contact gives -2.
        buddy.setDayCount(cycle - daysSinceContact);
        LocalDate last = LocalDate.now().minusDays(daysSinceContact);
        // The date is stored as day, month, year, and lastContact reads it back in the same order.
        buddy.setLastTime(new int[]{last.getDayOfMonth(), last.getMonthValue(), last.getYear()});
        buddy.setNotify(notify);
        return buddy;
    }

    static LocalDate lastContact(Buddy buddy) {
        return LocalDate.of(buddy.getLastTime()[2], buddy.getLastTime()[1], buddy.getLastTime()[0]);
    }

    static Groupie group(String name, Buddy... buddies) {
        Groupie group = new Groupie();
        group.setGroupName(name);
        group.getGroup().addAll(Arrays.asList(buddies));
        return group;
    }

    static File file() {
        Context context = RuntimeEnvironment.getApplication();
        return new File(context.getFilesDir(), MainActivity.mainFileName);
    }

    static void write(Groupie... groups) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            // Arrays.asList does not return a java.util.ArrayList, so the groups are copied, and
            // the cast in read relies on that copy.
            out.writeObject(new ArrayList<>(Arrays.asList(groups)));
        }
    }

    @SuppressWarnings("unchecked")
    static ArrayList<Groupie> read() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            return (ArrayList<Groupie>) in.readObject();
        }
    }
}
