/*
 * An immutable pair of a millisecond timestamp and a count.
 */
package com.oo.zensadex.model;

/**
 * A count recorded at a time in milliseconds.
 */
public class TimedCount {
	private long timestamp;
	private int count;

	public TimedCount(long timestamp, int count) {
		this.timestamp = timestamp;
		this.count = count;
	}

	public long getTimestamp() { return timestamp; }

	public int getCount() { return count; }
}
