/*
 * Stand-in for the phone: the program's start. It does what Android would do for the app and no
 * more, on Robolectric: it copies a music folder onto the emulated SD card, registers the media
 * store stand-in, gives Robolectric's MediaPlayer each track's length, creates MusicPlayerService
 * (binding and start commands go to it), launches BaseControlActivity as a user would, and then
 * plays commands on it, one a line, printing after each what the screen shows. See the README for
 * the commands.
 */
package com.galbetra.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetra.fragment.MusicPlayerFragment;
import com.galbetra.main.BaseControlActivity;
import com.galbetra.main.R;
import com.galbetra.service.MusicPlayerAppProvider;
import com.galbetra.service.MusicPlayerAppProviderBig;
import com.galbetra.service.MusicPlayerService;
import com.galbetra.util.MusicUtils;
import com.galbetra.view.DialView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class Phone {
    /** One SD card a process: the app keeps its path in statics. */
    private static File sSdCard;

    private final Application mApp;
    private ActivityController<BaseControlActivity> mActivity;
    private boolean mResumed;
    private ServiceController<MusicPlayerService> mService;
    private int mStartId = 0;
    private int mToasts;
    private int mLastWidget = -1;
    private final List<Integer> mWidgets = new ArrayList<Integer>();

    /**
     * Starts the phone with the songs of musicDir (none when null) and launches the app.
     */
    public Phone(File musicDir) throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // A new phone starts the app in a new process: its caches start empty.
        MusicUtils.staticFileMusicInfo = null;
        // Only these two caches are cleared, whereas a new Android process starts every static
        // field afresh.
        MusicUtils.clearDisplayInfoListCache();
        if (sSdCard == null) {
            sSdCard = Files.createTempDirectory("sdcard").toFile();
        }
        deleteTree(sSdCard.toPath());
        sSdCard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sSdCard.toPath());
        if (musicDir != null) {
            copyTree(musicDir.toPath(), new File(sSdCard, "Music").toPath());
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Cursor cursor = mApp.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "duration"}, null, null, null);
        while (cursor.moveToNext()) {
            // Each track's length comes from its media store row and preparing takes no time,
            // where Android's MediaPlayer reads the length from the file itself and may take time
            // to prepare.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, MusicUtils.getMusicFileUri(cursor.getString(0))),
                    new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0));
        }
        cursor.close();
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        createService();
        mToasts = ShadowToast.shownToastCount();
        launch();
    }

    public MusicPlayerService getService() {
        return mService.get();
    }

    public BaseControlActivity getActivity() {
        return mActivity.get();
    }

    private void createService() {
        mService = Robolectric.buildService(MusicPlayerService.class).create();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, MusicPlayerService.class), mService.get().onBind(null));
    }

    private void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(mApp, BaseControlActivity.class);
        mActivity = Robolectric.buildActivity(BaseControlActivity.class, intent).setup();
        mResumed = true;
        settle();
    }

    /**
     * Runs what is due on the main looper and hands each started service intent to the service
     * and each started activity to a new activity, until nothing is left.
     */
    private void settle() {
        // Settling gives up after 50 rounds, while Android keeps delivering for as long as
        // anything is due.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(mApp).getNextStartedService();
            Intent activity = shadowOf(mApp).getNextStartedActivity();
            if (activity == null && mActivity != null) {
                activity = shadowOf(mActivity.get()).getNextStartedActivity();
            }
            if (service != null) {
                // Every start arrives with flags 0, so the service never sees the redelivery or
                // retry flags Android can set.
                mService.get().onStartCommand(service, 0, ++mStartId);
            }
            // Any start of BaseControlActivity closes the current one and launches a new one from
            // the launcher intent, which drops the started intent's extras and flags; Android
            // would pass these on or use them to reuse the running activity. Starts of other
            // activities are dropped.
            if (activity != null && activity.getComponent() != null
                    && activity.getComponent().getClassName().equals(BaseControlActivity.class.getName())) {
                close();
                launch();
                return;
            }
            if (mActivity != null && mResumed && mActivity.get().isFinishing()) {
                close();
            } else if (service == null) {
                return;
            }
        }
    }

    private void close() {
        if (mResumed) {
            mActivity.pause();
        }
        if (!mActivity.get().isDestroyed()) {
            mActivity.stop().destroy();
        }
        mResumed = false;
    }

    /**
     * Plays one command and returns what the screen shows afterwards.
     */
    public String command(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : "";
        if (verb.equals("cw") || verb.equals("ccw")) {
            drag((verb.equals("cw") ? 1 : -1) * Integer.parseInt(arg));
        } else if (verb.equals("menu") || verb.equals("prev") || verb.equals("next") || verb.equals("play")) {
            tapWheel(verb);
        } else if (verb.equals("select")) {
            mActivity.get().findViewById(R.id.apod_select_btn).performClick();
        } else if (verb.equals("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
        } else if (verb.equals("back")) {
            mActivity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            mActivity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (verb.equals("leave")) {
            mActivity.pause().stop();
            mResumed = false;
        } else if (verb.equals("return")) {
            mActivity.restart().resume();
            mResumed = true;
        } else if (verb.equals("restart")) {
            restartService();
        } else if (verb.equals("notification") && !arg.isEmpty() && notificationView() != null) {
            notificationView().findViewById(arg.equals("pause") ? R.id.notification_pause_btn : R.id.notification_next_btn).performClick();
        } else if (verb.equals("widget") && arg.equals("add")) {
            addWidget(words[2].equals("big"));
        } else if (verb.equals("widget") && !arg.isEmpty()) {
            int[] buttons = {R.id.widget_button_prev, R.id.widget_button_play, R.id.widget_button_next,
                    R.id.widget_button_mode, R.id.widget_button_player_go};
            View view = shadowOf(AppWidgetManager.getInstance(mApp)).getViewFor(mLastWidget);
            view.findViewById(buttons[List.of("prev", "play", "next", "mode", "go").indexOf(arg)]).performClick();
        } else if (verb.equals("unplug")) {
            // The app itself sends this broadcast, with only the state extra, whereas on Android
            // the system sends it with name and microphone extras as well.
            mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        } else if (verb.equals("call")) {
            int state = arg.equals("ring") ? TelephonyManager.CALL_STATE_RINGING
                    : arg.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
            shadowOf((TelephonyManager) mService.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        } else if (verb.equals("shot")) {
            shot(new File(arg));
        } else if (!List.of("screen", "notification", "widget").contains(verb)) {
            throw new IllegalArgumentException("unknown command: " + line);
        }
        settle();
        String extra = verb.equals("notification") ? notification() : verb.equals("widget") ? widgets() : "";
        return extra + screen();
    }

    /**
     * The system ends the service and starts a new one in a new process, as it does for a sticky
     * service: the saved-state cache is gone, bound clients reconnect and the new service gets a
     * start with no intent.
     */
    private void restartService() {
        // The old service gets onDestroy here, though a process killed by Android gets no callback
        // at all; afterwards only the saved-state cache is reset, not every static as in a new
        // process.
        mService.destroy();
        MusicUtils.staticFileMusicInfo = null;
        createService();
        ComponentName name = new ComponentName(mApp, MusicPlayerService.class);
        for (ServiceConnection connection : shadowOf(mApp).getBoundServiceConnections()) {
            connection.onServiceDisconnected(name);
            connection.onServiceConnected(name, mService.get().onBind(null));
        }
        // This start with a null intent always comes, whereas Android sends it only when the
        // service's last start returned a sticky result.
        mService.get().onStartCommand(null, 0, ++mStartId);
    }

    private DialView dial() {
        return (DialView) mActivity.get().findViewById(R.id.apod_wheel);
    }

    /**
     * Drags round the ring, one nick (18 degrees) and a little more a move, at most eight nicks a
     * touch so the drag never crosses the angle where the wheel's degrees wrap.
     */
    private void drag(int nicks) {
        DialView dial = dial();
        int direction = Integer.signum(nicks);
        int left = Math.abs(nicks);
        while (left > 0) {
            int count = Math.min(left, 8);
            double degrees = direction * 4 * 18.5;
            long down = SystemClock.uptimeMillis();
            touch(dial, down, down, MotionEvent.ACTION_DOWN, degrees);
            for (int i = 1; i <= count; i++) {
                degrees -= direction * 18.5;
                touch(dial, down, down + i * 20, MotionEvent.ACTION_MOVE, degrees);
            }
            touch(dial, down, down + count * 20 + 20, MotionEvent.ACTION_UP, degrees);
            left -= count;
        }
    }

    static void touch(DialView dial, long down, long time, int action, double degrees) {
        double radians = Math.toRadians(degrees);
        float x = (float) (dial.getWidth() * (0.5 + 0.35 * Math.sin(radians)));
        float y = (float) (dial.getHeight() * (0.5 + 0.35 * Math.cos(radians)));
        tap(dial, down, time, action, x, y);
    }

    /**
     * Each touch event is its own turn of the main looper, as input is on a phone.
     */
    private static void tap(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        // Events go straight to the view, skipping the activity's own dispatchTouchEvent through
        // which Android routes input.
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the middle of the wheel's top, left, right or bottom button area.
     */
    private void tapWheel(String area) {
        DialView dial = dial();
        float w = dial.getWidth();
        float h = dial.getHeight();
        float x = area.equals("prev") ? 70 : area.equals("next") ? w - 70 : w / 2;
        float y = area.equals("menu") ? 70 : area.equals("play") ? h - 70 : h / 2;
        long down = SystemClock.uptimeMillis();
        tap(dial, down, down, MotionEvent.ACTION_DOWN, x, y);
        tap(dial, down, down + 50, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The notification's views, or null when the service shows none.
     */
    private View notificationView() {
        if (shadowOf(mService.get()).isForegroundStopped() || shadowOf(mService.get()).getLastForegroundNotification() == null) {
            return null;
        }
        return shadowOf(mService.get()).getLastForegroundNotification().contentView.apply(mApp, null);
    }

    private String notification() {
        View view = notificationView();
        if (view == null) {
            return "notification: none\n";
        }
        return "notification: " + text(view, R.id.noti_album_song_text) + " / " + text(view, R.id.noti_album_singer_text)
                + " art " + art((ImageView) view.findViewById(R.id.noti_album_art_image)) + "\n";
    }

    private String widgets() {
        StringBuilder out = new StringBuilder();
        for (int id : mWidgets) {
            View view = shadowOf(AppWidgetManager.getInstance(mApp)).getViewFor(id);
            out.append("widget ").append(id).append(": ").append(text(view, R.id.widget_text_title)).append(" / ")
                    .append(text(view, R.id.widget_text_artist)).append(" / ").append(text(view, R.id.widget_text_album))
                    .append(" / ").append(text(view, R.id.widget_text_play_count))
                    .append(" button ").append(drawableName(((ImageView) view.findViewById(R.id.widget_button_play)).getDrawable()))
                    .append(" mode ").append(drawableName(((ImageView) view.findViewById(R.id.widget_button_mode)).getDrawable()));
            ImageView art = (ImageView) view.findViewById(R.id.big_widget_album_art_image);
            if (art != null) {
                out.append(" art ").append(art(art));
            }
            out.append("\n");
        }
        return out.toString();
    }

    /**
     * Places a widget on the home screen; Android then asks its provider for an update.
     */
    private void addWidget(boolean big) {
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        mLastWidget = big ? shadowOf(manager).createWidget(MusicPlayerAppProviderBig.class, R.layout.musicplayer_appwidget_big_view)
                : shadowOf(manager).createWidget(MusicPlayerAppProvider.class, R.layout.musicplayer_appwidget_small_view);
        mWidgets.add(mLastWidget);
        settle();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * "album" for a picture taken from an album's cover, "default" for the default art.
     */
    private String art(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return "none";
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return pixel == 0xFF969696 ? "default" : "album";
    }

    private String drawableName(Drawable drawable) {
        if (drawable == null) {
            return "none";
        }
        for (int id : new int[] {R.drawable.normal_repeat, R.drawable.shuffle_play, R.drawable.forever_repeat,
                R.drawable.widget_play, R.drawable.widget_pause}) {
            if (drawable.getConstantState() == mApp.getResources().getDrawable(id).getConstantState()) {
                return mApp.getResources().getResourceEntryName(id);
            }
        }
        return "other";
    }

    /**
     * The title bar, then the page the pager shows: a list with the highlighted row marked "&gt;",
     * or the player's fields; and any toast shown since the last command.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        int toasts = ShadowToast.shownToastCount();
        if (toasts > mToasts) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
            mToasts = toasts;
        }
        if (mActivity == null || mActivity.get().isDestroyed() || mActivity.get().isFinishing()) {
            return out.append("app: closed\n").toString();
        }
        if (!mResumed) {
            return out.append("app: in the background\n").toString();
        }
        BaseControlActivity activity = mActivity.get();
        ImageView icon = (ImageView) activity.findViewById(R.id.notibar_icon);
        out.append("title: ").append(text(activity.getWindow().getDecorView(), R.id.notibar_title))
                .append(" [").append(icon.getVisibility() == View.VISIBLE ? drawableName(icon.getDrawable()) : "no icon")
                .append("]\n");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_view);
        BaseControlActivity.DynamicFragmentPagerAdapter adapter = (BaseControlActivity.DynamicFragmentPagerAdapter) pager.getAdapter();
        List<Fragment> enabled = new ArrayList<Fragment>();
        for (int i = 0; i < adapter.screens.size(); i++) {
            if (adapter.isEnabled(i)) {
                enabled.add(adapter.screens.get(i));
            }
        }
        Fragment page = enabled.get(pager.getCurrentItem());
        View view = page.getView();
        out.append("page: ").append(page.getClass().getSimpleName()).append("\n");
        if (page instanceof MusicPlayerFragment) {
            out.append("  song: ").append(text(view, R.id.thumbnail_title)).append("\n");
            out.append("  artist: ").append(text(view, R.id.thumbnail_artist)).append("\n");
            out.append("  album: ").append(text(view, R.id.thumbnail_album)).append("\n");
            out.append("  count: ").append(text(view, R.id.music_count)).append("\n");
            out.append("  time: ").append(text(view, R.id.progress_current_time)).append(" / ")
                    .append(text(view, R.id.progress_max_time)).append("\n");
            out.append("  seek: ").append(((SeekBar) view.findViewById(R.id.progress_seekbar)).getProgress()).append("\n");
        } else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListAdapter rows = ((ListView) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                View row = rows.getView(i, null, (ListView) view);
                boolean marked = row.findViewById(R.id.item_pointer).getVisibility() == View.VISIBLE;
                out.append(marked ? "  > " : "    ").append(text(row, R.id.item_title)).append("\n");
            }
        }
        return out.toString();
    }

    /**
     * A PNG of the app's window.
     */
    private void shot(File file) throws Exception {
        // Half a second passes first, so that a page change's animation has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = mActivity.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path root) throws Exception {
        if (Files.exists(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    /**
     * java com.galbetra.phone.Phone MUSIC_DIR [COMMANDS_FILE]: without a file the commands come
     * from standard input.
     */
    public static void main(String[] args) {
        System.setProperty("phone.music", args.length > 0 ? args[0] : "");
        System.setProperty("phone.commands", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the phone inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            String music = System.getProperty("phone.music");
            String commands = System.getProperty("phone.commands");
            Phone phone = new Phone(music.isEmpty() ? null : new File(music));
            System.out.print(phone.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    commands.isEmpty() ? System.in : new FileInputStream(commands)));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("$ " + line.trim());
                System.out.print(phone.command(line));
            }
        }
    }
}
