/*
 * Tracks live activities grouped by class name, each group a stack in push order, so callers can
 * finish the most recent instance of a class.
 */
package com.torderel.cashbox.sdk.helper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Stack;

public class ActivityStack {
	HashMap<String, Stack<Activity>> activityStacks = new HashMap<String, Stack<Activity>>();

	/**
	 * Pops the top instance even if it is already finishing; null for an unknown class or empty
	 * stack.
	 */
	private Activity popActivity(String activityName) {
		Stack<Activity> ary = activityStacks.get(activityName);
		if (ary != null && !ary.isEmpty()) {
			return ary.pop();
		}
		return null;
	}

	/**
	 * Removes this exact instance from anywhere in its stack and drops the map entry once that
	 * stack is empty.
	 */
	private Activity removeActivity(Activity activity) {
		String activityName = activity.getClass().getName();
		Stack<Activity> ary = activityStacks.get(activityName);
		if (ary != null) {
			if (!ary.isEmpty()) {
				ary.remove(activity);
			}
			if (ary.isEmpty()) {
				activityStacks.remove(activityName);
			}
		}
		return activity;
	}

	public void pushActivity(Activity activity) {
		String activityName = activity.getClass().getName();
		Stack<Activity> ary;
		if (activityStacks.get(activityName) == null) {
			ary = new Stack<Activity>();
			activityStacks.put(activityName, ary);
		} else {
			ary = activityStacks.get(activityName);
		}
		// An instance already in its stack is not pushed twice.
		if (!ary.contains(activity)) {
			ary.push(activity);
		}
	}

	public void finishActivity(Class c) {
		Activity activity = popActivity(c.getName());
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishActivities(Class... cs) {
		for (Class c : cs) {
			finishActivity(c);
		}
	}

	public void unregisterActivity(Activity activity) {
		removeActivity(activity);
	}
}
