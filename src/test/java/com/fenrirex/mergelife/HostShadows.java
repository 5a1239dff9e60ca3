package com.fenrirex.mergelife;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ToastPresenter;
import android.widget.ViewAnimator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the frame's tabs and activity groups, which Robolectric does not run as a
 * device does (robolectric.properties names these shadows).
 */
public class HostShadows {

	/** Robolectric's own TabActivity shadow hands out a detached TabHost: run the real one. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	/** Robolectric's own TabHost shadow only records tabs: run the real one. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/**
	 * Robolectric's own ViewAnimator shadow keeps the shown child apart from the real one, so an
	 * ImageSwitcher fills the wrong child: run the real one.
	 */
	@Implements(ViewAnimator.class)
	public static class ViewAnimatorShadow extends ShadowViewGroup {
	}

	/**
	 * For an app targeting an early SDK the system gives a text toast its view (the code adds an
	 * icon to it); Robolectric's Toast shadow leaves the view out.
	 */
	@Implements(Toast.class)
	public static class ToastShadow extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R)
				toast.setView(ToastPresenter.getTextToastView(context, text));
			return toast;
		}
	}

	/**
	 * The host's part of ActivityGroup and TabActivity: Robolectric's ActivityThread cannot start
	 * embedded activities, so this starts them with Robolectric's controllers, as children of the
	 * group, and moves them through the group's lifecycle in single-activity mode.
	 */
	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {

		private static final int CREATED = 1, STARTED = 2, RESUMED = 4, STOPPED = 5, DESTROYED = 6;

		private Activity parent;
		private int state;
		private final LinkedHashMap<String, ActivityController<?>> activities = new LinkedHashMap<String, ActivityController<?>>();
		private String resumedId;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			if (resumedId != null && !resumedId.equals(id) && state == RESUMED)
				activities.get(resumedId).pause();
			ActivityController<?> old = activities.get(id);
			if (old != null) {
				Intent oldIntent = old.getIntent();
				if (oldIntent.getComponent().equals(intent.getComponent())) {
					if (launchMode(intent) != ActivityInfo.LAUNCH_MULTIPLE
							|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
						old.newIntent(intent);
						return show(id, old);
					}
					if (oldIntent.filterEquals(intent) && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0)
						return show(id, old);
				}
				destroy(old);
			}
			ActivityController<? extends Activity> controller;
			try {
				controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			ReflectionHelpers.setField(controller.get(), "mParent", parent);
			Shadows.shadowOf(controller.get()).setParent(parent);
			ReflectionHelpers.setField(controller.get(), "mEmbeddedID", id);
			activities.put(id, controller);
			controller.create();
			if (state >= STARTED && state < STOPPED)
				controller.start().postCreate(null);
			return show(id, controller);
		}

		private Window show(String id, ActivityController<?> controller) {
			if (state == RESUMED)
				controller.resume().postResume();
			resumedId = id;
			return controller.get().getWindow();
		}

		private int launchMode(Intent intent) {
			try {
				return parent.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
			} catch (PackageManager.NameNotFoundException e) {
				return ActivityInfo.LAUNCH_MULTIPLE;
			}
		}

		private static void destroy(ActivityController<?> controller) {
			Activity activity = controller.get();
			if (!activity.isDestroyed())
				controller.pause().stop().destroy();
		}

		@Implementation
		protected Window destroyActivity(String id, boolean finish) {
			ActivityController<?> controller = activities.remove(id);
			if (controller == null)
				return null;
			if (id.equals(resumedId))
				resumedId = null;
			destroy(controller);
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<?> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return resumedId == null ? null : getActivity(resumedId);
		}

		@Implementation
		protected String getCurrentId() {
			return resumedId;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
			this.state = CREATED;
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			if (state == STOPPED || state == CREATED)
				for (ActivityController<?> controller : activities.values())
					controller.start();
			state = RESUMED;
			if (resumedId != null)
				activities.get(resumedId).resume().postResume();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (state == RESUMED && resumedId != null)
				activities.get(resumedId).pause();
			state = STARTED;
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<?> controller : activities.values())
				if (!controller.get().isDestroyed())
					controller.stop();
			state = STOPPED;
		}

		@Implementation
		protected void removeAllActivities() {
			dispatchDestroy(true);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(activities.values()))
				destroy(controller);
			activities.clear();
			resumedId = null;
			state = DESTROYED;
		}
	}
}
