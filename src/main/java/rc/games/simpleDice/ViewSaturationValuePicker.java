/*
 * Shows a square saturation/value field for one hue and lets the user pick a color from it by
 * touch. setHue and setColor set the selected color and marker position, then call updateColors,
 * which fills the 256 by 256 mColors grid and paints the offscreen bitmap from that grid's first
 * row. onDraw stretches that bitmap to the density-scaled size and draws the marker drawable on
 * top. Touches are clamped, scaled back to grid cells and looked up in mColors, and the result is
 * sent to the single listener.
 */
package rc.games.simpleDice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ViewSaturationValuePicker extends View {
    // =========================================================================
    // Constants
    // =========================================================================
    private static final String TAG = "ViewSaturationPicker";
    private static final boolean DEBUG = false;
    /**
     * Side of the color grid in pixels before density scaling; onMeasure multiplies it by scale.
     */
    private final int DEFAULT_SIZE = 256;
    /**
     * Display density, set in onMeasure; setCurrentColor divides by it to turn touch pixels back
     * into grid cells, and it stays 1 until the first measure.
     */
    private float scale = 1.f;
    
    // =========================================================================
    // Private member
    // =========================================================================
    
    private int mWidth = 256,
                mHeight = 256;
    
    /**
     * Row-major grid, index = row * 256 + column: columns blend from white toward the base color
     * and rows darken toward black.
     */
    private int[] mColors = new int[256 * 256];
    
    private final Paint mPaint = new Paint();
    
    private int mCurrentColor = 0xFF0000FF;
    /**
     * Marker center in view pixels, not grid cells.
     */
    private int mCurrentX = 0, mCurrentY = 0;
    
    private Drawable mControl;
    
    /**
     * Always 256 by 256 whatever the view size; mColorCanvas draws into it.
     */
    private final Bitmap mColorBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
    
    private final Canvas mColorCanvas = new Canvas(mColorBitmap);
    
    private ColorChangedListener eventListener;
    
    // =========================================================================
    
    public ViewSaturationValuePicker(Context context) {
        super(context);

        // Init paint
        mPaint.setStrokeWidth(1f);
        
        mControl = context.getResources().getDrawable(R.drawable.current_position);
    }

    // =========================================================================
    // Overridden methods
    // =========================================================================
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Stretches the whole bitmap into mWidth by mHeight, then draws the marker at the bounds
        // set by adjustControlPosition.
        canvas.drawBitmap(mColorBitmap, new Rect(0, 0, 256, 256), new Rect(0, 0, mWidth, mHeight), mPaint);
        mControl.draw(canvas);
    }
    
    /**
     * Ignores the measure specs, so the view is always DEFAULT_SIZE times the density on each
     * side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        scale = getResources().getDisplayMetrics().density;
        // A density below 1 is capped at 0.5, so density 0.75 gives 128 by 128, while density 2
        // gives 512 by 512.
        if(scale < 1) scale = Math.min(scale, 0.5f);
        mWidth = (int) (DEFAULT_SIZE * scale);
        mHeight = (int) (DEFAULT_SIZE * scale);
        setMeasuredDimension(mWidth, mHeight);
    }

    // =========================================================================
    // Own methods
    // =========================================================================
    protected void setHue(int aColor)
    {
        float hsv[] = new float[3];
        
        hsv[0] = hsv[1] = hsv[2] = 0;
        
        // Only the hue of aColor is kept; saturation and value come from the current color.
        Color.colorToHSV(aColor, hsv);
        float hue = hsv[0];
        
        Color.colorToHSV(mCurrentColor, hsv);
        hsv[0] = hue;
        
        mCurrentColor = Color.HSVToColor(hsv);
        
        // Saturation maps left to right and value top to bottom, e.g. S 0.5 and V 0.25 on a 512
        // pixel view put the marker at x 256, y 384.
        mCurrentX = (int) (mWidth * hsv[1]);
        mCurrentY = (int) (mHeight * (1 - hsv[2]));

        updateColors(aColor);
        
        adjustControlPosition();
        
        // Notify event listener to color changed
        notifyColorChanged(mCurrentColor);
    }
    
    protected void setColor(int aColor)
    {
        float hsv[] = new float[3];
        
        hsv[0] = hsv[1] = hsv[2] = 0;

        // Unlike setHue, stores the color as given and does not notify the listener.
        mCurrentColor = aColor;
        
        Color.colorToHSV(aColor, hsv);
        
        mCurrentX = (int) (mWidth * hsv[1]);
        mCurrentY = (int) (mHeight * (1 - hsv[2]));
        
        // Forcing saturation and value to 1 leaves the pure hue, which becomes the field's
        // top-right corner.
        hsv[1] = hsv[2] = 1.0f;
        
        aColor = Color.HSVToColor(hsv);

        adjustControlPosition();
        updateColors(aColor);
        invalidate();
    }
    
    private void adjustControlPosition()
    {
        // Half the intrinsic width is used on both axes, so the marker is a square centered on the
        // current point.
        int w = mControl.getIntrinsicWidth() / 2;
        int x1 = mCurrentX - w, x2 = mCurrentX + w;
        int y1 = mCurrentY - w, y2 = mCurrentY + w; 

        mControl.setBounds(x1, y1, x2, y2);
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        
        if(x < 0) x = 0;
        if(x > mWidth) x = mWidth - 1;
        
        if(y < 0) y = 0;
        if(y > mHeight) y = mHeight; 
        
        mCurrentX = x;
        mCurrentY = y;

        // Updates mCurrentColor before the listener is told, so it gets the color under the new
        // marker position.
        setCurrentColor(x, y);
        
        adjustControlPosition();
        
        // Notify event listener to color changed
        notifyColorChanged(mCurrentColor);
        
        // Consume the event
        return true;
    }

    private void updateColors(int aColor)
    {
        int index, i;
        index = 0;
        
        int[] tmpColor = new int[256];
        
        for(i = 0; i < 256; i++)
        {
            for(int j = 0; j < 256; j++)
            {
                if(i == 0) {
                    // Row 0 runs from white at column 0 to the full base color at column 255; for
                    // red, (255,255,255) to (255,0,0).
                    mColors[index] = Color.rgb(255 - (255 - Color.red(aColor)) * j / 255, 255 - (255 - Color.green(aColor)) * j / 255, 255 - (255 - Color.blue(aColor)) * j / 255);
                    tmpColor[j] = mColors[index];
                } else {
                    // Later rows scale row 0 by (255 - i) / 255, so row 128 of pure red is
                    // (127,0,0) and row 255 is black.
                    mColors[index] = Color.rgb((255 - i) * Color.red(tmpColor[j]) / 255, (255 - i) * Color.green(tmpColor[j]) / 255, (255 - i) * Color.blue(tmpColor[j]) / 255);
                }
                
                index++;
           }
        }
        
        Shader shader;
        
        for(i = 0; i < 256; i++)
        {
            // Each one-pixel column gets a vertical gradient from its row-0 color at the top to
            // opaque black at the bottom.
            shader = new LinearGradient(0, 0, 0, 256, mColors[i], 0xFF000000, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
            mColorCanvas.drawLine(i, 0, i, 256, mPaint);
        }
    }
    
    private void setCurrentColor(int x, int y)
    {
        // Turns view pixels into grid cells and clamps them to 0..255; at density 2 a touch at
        // (300,100) reads cell 50 * 256 + 150 = 12950.
        int xx = (int) (x / scale), yy = (int) (y / scale);
        
        if(xx < 0) xx = 0;
        if(xx > 0xFF) xx = 0xFF;
        
        if(yy < 0) yy = 0;
        if(yy > 0xFF) yy = 0xFF;
        
        int to = yy * 256 + xx;
        
        if(to >= 0 && to < mColors.length)
            mCurrentColor = mColors[to];
    }
    
    // =========================================================================
    // Own interfaces
    // =========================================================================
    
    public interface ColorChangedListener
    {
        void onColorChanged(int aColor);
    }
    
    protected void setListener(ColorChangedListener eventListener)
    {
        this.eventListener = eventListener;
    }
    
    protected void removeListener(ColorChangedListener eventListener)
    {
        // Clears whatever listener is set, whichever one is passed.
        this.eventListener = null;
    }
    
    private void notifyColorChanged(int aColor)
    {
        if(eventListener != null)
            eventListener.onColorChanged(aColor);
    }
}
