/*
 * Shows one scoring category as a row holding a label, a points text and five dice views that are
 * found by id inside this layout. The constructor reads the assigned, unassigned and selected
 * backgrounds from XML attributes. setScore binds a Score and registers this view as its listener;
 * after that, point, preview and roll callbacks update the texts, the dice and the background. The
 * children are looked up on every call, so they must exist before setScore, and score must be set
 * before select, deselect or setTextColor run.
 */
package rc.games.simpleDice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewScore extends RelativeLayout implements Score.RollListener {
    private static final String TAG = "ViewScore";
    private static final boolean DEBUG = false;

    private String		label = new String();
    private Score		score;
    private Context		context;
    private Drawable	assigned;
	private Drawable	unassigned;
	private Drawable	selected;
	
	public ViewScore (Context context, AttributeSet as) {
		super(context, as);

		this.context = context;

		// Reads the ViewScore attributes from the layout; the array must be recycled once the
		// drawables are taken.
		TypedArray a = context.obtainStyledAttributes(as, R.styleable.ViewScore);

		// loads icons from XML attributes
		assigned = a.getDrawable(R.styleable.ViewScore_assignedBackground);
		// A drawable whose attribute is absent from the layout stays null.
		unassigned = a.getDrawable(R.styleable.ViewScore_unassignedBackground);
		selected = a.getDrawable(R.styleable.ViewScore_selectedBackground);

		a.recycle();
	}
	
	protected Score getScore() {
		return score;
	}
	
	protected String getLabel() {
		return label;
	}

	protected void setScore(Score score) {
        this.score = score;
        
        // The label text comes from the score's string resource.
        label = context.getString(score.labelResourceId());
        ((TextView) this.findViewById(R.id.label)).setText(label);

        setTextColor();

        // listen for score changes
        this.score.setListener(this);		
	}
	
	// mark score as selected
	protected void select() {
		// mark view as selected
		setBackgroundDrawable(selected);
	}
	
    // marks score as deselected
    protected void deselect() {
        // mark view as assigned/unassigned
        setBackgroundDrawable(score.canBeAssigned() ? unassigned : assigned);
    }

    /**
     * Categories that can no longer be assigned use the theme's assigned text color; all others
     * use the normal text color.
     */
    protected void setTextColor() {
        // score can no longer be assigned
        if(!score.canBeAssigned())
        {
            ((TextView) findViewById(R.id.label)).setTextColor(ApplicationTheme.getTextAssignedColor());
            ((TextView) findViewById(R.id.score)).setTextColor(ApplicationTheme.getTextAssignedColor());
        } else {
            ((TextView) findViewById(R.id.label)).setTextColor(ApplicationTheme.getTextColor());
            ((TextView) findViewById(R.id.score)).setTextColor(ApplicationTheme.getTextColor());
        }
    }
    
	@Override
	public void onPointsChanged(int pts) {
        ((TextView) findViewById(R.id.score)).setText(String.valueOf(pts));

        setTextColor();
	}

	@Override
	// show totals except if zero (for preview use)
	public void onPreviewPointsChanged(int pts) {
		// Zero or negative preview totals leave the points text empty, so only positive previews
		// are shown.
		String points = new String();

		if(pts > 0)
			points = String.valueOf(pts);

		((TextView) findViewById(R.id.score)).setText(points);
	}

	@Override
	public void onRollChanged(Roll roll) {
		// A null roll clears the row: unassigned background, every die reset.
		if(roll == null) 
		{
		    setBackgroundDrawable(unassigned);
		
			((ViewDice) findViewById(R.id.dice1)).reset();
	        ((ViewDice) findViewById(R.id.dice2)).reset();
	        ((ViewDice) findViewById(R.id.dice3)).reset();
	        ((ViewDice) findViewById(R.id.dice4)).reset();
	        ((ViewDice) findViewById(R.id.dice5)).reset();
	        
	        setTextColor();
		} else {
	        // deselect chooses the unassigned or assigned background from score.canBeAssigned.
	        deselect();
	        
	        ((ViewDice) findViewById(R.id.dice1)).setFaceValue(roll.diceFaceValue(0));
	        ((ViewDice) findViewById(R.id.dice2)).setFaceValue(roll.diceFaceValue(1));
	        ((ViewDice) findViewById(R.id.dice3)).setFaceValue(roll.diceFaceValue(2));
	        ((ViewDice) findViewById(R.id.dice4)).setFaceValue(roll.diceFaceValue(3));
	        ((ViewDice) findViewById(R.id.dice5)).setFaceValue(roll.diceFaceValue(4));
		    
	        setTextColor();
	    }
	}
}
