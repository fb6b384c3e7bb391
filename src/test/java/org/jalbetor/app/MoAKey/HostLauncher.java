package org.jalbetor.app.MoAKey;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import org.jalbetor.stubs.StandInServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is this app's host here. It does what Android does and no more: it runs
 * the MoAKey service as the device's input method and shows its window on a field, keeps the
 * activities that the app starts in one task, and gives the app the device's parts (window, focus,
 * camera, contacts, package manager, settings).
 *
 * <pre>
 * [OPTION | STEP]... [then [OPTION | STEP]...]...
 * </pre>
 * The options before the first step make the device before the start; among the steps they are
 * changes that the user makes in the system's settings. Each step is reported on a line of its
 * own (with the field's text and the candidate strip), followed by what the app and the system
 * did, indented. "then" starts again on the same device. The README's "Start" lists the options
 * and the steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostLauncher.HostCamera.class)
public class HostLauncher {

	/** The arguments, handed into Robolectric's sandbox (which loads this class again) as a property. */
	private static final String ARGS = "hostlauncher.args";

	/** Milliseconds between two keystrokes, and of one turn of the host's loop. */
	public static final int PACE = 20;

	/** The options that take no value. */
	private static final List<String> FLAGS = Arrays.asList("--sdcard", "--online", "--enabled", "--default");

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
			StandInServer.start(80);
		} catch (java.io.IOException e) {
			System.out.println("stand-in server not started here: " + e.getMessage());
		}
		// The device has its external storage mounted, as a phone has.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<String> args = new ArrayList<String>(Arrays.asList(System.getProperty(ARGS, "").split("\n")));
		args.add("then");
		Field f = new Field();
		String png = "target/screen.png";
		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			if (arg.equals("then")) {
				if (f.ime == null) {
					begin(f);
				}
				System.out.println("keyboard: " + state(f));
				savePng(png, f);
				f = new Field();
				png = "target/screen.png";
			} else if (arg.equals("--type")) {
				f.type = args.get(++i);
			} else if (arg.equals("--private")) {
				f.privateOptions = args.get(++i);
			} else if (arg.equals("--package")) {
				f.packageName = args.get(++i);
			} else if (arg.equals("--answer")) {
				f.answer = new File(args.get(++i));
			} else if (arg.equals("--png")) {
				png = args.get(++i);
			} else if (arg.startsWith("--")) {
				given(arg, FLAGS.contains(arg) ? new String[0] : new String[] { args.get(++i) });
				if (!f.task.isEmpty()) {
					// the user was in the system's settings, and comes back to the activity on top
					top(f).pause().resume();
				}
			} else if (!arg.isEmpty()) {
				if (f.ime == null) {
					begin(f);
				}
				System.out.print(step(f, arg));
			}
		}
	}

	/** The start: the keyboard service runs, on a field of the given type (none: no field has the focus). */
	private static void begin(Field f) {
		startInput(f);
		System.out.println("keyboard: " + state(f) + (f.editText == null ? ", no field has the focus" : ", on a " + f.type
				+ " field"));
	}

	/** The keyboard's state: its mode, Korean style, first key, sound and vibration. */
	private static String state(Field f) {
		if (f.view == null) {
			return "not shown";
		}
		Keyboard.Key key = f.view.getKeyboard().getKeys().get(0);
		return "mode " + MoASipMgr.getKeyboardMode() + ", Korean style " + MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
				+ ", first key " + key.width + "x" + key.height + " px, sound " + f.ime.mSoundPowerList + ", vibration "
				+ f.ime.mVibratePowerList + " ms" + (f.shown ? "" : ", hidden");
	}

	// -------------------------------------------------------------------------------------------
	// The keyboard on a field

	/** The MoAKey service started on a field (or on none), and what the host shows around it. */
	public static class Field {
		public MoAKey ime;
		public BaseKeyboardView view;
		public EditText editText;
		public InputConnection ic;
		/** Whether the keyboard window is shown, and whether it has been placed on the screen. */
		public boolean shown, placed;
		/** The field's input type, private IME options and app, and the file that other apps answer with. */
		String type = "none", privateOptions, packageName;
		File answer;
		/** Requests of the program to show (true) or hide (false) the keyboard. */
		final List<Boolean> softInputRequests = new ArrayList<Boolean>();
		/** The app's activities, as the system keeps them in a task: the top one last. */
		final List<ActivityController<? extends Activity>> task = new ArrayList<ActivityController<? extends Activity>>();
		/** What each window and the launcher strip showed when last reported, the dialog on top then, and the toasts reported. */
		final Map<Object, String> reported = new HashMap<Object, String>();
		Dialog dialog;
		int toasts = ShadowToast.shownToastCount();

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
		f.type = type;
		f.privateOptions = privateOptions;
		return startInput(f);
	}

	/** Creates the service as the system does, and starts input on an EditText of the field's type in a window of its own. */
	private static Field startInput(Field f) {
		systemFonts();
		f.ime = Robolectric.buildService(MoAKey.class).create().get();
		shadowOf((InputMethodManager) f.ime.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setSoftInputVisibilityHandler(f.softInputRequests::add);
		if (f.type.equals("none")) {
			shadowOf(Looper.getMainLooper()).idle();
			return f;
		}
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		f.editText = new EditText(controller.get());
		f.editText.setInputType(inputType(f.type));
		f.editText.setPrivateImeOptions(f.privateOptions);
		controller.get().setContentView(f.editText);
		f.editText.requestFocus();
		showInput(f, f.editText);
		// The field's window keeps the focus, as an input method's window takes none.
		controller.windowFocusChanged(true);
		return f;
	}

	/**
	 * The device's system fonts, reached at /system/fonts as on a device (where the code reads
	 * one): a link to those of Robolectric's native graphics, unless the machine has a real one.
	 */
	private static void systemFonts() {
		Path fonts = Paths.get("/system/fonts");
		String robolectric = System.getProperty("robolectric.nativeruntime.fontdir");
		try {
			if (robolectric != null && (Files.isSymbolicLink(fonts) || !Files.exists(fonts))) {
				Files.deleteIfExists(fonts);
				Files.createDirectories(fonts.getParent());
				Files.createSymbolicLink(fonts, Paths.get(robolectric));
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Starts input on the view and shows the window, as the system does (Robolectric has no window
	 * for an input method, so the steps of showing it are called in their order).
	 */
	private static void showInput(Field f, View focus) {
		EditorInfo info = new EditorInfo();
		f.ic = focus.onCreateInputConnection(info);
		info.packageName = f.packageName;
		f.ic = f.ic != null ? f.ic : new BaseInputConnection(focus, false);
		((InputMethodService.InputMethodImpl) f.ime.onCreateInputMethodInterface()).startInput(f.ic, info);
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
			((WindowManager) f.ime.getSystemService(Context.WINDOW_SERVICE)).addView(keyboardWindow(f),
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

	private static View keyboardWindow(Field f) {
		return f.ime.getWindow().getWindow().getDecorView();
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

	/** Lays the view out at the screen's width, as its window does. */
	private static void layout(View v) {
		int width = v.getResources().getDisplayMetrics().widthPixels;
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/**
	 * Presses a key as a finger does: its label (or the label's part before a comma), #CODE,
	 * long:KEY, drag:KEY:DIR (up, down, left, right, upleft, ...; strokes of one drag joined by +),
	 * popup:KEY (on the popup keyboard that a long press opened). A code that no key has is sent
	 * as the view sends a popup key's code.
	 */
	public static void press(MoAKeyboardView view, String spec) {
		layout(view);
		if (spec.startsWith("popup:")) {
			press((MoAKeyboardView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
					spec.substring(6));
			return;
		} else if (spec.startsWith("#") && !hasKey(view, spec)) {
			MoAKey.getInstance().onKey(Integer.parseInt(spec.substring(1)), null);
		} else if (spec.startsWith("long:")) {
			// long:KEY:ITEM: the finger then moves onto the item of the popup that the long press showed
			String[] parts = spec.substring(5).split("(?<=.):", 2);
			float[] c = center(view, parts[0]);
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			if (parts.length > 1) {
				View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
						v -> v instanceof TextView && ((TextView) v).getText().toString().equals(parts[1]));
				int[] at = new int[2], base = new int[2];
				item.getLocationOnScreen(at);
				view.getLocationOnScreen(base);
				c = new float[] { at[0] - base[0] + item.getWidth() / 2f, at[1] - base[1] + item.getHeight() / 2f };
				touch(view, MotionEvent.ACTION_MOVE, t, c[0], c[1]);
			}
			touch(view, MotionEvent.ACTION_UP, t, c[0], c[1]);
		} else if (spec.startsWith("drag:")) {
			String[] parts = spec.split(":");
			float[] c = center(view, parts[1]);
			float d = view.getResources().getDisplayMetrics().density * 40;
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			for (String dir : parts[2].split("\\+")) {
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
			tap(view, c[0], c[1]);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// laid out again, as its window is, for a keyboard that the key may have changed
		layout(view);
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

	/** The centre of the key, in view coordinates. */
	private static float[] center(MoAKeyboardView view, String spec) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (matches(key, spec) && key.width > 0 && key.height > 0) {
				return new float[] { view.getPaddingLeft() + key.x + key.width / 2f, view.getPaddingTop() + key.y + key.height / 2f };
			}
		}
		throw new IllegalArgumentException("no key " + spec + " on this keyboard");
	}

	/** The words of the candidate strip, empty while it is hidden. */
	public static List<String> candidates() {
		List<String> words = new ArrayList<String>();
		MoAKey ime = MoAKey.getInstance();
		if (ime != null && ime.mCandidateViewContainer != null && ime.mCandidateViewContainer.isShown()) {
			find(ime.mCandidateView, v -> v instanceof TextView && !words.add(((TextView) v).getText().toString()));
		}
		return words;
	}

	// -------------------------------------------------------------------------------------------
	// Steps

	/**
	 * Takes one step (a key, or a step of the README's list) and lets the system take its turn;
	 * returns the report: the step with the field's text and the candidate strip, then what the
	 * app and the system did.
	 */
	public static String step(Field f, String spec) throws Exception {
		StringBuilder out = new StringBuilder();
		String arg = spec.substring(spec.indexOf(':') + 1);
		View top = topWindow(f);
		if (spec.startsWith("click:")) {
			click(top(f) == null ? null : top(f).get(), windows(f), arg);
		} else if (spec.startsWith("type:") || spec.startsWith("copy:")) {
			EditText field = (EditText) find(top, v -> v instanceof EditText && v.isFocused());
			field = field != null ? field : (EditText) find(top, v -> v instanceof EditText);
			field = field != null ? field : f.editText;
			// copy: what the view shows, as a person reads it (runs of spaces as one)
			String text = spec.startsWith("type:") ? arg
					: ((TextView) find(top, v -> arg.equals(entryName(v)))).getText().toString().replaceAll(" +", " ");
			// through this keyboard, unless it stays on another field
			type(field, text, f.editText == null || f.editText == field ? f.ime : null);
		} else if (spec.startsWith("stroke:")) {
			String[] points = arg.split("[:,]");
			float[] xy = new float[points.length];
			for (int i = 0; i < xy.length; i++) {
				xy[i] = Float.parseFloat(points[i]);
			}
			stroke(top, xy);
		} else if (spec.startsWith("wait:")) {
			pass(arg.startsWith("P") ? Duration.parse(arg).toMillis() : Long.parseLong(arg));
		} else if (spec.equals("back")) {
			Dialog dialog = topDialog(f);
			if (dialog != null) {
				dialog.onBackPressed();
			} else if (top(f) != null) {
				top(f).get().onBackPressed();
			}
		} else if (spec.startsWith("start:")) {
			String[] parts = arg.split(":");
			String name = parts[0].startsWith(".") ? "org.jalbetor.app.MoAKey" + parts[0] : parts[0];
			Intent intent = new Intent().setClassName(f.ime, name);
			for (int i = 1; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				if (kv[1].matches("-?\\d+")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
			f.ime.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (spec.equals("handle")) {
			// a swipe up on the launcher handle, the button that the keyboard shows over other apps
			View handle = handle(f);
			float d = handle.getResources().getDisplayMetrics().density * 60;
			long t = SystemClock.uptimeMillis();
			touch(handle, MotionEvent.ACTION_DOWN, t, 10, 10);
			touch(handle, MotionEvent.ACTION_MOVE, t, 10, 10 - d);
			touch(handle, MotionEvent.ACTION_UP, t, 10, 10 - d);
		} else if (spec.startsWith("time:")) {
			String[] hm = arg.split(":");
			TimePicker picker = (TimePicker) find(top, v -> v instanceof TimePicker);
			picker.setHour(Integer.parseInt(hm[0]));
			picker.setMinute(Integer.parseInt(hm[1]));
		} else if (spec.startsWith("date:")) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, Integer.parseInt(arg));
			((DatePicker) find(top, v -> v instanceof DatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		} else if (spec.equals("alarm")) {
			// the next alarm's time comes
			ShadowAlarmManager alarms = shadowOf((AlarmManager) f.ime.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			out.append("  alarm of ").append(new java.util.Date(next.getTriggerAtMs())).append(" fires\n");
			alarms.fireAlarm(next);
		} else {
			press(f.view, spec);
		}
		// 300 ms pass before the next step, as between a person's taps
		for (int turn = 0; turn < 15; turn++) {
			pass(PACE);
			system(f, out);
		}
		report(f, out);
		String line = spec;
		if (f.editText != null) {
			line += " -> text \"" + f.text() + "\" composing \"" + f.composing() + "\"";
			line += candidates().isEmpty() ? "" : " candidates " + candidates();
		}
		return line + "\n" + out;
	}

	/**
	 * What the system does: shows or hides the keyboard when the program asks, follows the
	 * activities that it starts and finishes, and answers the requests for a result to other apps.
	 */
	private static void system(Field f, StringBuilder out) throws Exception {
		while (!f.softInputRequests.isEmpty()) {
			boolean show = f.softInputRequests.remove(0);
			View focus = f.editText != null ? f.editText : handle(f);
			if (show && !f.shown && focus != null) {
				showInput(f, focus);
				out.append("  keyboard shown, mode ").append(MoASipMgr.getKeyboardMode()).append('\n');
			} else if (!show && f.shown) {
				ReflectionHelpers.setField(f.ime, "mDecorViewVisible", false);
				f.ime.onWindowHidden();
				f.shown = false;
				out.append("  keyboard hidden\n");
			}
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// started by the activity on top for a result?
			ShadowActivity.IntentForResult asked = f.task.isEmpty() ? null
					: shadowOf(top(f).get()).peekNextStartedActivityForResult();
			if (asked != null && asked.intent == next) {
				shadowOf(top(f).get()).getNextStartedActivityForResult();
			}
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(f.ime.getPackageName())) {
				start(f, next, out);
			} else if (asked != null && asked.intent == next && f.answer != null) {
				// the other app answers OK, with the file written where the request names
				Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				if (output != null) {
					try (OutputStream o = f.ime.getContentResolver().openOutputStream(output)) {
						Files.copy(f.answer.toPath(), o);
					}
				}
				shadowOf(top(f).get()).receiveResult(next, Activity.RESULT_OK, new Intent());
				out.append("  answered ").append(next.getAction()).append('\n');
			} else {
				out.append("  started ").append(next.getAction()).append(' ')
						.append(next.getData() != null ? next.getData() : next.getComponent()).append('\n');
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		ActivityController<? extends Activity> top = top(f);
		for (int i = f.task.size() - 1; i >= 0; i--) {
			if (f.task.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> gone = f.task.remove(i);
				close(gone, gone == top);
				out.append("  finished ").append(gone.get().getClass().getSimpleName()).append('\n');
			}
		}
		if (top != top(f) && top(f) != null) {
			Activity below = top(f).resume().get();
			shadowOf(Looper.getMainLooper()).idle();
			f.reported.put(below, texts(below.getWindow().getDecorView()));
			out.append("  back to ").append(below.getClass().getSimpleName()).append(':').append(f.reported.get(below)).append('\n');
		}
	}

	/**
	 * Starts an activity of the app on top of the task, as the system does: with CLEAR_TOP an
	 * earlier one of its class and those above it go (it stays, and gets the intent, with
	 * SINGLE_TOP); with SINGLE_TOP alone one of its class on top gets it.
	 */
	private static void start(Field f, Intent intent, StringBuilder out) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		int removed = 0;
		for (int i = 0; i < f.task.size(); i++) {
			if (f.task.get(i).get().getClass() == type && (clearTop || singleTop && i == f.task.size() - 1)) {
				while (f.task.size() > (singleTop ? i + 1 : i)) {
					ActivityController<? extends Activity> gone = f.task.remove(f.task.size() - 1);
					close(gone, removed++ == 0);
					out.append("  finished ").append(gone.get().getClass().getSimpleName()).append('\n');
				}
				if (singleTop) {
					(removed == 0 ? top(f).pause() : top(f)).newIntent(intent).resume();
					shadowOf(Looper.getMainLooper()).idle();
					out.append("  new intent to ").append(type.getSimpleName()).append(':')
							.append(texts(top(f).get().getWindow().getDecorView())).append('\n');
					return;
				}
				break;
			}
		}
		if (!f.task.isEmpty() && removed == 0) {
			top(f).pause();
		}
		f.task.add(open(type, intent));
		shadowOf(Looper.getMainLooper()).idle();
		f.reported.put(top(f).get(), texts(top(f).get().getWindow().getDecorView()));
		out.append("  started ").append(intent.getComponent().getShortClassName()).append(':')
				.append(f.reported.get(top(f).get())).append('\n');
	}

	/** Creates and shows the activity as Android does, the device turned to landscape when its manifest entry asks for it. */
	public static <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0).screenOrientation
				== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			RuntimeEnvironment.setQualifiers("+land");
		}
		return Robolectric.buildActivity(c, intent).setup();
	}

	/** Ends the activity (resumed: the one on top, else a paused one below it). */
	private static void close(ActivityController<? extends Activity> activity, boolean resumed) throws Exception {
		(resumed ? activity.pause() : activity).stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		if (app.getPackageManager().getActivityInfo(activity.get().getComponentName(), 0).screenOrientation
				== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// the device turns back
			RuntimeEnvironment.setQualifiers("+port");
		}
	}

	private static ActivityController<? extends Activity> top(Field f) {
		return f.task.isEmpty() ? null : f.task.get(f.task.size() - 1);
	}

	/** Reports the dialog on top and the activity on top when what they show changed, a new toast and the launcher strip. */
	private static void report(Field f, StringBuilder out) {
		Dialog dialog = topDialog(f);
		if (f.dialog != null && !f.dialog.isShowing()) {
			out.append("  dialog closed\n");
		}
		f.dialog = dialog;
		if (dialog != null) {
			// its texts, or the view that it shows
			String shown = texts(dialog.getWindow().getDecorView());
			ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
			shown = shown.isEmpty() && content.getChildCount() > 0 ? " " + content.getChildAt(0).getClass().getSimpleName() : shown;
			if (!shown.equals(f.reported.put(dialog, shown))) {
				out.append("  dialog:").append(shown).append('\n');
			}
		}
		Activity top = top(f) == null ? null : top(f).get();
		if (top != null && !texts(top.getWindow().getDecorView()).equals(f.reported.get(top))) {
			f.reported.put(top, texts(top.getWindow().getDecorView()));
			out.append("  ").append(top.getClass().getSimpleName()).append(':').append(f.reported.get(top)).append('\n');
		}
		if (ShadowToast.shownToastCount() > f.toasts) {
			f.toasts = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (f.shown && f.ime.mSearchingTV != null && f.ime.mSearchingTV.isShown()) {
			CharSequence search = f.ime.getComposingStringFromIC();
			String strip = "  search \"" + (search == null ? "" : search) + "\" strip:" + texts(f.ime.mCandidateViewContainer) + "\n";
			if (!strip.equals(f.reported.put(f.ime.mSearchingTV, strip))) {
				out.append(strip);
			}
		}
	}

	/**
	 * The dialog on top: the one shown last that still shows, but for those of an activity below
	 * the one on top, and for the keyboard's own while an activity of the app is open.
	 */
	private static Dialog topDialog(Field f) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = owner(shown.get(i).getContext());
			if (shown.get(i).isShowing() && (owner instanceof Activity ? top(f) != null && owner == top(f).get()
					: !(owner instanceof InputMethodService && top(f) != null))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The activity or the keyboard that a window's context belongs to (else the context). */
	private static Context owner(Context c) {
		while (!(c instanceof Activity || c instanceof InputMethodService) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c;
	}

	/** The windows from the top: a popup of the activity on top (a spinner's list), the dialog on top, the activity, the keyboard's. */
	private static List<View> windows(Field f) {
		List<View> windows = new ArrayList<View>();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (top(f) != null && popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top(f).get()) {
			windows.add(popup.getContentView().getRootView());
		}
		if (topDialog(f) != null) {
			windows.add(topDialog(f).getWindow().getDecorView());
		}
		if (top(f) != null) {
			windows.add(top(f).get().getWindow().getDecorView());
		}
		if (f.shown) {
			windows.add(keyboardWindow(f));
		}
		return windows;
	}

	private static View topWindow(Field f) {
		List<View> windows = windows(f);
		return windows.isEmpty() ? null : windows.get(0);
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

	/** The tap of a finger on the activity's window on top (its dialog, else the activity): see click(Activity, List, String). */
	public static void click(Activity activity, String name) {
		List<View> windows = new ArrayList<View>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0 && windows.isEmpty(); i--) {
			if (shown.get(i).isShowing()) {
				windows.add(shown.get(i).getWindow().getDecorView());
			}
		}
		windows.add(activity.getWindow().getDecorView());
		click(activity, windows, name);
	}

	/**
	 * A finger's tap on what shows NAME (NAME#N: the Nth): a preference with that key of the
	 * settings screen on top, else the view with that id or text in the first of the windows that
	 * has one. A row of a list picks its item; a view that a finger can't reach on the screen is
	 * clicked.
	 */
	private static void click(Activity top, List<View> windows, String name) {
		if (top instanceof PreferenceActivity && ((PreferenceActivity) top).findPreference(name) != null) {
			((PreferenceActivity) top).findPreference(name).performClick(((PreferenceActivity) top).getPreferenceScreen());
			return;
		}
		boolean numbered = name.matches(".+#\\d+");
		String text = numbered ? name.substring(0, name.lastIndexOf('#')) : name;
		int[] nth = { numbered ? Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) : 1 };
		for (View root : windows) {
			View v = find(root, t -> text.equals(entryName(t)));
			v = v != null ? v : find(root, t -> t instanceof TextView && ((TextView) t).getText().toString().equalsIgnoreCase(text)
					&& --nth[0] == 0);
			if (v != null) {
				tap(root, v);
				return;
			}
		}
		throw new IllegalArgumentException("nothing shows " + name);
	}

	/**
	 * A tap on the view: on its list row (unless it is a button of its own), else at its centre on
	 * the window, else a click where no finger reaches.
	 */
	private static void tap(View root, View v) {
		for (View row = v; !row.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		if (root.getWidth() == 0) {
			layout(root);
		}
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		for (View p = v; p != root; p = (View) p.getParent()) {
			x += p.getLeft() - ((View) p.getParent()).getScrollX();
			y += p.getTop() - ((View) p.getParent()).getScrollY();
		}
		if (x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight()) {
			tap(root, x, y);
		} else {
			v.performClick();
		}
	}

	private static void tap(View root, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(root, MotionEvent.ACTION_DOWN, t, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		touch(root, MotionEvent.ACTION_UP, t, x, y);
	}

	private static void touch(View view, int action, long downTime, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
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

	/**
	 * Lets ms milliseconds pass on the device's clock, in 50 turns (of PACE at least), each of
	 * which also gives the app's threads up to 50 ms of real time.
	 */
	public static void pass(long ms) throws InterruptedException {
		long turn = Math.max(PACE, ms / 50);
		for (long left = ms; left > 0; left -= turn) {
			Thread.sleep(Math.min(left, Math.min(turn, 50)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, turn)));
		}
	}

	/** Types the text into the field, a character every PACE ms, through the running input method (or the field's own connection). */
	public static void type(EditText field, String text) throws InterruptedException {
		type(field, text, MoAKey.getInstance());
	}

	private static void type(EditText field, String text, MoAKey ime) throws InterruptedException {
		EditorInfo info = new EditorInfo();
		InputConnection ic = field.onCreateInputConnection(info);
		if (ime != null) {
			((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(ic, info);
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

	/** The first visible view of this type under root that shows text (any, for null). */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		return type.cast(find(root, v -> type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))));
	}

	/** The first shown view under v, v included, that matches, depth first. */
	private static View find(View v, Predicate<View> match) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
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

	private static String entryName(View v) {
		try {
			return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
		} catch (android.content.res.Resources.NotFoundException e) {
			return null;
		}
	}

	/** The visible texts under a view, each after " | " (a web view's page too). */
	private static String texts(View v) {
		StringBuilder s = new StringBuilder();
		find(v, t -> {
			if (t instanceof TextView && ((TextView) t).getText().length() > 0) {
				s.append(" | ").append(((TextView) t).getText().toString().replace('\n', ' '));
			} else if (t instanceof WebView) {
				s.append(" | web page ").append(shadowOf((WebView) t).getLastLoadedUrl());
			}
			return false;
		});
		return s.toString();
	}

	/** Saves a picture of the activity on top and the keyboard's window below it, if they show. */
	private static void savePng(String file, Field f) throws Exception {
		List<View> views = new ArrayList<View>();
		if (top(f) != null) {
			views.add(top(f).get().getWindow().getDecorView());
		}
		if (f.shown) {
			// the keyboard's window as high as what it shows
			layout(keyboardWindow(f));
			views.add(keyboardWindow(f));
		}
		int width = 0, height = 0;
		for (View v : views) {
			if (v.getWidth() == 0) {
				layout(v);
			}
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

	// -------------------------------------------------------------------------------------------
	// The host's part: what the device gives the app

	/**
	 * An option of the host: --pref NAME=VALUE (a setting; true/false a boolean), --grant
	 * PERMISSION, --sdcard, --file DEST=SRC, --phone NUMBER, --online, --app LABEL=PACKAGE,
	 * --contact NAME=NUMBER, --qualifiers Q, --enabled, --default (see the README).
	 */
	public static void given(String option, String... value) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] kv = value.length > 0 ? value[0].split("=", 2) : null;
		switch (option) {
		case "--pref":
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
			if (kv[1].equals("true") || kv[1].equals("false")) {
				e.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
			} else {
				e.putString(kv[0], kv[1]);
			}
			e.commit();
			break;
		case "--grant":
			shadowOf(app).grantPermissions(value[0].contains(".") ? value[0] : "android.permission." + value[0]);
			break;
		case "--sdcard":
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// mounted, and reached at /mnt/sdcard and /sdcard too, as on a device, where the code
			// writes: each a link to Robolectric's external storage, unless the machine has a real one
			File external = Environment.getExternalStorageDirectory();
			external.mkdirs();
			for (String path : new String[] { "/mnt/sdcard", "/sdcard" }) {
				Path link = Paths.get(path);
				if (Files.isSymbolicLink(link) || !Files.exists(link)) {
					Files.deleteIfExists(link);
					Files.createDirectories(link.getParent());
					Files.createSymbolicLink(link, external.toPath());
				}
			}
			break;
		case "--file":
			File dest = new File(Environment.getExternalStorageDirectory(), kv[0]);
			dest.getParentFile().mkdirs();
			Files.copy(new File(kv[1]).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			break;
		case "--phone":
			shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(value[0]);
			break;
		case "--online":
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			break;
		case "--app":
			ComponentName cn = new ComponentName(kv[1], kv[1] + ".Main");
			PackageManager pm = app.getPackageManager();
			shadowOf(pm).addActivityIfNotPresent(cn).nonLocalizedLabel = kv[0];
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(cn, filter);
			break;
		case "--contact":
			ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
			Contacts contacts = client != null ? (Contacts) client.getLocalContentProvider()
					: Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
			contacts.rows.add(new Object[] { contacts.rows.size() + 1L, kv[1], kv[0] });
			break;
		case "--qualifiers":
			RuntimeEnvironment.setQualifiers(value[0]);
			break;
		case "--enabled":
		case "--default":
			// the system's input settings: MoAKey is an enabled input method, and the chosen one
			ComponentName name = new ComponentName(app, MoAKey.class);
			if (option.equals("--default")) {
				Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, name.flattenToShortString());
			}
			ServiceInfo si = app.getPackageManager().getServiceInfo(name, 0);
			List<InputMethodInfo> list = Collections.singletonList(new InputMethodInfo(si.packageName, si.name,
					si.loadLabel(app.getPackageManager()), MoAOption.class.getName()));
			ShadowInputMethodManager imm = shadowOf(app.getSystemService(InputMethodManager.class));
			imm.setInputMethodInfoList(list);
			imm.setEnabledInputMethodInfoList(list);
			break;
		default:
			throw new IllegalArgumentException("unknown option " + option);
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

	/**
	 * The device's camera: Robolectric's, which focuses at once and whose picture is the scene in
	 * front of it, camera_scene.png among the test resources (a sheet with a few words).
	 */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera {
		@RealObject
		private Camera mCamera;

		@Implementation
		protected void autoFocus(final Camera.AutoFocusCallback callback) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onAutoFocus(true, mCamera);
				}
			});
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
			android.graphics.BitmapFactory.decodeStream(HostLauncher.class.getResourceAsStream("/camera_scene.png"))
					.compress(Bitmap.CompressFormat.JPEG, 90, picture);
			if (shutter != null) {
				shutter.onShutter();
			}
			jpeg.onPictureTaken(picture.toByteArray(), mCamera);
		}
	}
}
