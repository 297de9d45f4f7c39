/*
 * Orders buddies alphabetically by name, ignoring case by comparing upper-cased copies, matching
 * Buddy's natural order.
 */
package com.jaldetor.buddysystem;

import java.util.Comparator;

public class BuddyNameSorter implements Comparator<Buddy> {

	@Override
	public int compare(Buddy lhs, Buddy rhs) {
		String one = lhs.getName();
		String two = rhs.getName();

		return one.toUpperCase().compareTo(two.toUpperCase());
	}
}
