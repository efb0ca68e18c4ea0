/*
 * APP_TRACKER is the only tracker kind defined here.
 */
package com.zensadex;

/**
 * The analytics trackers Globals keeps, one per type.
 */
public enum TrackerType {
	APP_TRACKER
}
