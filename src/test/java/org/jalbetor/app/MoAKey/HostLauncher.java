package org.jalbetor.app.MoAKey;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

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
 *     --type none: no field has focus; the keyboard shows when the program asks for it.
 *     --app LABEL=PACKAGE, --contact NAME=NUMBER: an installed app, a contact (the host's part);
 *     --pref NAME=VALUE: a setting made before the start; --grant PERMISSION: a permission given.
 *     Steps beside keys: handle (a swipe up on the launcher handle), tap:TEXT (a tap on the view
 *     that shows TEXT, or has that id name, in the top dialog, activity or keyboard window),
 *     start:CLASS[:NAME=VALUE...] (starts an activity), time:H:M and date:+DAYS (set the picker
 *     of the top dialog), alarm (the next alarm's time comes). Activities that the program
 *     starts are started and printed; a finished one gives way to the one below it.
 * activity CLASS [--extra NAME=VALUE]... [--png FILE]
 *     starts an activity of the manifest (class name, relative to org.jalbetor.app.MoAKey when
 *     it starts with a dot) and prints its visible texts and those of a dialog it shows.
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
			} else if (sArgs[i].equals("--app") || sArgs[i].equals("--contact") || sArgs[i].equals("--pref")
					|| sArgs[i].equals("--grant")) {
				given(sArgs[i], sArgs[++i]);
			} else if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else {
				keys.add(sArgs[i]);
			}
		}
		Field field = startInput(type);
		System.out.println("keyboard mode " + MoASipMgr.getKeyboardMode() + " on a " + type + " field");
		for (String key : keys) {
			String report = step(field, key);
			if (field.editText != null) {
				System.out.println(key + " -> text \"" + field.text() + "\" composing \"" + field.composing() + "\"");
			}
			System.out.print(report);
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
		Field f = new Field();
		f.ime = Robolectric.buildService(MoAKey.class).create().get();
		shadowOf((InputMethodManager) f.ime.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setSoftInputVisibilityHandler(f.softInputRequests::add);
		if (type.equals("none")) {
			shadowOf(Looper.getMainLooper()).idle();
			return f;
		}

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		f.editText = new EditText(activity);
		f.editText.setInputType(inputType(type));
		activity.setContentView(f.editText);
		f.editText.requestFocus();
		EditorInfo info = new EditorInfo();
		f.ic = f.editText.onCreateInputConnection(info);

		// As the system does: start input on the field, then show the window (Robolectric has no
		// window for an input method, so the steps of showing it are called in their order).
		showInput(f, info, activity.getWindowManager());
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
		ReflectionHelpers.setField(f.ime, "mDecorViewVisible", true);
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
	private static View find(View v, java.util.function.Predicate<View> test) {
		if (test.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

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
		for (int i = 2; i < sArgs.length; i++) {
			if (sArgs[i].equals("--png")) {
				png = sArgs[++i];
			} else if (sArgs[i].equals("--extra")) {
				String[] kv = sArgs[++i].split("=", 2);
				intent.putExtra(kv[0], kv[1]);
			}
		}
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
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
		savePng(file, v);
	}

	/** The views drawn one below the other. */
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
