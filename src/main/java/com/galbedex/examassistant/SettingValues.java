/*
 * Process-wide settings kept in static strings, each empty until assigned.
 */
package com.galbedex.examassistant;

public class SettingValues {
	public static String SORT_TASKS_BY = "";
	public static String SORT_EXAMS_BY = "";
	public static String SOUND_STATUS = "";
	public static String VIBRATE_STATUS = "";
}
