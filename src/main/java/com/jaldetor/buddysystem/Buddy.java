/*
 * Serializable record of one buddy: name, notify flag, a base day count, the remaining count
 * derived from it, and the last date as day, month and year; natural order is by upper-cased name.
 */
package com.jaldetor.buddysystem;

import java.io.Serializable;

public class Buddy implements Serializable, Comparable<Buddy> {
	public int dayCount = 0;
	public int bigDayCount = 0;
	public String name = "";
	public boolean notify = false;

	public int lastDay = 0;
	public int lastMonth = 0;
	public int lastYear = 0;

	public int getDayCount() {
		return dayCount;
	}

	public int getBigDayCount() {
		return bigDayCount;
	}

	public String getName() {
		return name;
	}

	public boolean getNotify() {
		return notify;
	}

	/**
	 * Returns a new array ordered day, month, year; setLastTime reads that order and needs three
	 * entries.
	 */
	public int[] getLastTime() {
		return new int[]{lastDay, lastMonth, lastYear};
	}

	public void setDayCount(int num) {
		dayCount = num;
	}

	public void setBigDayCount(int num) {
		bigDayCount = num;
	}

	public void setName(String buddy) {
		name = buddy;
	}

	public void setNotify(boolean bool) {
		notify = bool;
	}

	public void setLastTime(int[] data) {
		lastDay = data[0];
		lastMonth = data[1];
		lastYear = data[2];
	}

	@Override
	public int compareTo(Buddy buddy) {
		return this.getName().toUpperCase().compareTo(buddy.getName().toUpperCase());
	}
}
