package com.brinofen.phone;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of an ActivityGroup (SwitchActivity's tabs): Robolectric's SDK 35 ActivityThread can't launch
 * embedded activities, so each child is built and kept here, as the platform's LocalActivityManager does: one
 * activity per id, reused when the same intent (or FLAG_ACTIVITY_SINGLE_TOP) comes again, resumed while the group
 * is resumed, and shown inside the group's window (never added to the window manager on its own).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private final Set<String> resumed = new HashSet<>();
	private String currentId;
	private boolean groupResumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> child = children.get(id);
		if (currentId != null && !currentId.equals(id) && resumed.remove(currentId)) {
			children.get(currentId).pause();
		}
		if (child != null && (intent.filterEquals(child.get().getIntent())
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				child.newIntent(intent);
			}
		} else {
			if (child != null) {
				if (resumed.remove(id)) {
					child.pause();
				}
				child.stop().destroy();
			}
			child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().postCreate(null);
			children.put(id, child);
		}
		currentId = id;
		if (groupResumed) {
			resumeCurrent();
		}
		return child.get().getWindow();
	}

	private void resumeCurrent() {
		if (currentId != null && resumed.add(currentId)) {
			children.get(currentId).resume();
		}
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : children.get(currentId).get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		groupResumed = true;
		resumeCurrent();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		groupResumed = false;
		if (currentId != null && resumed.remove(currentId)) {
			children.get(currentId).pause();
		}
	}

	@Implementation
	protected void dispatchStop() {
		if (currentId != null) {
			children.get(currentId).stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.destroy();
		}
		children.clear();
		resumed.clear();
	}
}
