package org.jalbetor.app.MoAKey;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is this app's host here. It does what Android does and no more.
 *
 * <pre>
 * ime [--type text|email|uri|password|number|phone] [--pref NAME=VALUE]... [--png FILE] KEY...
 *     creates the MoAKey service, calls onCreate and onCreateInputView, starts input on an
 *     EditText of that type, presses each KEY on the keyboard view and prints the field's text
 *     and composing text after each press, then saves a PNG of the keyboard view.
 *     KEY: a key label (h, space, Del), #CODE (a key code, e.g. #-5), long:KEY (long press),
 *     drag:KEY:DIR (DIR up, down, left, right, upleft, upright, downleft, downright; several
 *     strokes of one drag joined by +, e.g. drag:KEY:up+down+right),
 *     cand:WORD (a tap on that word of the candidate strip), wait (a second for background work).
 *     The words of the candidate strip are printed while it shows. --pref sets a setting first
 *     (true/false a boolean, else a string).
 * A STEP among the keys acts on the window on top (a dialog, an activity that the program
 * started, else the keyboard): stroke:X,Y:X,Y... (a finger stroke through these points, in
 * percent of the window's width and height; one point is a tap), wait:MS (MS milliseconds
 * pass), click:TEXT (a click on the view showing TEXT), type:TEXT (TEXT into the first text
 * field), back. After each key or step, the dialogs that the program showed are reported, and
 * the activities that it started are opened (and those that finished closed).
 * activity CLASS [--extra NAME=VALUE]... [--qualifiers Q] [--ime TYPE] [--png FILE] [STEP]...
 *     starts an activity of the manifest (class name, relative to org.jalbetor.app.MoAKey when
 *     it starts with a dot) and prints its visible texts and those of a dialog it shows, while the
 *     MoAKey service runs (with --ime TYPE also shown on a field of that type), on a device of the
 *     given Robolectric qualifiers (e.g. w360dp-h640dp-xhdpi, a 720x1280 phone); then takes each
 *     STEP in order (see step()), following the activities of this app that start.
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

	/** The arguments, handed into Robolectric's sandbox (which loads this class again) as a property. */
	private static final String ARGS = "hostlauncher.args";
	private String[] sArgs;

	public static void main(String[] args) {
		System.setProperty(ARGS, String.join("\n", args));
		Result result = new JUnitCore().run(HostLauncher.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		try {
			org.jalbetor.stubs.StandInServer.start(80);
		} catch (java.io.IOException e) {
			System.out.println("stand-in server not started here: " + e);
		}
		String args = System.getProperty(ARGS, "");
		sArgs = args.isEmpty() ? new String[0] : args.split("\n");
		if (sArgs.length > 0 && sArgs[0].equals("activity")) {
			startActivity();
		} else {
			startKeyboard();
		}
	}

	// -------------------------------------------------------------------------------------------
	// The keyboard

	private void startKeyboard() throws Exception {
		String type = "text";
		String png = "target/keyboard.png";
		List<String> keys = new ArrayList<String>();
		for (int i = sArgs.length > 0 && sArgs[0].equals("ime") ? 1 : 0; i < sArgs.length; i++) {
			if (sArgs[i].equals("--type")) {
				type = sArgs[++i];
			} else if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else if (sArgs[i].equals("--pref")) {
				String[] kv = sArgs[++i].split("=", 2);
				android.content.SharedPreferences.Editor e = android.preference.PreferenceManager
						.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit();
				if (kv[1].equals("true") || kv[1].equals("false")) {
					e.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
				} else {
					e.putString(kv[0], kv[1]);
				}
				e.commit();
			} else {
				keys.add(sArgs[i]);
			}
		}
		Field field = startInput(type);
		System.out.println("keyboard mode " + MoASipMgr.getKeyboardMode() + " on a " + type + " field");
		for (String key : keys) {
			if (!windowStep(field.view, key)) {
				press(field.view, key);
			}
			System.out.println(key + " -> text \"" + field.text() + "\" composing \"" + field.composing() + "\""
					+ (candidates().isEmpty() ? "" : " candidates " + candidates()));
			follow();
		}
		savePng(field.view, png);
	}

	/** The MoAKey service started on an EditText, as Android starts an input method. */
	public static class Field {
		public MoAKey ime;
		public BaseKeyboardView view;
		public EditText editText;
		public InputConnection ic;

		public String text() {
			return editText.getText().toString();
		}

		public String composing() {
			Editable e = editText.getText();
			int start = BaseInputConnection.getComposingSpanStart(e);
			int end = BaseInputConnection.getComposingSpanEnd(e);
			return start < 0 || end < 0 ? "" : e.subSequence(Math.min(start, end), Math.max(start, end)).toString();
		}
	}

	public static Field startInput(String type) {
		Field f = new Field();
		f.ime = Robolectric.buildService(MoAKey.class).create().get();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		f.editText = new EditText(activity);
		f.editText.setInputType(inputType(type));
		activity.setContentView(f.editText);
		f.editText.requestFocus();
		EditorInfo info = new EditorInfo();
		f.ic = f.editText.onCreateInputConnection(info);

		// As the system does: start input on the field, then show the window (Robolectric has no
		// window for an input method, so the steps of showing it are called in their order).
		((android.inputmethodservice.InputMethodService.InputMethodImpl) f.ime.onCreateInputMethodInterface())
				.startInput(f.ic, info);
		f.ime.setCandidatesView(f.ime.onCreateCandidatesView());
		f.ime.setInputView(f.ime.onCreateInputView());
		f.ime.onStartInputView(info, false);
		// The input method's window, placed on the screen as the system places it.
		activity.getWindowManager().addView(f.ime.getWindow().getWindow().getDecorView(),
				new android.view.WindowManager.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.WRAP_CONTENT));
		f.ime.onWindowShown();
		// what showWindow records when the system has asked for the window
		org.robolectric.util.ReflectionHelpers.setField(f.ime, "mShowInputRequested", true);
		org.robolectric.util.ReflectionHelpers.setField(f.ime, "mDecorViewVisible", true);
		shadowOf(Looper.getMainLooper()).idle();
		f.view = MoAKey.mInputView;
		layout(f.view);
		return f;
	}

	private static int inputType(String type) {
		switch (type) {
		case "email": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		case "uri": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		case "password": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		case "number": return InputType.TYPE_CLASS_NUMBER;
		case "phone": return InputType.TYPE_CLASS_PHONE;
		default: return InputType.TYPE_CLASS_TEXT;
		}
	}

	private static void layout(View v) {
		int width = v.getResources().getDisplayMetrics().widthPixels;
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/** Presses one key on the keyboard view, as a finger does. */
	public static void press(MoAKeyboardView view, String spec) {
		layout(view);
		if (spec.startsWith("cand:")) {
			tapCandidate(spec.substring(5));
		} else if (spec.equals("wait")) {
			for (int i = 0; i < 20; i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		} else if (spec.startsWith("long:")) {
			float[] c = center(view, spec.substring(5));
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			touch(view, MotionEvent.ACTION_UP, t, c[0], c[1]);
		} else if (spec.startsWith("drag:")) {
			String[] parts = spec.split(":");
			float[] c = center(view, parts[1]);
			float d = view.getResources().getDisplayMetrics().density * 40;
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			for (String dir : parts[2].split("\\+")) { // strokes one after another: up+down+right
				float dx = dir.contains("left") ? -d : dir.contains("right") ? d : 0;
				float dy = dir.startsWith("up") ? -d : dir.startsWith("down") ? d : 0;
				for (int i = 1; i <= 4; i++) {
					touch(view, MotionEvent.ACTION_MOVE, t, c[0] + dx * i / 4, c[1] + dy * i / 4);
				}
				c[0] += dx;
				c[1] += dy;
			}
			touch(view, MotionEvent.ACTION_UP, t, c[0], c[1]);
		} else {
			float[] c = center(view, spec);
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			touch(view, MotionEvent.ACTION_UP, t, c[0], c[1]);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// laid out again, as its window is, for a keyboard that the key may have changed
		layout(view);
	}

	/** The words of the candidate strip, empty while it is hidden. */
	public static List<String> candidates() {
		List<String> words = new ArrayList<String>();
		MoAKey ime = MoAKey.getInstance();
		if (ime != null && ime.mCandidateViewContainer != null && ime.mCandidateViewContainer.isShown()) {
			for (TextView t : candidateViews(ime.mCandidateView, new ArrayList<TextView>())) {
				words.add(t.getText().toString());
			}
		}
		return words;
	}

	/** Taps the word of the candidate strip, as a finger does. */
	public static void tapCandidate(String word) {
		for (TextView t : candidateViews(MoAKey.getInstance().mCandidateView, new ArrayList<TextView>())) {
			if (t.getText().toString().equals(word)) {
				t.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new IllegalArgumentException("no candidate " + word + " in " + candidates());
	}

	private static List<TextView> candidateViews(View v, List<TextView> found) {
		if (v instanceof TextView) {
			found.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				candidateViews(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}

	private static void touch(View view, int action, long downTime, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The centre of the key with this label (or #code), in view coordinates. */
	private static float[] center(MoAKeyboardView view, String spec) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			boolean match = spec.startsWith("#") && spec.length() > 1
					? key.codes != null && key.codes.length > 0 && String.valueOf(key.codes[0]).equals(spec.substring(1))
					: key.label != null && key.label.toString().equalsIgnoreCase(spec);
			if (match && key.width > 0 && key.height > 0) {
				return new float[] { view.getPaddingLeft() + key.x + key.width / 2f,
						view.getPaddingTop() + key.y + key.height / 2f };
			}
		}
		throw new IllegalArgumentException("no key " + spec + " on this keyboard");
	}

	// -------------------------------------------------------------------------------------------
	// Steps on the window on top

	/** The activities that the run opened, the last one on top. */
	private final List<ActivityController<Activity>> mStarted = new ArrayList<ActivityController<Activity>>();
	/** The dialogs already reported as shown. */
	private final List<Dialog> mReported = new ArrayList<Dialog>();

	/** Runs spec if it is a step (see the class comment), on the window on top; false for a key. */
	private boolean windowStep(View keyboard, String spec) throws Exception {
		View top = topView(keyboard);
		if (spec.startsWith("stroke:")) {
			String[] points = spec.substring(7).split(":");
			float[] xy = new float[points.length * 2];
			for (int i = 0; i < points.length; i++) {
				String[] p = points[i].split(",");
				xy[2 * i] = Float.parseFloat(p[0]);
				xy[2 * i + 1] = Float.parseFloat(p[1]);
			}
			stroke(top, xy);
		} else if (spec.startsWith("wait:")) {
			pass(Long.parseLong(spec.substring(5)));
		} else if (spec.startsWith("click:")) {
			find(top, TextView.class, spec.substring(6)).performClick();
		} else if (spec.startsWith("type:")) {
			find(top, EditText.class, null).setText(spec.substring(5));
		} else if (spec.equals("back")) {
			mStarted.get(mStarted.size() - 1).get().onBackPressed();
		} else {
			return false;
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/**
	 * The window on top: the last dialog shown by the activity on top (by the input method when
	 * no activity was opened), else that activity, else the keyboard.
	 */
	private View topView(View keyboard) {
		Activity top = mStarted.isEmpty() ? null : mStarted.get(mStarted.size() - 1).get();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == top) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return top != null ? top.getWindow().getDecorView() : keyboard;
	}

	private static Activity activityOf(android.content.Context c) {
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** Reports the dialogs newly shown; opens the activity that the program started, and closes those that finished. */
	private void follow() throws Exception {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && !mReported.contains(d)) {
				mReported.add(d);
				View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
				System.out.println("shown: " + d.getClass().getSimpleName() + " with " + content.getClass().getSimpleName()
						+ " " + content.getWidth() + "x" + content.getHeight());
				printTexts(d.getWindow().getDecorView());
			}
		}
		Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			if (!mStarted.isEmpty()) {
				mStarted.get(mStarted.size() - 1).pause();
			}
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(next.getComponent().getClassName());
			mStarted.add(Robolectric.buildActivity(c, next).setup());
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("opened " + c.getSimpleName());
			printTexts(mStarted.get(mStarted.size() - 1).get().getWindow().getDecorView());
		}
		while (!mStarted.isEmpty() && mStarted.get(mStarted.size() - 1).get().isFinishing()) {
			ActivityController<Activity> finished = mStarted.remove(mStarted.size() - 1);
			finished.pause();
			if (!mStarted.isEmpty()) {
				Activity below = mStarted.get(mStarted.size() - 1).resume().get();
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("back to " + below.getClass().getSimpleName());
				printTexts(below.getWindow().getDecorView());
			}
			finished.stop().destroy();
		}
	}

	/** A finger stroke on the view through points given in percent of its width and height; one point is a tap. */
	public static void stroke(View v, float... xy) {
		float w = v.getWidth() / 100f, h = v.getHeight() / 100f;
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, xy[0] * w, xy[1] * h);
		for (int i = 2; i < xy.length; i += 2) {
			for (int k = 1; k <= 8; k++) {
				touch(v, MotionEvent.ACTION_MOVE, t, (xy[i - 2] + (xy[i] - xy[i - 2]) * k / 8) * w,
						(xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 8) * h);
			}
		}
		touch(v, MotionEvent.ACTION_UP, t, xy[xy.length - 2] * w, xy[xy.length - 1] * h);
	}

	/** Lets ms milliseconds pass, for the main looper's delayed messages and for timers on other threads. */
	public static void pass(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The first visible view of this type under root that shows text (any, for null). */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// -------------------------------------------------------------------------------------------
	// Activities

	private void startActivity() throws Exception {
		String name = sArgs[1];
		if (name.startsWith(".")) {
			name = "org.jalbetor.app.MoAKey" + name;
		}
		String png = "target/activity.png";
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				Class.forName(name));
		Field field = null;
		for (int i = 2; i < sArgs.length; i++) {
			if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else if (sArgs[i].equals("--extra")) {
				String[] kv = sArgs[++i].split("=", 2);
				intent.putExtra(kv[0], kv[1]);
			} else if (sArgs[i].equals("--qualifiers")) {
				org.robolectric.RuntimeEnvironment.setQualifiers(sArgs[++i]);
			} else if (sArgs[i].equals("--ime")) {
				field = startInput(sArgs[++i]);
			}
		}
		// The system runs the chosen input method: with --ime it also shows on a field.
		if (field == null) {
			Robolectric.buildService(MoAKey.class).create();
		}
		Activity activity = show(front(intent), true);
		for (int i = 2; i < sArgs.length; i++) {
			if (sArgs[i].startsWith("--") && !sArgs[i].matches("--(png|extra|qualifiers|ime)")) {
				System.out.println(sArgs[i] + (i + 1 < sArgs.length && !sArgs[i + 1].startsWith("--") ? " " + sArgs[i + 1] : ""));
				activity = step(activity, field, sArgs[i], i + 1 < sArgs.length ? sArgs[i + 1] : "");
			}
		}
		View root = activity.getWindow().getDecorView();
		layout(root);
		savePng(root, png);
		if (field != null) {
			layout(field.view);
			savePng(field.view, "target/keyboard.png");
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Prints the activity's visible texts (unless the step stays on it) and those of a dialog it
	 * newly shows. An activity of this app that it starts comes to the front and is shown in its turn.
	 */
	private static Activity show(Activity activity, boolean texts) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		if (texts) {
			System.out.println(activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
			printTexts(activity.getWindow().getDecorView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != sDialog) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		sDialog = dialog;
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null) {
			return activity;
		}
		System.out.println("started: " + (next.getComponent() != null ? next.getComponent() : next));
		if (next.getComponent() == null || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
			return activity;
		}
		return show(front(next), true);
	}

	private static Dialog sDialog;

	/** The activity in front, whose controller pauses and resumes it. */
	private static ActivityController<Activity> sFront;

	/** The activities below the one in front, the last one next. */
	private static final List<ActivityController<Activity>> sBelow = new ArrayList<ActivityController<Activity>>();

	private static Activity front(Intent intent) throws ClassNotFoundException {
		if (sFront != null && !sFront.pause().get().isFinishing()) {
			sBelow.add(sFront);
		}
		sFront = Robolectric.buildActivity(activityClass(intent), intent).setup();
		return sFront.get();
	}

	/**
	 * One step of the user or the device, in the order given:
	 * --enabled / --default   the user turned the keyboard on in the system's input settings / chose it
	 * --grant PERMISSION      the user allowed the app a permission
	 * --sdcard                an SD card is mounted, at /mnt/sdcard as on a device
	 * --pref KEY=VALUE        the user picks VALUE for the preference KEY (of a settings screen)
	 * --click NAME            the user taps the preference NAME, the view with id NAME or the text
	 *                         NAME (a button of a dialog too; NAME#N the Nth; a list row picks its item)
	 * --type TEXT             the user types TEXT into the first text field of the window on top
	 * --select NAME=INDEX     the user picks item INDEX of the list or spinner with id NAME
	 * --press KEY             the user presses KEY on the keyboard (with --ime)
	 */
	private static Activity step(Activity activity, Field field, String step, String arg) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		switch (step) {
		case "--default":
		case "--enabled":
			enableInputMethod(step.equals("--default"));
			// back from the system's screen
			sFront.pause().resume();
			return activity;
		case "--grant":
			shadowOf(app).grantPermissions(arg);
			return activity;
		case "--sdcard":
			mountSdCard();
			return activity;
		case "--pref":
			String[] kv = arg.split("=", 2);
			Preference p = ((PreferenceActivity) activity).findPreference(kv[0]);
			pick(p, kv[1]);
			System.out.println("  " + p.getTitle() + ": " + p.getSummary());
			break;
		case "--click":
			click(activity, arg);
			break;
		case "--select":
			String[] ni = arg.split("=", 2);
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(
					activity.getResources().getIdentifier(ni[0], "id", activity.getPackageName()));
			list.setSelection(Integer.parseInt(ni[1]));
			layout(activity.getWindow().getDecorView());
			System.out.println("  " + list.getSelectedItem());
			break;
		case "--type":
			find(topWindow(activity), EditText.class, null).setText(arg);
			break;
		case "--press":
			press(field.view, arg);
			System.out.println("  text \"" + field.text() + "\" composing \"" + field.composing() + "\"");
			break;
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (field != null) {
			Keyboard.Key key = field.view.getKeyboard().getKeys().get(0);
			System.out.println("keyboard: mode " + MoASipMgr.getKeyboardMode() + ", Korean style "
					+ MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() + ", first key " + key.width + "x"
					+ key.height + " px, sound " + field.ime.mSoundPowerList + ", vibration "
					+ field.ime.mVibratePowerList + " ms");
		}
		activity = show(activity, false);
		while (activity.isFinishing() && !sBelow.isEmpty()) { // back to the activity below
			sFront.pause().stop().destroy();
			sFront = sBelow.remove(sBelow.size() - 1);
			activity = show(sFront.resume().get(), true);
		}
		return activity;
	}

	/** The user picks a value for a preference, as its dialog does: its change listener may refuse it. */
	public static void pick(Preference p, String value) {
		Object v = p instanceof CheckBoxPreference ? (Object) Boolean.valueOf(value) : value;
		if (p.getOnPreferenceChangeListener() == null || p.getOnPreferenceChangeListener().onPreferenceChange(p, v)) {
			if (p instanceof ListPreference) {
				((ListPreference) p).setValue(value);
			} else if (p instanceof EditTextPreference) {
				((EditTextPreference) p).setText(value);
			} else {
				((CheckBoxPreference) p).setChecked((Boolean) v);
			}
		}
	}

	/** The user taps the preference NAME, the view with id NAME or the text NAME (of a dialog too). */
	public static void click(Activity activity, String name) {
		if (activity instanceof PreferenceActivity && ((PreferenceActivity) activity).findPreference(name) != null) {
			((PreferenceActivity) activity).findPreference(name).performClick(((PreferenceActivity) activity).getPreferenceScreen());
			return;
		}
		View root = topWindow(activity);
		int nth = 1;
		if (name.matches(".+#\\d+")) { // NAME#N: the Nth view showing NAME
			nth = Integer.parseInt(name.substring(name.lastIndexOf('#') + 1));
			name = name.substring(0, name.lastIndexOf('#'));
		}
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View v = id != 0 ? root.findViewById(id) : null;
		v = v != null ? v : findText(root, name, new int[] { nth });
		if (v.getParent() instanceof android.widget.AdapterView) { // a row of a list: its item is picked
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else if (v.isEnabled()) {
			v.performClick();
		} else {
			System.out.println("  (disabled)");
		}
	}

	/** The window on top: the dialog shown last that still shows, else the activity's. */
	private static View topWindow(Activity activity) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return activity.getWindow().getDecorView();
	}

	/** The nth[0]-th shown view with this text (nth[0] counts down as views are passed). */
	private static View findText(View v, String text, int[] nth) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text) && v.isShown()
				&& --nth[0] == 0) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text, nth);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The system's input settings: MoAKey is an enabled input method, and the chosen one if chosen. */
	public static void enableInputMethod(boolean chosen) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		ComponentName name = new ComponentName(app, MoAKey.class);
		if (chosen) {
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
					name.flattenToShortString());
		}
		android.content.pm.ServiceInfo si = app.getPackageManager().getServiceInfo(name, 0);
		InputMethodInfo info = new InputMethodInfo(si.packageName, si.name, si.loadLabel(app.getPackageManager()),
				MoAOption.class.getName());
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(java.util.Collections.singletonList(info));
	}

	/**
	 * The device's SD card: mounted, and reached at /mnt/sdcard too, as on a device, where the
	 * code writes its backups and skins. /mnt/sdcard is made a link to Robolectric's external
	 * storage directory, unless the machine has a real directory there.
	 */
	public static java.io.File mountSdCard() throws java.io.IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		java.io.File external = Environment.getExternalStorageDirectory();
		external.mkdirs();
		Path link = Paths.get("/mnt/sdcard");
		if (Files.isSymbolicLink(link) || !Files.exists(link)) {
			Files.deleteIfExists(link);
			Files.createDirectories(link.getParent());
			Files.createSymbolicLink(link, external.toPath());
		}
		return external;
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof android.webkit.WebView) {
			System.out.println("  web page " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}

	private static void savePng(View v, String file) throws Exception {
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			System.out.println("nothing to draw");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file + " (" + v.getWidth() + "x" + v.getHeight() + ")");
	}
}
