package rc.games.simpleDice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts screens the way Android does: the launcher intent first, then each intent that a screen
 * starts, so every test runs through the app's own joins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenTest.HeardSoundPool.class)
public abstract class ScreenTest {
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The theme is static state: each test starts from the default colours.
        ApplicationTheme.restoreDefaults(app);
        HeardSoundPool.pools.clear();
    }

    /** Closes the app's screens, as leaving it does. */
    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given screen started last. */
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    protected Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The launcher's splash, tapped, hands on to the game screen. */
    protected GameActivity openGame() {
        Activity splash = launch();
        splash.findViewById(R.id.layout).performClick();
        return next(splash);
    }

    /** Pauses and resumes a screen, as leaving the app for a moment does. */
    protected void pauseAndResume(Activity activity) {
        ActivityController<?> controller = controllerOf(activity);
        controller.pause().resume();
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) return controller;
        }
        throw new AssertionError("not started here: " + activity);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /**
     * Lays a game into the game screen's own save strings, as leaving it writes them: the roll as
     * "rollCount:d,d,d,d,d" with, once rolled, its undo entry "R,d,held,...,rollCount", and each
     * filled row as "row:d,d,d,d,d".
     */
    protected void saveGame(int rollCount, String dice, String... rows) {
        SharedPreferences.Editor editor = app.getSharedPreferences("GameActivity", 0).edit();
        for (int i = 0; i < rows.length; i++) editor.putString("undo" + i, rows[i]);
        editor.putString("roll", rollCount + ":" + dice).commit();
        if (rollCount == 0) return;
        String undo = "R," + dice.replace(",", ",0,") + ",0," + rollCount;
        app.getSharedPreferences("UndoList", 0).edit().putInt("UNDO_SIZE", 1).putString("UNDO0", undo).commit();
    }

    /** The current roll as the game saves it when it is left. */
    protected String savedRoll(GameActivity game) {
        pauseAndResume(game);
        return game.getPreferences(0).getString("roll", null);
    }

    protected static MenuItem menuItem(Activity activity, int id) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    protected static void chooseMenu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return (AlertDialog) dialog;
    }

    protected static void answerYes() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The points shown in a scoring row. */
    protected static String points(Activity activity, int row) {
        return text(activity.findViewById(row), R.id.score);
    }

    /** Robolectric's sound pool, made findable so that a test can ask which sounds were played. */
    @Implements(SoundPool.class)
    public static class HeardSoundPool extends ShadowSoundPool {
        static final List<ShadowSoundPool> pools = new ArrayList<>();

        @Override
        @Implementation
        protected int load(Context context, int resId, int priority) {
            if (!pools.contains(this)) pools.add(this);
            return super.load(context, resId, priority);
        }
    }

    protected static boolean played(int rawId) {
        return plays(rawId) > 0;
    }

    protected static int plays(int rawId) {
        int plays = 0;
        for (ShadowSoundPool pool : HeardSoundPool.pools) plays += pool.getResourcePlaybacks(rawId).size();
        return plays;
    }

    protected static void forgetSounds() {
        for (ShadowSoundPool pool : HeardSoundPool.pools) pool.clearPlayed();
    }
}
