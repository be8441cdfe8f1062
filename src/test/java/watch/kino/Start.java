/*
 * Starts StandIn's server, launches LaunchActivity and follows each activity the current screen
 * starts until a RootActivity is reached. An ActivateActivity is passed by confirming its code on
 * the server, which lets the app finish signing in. Screens are printed through show, which uses
 * collect to walk the view tree.
 */
package watch.kino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import watch.kino.activity.ActivateActivity;
import watch.kino.activity.LaunchActivity;
import watch.kino.activity.RootActivity;

/**
 * The start (README): the API stand-in, then the app from LaunchActivity under Robolectric,
 * following each screen it opens and printing what each shows, until the catalogue.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandIn.start(RuntimeEnvironment.getApplication());
		System.out.println("API stand-in at " + StandIn.server.baseUrl());
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		show(screen);
		// Each pass waits for the current screen to start another one, so a screen that never
		// starts an activity ends the run with a timeout after 20 s.
		while (!(screen instanceof RootActivity)) {
			Activity current = screen;
			if (current instanceof ActivateActivity) {
				ActivateActivity activate = (ActivateActivity) current;
				// The code arrives from the server asynchronously, so it is awaited before being
				// read.
				StandIn.waitFor(() -> activate.codeView.getText().length() > 0);
				show(activate);
				System.out.println("-- confirming code " + activate.codeView.getText() + " on the stand-in's page");
				StandIn.confirm(activate.codeView.getText());
			}
			StandIn.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
			Intent next = shadowOf(current).getNextStartedActivity();
			// The next screen is built from the intent's component class together with that
			// intent, so its extras reach it.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// Activation and root screens are printed elsewhere, once their content has loaded.
			if (!(screen instanceof ActivateActivity || screen instanceof RootActivity)) show(screen);
		}
		RootActivity root = (RootActivity) screen;
		StandIn.waitFor(() -> root.gridView.getAdapter() != null && root.gridView.getAdapter().getCount() > 0);
		show(root);
		StandIn.server.stop();
	}

	/** Prints the screen's name and the texts of its visible views. */
	static void show(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : texts) System.out.println("   " + text);
	}

	static void collect(View view, List<String> texts) {
		// Hidden or gone views are skipped together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		// Adapter views are read through their adapter, one fresh view per item, so items not laid
		// out on screen are printed too; the return keeps laid-out children from being printed
		// again.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), texts);
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
