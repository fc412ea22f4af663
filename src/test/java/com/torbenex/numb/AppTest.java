/*
 * Base class for the app's Robolectric tests. A single backend server runs for the whole class,
 * and before every test both the server and the static singletons that hold an old context are
 * reset. The helpers start activities and follow the intents they fire, then click, read texts and
 * toasts, and poll for background work. waitFor is the core of this: between polls it idles the
 * main looper so that posted callbacks run, and it gives up after 15 seconds. withServerLog tees
 * System.err into a buffer while its steps run.
 */
package com.torbenex.numb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs for the whole run, every test starts with
 * the app's process-wide singletons cleared (as after a fresh start), and screens are driven as a
 * user drives them, with the background work they start waited for.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

	/** Leaves the backend stand-in out of Robolectric's sandboxes: one server serves tests of every graphics mode. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// A package that is not acquired is loaded by the parent class loader, so
			// BackendServer's static state is one and the same in every sandbox.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver.").build();
		}
	}

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	/** Gives the backend its seed data again and clears the singletons that hold the previous test's context. */
	@Before
	public void freshProcess() throws Exception {
		// reset runs before the singletons are cleared, so no screen can read the previous test's
		// server data.
		BackendServer.start().reset();
		// Nulls the static non-final reference fields of each listed class, so the next accessor
		// call rebuilds them on this test's context; final fields cannot be set, and fields
		// declared as Object and primitive fields are left as they are.
		for (String name : new String[] { "util.DataBaseContextUtil", "util.SharedPreferencesUtil", "util.VerUtil", "data.SqliteHelper" }) {
			for (Field f : Class.forName("com.torbenex.numb." + name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() != Object.class
						&& !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Starts an activity as the system would for this intent. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Opens the activity that `from` started last, which must be of class cls. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// only once.
		Intent it = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no activity started by " + from.getClass().getSimpleName(), it);
		org.junit.Assert.assertEquals(cls.getName(), it.getComponent().getClassName());
		// The new activity receives the exact intent, extras included.
		return start(cls, it);
	}

	/**
	 * Runs the main looper until the condition holds, while background threads do their work. A
	 * condition that throws (it read a file that is still being written) holds not yet; at the
	 * time-out its exception goes up.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets callbacks posted by background threads run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// Until the deadline a throwing condition only counts as not yet; after it, the
				// real exception is raised instead of a timeout.
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep gives background threads time to run between polls.
			Thread.sleep(20);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted, such as a toast or a popup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All texts that the view tree shows, in order. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// An invisible view contributes nothing, not even its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts are skipped so blank labels add no stray newlines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	protected interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while what the stand-in server logs to stderr is copied into log, so a test can read the requests it got. */
	protected static void withServerLog(ByteArrayOutputStream log, Steps steps) throws Exception {
		PrintStream err = System.err;
		// Autoflush pushes every println to both streams at once, and UTF-8 keeps non-ASCII log
		// text intact.
		System.setErr(new PrintStream(new Tee(err, log), true, "UTF-8"));
		try {
			steps.run();
		} finally {
			// Restored in finally, so a failing step does not leave System.err redirected for
			// later tests.
			System.setErr(err);
		}
	}

	private static final class Tee extends OutputStream {
		private final OutputStream a, b;

		Tee(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}
	}
}
