package org.jalbetor.app.MoAKey;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNetworkInfo;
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
 * activity CLASS [--extra NAME=VALUE]... [--png FILE] [HOST...] [STEP...]
 *     starts an activity of the manifest (class name, relative to org.jalbetor.app.MoAKey when
 *     it starts with a dot) with the stand-in server, takes the steps, following the activities
 *     the app starts and finishes, and prints the visible texts of the last one, of a dialog it
 *     shows and the last toast.
 *     HOST: --qualifiers Q (the device's resource qualifiers, e.g. +hdpi), --ime (this keyboard
 *     is the default input method), --online, --sdcard (external storage mounted), --phone
 *     NUMBER (the line-1 number), --grant PERMISSION.
 *     STEP: click:TEXT, type:TEXT, copy:ID (types what the view ID shows), back, wait:MS.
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
		if (spec.startsWith("long:")) {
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
	// Activities

	private void startActivity() throws Exception {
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
			step(step);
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
	private void step(String step) throws Exception {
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

	/** Lets ms milliseconds pass, for the app's threads and for its messages. */
	public static void pass(int ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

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

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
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
