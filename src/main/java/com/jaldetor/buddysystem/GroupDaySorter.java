package com.jaldetor.buddysystem;

import java.util.Comparator;

/*
Class for controlling the sorting of Groups added to the main list. Sorts according to how many days until days run out on group.
 */

public class GroupDaySorter implements Comparator<Groupie>
{
    @Override
    public int compare(Groupie g, Groupie z)
    {
        // Ascending by day count, so the most urgent groups come first and 1000000 groups come
        // last.
        return Integer.valueOf(g.getGroupDayCount()).compareTo(z.getGroupDayCount());
    }
}
