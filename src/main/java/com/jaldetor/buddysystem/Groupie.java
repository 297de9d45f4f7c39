/*
 * Holds one named group of buddies with its chosen sort order. getGroup hands out the live buddy
 * list, so callers that sort or add to it change the group itself, and the whole object is saved
 * by Java serialization.
 */
package com.jaldetor.buddysystem;

import java.io.Serializable;
import java.util.ArrayList;

public class Groupie implements Serializable, Comparable <Groupie> {

    public String groupName;
    public ArrayList<Buddy> buddyList;
    public boolean alphabetSort;

    public Groupie () {
        groupName = null;
        buddyList = new ArrayList<>();
        alphabetSort = true;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<Buddy> getGroup() {
        return buddyList;
    }

    public boolean getAlphabetSort() {
        return alphabetSort;
    }

    public int getSize () {
        return buddyList.size();
    }

    public void setGroupName(String newName) {
        groupName = newName;
    }

    public void addBuddy(Buddy friend) {
        buddyList.add(friend);
    }

    /**
     * Returns the smallest buddy day count, or 1000000 when the group has no buddies.
     */
    public int getGroupDayCount() {

        int dayCount = 1000000;

        for (int i = 0;i < buddyList.size(); i++ ) {
            if (dayCount > buddyList.get(i).getDayCount()) {
                dayCount = buddyList.get(i).getDayCount();
            }
        }

        return dayCount;
    }

    public void setAlphabetSort(boolean boolValue) {
        alphabetSort = boolValue;
    }

    @Override
    public int compareTo(Groupie o) {
        // Compares names case-insensitively by upper-casing both; both names must be set, since
        // the constructor leaves the name null.
        return groupName.toUpperCase().compareTo(o.getGroupName().toUpperCase());
    }
}
