/*
 * Holds the app-wide color theme as static state: background, text, dice and pip colors, plus
 * colors derived from the background for the status bar, action bar, system text and window style.
 * Each setter stores its value first and then calls every registered ThemeListener in registration
 * order, so a listener that reads a getter during the callback already sees the new color.
 * getStyle and getSystemTextColor both choose a light or dark variant by comparing the sum of the
 * background's red, green and blue channels with 384. restoreDefaults reloads all four colors from
 * resources through a Context and fires all four notifications.
 */
package rc.games.simpleDice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class ApplicationTheme {
	
	/**
	 * Returned by getStyle when the background is dark (channel sum below 384); darkStyle is
	 * returned otherwise.
	 */
	private static int style = R.style.AppTheme;
	private static int darkStyle = R.style.AppTheme_Dark;
	
	/**
	 * Replaced by the resource default in restoreDefaults; until then both background fields start
	 * with the same green.
	 */
	private static int defaultBackgroundColor = Color.rgb(0x3f,0x92,0x4c);  // GREEN_GAME
	private static int backgroundColor = Color.rgb(0x3f,0x92,0x4c);  // GREEN_GAME
	private static int textColor = Color.WHITE;
	private static int diceColor = Color.WHITE;
	private static int pipColor = Color.rgb(0x8c, 0x23, 0x39);  // CARDINAL_RED
	
	// event listener interface
	protected interface ThemeListener {
		void onBackgroundColorChanged(int aBackgroundColor);
		void onTextColorChanged(int aColor);
		void onDiceColorChanged(int aColor);
		void onPipColorChanged(int aColor);
	}

	// event listeners
	private static ArrayList<ThemeListener> eventListeners = new ArrayList<ThemeListener>(1);
	

	/////////////////////////////
	// METHODS
	/////////////////////////////
	protected static int getStyle() {
		// 384 is 128 per channel; for the starting green 0x3f+0x92+0x4c = 63+146+76 = 285, which
		// is below 384, so style is returned.
		int brightnessThreshold = 128 * 3;
		return ((Color.red(backgroundColor) + Color.green(backgroundColor) + Color.blue(backgroundColor)) < brightnessThreshold ? style : darkStyle);
	}
	
	protected static int getSystemTextColor() {
		int brightnessThreshold = 128 * 3;
		// Uses the same test as getStyle, so the style and the text color always agree: a white
		// background (765) gets black text, the starting green (285) gets white.
		return ((Color.red(backgroundColor) + Color.green(backgroundColor) + Color.blue(backgroundColor)) < brightnessThreshold ?
				Color.WHITE : Color.BLACK);
	}
	
	protected static int getTextColor() { return textColor; }
	protected static void setTextColor( int aColor ) {
		textColor = aColor;
		notifyTextColorChanged(aColor);
	}
	
	protected static int getTextAssignedColor() {
		// Keeps the text RGB but forces alpha to 0x7d (125 of 255), giving a roughly
		// half-transparent version of the text color.
		return Color.argb(0x7d, Color.red(textColor), Color.green(textColor), Color.blue(textColor));		
	}
	
	/**
	 * Darkens each channel to 60%, truncating: the starting green 63,146,76 becomes 37,87,45;
	 * Color.rgb makes the result fully opaque whatever the background's alpha.
	 */
	protected static int getStatusBarColor() {
		int color = backgroundColor;
		double factor = 0.6;
		return Color.rgb((int) (Color.red(color) * factor),
				(int) (Color.green(color) * factor),
				(int) (Color.blue(color) * factor));
	}
	
	/**
	 * Same as the status bar at 80%, so the action bar sits between it and the background:
	 * 63,146,76 becomes 50,116,60.
	 */
	protected static int getActionBarColor() {
		int color = backgroundColor;
		double factor = 0.8;
		return Color.rgb((int) (Color.red(color) * factor),
				(int) (Color.green(color) * factor),
				(int) (Color.blue(color) * factor));
	}
	
	/**
	 * Builds a new drawable on each call, so later background changes are not reflected in one
	 * already handed out.
	 */
	protected static Drawable getActionBarDrawable() { return new ColorDrawable(getActionBarColor()); }
	
	protected static int getBackgroundColor() { return backgroundColor; }
	protected static Drawable getBackgroundDrawable() { return new ColorDrawable(backgroundColor); }
	/**
	 * Notifies even when the new color equals the old one.
	 */
	protected static void setBackgroundColor( int aColor ) {
		backgroundColor = aColor;
		notifyBackgroundColorChanged(backgroundColor);
	}
	
	protected static int getDiceColor() { return diceColor; }
	protected static void setDiceColor( int aColor ) {
		diceColor = aColor;
		notifyDiceColorChanged(aColor);
	}

	protected static int getPipColor() { return pipColor; }
	protected static void setPipColor( int aColor ) {
		pipColor = aColor;
		notifyPipColorChanged(aColor);
	}

	
	/**
	 * The background is set and announced first, then text, dice and pips, each firing its own
	 * notification.
	 */
	protected static void restoreDefaults( Context context ) {
		defaultBackgroundColor = ContextCompat.getColor(context, R.color.defaultWindowBackgroundColor);
		setBackgroundColor(defaultBackgroundColor);
		setTextColor(ContextCompat.getColor(context, R.color.defaultTextColor));
		setDiceColor(ContextCompat.getColor(context, R.color.defaultDiceColor));
		setPipColor(ContextCompat.getColor(context, R.color.defaultPipColor));
	}
	
	
	// EVENT HANDLING METHODS
	protected static void setListener(ThemeListener listener) {
		// The contains check (by equals) keeps a listener from being added twice, so it gets one
		// callback per change.
		if (!eventListeners.contains(listener)) eventListeners.add(listener);}  // add listener if not in ArrayList

	protected static void removeListener(ThemeListener listener) {eventListeners.remove(listener);}
	
	private static void notifyBackgroundColorChanged(int aBackgroundColor) {
		// The size is read once before the loop, so the list must not be changed by a listener
		// while the notification runs.
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onBackgroundColorChanged(aBackgroundColor); }
	}

	private static void notifyTextColorChanged(int aColor) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onTextColorChanged(aColor); }
	}

	private static void notifyDiceColorChanged(int aColor) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onDiceColorChanged(aColor); }
	}

	private static void notifyPipColorChanged(int aColor) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onPipColorChanged(aColor); }
	}
}
