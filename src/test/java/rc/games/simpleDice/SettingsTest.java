/*
 * Robolectric tests that reach the settings list through the game's options menu and pick items by
 * position: mute, colours and restore defaults. The colours item starts the colour picker for a
 * result. In the picker, a spinner chooses which colour a touch on the saturation/value square
 * sets. The result is then handed back to the settings by hand. The picker must be opened through
 * `openPicker` before `answer`, because `answer` takes the pending for-result request that
 * `openPicker` only peeked at. Checks read the game's background, the chance label's text colour,
 * `ApplicationTheme`'s dice and pip colours, and the stored mute preference.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** Options: mute, the colours through the colour picker, and restoring the defaults. */
public class SettingsTest extends ScreenTest {
    /**
     * Positions in the settings list, so they must follow the order of the items on that screen.
     */
    private static final int MUTE = 0;
    private static final int COLOURS = 1;
    private static final int RESTORE_DEFAULTS = 2;

    private SettingsActivity openSettings(GameActivity game) {
        chooseMenu(game, R.id.menu_options);
        return next(game);
    }

    /**
     * The click passes a null view and uses the position as the item id too; `idle` lets any work
     * the click posted run before the caller checks its effect.
     */
    private static void choose(SettingsActivity settings, int position) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
        idle();
    }

    private ColorPickerActivity openPicker(SettingsActivity settings) {
        choose(settings, COLOURS);
        // `peek` leaves the for-result request queued, so `answer` can later take it off with
        // `getNextStartedActivityForResult` and deliver the result against that same intent.
        ShadowActivity.IntentForResult request = shadowOf(settings).peekNextStartedActivityForResult();
        assertEquals(ColorPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        return next(settings);
    }

    /** Picks, for each spinner position given, the colour at (x, y) of the saturation/value square. */
    private static void pick(ColorPickerActivity picker, int option, int x, int y) {
        ((Spinner) picker.findViewById(R.id.color_menu)).setSelection(option);
        // Idling first lets the spinner's selection take effect, so the touch below sets the newly
        // chosen colour and not the one chosen before.
        idle();
        // Child 1 of the picker group is the square; child 0 is the hue bar, as the hue test below
        // uses it.
        touch(((ViewGroup) picker.findViewById(R.id.hsvPicker)).getChildAt(1), x, y);
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only an `ACTION_DOWN` is sent, with equal down and event times and no meta state; no
        // `UP` follows.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    /** The picker closes with OK or Cancel, and its answer goes back to the settings. */
    private static Intent answer(ColorPickerActivity picker, SettingsActivity settings, int button) {
        click(picker, button);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Taking the request off the queue here matters because a later `openPicker` on the same
        // settings must peek at its own request. `receiveResult` feeds the picker's result code
        // and intent into the settings' result handling.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), result);
        idle();
        return result;
    }

    /** Where the hue bar's handle stands, as a share of the bar's width. */
    private static float handle(View hueBar) throws ReflectiveOperationException {
        // `mControl` is private, so it is read by reflection; the centre of the drawable's bounds
        // divided by the bar's width gives a share from 0 to 1.
        Field control = ViewHuePicker.class.getDeclaredField("mControl");
        control.setAccessible(true);
        return ((Drawable) control.get(hueBar)).getBounds().exactCenterX() / hueBar.getWidth();
    }

    private static int background(Activity activity) {
        // The cast requires the layout's background to be a plain `ColorDrawable`; any other
        // drawable throws `ClassCastException`.
        return ((ColorDrawable) activity.findViewById(R.id.layout).getBackground()).getColor();
    }

    private static int labelColour(GameActivity game) {
        return ((TextView) game.findViewById(R.id.chance).findViewById(R.id.label)).getCurrentTextColor();
    }

    @Test
    public void muteSilencesTheGameAndUnmuteBringsItBack() {
        GameActivity game = openGame();
        SettingsActivity settings = openSettings(game);
        // Each choice of the mute item flips the preference, so the second choice below turns the
        // sound back on.
        choose(settings, MUTE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Global.KEY_MUTE, false));
        click(game, R.id.rollButton);
        assertFalse(played(R.raw.roll5));

        choose(settings, MUTE);
        click(game, R.id.rollButton);
        assertTrue(played(R.raw.roll5));
    }

    @Test
    public void acceptedColoursReachTheGameAtOnceAndStayAfterAStart() {
        GameActivity game = openGame();
        int defaultBackground = background(game);
        SettingsActivity settings = openSettings(game);
        ColorPickerActivity picker = openPicker(settings);
        // Spinner positions 0 to 3 line up with the result extras "0" to "3": background, label
        // text, dice and pips.
        pick(picker, 0, 40, 200);
        pick(picker, 1, 10, 10);
        pick(picker, 2, 100, 30);
        pick(picker, 3, 200, 60);
        Intent colours = answer(picker, settings, R.id.ok);

        // A missing extra reads as 0, which would still differ from a non-zero default background.
        int picked = colours.getIntExtra("0", 0);
        assertNotEquals(defaultBackground, picked);
        assertEquals(picked, background(game));
        assertEquals(colours.getIntExtra("1", 0), labelColour(game));
        assertEquals(colours.getIntExtra("2", 0), ApplicationTheme.getDiceColor());
        assertEquals(colours.getIntExtra("3", 0), ApplicationTheme.getPipColor());

        // A cancelled picker must leave the colours accepted earlier in place, even though its
        // square was touched.
        ColorPickerActivity cancelled = openPicker(settings);
        pick(cancelled, 0, 250, 250);
        answer(cancelled, settings, R.id.cancel);
        assertEquals(picked, background(game));

        closeScreens();
        // The game opened afterwards is still expected to show the picked background, even after
        // `ApplicationTheme.restoreDefaults(app)` has been called.
        ApplicationTheme.restoreDefaults(app);
        assertEquals(picked, background(openGame()));
    }

    @Test
    public void restoreDefaultsBringsBackTheDefaultColoursAndSound() {
        GameActivity game = openGame();
        int defaultBackground = background(game);
        int defaultText = labelColour(game);
        SettingsActivity settings = openSettings(game);
        // Mute is turned on and two colours are changed, so the restore has sound, background and
        // text to bring back.
        choose(settings, MUTE);
        ColorPickerActivity picker = openPicker(settings);
        pick(picker, 0, 40, 200);
        pick(picker, 1, 40, 200);
        answer(picker, settings, R.id.ok);
        assertNotEquals(defaultBackground, background(game));

        choose(settings, RESTORE_DEFAULTS);
        assertEquals(defaultBackground, background(game));
        assertEquals(defaultText, labelColour(game));
        // The restore must also clear the mute checkbox in the list row, not only the stored
        // setting.
        assertFalse(((Checkable) ((ListView) settings.findViewById(android.R.id.list)).getChildAt(MUTE)
                .findViewById(android.R.id.checkbox)).isChecked());
        // Clicking the view directly rolls without the shared `click` helper; the roll sound must
        // play again once mute is gone.
        game.findViewById(R.id.rollButton).performClick();
        assertTrue(played(R.raw.roll5));
        // After the restore, the first die's animation set is expected to hold exactly one
        // animation.
        assertEquals(1, ((AnimationSet) game.findViewById(R.id.roll1).getAnimation()).getAnimations().size());
    }

    @Test
    public void aTouchOnTheSquarePicksOnlyTheSpinnersChoice() {
        GameActivity game = openGame();
        int textBefore = labelColour(game);
        SettingsActivity settings = openSettings(game);
        ColorPickerActivity picker = openPicker(settings);
        // Only option 1, the label text, is set; the picker previews it on its own label while the
        // game keeps the old colour until OK.
        pick(picker, 1, 120, 40);
        int text = ((TextView) picker.findViewById(R.id.label)).getCurrentTextColor();
        assertNotEquals(textBefore, text);
        assertEquals(textBefore, labelColour(game));

        Intent colours = answer(picker, settings, R.id.ok);
        assertEquals(text, colours.getIntExtra("1", 0));
        // The extras for the untouched options must equal the colours in force, so the game's
        // current colours pass through unchanged.
        assertEquals(background(game), colours.getIntExtra("0", 0));
        assertEquals(ApplicationTheme.getDiceColor(), colours.getIntExtra("2", 0));
        assertEquals(ApplicationTheme.getPipColor(), colours.getIntExtra("3", 0));
    }

    @Test
    public void theHueHandleStaysOnTheColoursHueThroughALayout() throws ReflectiveOperationException {
        ColorPickerActivity picker = openPicker(openSettings(openGame()));
        View hueBar = ((ViewGroup) picker.findViewById(R.id.hsvPicker)).getChildAt(0);
        float[] hsv = new float[3];
        Color.colorToHSV(ApplicationTheme.getBackgroundColor(), hsv);
        // The bar runs from hue 360 at the left to 0 at the right, so the handle's share is (360 −
        // hue) / 360; a hue of 90, for example, puts it at 0.75.
        assertEquals((360 - hsv[0]) / 360, handle(hueBar), 0.01);

        // A touch at a fifth of the width must leave the handle at 0.2 even after a fresh layout
        // pass, within 0.01.
        touch(hueBar, hueBar.getWidth() / 5, 10);
        hueBar.requestLayout();
        idle();
        assertEquals(0.2, handle(hueBar), 0.01);
    }
}
