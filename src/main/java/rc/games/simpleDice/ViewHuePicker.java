package rc.games.simpleDice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Provides a horizontal rectangle of all possible hue values.
 * The hue slider defaults to width of 300 density independent pixels and a height of 25 density independent pixels.
 */
public class ViewHuePicker extends View {
    private static final String TAG = "ViewHuePicker";
    private static final boolean DEBUG = false;

    /**
     * Sizes in density-independent pixels, converted to pixels in onMeasure.
     */
    private final int DEFAULT_WIDTH = 300;
    private final int DEFAULT_HEIGHT = 25;
    private int mWidth = DEFAULT_WIDTH;         // Width of the control
    private int mHeight = DEFAULT_HEIGHT;       // Height of the control
    private final Paint mPaint = new Paint();
    private int mHueColor = 0;                  // Color of the selected hue
    private int mCurrentX = DEFAULT_WIDTH / 2;  // Current x position of the slider handle
    private int lineY = mHeight / 2;            // Y origin of the graph for the control
    private Drawable mControl;                  // Slider handle drawable
    /**
     * Seven stops give six equal segments across the width. Red at both ends lets the hue wrap
     * around.
     */
    private int[] mColors = new int[] {         // Full color profile/spectrum of hues
            0xFFFF0000,     // Red
            0xFFFF00FF,     // Magenta
            0xFF0000FF,     // Blue
            0xFF00FFFF,     // Cyan
            0xFF00FF00,     // Green
            0xFFFFFF00,     // Yellow
            0xFFFF0000      // Red
    };

    private HueChangedListener eventListener;

    public ViewHuePicker(Context theContext) {
        this(theContext, null);
    }

    /**
     * Instantiates an object to represent the ViewHuePicker at run time.
     *
     * @param theContext Context within which the ViewHuePicker will be created
     * @param theAttrs Contains element attributes defined in the XML Layout
     */
    public ViewHuePicker(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        mControl = ContextCompat.getDrawable(theContext, R.drawable.slider);    // Slider handle
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke as thick as the view, centred at lineY, paints the whole gradient band.
        canvas.drawLine(0f, lineY, mWidth, lineY, mPaint);
        mControl.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. At density 2 the control is always 600 x 50 px.
        final float displayDensity = getResources().getDisplayMetrics().density;
        final int oldWidth = mWidth;
        mWidth = (int)(DEFAULT_WIDTH * displayDensity);
        mHeight = (int)(DEFAULT_HEIGHT * displayDensity);
        setMeasuredDimension(mWidth, mHeight);

        final Shader hueGradient = new LinearGradient(0f, 0f, mWidth, 0f, mColors,
                null, Shader.TileMode.CLAMP);
        mPaint.setShader(hueGradient);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mHeight);
        lineY = mHeight / 2;
        // The handle keeps its share of the bar, so a hue set before measurement or picked earlier
        // stays where it was.
        mCurrentX = mCurrentX * mWidth / oldWidth;
        adjustControlPosition();
    }

    /**
     * Set this hue picker control to match the passed in color value
     * @param theColor 32-bit ARGB color value
     */
    protected void setColor(int theColor)
    {
        float[] hsvColor = new float[] {0f, 0f, 0f};
        Color.colorToHSV(theColor, hsvColor);
        // Hue maps right to left. Hue 0 puts the handle at the right end; hue 120 on a 600 px bar
        // puts it at x 400, over green.
        mCurrentX = (int)(mWidth * ((360f - hsvColor[0])/ 360f));
        adjustControlPosition();
    }

    /**
     * Puts the slider handle in the correct position
     */
    private void adjustControlPosition() {
        // The handle is centred on mCurrentX and spans the full height, so at either end half of
        // it hangs outside the bar.
        int controlHalfWidth = mControl.getIntrinsicWidth() / 2;
        int left = mCurrentX - controlHalfWidth;
        int right = mCurrentX + controlHalfWidth;
        int top = 0;
        int bottom = mHeight;
        mControl.setBounds(left, top, right, bottom);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        // Keeps the handle and color lookup within 0 to mWidth when the touch moves outside the
        // view.
        if (x < 0) x = 0;
        if (x > mWidth) x = mWidth;
        int y = (int)event.getY();
        if (y<0) y = 0;
        if (y > mHeight) {
            y = mHeight;
        }
        mCurrentX = x;
        float unit = (float)x / mWidth;
        if (unit < 0f) unit += 1f;
        mHueColor = interpColor(mColors, unit);
        adjustControlPosition();
        notifyHueChanged(mHueColor);
        return true;
    }

    /**
     * Linear blend of one channel, rounded, e.g. s 255, d 0, p 0.5 gives 255 + round(-127.5) =
     * 128.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    private int interpColor(int colors[], float unit) {
        // The end checks also keep colors[i + 1] in range when unit reaches 1.
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }
        // Example: unit 0.25 gives p 1.5, so i 1 and fraction 0.5, halfway from magenta to blue,
        // i.e. 0xFF8000FF.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i+1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);
        return Color.argb(a, r, g, b);
    }

    /**
     * Sets the listener notified of hue changes.
     * @param theListener listener to notify
     */
    protected void setListener(HueChangedListener theListener)
    {
        // Holds one listener. A new one replaces the previous one.
        eventListener = theListener;
    }

    /**
     * Removes the listener notified of hue changes.
     * @param theListener listener to remove
     */
    protected void removeListener(HueChangedListener theListener)
    {
        // Clears whatever listener is set, regardless of the argument.
        eventListener = null;
    }

    /**
     * Notifies all interested classes of the hue change.
     * @param theColor Value of the selected hue.
     */
    private void notifyHueChanged(int theColor) {
        if (eventListener != null) {
            eventListener.onHueChanged(theColor);
        }
    }

    /** Interface for notification when the hue changes */
    public interface HueChangedListener{
        public void onHueChanged(int theColor);
    }
}
