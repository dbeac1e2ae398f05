package rc.games.simpleDice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Custom User Interface Element to visualize a dice roll. Dice faces can be rolled, held, or disabled.
 * The colors used for a rolled and held dice are gathered from an Application Theme instance.
 */
public class ViewDice extends ImageView {
    private static final String TAG = "ViewDice";
    private static final boolean DEBUG = false;
    protected static final int STATE_DISABLED = 0;  // dice has no face value
    protected static final int STATE_ROLLED = 1;    // dice has a face value and is not being held (re-rolled)
    protected static final int STATE_HELD = 2;      // dice has a face value and is being held (not re-rolled)


    private final ShapeDrawable mBackground = new ShapeDrawable();      // Background shape
    private final ShapeDrawable mPip1 = new ShapeDrawable(new OvalShape());  // All the pips
    private final ShapeDrawable mPip2 = new ShapeDrawable(new OvalShape());
    private final ShapeDrawable mPip3 = new ShapeDrawable(new OvalShape());
    private final ShapeDrawable mPip4 = new ShapeDrawable(new OvalShape());
    private final ShapeDrawable mPip5 = new ShapeDrawable(new OvalShape());
    private final ShapeDrawable mPip6 = new ShapeDrawable(new OvalShape());
    private final ShapeDrawable mPip7 = new ShapeDrawable(new OvalShape());
    private final Paint diceStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Paint instance used for the border of a held dice
    private final Paint diceFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // Paint instance used for the dice fill
    /**
     * faceValue and state are set separately. reset and setValueState keep them consistent: value
     * 0 goes with STATE_DISABLED.
     */
    private int faceValue = 1;              // Face value 1 - 6, 0 when there is no value
    private int state = STATE_DISABLED;     // Indicates the ViewDice state is one of the values listed above
    /**
     * Theme colors are read once per instance. Later changes arrive only through
     * onDiceColorChanged and onPipColorChanged.
     */
    private int diceColor = ApplicationTheme.getDiceColor();    // ViewDice background fill color
    private int pipColor = ApplicationTheme.getPipColor();      // Color of each pip
    private int diceHeldBorderColor;    // Color of dice stroke when a dice is held

    public ViewDice(Context theContext) {
        this(theContext, null);
    }

    /**
     * Instantiates an object to represent the ViewDice at run time.
     * @param theContext Context within which the ViewDice will be created
     * @param theAttrs Contains element attributes defined in the XML Layout
     */
    public ViewDice(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        // The held border is a 4 px stroke drawn over the filled background in onDraw.
        diceHeldBorderColor = ContextCompat.getColor(theContext, R.color.diceHeldBorderColor);
        diceStrokePaint.setStyle(Paint.Style.STROKE);
        diceStrokePaint.setStrokeWidth(4f);
        diceStrokePaint.setColor(diceHeldBorderColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Render the dice in a hardware layer
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // With the default faceValue of 1, the preview shows a single centre pip.
        if (this.isInEditMode()) {
            // Show a rolled dice in the layout editor preview
            state = STATE_ROLLED;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final int dimension;

        // Make die as large as possible while maintaining its squared aspect
        dimension = Math.max(Math.min(measuredWidth, measuredHeight), 10);
        setMeasuredDimension(dimension, dimension);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Pips are laid out on a 3 x 3 grid; each pip is a quarter of the dice size,
        // the outer columns and rows are inset by a tenth of the dice size.
        final int size = Math.min((int) (w * 0.25), (int) (h * 0.25));
        final int col1 = (int) (w * 0.1);
        final int col2 = (int) (w * 0.5 - size / 2);
        final int col3 = (int) (w * 0.9 - size);
        final int row1 = (int) (h * 0.1);
        final int row2 = (int) (h * 0.5 - size / 2);
        final int row3 = (int) (h * 0.9 - size);
        final Rect bounds = new Rect(); // Dice border
        // The background covers the whole view.
        bounds.set(0, 0, w, h);

        final Rect pip1 = new Rect();
        pip1.set(col1, row1, col1 + size, row1 + size);

        final Rect pip2 = new Rect();
        pip2.set(col1, row2, col1 + size, row2 + size);

        final Rect pip3 = new Rect();
        pip3.set(col1, row3, col1 + size, row3 + size);

        final Rect pip4 = new Rect();
        pip4.set(col2, row2, col2 + size, row2 + size);

        final Rect pip5 = new Rect();
        pip5.set(col3, row1, col3 + size, row1 + size);

        final Rect pip6 = new Rect();
        pip6.set(col3, row2, col3 + size, row2 + size);

        final Rect pip7 = new Rect();
        pip7.set(col3, row3, col3 + size, row3 + size);

        // Specify the size and position properties for the die background and all of the pips.
        // Make it appear like rounded rectangle
        // outerRadii - Has 8 Parts for each corners radii
        // orw, orh - setting radii to be rounded giving uniform x,y values
        final int orw = (int) (w * 0.125);
        // Both radii come from the width, so corners are circular, e.g. 12 px on a 100 px die.
        final int orh = (int) (w * 0.125);
        float[] outerRadii = {orw, orh, orw, orh, orw, orh, orw, orh, };

        // Only the color is set here. Alpha is chosen per state on every onDraw.
        diceFillPaint.setColor(diceColor);
        mBackground.setShape(new RoundRectShape(outerRadii, null, null));
        mBackground.setBounds(bounds);

        final Paint pipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pipPaint.setColor(pipColor);     // Change pip color here
        // Paint.set copies the values into each pip's own paint, so pipPaint can be discarded
        // afterwards.
        mPip1.getPaint().set(pipPaint);
        mPip2.getPaint().set(pipPaint);
        mPip3.getPaint().set(pipPaint);
        mPip4.getPaint().set(pipPaint);
        mPip5.getPaint().set(pipPaint);
        mPip6.getPaint().set(pipPaint);
        mPip7.getPaint().set(pipPaint);

        mPip1.setBounds(pip1);
        mPip2.setBounds(pip2);
        mPip3.setBounds(pip3);
        mPip4.setBounds(pip4);
        mPip5.setBounds(pip5);
        mPip6.setBounds(pip6);
        mPip7.setBounds(pip7);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Alpha per state: disabled 20 without a face and 125 with one. Held 175, or 255 when
        // focused. Rolled 255, or 175 when focused, so focus swaps emphasis between held and
        // rolled.
        switch (state) {
            case STATE_DISABLED: {
                // If there's a face value, use a fill, but with a alpha so it shows in both
                // normal and focused but has less emphasis than a rolled die.
                if (faceValue == 0) {
                    diceFillPaint.setAlpha(20);
                } else {
                    diceFillPaint.setAlpha(125);
                }
                break;
            }
            case STATE_HELD: {
                // Use a transparent fill when a die is held.
                int alpha = 175;
                if (isFocused()) {
                    alpha = 255;
                }
                diceFillPaint.setAlpha(alpha);
                break;
            }
            default: {
                // fill die with solid color (opperational state of a dice)
                int alpha = 255;
                if (isFocused()) {
                    alpha = 175;
                }
                diceFillPaint.setAlpha(alpha);
            }
        }
        // The fill must be copied in on every draw, because the held outline below overwrites the
        // background's paint with the stroke.
        mBackground.getPaint().set(diceFillPaint);
        mBackground.draw(canvas);

        // When the die is held, draw an outline around it.
        if (state == STATE_HELD) {
            mBackground.getPaint().set(diceStrokePaint);
            mBackground.draw(canvas);
        }

        // Values outside 1 to 6, including 0, draw no pips.
        switch (faceValue) {
            // Pip # Position
            //  1   4
            //  2   3   5
            //  3   3   4   5
            //  4   1   3   5   7
            //  5   1   3   4   5   7
            //  6   1   2   3   5   6   7
            case 1: {
                mPip4.draw(canvas);
                break;
            }
            case 2: {
                mPip3.draw(canvas);
                mPip5.draw(canvas);
                break;
            }
            case 3: {
                mPip3.draw(canvas);
                mPip4.draw(canvas);
                mPip5.draw(canvas);
                break;
            }
            case 4: {
                mPip1.draw(canvas);
                mPip3.draw(canvas);
                mPip5.draw(canvas);
                mPip7.draw(canvas);
                break;
            }
            case 5: {
                mPip1.draw(canvas);
                mPip3.draw(canvas);
                mPip4.draw(canvas);
                mPip5.draw(canvas);
                mPip7.draw(canvas);
                break;
            }
            case 6: {
                mPip1.draw(canvas);
                mPip2.draw(canvas);
                mPip3.draw(canvas);
                mPip5.draw(canvas);
                mPip6.draw(canvas);
                mPip7.draw(canvas);
                break;
            }
        }

    }

    /** The held state is entered */
    protected void hold() {
        // Does not look at faceValue. Callers decide whether a die may be held.
        state = STATE_HELD;
        invalidate();
    }

    /** The die is not longer being held. It will be re-rolled at the appropriate time. */
    protected void releaseHold() {
        state = STATE_ROLLED;
        invalidate();
    }

    /** Update the face value of the rolled dice.
     * @param aValue 1 - 6 indicating the details (number of pips) on the dice side.
     */
    protected void setFaceValue(int aValue) {
        faceValue = aValue;
        invalidate();
    }

    /**
     * Sets the value and held state of the dice.
     *
     * @param aState dice value and whether it is held.
     */
    protected void setValueState(ArgDiceValueState aState) {
        // Value 0 forces the disabled state and held is not read. Otherwise held must be non-null.
        if (aState.value == 0) {
            state = STATE_DISABLED;
        } else {
            state = aState.held.booleanValue() ? STATE_HELD : STATE_ROLLED;
        }
        setFaceValue(aState.value);
    }

    /**
     * Set the value of the dice to nill.
     */
    protected void reset() {
        state = STATE_DISABLED;
        setFaceValue(0);
    }

    /**
     * Update the color of the dice shape.
     *
     * @param aColor New color value.
     */
    protected void onDiceColorChanged(int aColor) {
        // Only the fill paint changes, so no re-layout is needed before the next draw.
        diceColor = aColor;
        diceFillPaint.setColor(diceColor);
        invalidate();
    }

    /**
     * Update the color of the dice pips.
     *
     * @param aColor New color value.
     */
    protected void onPipColorChanged(int aColor) {
        pipColor = aColor;
        // Pip color lives only in the pip paints built in onSizeChanged, so they are rebuilt at
        // the current size. Before layout, width and height are 0.
        onSizeChanged(this.getWidth(), this.getHeight(), this.getWidth(), this.getHeight());
        invalidate();
    }
}
