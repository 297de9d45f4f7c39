package com.jaldetor.buddysystem;

import java.util.Comparator;

/*
Class for controlling the sorting of Groups added to the main list. Sorts according to group name.
 */

public class GroupNameSorter implements Comparator<Groupie>
{
    @Override
    public int compare(Groupie g, Groupie z)
    {
        // Compares upper-cased names, so the order ignores letter case.
        return g.getGroupName().toUpperCase().compareTo(z.getGroupName().toUpperCase());
    }
}
