package org.jalbetor.app.MoAKey;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.widget.TimePicker;
import android.widget.ImageButton;
import android.widget.DatePicker;
import android.view.WindowManager;
import android.provider.ContactsContract;
import android.preference.PreferenceManager;
import android.net.Uri;
import android.database.MatrixCursor;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.content.ContentValues;
import android.content.ContentProviderClient;
import android.content.ContentProvider;
import android.app.Application;
import android.app.AlarmManager;
import android.widget.AdapterView;
import android.telephony.TelephonyManager;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is this app's host here. It does what Android does and no more.
 *
 * <pre>
 * ime [--type text|email|uri|password|number|phone] [--private OPTIONS] [--pref NAME=VALUE]... [--png FILE] KEY...
 *     creates the MoAKey service, calls onCreate and onCreateInputView, starts input on an
 *     EditText of that type (and those private IME options, e.g. "inputType=filename"),
 *     presses each KEY on the keyboard view and prints the field's text
 *     and composing text after each press, then saves a PNG of the keyboard view.
 *     KEY: a key label (h, space, Del), #CODE (a key code, e.g. #-5), long:KEY (long press),
 *     drag:KEY:DIR (DIR up, down, left, right, upleft, upright, downleft, downright; several
 *     strokes of one drag joined by +, e.g. drag:KEY:up+down+right),
 *     cand:WORD (a tap on that word of the candidate strip), wait (a second for background work).
 *     The words of the candidate strip are printed while it shows. --pref sets a setting first
 *     (true/false a boolean, else a string); --sdcard mounts the SD card first; --multimodal
 *     TYPE is the smart key's last function (9 the camera OCR, 6 the keyboard resizer);
 *     resize:DY drags the resizer's top handle DY pixels down and applies the size;
 *     popup:KEY presses KEY on the popup keyboard that a long press opened;
 *     --private OPTIONS gives the field private IME options (e.g. inputType=filename).
 *     --type none: no field has focus; the keyboard shows when the program asks for it.
 *     --app LABEL=PACKAGE, --contact NAME=NUMBER: an installed app, a contact (the host's part);
 *     --pref NAME=VALUE: a setting made before the start; --grant PERMISSION: a permission given.
 *     Steps beside keys: handle (a swipe up on the launcher handle), tap:TEXT (a tap on the view
 *     that shows TEXT, or has that id name, in the top dialog, activity or keyboard window),
 *     start:CLASS[:NAME=VALUE...] (starts an activity), time:H:M and date:+DAYS (set the picker
 *     of the top dialog), alarm (the next alarm's time comes). Activities that the program
 *     starts are started and printed; a finished one gives way to the one below it.
 * A STEP among the keys acts on the window on top (a dialog, an activity that the program
 * started, else the keyboard): stroke:X,Y:X,Y... (a finger stroke through these points, in
 * percent of the window's width and height; one point is a tap), wait:MS (MS milliseconds
 * pass), click:TEXT (a click on the view showing TEXT, or with that id), type:TEXT (TEXT into
 * the first text field), back. After each key or step, the dialogs that the program showed are
 * reported, and the activities that it started are opened (and those that finished closed); an
 * activity declared landscape turns the device while it shows. The camera is HostCamera.
 * activity CLASS [--extra NAME=VALUE]... [--int-extra NAME=VALUE]... [--answer FILE]
 *          [--qualifiers Q] [--ime TYPE] [--png FILE] [STEP]...
 *     starts an activity of the manifest (class name, relative to org.jalbetor.app.MoAKey when
 *     it starts with a dot) and prints its visible texts and those of a dialog it shows, while the
 *     MoAKey service runs (with --ime TYPE also shown on a field of that type), on a device of the
 *     given Robolectric qualifiers (e.g. w360dp-h640dp-xhdpi, a 720x1280 phone); then takes each
 *     STEP in order (see step()), following the activities of this app that start. With
 *     --answer, the apps it asks for a result answer OK and write FILE to the EXTRA_OUTPUT it names.
 * Both take --file DEST=SRC (SRC copied to DEST on the external storage, which is mounted); "then"
 * starts the next of several in one run.
 * activity CLASS [--extra NAME=VALUE]... [--png FILE] [HOST...] [STEP...]
 *     (a run with the steps click:TEXT, type:TEXT, copy:ID (types what the view ID shows),
 *     back, wait:MS) starts the activity with the stand-in server, takes the steps, following
 *     the activities the app starts and finishes, and prints the visible texts of the last one,
 *     of a dialog it shows and the last toast. HOST: --qualifiers Q, --ime (this keyboard is the
 *     default input method), --online, --sdcard, --phone NUMBER (the line-1 number), --grant P.
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = HostLauncher.HostCamera.class)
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
		String[] all = args.isEmpty() ? new String[0] : args.split("\n");
		// The device has its external storage mounted, as a phone has.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int from = 0;
		for (int i = 0; i <= all.length; i++) {
			if (i == all.length || all[i].equals("then")) {
				sArgs = copyFiles(Arrays.copyOfRange(all, from, i));
				from = i + 1;
				if (sArgs.length > 0 && sArgs[0].equals("activity")) {
					startActivity();
				} else {
					startKeyboard();
				}
			}
		}
	}

	/** Applies --file DEST=SRC (a file copied to DEST on the external storage); returns the other arguments. */
	private static String[] copyFiles(String[] args) throws Exception {
		List<String> rest = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--file")) {
				String[] kv = args[++i].split("=", 2);
				File dest = new File(Environment.getExternalStorageDirectory(), kv[0]);
				dest.getParentFile().mkdirs();
				Files.copy(new File(kv[1]).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				rest.add(args[i]);
			}
		}
		return rest.toArray(new String[0]);
	}

	// -------------------------------------------------------------------------------------------
	// The keyboard

	private void startKeyboard() throws Exception {
		String type = "text";
		String privateOptions = null;
		String png = "target/keyboard.png";
		int multimodal = 0;
		List<String> keys = new ArrayList<String>();
		for (int i = sArgs.length > 0 && sArgs[0].equals("ime") ? 1 : 0; i < sArgs.length; i++) {
			if (sArgs[i].equals("--type")) {
				type = sArgs[++i];
			} else if (sArgs[i].equals("--private")) {
				privateOptions = sArgs[++i];
			} else if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else if (sArgs[i].equals("--multimodal")) {
				multimodal = Integer.parseInt(sArgs[++i]);
			} else if (sArgs[i].equals("--sdcard")) {
				mountSdCard();
			} else if (sArgs[i].equals("--app") || sArgs[i].equals("--contact") || sArgs[i].equals("--pref")
					|| sArgs[i].equals("--grant")) {
				given(sArgs[i], sArgs[++i]);
			} else {
				keys.add(sArgs[i]);
			}
		}
		Field field = startInput(type, privateOptions);
		// the smart key's last function (nothing in the code chooses it)
		field.ime.mLastMultiModalType = multimodal;
		System.out.println("keyboard mode " + MoASipMgr.getKeyboardMode() + " on a " + type + " field");
		for (String key : keys) {
			String report = windowStep(field.view, key) ? "" : step(field, key);
			if (field.editText != null) {
				System.out.println(key + " -> text \"" + field.text() + "\" composing \"" + field.composing() + "\""
						+ (candidates().isEmpty() ? "" : " candidates " + candidates()));
			}
			System.out.print(report);
			follow();
		}
		if (field.editText == null && field.shown) {
			layout(field.ime.mCandidateViewContainer);
			savePng(png, field.ime.mCandidateViewContainer, field.view);
		} else if (field.view != null) {
			savePng(field.view, png);
		}
	}

	/** The MoAKey service started on an EditText, as Android starts an input method. */
	public static class Field {
		public MoAKey ime;
		public BaseKeyboardView view;
		public EditText editText;
		public InputConnection ic;
		/** Whether the keyboard window is shown, and whether it has been placed on the screen. */
		public boolean shown, placed;
		/** The launcher strip as printed last. */
		String strip;
		/** Requests of the program to show (true) or hide (false) the keyboard. */
		final List<Boolean> softInputRequests = new ArrayList<Boolean>();
		/** The activities started, the top one last. */
		public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();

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
		return startInput(type, null);
	}

	public static Field startInput(String type, String privateOptions) {
		Field f = new Field();
		f.ime = Robolectric.buildService(MoAKey.class).create().get();
		shadowOf((InputMethodManager) f.ime.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setSoftInputVisibilityHandler(f.softInputRequests::add);
		if (type.equals("none")) {
			shadowOf(Looper.getMainLooper()).idle();
			return f;
		}

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		f.editText = new EditText(activity);
		f.editText.setInputType(inputType(type));
		f.editText.setPrivateImeOptions(privateOptions);
		activity.setContentView(f.editText);
		f.editText.requestFocus();
		EditorInfo info = new EditorInfo();
		f.ic = f.editText.onCreateInputConnection(info);

		// As the system does: start input on the field, then show the window (Robolectric has no
		// window for an input method, so the steps of showing it are called in their order).
		showInput(f, info, activity.getWindowManager());
		// The field's window keeps the focus, as an input method's window takes none.
		controller.windowFocusChanged(true);
		return f;
	}

	private static void showInput(Field f, EditorInfo info, WindowManager wm) {
		((android.inputmethodservice.InputMethodService.InputMethodImpl) f.ime.onCreateInputMethodInterface())
				.startInput(f.ic, info);
		if (f.view == null) {
			f.ime.setCandidatesView(f.ime.onCreateCandidatesView());
			f.ime.setInputView(f.ime.onCreateInputView());
		}
		// The window counts as shown, as after the system's own steps of showing it
		ReflectionHelpers.setField(f.ime, "mShowInputRequested", true);
		ReflectionHelpers.setField(f.ime, "mDecorViewVisible", true);
		f.ime.updateInputViewShown();
		f.ime.onStartInputView(info, false);
		if (!f.placed) {
			// The input method's window, placed on the screen as the system places it.
			wm.addView(f.ime.getWindow().getWindow().getDecorView(),
					new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT));
			f.placed = true;
		}
		f.ime.onWindowShown();
		f.shown = true;
		shadowOf(Looper.getMainLooper()).idle();
		f.view = MoAKey.mInputView;
		layout(f.view);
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
		if (spec.startsWith("popup:")) {
			// a key of the popup keyboard on screen
			press((MoAKeyboardView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
					.getLatestPopupWindow().getContentView(), spec.substring(6));
			return;
		} else if (spec.startsWith("resize:")) {
			resize(view, Integer.parseInt(spec.substring(7)));
		} else if (spec.startsWith("cand:")) {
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
		} else if (spec.startsWith("#") && !hasKey(view, spec)) {
			// a code that a popup key sends (e.g. -220 from the smart popup), to the view's listener
			MoAKey.getInstance().onKey(Integer.parseInt(spec.substring(1)), null);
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

	/**
	 * Drags the top handle of the keyboard resizer on screen (the smart key #-199 opens it, with
	 * --multimodal 6) down by dy pixels and touches the screen above the keyboard to apply the size.
	 */
	private static void resize(MoAKeyboardView view, int dy) {
		int before = view.getHeight();
		View resizer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		float x = view.getResources().getDisplayMetrics().widthPixels / 2f;
		float top = view.getResources().getDisplayMetrics().heightPixels - view.getHeight();
		long t = SystemClock.uptimeMillis();
		touch(resizer, MotionEvent.ACTION_DOWN, t, x, top + 4);
		touch(resizer, MotionEvent.ACTION_MOVE, t, x, top + 4 + dy);
		touch(resizer, MotionEvent.ACTION_UP, t, x, top + 4 + dy);
		touch(resizer, MotionEvent.ACTION_DOWN, t, x, 1);
		touch(resizer, MotionEvent.ACTION_UP, t, x, 1);
		layout(view);
		System.out.println("keyboard height " + before + " -> " + view.getHeight());
	}

	private static void touch(View view, int action, long downTime, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean matches(Keyboard.Key key, String spec) {
		return spec.startsWith("#") && spec.length() > 1
				? key.codes != null && key.codes.length > 0 && String.valueOf(key.codes[0]).equals(spec.substring(1))
				: key.label != null && (key.label.toString().equalsIgnoreCase(spec)
						|| MoAGlobalUtil.split(key.label.toString())[0].equalsIgnoreCase(spec));
	}

	private static boolean hasKey(MoAKeyboardView view, String spec) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (matches(key, spec)) {
				return true;
			}
		}
		return false;
	}

	/** The centre of the key with this label, or the label's part before a comma (or #code), in view coordinates. */
	private static float[] center(MoAKeyboardView view, String spec) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (matches(key, spec) && key.width > 0 && key.height > 0) {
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
			stroke(top, points(spec.substring(7)));
		} else if (spec.startsWith("wait:")) {
			pass(Long.parseLong(spec.substring(5)));
		} else if (spec.startsWith("click:")) {
			View v = find(top, TextView.class, spec.substring(6));
			int id = top.getResources().getIdentifier(spec.substring(6), "id", top.getContext().getPackageName());
			(v != null ? v : top.findViewById(id)).performClick();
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

	/** The points X,Y:X,Y... of a stroke. */
	private static float[] points(String spec) {
		String[] points = spec.split(":");
		float[] xy = new float[points.length * 2];
		for (int i = 0; i < points.length; i++) {
			String[] p = points[i].split(",");
			xy[2 * i] = Float.parseFloat(p[0]);
			xy[2 * i + 1] = Float.parseFloat(p[1]);
		}
		return xy;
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
			mStarted.add(open(c, next));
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
			if (finished == sTurnedBy) {
				org.robolectric.RuntimeEnvironment.setQualifiers("+port");
				sTurnedBy = null;
			}
		}
	}

	/** Creates and shows the activity as Android does, the device turned to landscape when its manifest entry asks for it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		if (app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0).screenOrientation
				== android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			org.robolectric.RuntimeEnvironment.setQualifiers("+land");
			return (ActivityController<T>) (sTurnedBy = Robolectric.buildActivity(c, intent).setup());
		}
		return Robolectric.buildActivity(c, intent).setup();
	}

	/** The activity that turned the device, which turns back when it closes. */
	private static ActivityController<?> sTurnedBy;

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
		for (int i = 2; i < sArgs.length; i++) {
			if (sArgs[i].matches("(click|type|copy|wait):.*|back|--online|--phone")
					|| sArgs[i].equals("--ime") && (i + 1 == sArgs.length || !sArgs[i + 1].matches("text|email|uri|password|number|phone|none"))) {
				startTask();
				return;
			}
		}
		String name = sArgs[1];
		if (name.startsWith(".")) {
			name = "org.jalbetor.app.MoAKey" + name;
		}
		String png = "target/activity.png";
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				Class.forName(name));
		Field field = null;
		File answer = null;
		for (int i = 2; i < sArgs.length; i++) {
			if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else if (sArgs[i].equals("--extra")) {
				String[] kv = sArgs[++i].split("=", 2);
				intent.putExtra(kv[0], kv[1]);
			} else if (sArgs[i].equals("--int-extra")) {
				String[] kv = sArgs[++i].split("=", 2);
				intent.putExtra(kv[0], Integer.parseInt(kv[1]));
			} else if (sArgs[i].equals("--answer")) {
				answer = new File(sArgs[++i]);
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
		// The apps that it asks for a result (camera, crop, ...) answer OK, each writing the
		// picture to the place that the request names (MediaStore.EXTRA_OUTPUT).
		while (answer != null && shadowOf(activity).peekNextStartedActivityForResult() != null) {
			Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
			shadowOf(activity).getNextStartedActivity();
			android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			if (output != null) {
				try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
					Files.copy(answer.toPath(), out);
				}
			}
			System.out.println("answered " + asked.getAction());
			shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
			shadowOf(Looper.getMainLooper()).idle();
		}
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

	private static Activity front(Intent intent) throws Exception {
		if (sFront != null && !sFront.pause().get().isFinishing()) {
			sBelow.add(sFront);
		}
		sFront = open(activityClass(intent), intent);
		return sFront.get();
	}

	/**
	 * One step of the user or the device, in the order given:
	 * --enabled / --default   the user turned the keyboard on in the system's input settings / chose it
	 * --grant PERMISSION      the user allowed the app a permission
	 * --sdcard                an SD card is mounted, at /mnt/sdcard and /sdcard as on a device
	 * --pref KEY=VALUE        the user picks VALUE for the preference KEY (of a settings screen)
	 * --click NAME            the user taps the preference NAME, the view with id NAME or the text
	 *                         NAME (a button of a dialog too; NAME#N the Nth; a list row picks its item)
	 * --type TEXT             the user types TEXT into the first text field of the window on top
	 * --stroke X,Y:X,Y...     a finger stroke on the window on top (see stroke:)
	 * --select NAME=INDEX     the user picks item INDEX of the list or spinner with id NAME
	 * --press KEY             the user presses KEY on the keyboard (with --ime); the words that the
	 *                         candidate strip then offers are printed, and --click taps them
	 * --enter ID=TEXT         the user writes TEXT into the text field with id ID
	 * --phone NUMBER          the device's phone number (of its SIM card)
	 * --wait DURATION         the user waits (e.g. PT1S, PT24H): answers from the network come in
	 *                         (within a second), and the device's clock moves on by DURATION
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
		case "--phone":
			shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(arg);
			return activity;
		case "--enter":
			String[] it = arg.split("=", 2);
			((TextView) activity.findViewById(activity.getResources().getIdentifier(it[0], "id", activity.getPackageName()))).setText(it[1]);
			break;
		case "--wait":
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.parse(arg));
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			if (field != null) {
				System.out.println("  text \"" + field.text() + "\"");
			}
			break;
		case "--pref":
			String[] kv = arg.split("=", 2);
			Preference p = ((PreferenceActivity) activity).findPreference(kv[0]);
			pick(p, kv[1]);
			System.out.println("  " + p.getTitle() + ": " + p.getSummary());
			break;
		case "--click":
			click(activity, arg);
			break;
		case "--stroke":
			Dialog shown = ShadowDialog.getLatestDialog();
			stroke(shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : activity.getWindow().getDecorView(), points(arg));
			// the finger is up a moment before the next step
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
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
			if (field.ime.mCandidateView.isShown()) {
				System.out.println("  candidates:");
				printTexts(field.ime.mCandidateView);
			}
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
		if (v == null && MoAKey.getInstance() != null && MoAKey.getInstance().mCandidateView != null) {
			v = findText(MoAKey.getInstance().mCandidateView, name, new int[] { nth });
		}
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
	 * The device's SD card: mounted, and reached at /mnt/sdcard and /sdcard too, as on a device,
	 * where the code writes its backups, skins and memos. Each is made a link to Robolectric's
	 * external storage directory, unless the machine has a real directory there.
	 */
	public static java.io.File mountSdCard() throws java.io.IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		java.io.File external = Environment.getExternalStorageDirectory();
		external.mkdirs();
		for (String path : new String[] { "/mnt/sdcard", "/sdcard" }) {
			Path link = Paths.get(path);
			if (Files.isSymbolicLink(link) || !Files.exists(link)) {
				Files.deleteIfExists(link);
				Files.createDirectories(link.getParent());
				Files.createSymbolicLink(link, external.toPath());
			}
		}
		return external;
	}

	/** An activity run by the steps click:, type:, copy:, back and wait: (see the class comment). */
	private void startTask() throws Exception {
		String name = sArgs[1];
		if (name.startsWith(".")) {
			name = "org.jalbetor.app.MoAKey" + name;
		}
		String png = "target/activity.png";
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				Class.forName(name));
		List<String> steps = new ArrayList<String>();
		for (int i = 2; i < sArgs.length; i++) {
			if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else if (sArgs[i].equals("--extra")) {
				String[] kv = sArgs[++i].split("=", 2);
				intent.putExtra(kv[0], kv[1]);
			} else if (sArgs[i].equals("--qualifiers")) {
				RuntimeEnvironment.setQualifiers(sArgs[++i]);
			} else if (sArgs[i].equals("--ime")) {
				defaultInputMethod();
			} else if (sArgs[i].equals("--online")) {
				online();
			} else if (sArgs[i].equals("--sdcard")) {
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			} else if (sArgs[i].equals("--phone")) {
				phoneNumber(sArgs[++i]);
			} else if (sArgs[i].equals("--grant")) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(sArgs[++i]);
			} else {
				steps.add(sArgs[i]);
			}
		}
		try {
			org.jalbetor.stubs.StandInServer.start(80);
		} catch (java.io.IOException e) {
			System.out.println("stand-in server not started here: " + e.getMessage());
		}
		show(intent);
		settle();
		for (String step : steps) {
			System.out.println("> " + step);
			taskStep(step);
			settle();
		}
		Activity activity = mTask.get(mTask.size() - 1).get();
		View root = activity.getWindow().getDecorView();
		System.out.println(activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : "")
				+ ": " + activity.getTitle());
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		layout(root);
		savePng(root, png);
	}

	// The host's part: what the device gives the app.

	/** This keyboard is the default input method, and runs as the system runs it. */
	public static MoAKey defaultInputMethod() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		String id = app.getPackageName() + "/." + MoAKey.class.getSimpleName();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
		List<InputMethodInfo> list = new ArrayList<InputMethodInfo>();
		list.add(new InputMethodInfo(app.getPackageName(), MoAKey.class.getName(), app.getString(R.string.ime_name), null));
		ShadowInputMethodManager imm = shadowOf((InputMethodManager) app.getSystemService(InputMethodManager.class));
		imm.setInputMethodInfoList(list);
		imm.setEnabledInputMethodInfoList(list);
		return Robolectric.buildService(MoAKey.class).create().get();
	}

	/** The device is on a network. */
	public static void online() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The device's own phone number. */
	public static void phoneNumber(String number) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
	}

	// The user's part: steps on the screen.

	/** The activities on the screen, the top last, as the system keeps a task. */
	private final List<ActivityController<? extends Activity>> mTask = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * click:TEXT clicks what shows TEXT (a dialog's first), type:TEXT types TEXT into the field
	 * with the focus, copy:ID types the text that the view ID shows, as a person reads it,
	 * back presses Back, wait:MS lets MS milliseconds pass.
	 */
	private void taskStep(String step) throws Exception {
		Activity top = mTask.get(mTask.size() - 1).get();
		String arg = step.substring(step.indexOf(':') + 1);
		if (step.startsWith("click:")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			View v = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), arg) : null;
			click(v != null ? v : find(top.getWindow().getDecorView(), arg), arg);
		} else if (step.startsWith("type:")) {
			type(field(top), arg);
		} else if (step.startsWith("copy:")) {
			int id = top.getResources().getIdentifier(arg, "id", top.getPackageName());
			type(field(top), ((TextView) top.findViewById(id)).getText().toString().replaceAll(" +", " "));
		} else if (step.equals("back")) {
			top.onBackPressed();
		} else if (step.startsWith("wait:")) {
			for (int ms = Integer.parseInt(arg); ms > 0; ms -= PACE) {
				pass(PACE);
			}
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Milliseconds between two keystrokes, and of one turn of the host's loop. */
	public static final int PACE = 20;

	/** Types the text a character at a time, through the input method that runs (or the field's own connection). */
	public static void type(EditText field, String text) throws InterruptedException {
		EditorInfo info = new EditorInfo();
		InputConnection ic = field.onCreateInputConnection(info);
		MoAKey ime = MoAKey.getInstance();
		if (ime != null) {
			((android.inputmethodservice.InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
					.startInput(ic, info);
		}
		for (int i = 0; i < text.length(); i++) {
			pass(PACE);
			if (ime != null) {
				ime.onText(text.substring(i, i + 1));
			} else {
				ic.commitText(text.substring(i, i + 1), 1);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText field(Activity activity) {
		View focus = activity.getCurrentFocus();
		return (EditText) (focus instanceof EditText ? focus
				: find(activity.getWindow().getDecorView(), v -> v instanceof EditText));
	}

	private static View find(View v, String text) {
		return find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(text));
	}

	/** The first shown view that matches, depth first. */
	private static View find(View v, java.util.function.Predicate<View> match) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view, or the row of a list (a preference) that holds it. */
	private static void click(View v, String text) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("nothing shows \"" + text + "\"");
	}

	/** Runs the app's messages and threads for a while, and shows what it starts and finishes. */
	private void settle() throws Exception {
		for (int turn = 0; turn < 15; turn++) {
			pass(PACE);
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next));
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					show(next);
				}
			}
			for (int i = mTask.size() - 1; i >= 0 && mTask.size() > 1; i--) {
				if (mTask.get(i).get().isFinishing()) {
					close(mTask.remove(i));
				}
			}
			ActivityController<? extends Activity> top = mTask.get(mTask.size() - 1);
			if (mPaused.remove(top)) {
				top.resume();
			}
		}
	}

	/** The activities that another one covers. */
	private final java.util.Set<ActivityController<? extends Activity>> mPaused = new java.util.HashSet<ActivityController<? extends Activity>>();

	/** Starts the activity on top; with CLEAR_TOP an earlier one of its class and those above it go. */
	private void show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < mTask.size(); i++) {
			if (mTask.get(i).get().getClass() == type) {
				// with SINGLE_TOP the earlier one stays and gets the intent
				boolean keep = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
				while (mTask.size() > (keep ? i + 1 : i)) {
					close(mTask.remove(mTask.size() - 1));
				}
				if (keep) {
					mTask.get(i).newIntent(intent);
					return;
				}
			}
		}
		if (!mTask.isEmpty() && mPaused.add(mTask.get(mTask.size() - 1))) {
			mTask.get(mTask.size() - 1).pause();
		}
		mTask.add(Robolectric.buildActivity(type, intent).setup());
	}

	private void close(ActivityController<? extends Activity> activity) {
		(mPaused.remove(activity) ? activity : activity.pause()).stop().destroy();
	}

	// What the host gives, the steps beside keys, and what the system does after each step

	/** --app LABEL=PACKAGE, --contact NAME=NUMBER, --pref NAME=VALUE, --grant PERMISSION. */
	public static void given(String option, String value) {
		Application app = RuntimeEnvironment.getApplication();
		String[] kv = value.split("=", 2);
		if (option.equals("--app")) {
			ComponentName cn = new ComponentName(kv[1], kv[1] + ".Main");
			PackageManager pm = app.getPackageManager();
			shadowOf(pm).addActivityIfNotPresent(cn).nonLocalizedLabel = kv[0];
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(cn, filter);
		} else if (option.equals("--contact")) {
			ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
			Contacts contacts = client != null ? (Contacts) client.getLocalContentProvider()
					: Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
			contacts.rows.add(new Object[] { contacts.rows.size() + 1L, kv[1], kv[0] });
		} else if (option.equals("--pref")) {
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
			if (kv[1].equals("true") || kv[1].equals("false")) {
				e.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
			} else {
				e.putString(kv[0], kv[1]);
			}
			e.commit();
		} else {
			shadowOf(app).grantPermissions("android.permission." + value);
		}
	}

	/** The contacts that the host gives: their phone numbers, as the contacts provider lists them. */
	public static class Contacts extends ContentProvider {
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Does one step (a key, or a step beside keys), then what the system does; returns what it saw. */
	public static String step(Field f, String spec) {
		StringBuilder out = new StringBuilder();
		if (spec.equals("handle")) {
			View handle = handle(f);
			float d = handle.getResources().getDisplayMetrics().density * 60;
			long t = SystemClock.uptimeMillis();
			touch(handle, MotionEvent.ACTION_DOWN, t, 10, 10);
			touch(handle, MotionEvent.ACTION_MOVE, t, 10, 10 - d);
			touch(handle, MotionEvent.ACTION_UP, t, 10, 10 - d);
		} else if (spec.startsWith("tap:")) {
			tap(f, spec.substring(4));
		} else if (spec.startsWith("start:")) {
			String[] parts = spec.split(":");
			Intent intent = new Intent();
			intent.setClassName(f.ime, parts[1].startsWith(".") ? "org.jalbetor.app.MoAKey" + parts[1] : parts[1]);
			for (int i = 2; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				if (kv[1].matches("-?\\d+")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			f.ime.startActivity(intent);
		} else if (spec.startsWith("time:")) {
			String[] hm = spec.substring(5).split(":");
			TimePicker picker = find(topDialog().getWindow().getDecorView(), TimePicker.class);
			picker.setHour(Integer.parseInt(hm[0]));
			picker.setMinute(Integer.parseInt(hm[1]));
		} else if (spec.startsWith("date:+")) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, Integer.parseInt(spec.substring(6)));
			find(topDialog().getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		} else if (spec.equals("alarm")) {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) f.ime.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			out.append("  alarm of ").append(new java.util.Date(next.getTriggerAtMs())).append(" fires\n");
			alarms.fireAlarm(next);
		} else {
			press(f.view, spec);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		system(f, out);
		if (f.editText == null && f.shown && f.ime.mSearchingTV.isShown()) {
			String strip = "  search \"" + (f.ime.getComposingStringFromIC() == null ? "" : f.ime.getComposingStringFromIC())
					+ "\" strip:" + texts(f.ime.mCandidateViewContainer) + "\n";
			if (!strip.equals(f.strip)) {
				out.append(strip);
			}
			f.strip = strip;
		}
		return out.toString();
	}

	/** What the system does: shows or hides the keyboard when asked, starts and ends activities. */
	private static void system(Field f, StringBuilder out) {
		for (boolean again = true; again;) {
			again = false;
			while (!f.softInputRequests.isEmpty()) {
				boolean show = f.softInputRequests.remove(0);
				if (show && !f.shown) {
					// The launcher handle asks for the keyboard: its window has the focus.
					f.ic = new BaseInputConnection(handle(f), false);
					showInput(f, new EditorInfo(), (WindowManager) f.ime.getSystemService(Context.WINDOW_SERVICE));
					out.append("  keyboard shown, mode ").append(MoASipMgr.getKeyboardMode()).append('\n');
				} else if (!show && f.shown) {
					ReflectionHelpers.setField(f.ime, "mDecorViewVisible", false);
					f.ime.onWindowHidden();
					f.shown = false;
					out.append("  keyboard hidden\n");
				}
				again = true;
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				again = true;
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(f.ime.getPackageName())) {
					if (!f.activities.isEmpty()) {
						f.activities.get(f.activities.size() - 1).pause();
					}
					try {
						@SuppressWarnings("unchecked")
						Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
						f.activities.add(Robolectric.buildActivity(cls, next).setup());
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					out.append("  started ").append(next.getComponent().getShortClassName()).append(':')
							.append(texts(f.activities.get(f.activities.size() - 1).get().getWindow().getDecorView()))
							.append('\n');
				} else {
					out.append("  started ").append(next.getAction()).append(' ')
							.append(next.getData() != null ? next.getData() : next.getComponent()).append('\n');
				}
			}
			if (!f.activities.isEmpty() && f.activities.get(f.activities.size() - 1).get().isFinishing()) {
				ActivityController<? extends Activity> top = f.activities.remove(f.activities.size() - 1);
				top.pause().stop().destroy();
				out.append("  finished ").append(top.get().getClass().getSimpleName()).append('\n');
				if (!f.activities.isEmpty()) {
					f.activities.get(f.activities.size() - 1).resume();
				}
				again = true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Dialog dialog = topDialog();
		if (dialog != null) {
			out.append("  dialog:").append(texts(dialog.getWindow().getDecorView())).append('\n');
		}
	}

	/** The launcher handle: the button that the keyboard service shows over other apps. */
	private static View handle(Field f) {
		View handle = null;
		WindowManager wm = (WindowManager) f.ime.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof ImageButton) {
				handle = v;
			}
		}
		return handle;
	}

	private static Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** A finger's tap on the view that shows TEXT (or has that id name): top dialog, activity, keyboard window. */
	private static void tap(Field f, String text) {
		List<View> roots = new ArrayList<View>();
		if (topDialog() != null) {
			roots.add(topDialog().getWindow().getDecorView());
		}
		if (!f.activities.isEmpty()) {
			roots.add(f.activities.get(f.activities.size() - 1).get().getWindow().getDecorView());
		}
		if (f.shown) {
			roots.add(f.ime.getWindow().getWindow().getDecorView());
		}
		for (View root : roots) {
			View v = findShowing(root, text);
			if (v != null) {
				if (root.getWidth() == 0) {
					layout(root);
				}
				float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
				for (View p = v; p != root; p = (View) p.getParent()) {
					x += p.getLeft() - ((View) p.getParent()).getScrollX();
					y += p.getTop() - ((View) p.getParent()).getScrollY();
				}
				long t = SystemClock.uptimeMillis();
				touch(root, MotionEvent.ACTION_DOWN, t, x, y);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				touch(root, MotionEvent.ACTION_UP, t, x, y);
				return;
			}
		}
		throw new IllegalArgumentException("nothing shows " + text);
	}

	/** The view showing TEXT, or with that id name. */
	private static View findShowing(View root, String text) {
		return find(root, v -> v.isShown() && (v instanceof TextView && text.length() > 0
				&& ((TextView) v).getText().toString().startsWith(text) || v.getId() > 0 && text.equals(entryName(v))));
	}

	private static String entryName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (android.content.res.Resources.NotFoundException e) {
			return null;
		}
	}

	private static <T extends View> T find(View v, Class<T> type) {
		return type.cast(find(v, type::isInstance));
	}

	/** The first view under v, v included, that passes the test. */

	/** The visible texts under a view, each after " | ". */
	private static String texts(View v) {
		StringBuilder s = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/**
	 * The device's camera: Robolectric's, which focuses at once and whose picture is the scene in
	 * front of it, camera_scene.png among the test resources (a sheet with a few words).
	 */
	@Implements(android.hardware.Camera.class)
	public static class HostCamera extends org.robolectric.shadows.ShadowCamera {
		@RealObject
		private android.hardware.Camera mCamera;

		@Implementation
		protected void autoFocus(final android.hardware.Camera.AutoFocusCallback callback) {
			new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onAutoFocus(true, mCamera);
				}
			});
		}

		@Implementation
		protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
				android.hardware.Camera.PictureCallback jpeg) {
			java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
			android.graphics.BitmapFactory.decodeStream(HostLauncher.class.getResourceAsStream("/camera_scene.png"))
					.compress(Bitmap.CompressFormat.JPEG, 90, picture);
			if (shutter != null) {
				shutter.onShutter();
			}
			jpeg.onPictureTaken(picture.toByteArray(), mCamera);
		}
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
		savePng(file, v);
	}
	private static void savePng(String file, View... views) throws Exception {
		int width = 0, height = 0;
		for (View v : views) {
			width = Math.max(width, v.getWidth());
			height += v.getHeight();
		}
		if (width <= 0 || height <= 0) {
			System.out.println("nothing to draw");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View v : views) {
			v.draw(canvas);
			canvas.translate(0, v.getHeight());
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file + " (" + width + "x" + height + ")");
	}
}
