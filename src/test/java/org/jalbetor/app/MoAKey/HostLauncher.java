package org.jalbetor.app.MoAKey;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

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
 * activity CLASS [--extra NAME=VALUE]... [--int-extra NAME=VALUE]... [--answer FILE] [--png FILE]
 *     starts an activity of the manifest (class name, relative to org.jalbetor.app.MoAKey when
 *     it starts with a dot) and prints its visible texts and those of a dialog it shows. With
 *     --answer, the apps it asks for a result answer OK and write FILE to the EXTRA_OUTPUT it names.
 * Both take --pref NAME=VALUE (a setting made before the start) and --file DEST=SRC (SRC copied
 * to DEST on the external storage); "then" starts the next of several in one run.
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
		String[] all = args.isEmpty() ? new String[0] : args.split("\n");
		// The device has its external storage mounted, as a phone has.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int from = 0;
		for (int i = 0; i <= all.length; i++) {
			if (i == all.length || all[i].equals("then")) {
				sArgs = hostOptions(Arrays.copyOfRange(all, from, i));
				from = i + 1;
				if (sArgs.length > 0 && sArgs[0].equals("activity")) {
					startActivity();
				} else {
					startKeyboard();
				}
			}
		}
	}

	/** Applies --pref NAME=VALUE (a setting; true and false are booleans) and --file DEST=SRC (a file copied to DEST on the external storage); returns the other arguments. */
	private static String[] hostOptions(String[] args) throws Exception {
		List<String> rest = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--pref")) {
				String[] kv = args[++i].split("=", 2);
				android.content.SharedPreferences.Editor e = android.preference.PreferenceManager
						.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit();
				(kv[1].equals("true") || kv[1].equals("false") ? e.putBoolean(kv[0], Boolean.parseBoolean(kv[1])) : e.putString(kv[0], kv[1])).commit();
			} else if (args[i].equals("--file")) {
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
		File answer = null;
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				Class.forName(name));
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
			}
		}
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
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
		View root = activity.getWindow().getDecorView();
		System.out.println(name + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("started: " + next.getComponent());
		}
		layout(root);
		savePng(root, png);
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
