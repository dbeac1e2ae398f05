package rc.games.simpleDice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/** Provides both Hue and Saturation-Value Pickers. */
public class ViewHSVPicker extends LinearLayout implements ViewHuePicker.HueChangedListener,
        ViewSaturationValuePicker.ColorChangedListener {
    private static final String TAG = "ViewHSVPicker";
    private static final boolean DEBUG = false;

    protected ViewHuePicker mHuePicker;
    protected ViewSaturationValuePicker mSaturationValuePicker;
    private ColorChangedListener eventListener;

    /** Instantiates an object to represent the ViewHSVPicker at run time.
     *
     * @param theContext Context within which the ViewHSVPicker will be created
     */
    public ViewHSVPicker(Context theContext) {
        this(theContext, null);
    }

    /**
     * Instantiates an object to represent the ViewHSVPicker at run time.
     * @param theContext Context within which the ViewHSVPicker will be created
     * @param theAttrs Contains element attributes defined in the XML Layout
     */
    public ViewHSVPicker(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        // The hue bar sits above the saturation-value picker.
        super.setOrientation(VERTICAL);
        mHuePicker = new ViewHuePicker(theContext);
        // ViewHuePicker.onMeasure ignores its specs and sizes itself at 300 x 25 dp, so this 40 px
        // height only shapes the spec it receives.
        LayoutParams huePickerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 40);
        addView(mHuePicker, huePickerLayoutParams);
        mHuePicker.setListener(this);

        mSaturationValuePicker = new ViewSaturationValuePicker(theContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 5 px gap between the hue bar and the saturation-value picker.
        layoutParams.setMargins(0, 5, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mSaturationValuePicker, layoutParams);
        mSaturationValuePicker.setListener(this);
    }

    /** Set the color in the hue and saturation pickers to the paramerter value.
     *
     * @param theColor 32-bit ARGB color value
     */
    public void setColor(int theColor) {
        // ViewHuePicker.setColor moves its handle without notifying, so this does not echo back
        // through onHueChanged.
        mHuePicker.setColor(theColor);
        mSaturationValuePicker.setColor(theColor);
    }

    /** Passes a hue change from the hue picker on to the saturation-value picker. */
    @Override
    public void onHueChanged(int theColor) {
        // Hue changes go only to the saturation-value picker. The listener hears a color only
        // through onColorChanged.
        mSaturationValuePicker.setHue(theColor);
    }

    /** Passes a color change from the saturation-value picker on to the listener. */
    @Override
    public void onColorChanged(int theColor) {
        notifyColorChanged(theColor);
    }

    /**
     * Notifies all interested classes of the color change.
     * @param theColor Value of the selected color.
     */
    private void notifyColorChanged(int theColor) {
        if (eventListener != null)
            eventListener.onColorChanged(theColor);
    }

    /**
     * Sets the listener notified of color changes.
     * @param theListener listener to notify
     */
    protected void setListener(ColorChangedListener theListener) {
        // Holds one listener. A new one replaces the previous one.
        eventListener = theListener;
    }

    /**
     * Removes the listener notified of color changes.
     * @param theListener listener to remove
     */
    protected void removeListener(ColorChangedListener theListener) {
        // Clears whatever listener is set, regardless of the argument.
        eventListener = null;
    }

    //-----------C O M P L E X   O B J E C T   O B S E R V E R ----------------

    /** Interface for notification when the color changes */
    public interface ColorChangedListener {
        public void onColorChanged(int theColor);
    }
}
