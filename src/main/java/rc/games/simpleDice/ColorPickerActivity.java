/*
 * Lets the user edit the four theme colors on a preview screen and hands the result back to the
 * calling activity. The four colors are copied from ApplicationTheme into fields when the activity
 * is created; the spinner selects which one the HSV picker edits. onChangeOption loads the
 * selected color into the picker, and onColorChanged writes the picker's color back into the
 * matching field and repaints only the preview views it affects. ApplicationTheme is not changed
 * here: OK returns all four colors as RESULT_OK extras keyed "0" to "3", and Cancel returns
 * RESULT_CANCELED.
 */
package rc.games.simpleDice;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class ColorPickerActivity extends AppCompatActivity implements View.OnClickListener, ViewHSVPicker.ColorChangedListener {
	private static final String TAG = "ColorPickerActivity";	
	
	protected static final Boolean DEBUG = false;
	
	private final int toolbarIcon = R.drawable.ic_action_settings;
		
	/**
	 * These values serve both as spinner positions, which onChangeOption uses directly, and as
	 * extra keys in accept, so their order must match the spinner's item list.
	 */
	private final int BACKGROUND = 0;
	private final int TEXT = 1;
	private final int DICE = 2;
	private final int PIPS = 3;
	
	private int selection = BACKGROUND;

	/**
	 * Field initializers run when the instance is built, before onCreate, so they hold the theme
	 * as it was when the picker opened.
	 */
	private int backgroundColor = ApplicationTheme.getBackgroundColor();
	private int textColor = ApplicationTheme.getTextColor();
	private int diceColor = ApplicationTheme.getDiceColor();
	private int pipColor = ApplicationTheme.getPipColor();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if (DEBUG) Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
		
		// Routes the volume keys to the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.setContentView(R.layout.color_picker);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
            setSupportActionBar(toolbar);
			toolbar.setLogo(toolbarIcon);
			toolbar.setBackgroundDrawable(ApplicationTheme.getActionBarDrawable());

			ActionBar actionBar = getSupportActionBar ();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
        }
        
        // the status bar color can only be set on API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        	getWindow().setStatusBarColor(ApplicationTheme.getStatusBarColor());
		
        View layoutView = findViewById(R.id.layout);
		if (layoutView != null)
			layoutView.setBackgroundColor(ApplicationTheme.getBackgroundColor());

		// The sample area gets a fixed background so the preview dice and label are judged against
		// it.
		findViewById(R.id.sample).setBackgroundResource(R.drawable.default_unassigned);
		
		((TextView) findViewById(R.id.label)).setText(R.string.sample);
		
		((TextView) findViewById(R.id.label)).setTextColor(textColor);
		
		((ViewDice) findViewById(R.id.dice1)).setFaceValue(1);
		((ViewDice) findViewById(R.id.dice2)).setFaceValue(2);
		((ViewDice) findViewById(R.id.dice3)).setFaceValue(3);
		((ViewDice) findViewById(R.id.dice4)).setFaceValue(4);
		((ViewDice) findViewById(R.id.dice5)).setFaceValue(5);
		((ViewDice) findViewById(R.id.dice)).setValueState(new ArgDiceValueState(6, false));

		((ViewHSVPicker) findViewById(R.id.hsvPicker)).setListener(this);
	    
	    ((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	    ((Button) findViewById(R.id.ok)).setOnClickListener(this);
	    
	    // Loads the background color into the picker before the spinner listener is attached.
	    onChangeOption(BACKGROUND);
		
		Spinner spinner = (Spinner) findViewById(R.id.color_menu);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		        // The spinner position is taken as the selection with no mapping, e.g. position 2
		        // edits the dice color.
		        onChangeOption(position);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }

		});
		
		((TextView) findViewById(R.id.title)).setTextColor(textColor);
		((TextView) findViewById(R.id.label)).setTextColor(textColor);
		((TextView) findViewById(R.id.spinner_title)).setTextColor(textColor);

		((ViewHSVPicker) findViewById(R.id.hsvPicker)).setColor(backgroundColor);
	}
	
	
	/**
	 * A value outside 0..3 still becomes the selection, but then the picker is not reloaded and
	 * onColorChanged ignores every change.
	 */
	private void onChangeOption(int anOption) {
		if (DEBUG) Log.d(TAG, "[onChangeOption]: " + String.valueOf(anOption));
		selection = anOption;
		switch (selection) {
		case BACKGROUND:
			((ViewHSVPicker) findViewById(R.id.hsvPicker)).setColor(backgroundColor);
			break;
		case TEXT:
			((ViewHSVPicker) findViewById(R.id.hsvPicker)).setColor(textColor);
			break;
		case DICE:
			((ViewHSVPicker) findViewById(R.id.hsvPicker)).setColor(diceColor);
			break;
		case PIPS:
			((ViewHSVPicker) findViewById(R.id.hsvPicker)).setColor(pipColor);
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onClick(View v) {
		if (DEBUG) Log.d(TAG, "[onClick]");
		switch(v.getId()) {
		  case R.id.cancel:
		    cancel();
		    break;
		  case R.id.ok:
		    accept();	    
		    break;
		}
	}
	
	@Override
	public void onColorChanged(int aColor) {
		if (DEBUG) Log.d(TAG, "[onColorChanged]: "+ String.valueOf(selection));
		// Only the field for the current selection is updated; the others keep their last value
		// until accept sends all four.
		switch (selection) {
		case BACKGROUND:
			backgroundColor = aColor;
			// Only the layout is repainted; the toolbar and status bar keep the colors derived in
			// onCreate.
			findViewById(R.id.layout).setBackgroundColor(aColor);
			break;
		case TEXT:
			textColor = aColor;
			((TextView) findViewById(R.id.title)).setTextColor(aColor);
			((TextView) findViewById(R.id.label)).setTextColor(aColor);
			((TextView) findViewById(R.id.spinner_title)).setTextColor(aColor);
			break;
		case DICE:
			diceColor = aColor;
			((ViewDice) findViewById(R.id.dice1)).onDiceColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice2)).onDiceColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice3)).onDiceColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice4)).onDiceColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice5)).onDiceColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice)).onDiceColorChanged(aColor);
			break;
		case PIPS:
			pipColor = aColor;
			((ViewDice) findViewById(R.id.dice1)).onPipColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice2)).onPipColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice3)).onPipColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice4)).onPipColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice5)).onPipColorChanged(aColor);
			((ViewDice) findViewById(R.id.dice)).onPipColorChanged(aColor);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Edits are dropped because no extras are returned.
	 */
	public void cancel() {
		this.setResult(Activity.RESULT_CANCELED);
		this.finish();
	}
	
	public void accept() {
		Intent i = new Intent();
		// The caller must read the colors back with the keys "0" to "3", which come from the
		// selection constants.
		i.putExtra(String.valueOf(BACKGROUND), backgroundColor);
		i.putExtra(String.valueOf(TEXT), textColor);
		i.putExtra(String.valueOf(DICE), diceColor);
		i.putExtra(String.valueOf(PIPS), pipColor);
		this.setResult(Activity.RESULT_OK, i);
		this.finish();
	}
		
	/**
	 * onDestroy
	 * <p/>
	 * Called on exit from the activity, this unregisters the color picker listener.
	 */
	@Override
	public void onDestroy() {
		// Removing this activity as the picker's listener stops callbacks into an activity that is
		// being torn down.
		super.onDestroy();
		((ViewHSVPicker) findViewById(R.id.hsvPicker)).removeListener(this);
	}
}
