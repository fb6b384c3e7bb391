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
 * ime [--type text|email|uri|password|number|phone] [--png FILE] KEY...
 *     creates the MoAKey service, calls onCreate and onCreateInputView, starts input on an
 *     EditText of that type, presses each KEY on the keyboard view and prints the field's text
 *     and composing text after each press, then saves a PNG of the keyboard view.
 *     KEY: a key label (h, space, Del), #CODE (a key code, e.g. #-5), long:KEY (long press),
 *     drag:KEY:DIR (DIR up, down, left, right, upleft, upright, downleft, downright).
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
			} else {
				keys.add(sArgs[i]);
			}
		}
		Field field = startInput(type);
		System.out.println("keyboard mode " + MoASipMgr.getKeyboardMode() + " on a " + type + " field");
		for (String key : keys) {
			press(field.view, key);
			System.out.println(key + " -> text \"" + field.text() + "\" composing \"" + field.composing() + "\"");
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
		// The field asked for the keyboard (showSoftInput), so showing the candidates keeps the window.
		org.robolectric.util.ReflectionHelpers.setField(f.ime, "mShowInputRequested", true);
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
		if (spec.startsWith("#") && !hasKey(view, spec)) {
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
			float dx = parts[2].contains("left") ? -d : parts[2].contains("right") ? d : 0;
			float dy = parts[2].startsWith("up") ? -d : parts[2].startsWith("down") ? d : 0;
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			for (int i = 1; i <= 4; i++) {
				touch(view, MotionEvent.ACTION_MOVE, t, c[0] + dx * i / 4, c[1] + dy * i / 4);
			}
			touch(view, MotionEvent.ACTION_UP, t, c[0] + dx, c[1] + dy);
		} else {
			float[] c = center(view, spec);
			long t = SystemClock.uptimeMillis();
			touch(view, MotionEvent.ACTION_DOWN, t, c[0], c[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			touch(view, MotionEvent.ACTION_UP, t, c[0], c[1]);
		}
		shadowOf(Looper.getMainLooper()).idle();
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
				: key.label != null && key.label.toString().equalsIgnoreCase(spec);
	}

	private static boolean hasKey(MoAKeyboardView view, String spec) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (matches(key, spec)) {
				return true;
			}
		}
		return false;
	}

	/** The centre of the key with this label (or #code), in view coordinates. */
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

	private static Activity front(Intent intent) throws ClassNotFoundException {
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
	 *                         NAME (a button of a dialog too)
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
		case "--select":
			String[] ni = arg.split("=", 2);
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(
					activity.getResources().getIdentifier(ni[0], "id", activity.getPackageName()));
			list.setSelection(Integer.parseInt(ni[1]));
			layout(activity.getWindow().getDecorView());
			System.out.println("  " + list.getSelectedItem());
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
		return show(activity, false);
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View v = id != 0 ? root.findViewById(id) : null;
		v = v != null ? v : findText(root, name);
		if (v == null && MoAKey.getInstance() != null && MoAKey.getInstance().mCandidateView != null) {
			v = findText(MoAKey.getInstance().mCandidateView, name);
		}
		if (v.isEnabled()) {
			v.performClick();
		} else {
			System.out.println("  (disabled)");
		}
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text);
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
