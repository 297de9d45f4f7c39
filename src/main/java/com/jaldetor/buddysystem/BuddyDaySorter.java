/*
 * Orders buddies by ascending remaining day count, so overdue (negative) counts come first.
 */
package com.jaldetor.buddysystem;

import java.util.Comparator;

public class BuddyDaySorter implements Comparator<Buddy> {

	@Override
	public int compare(Buddy lhs, Buddy rhs) {
		Integer one = lhs.getDayCount();
		Integer two = rhs.getDayCount();

		return one.compareTo(two);
	}
}
