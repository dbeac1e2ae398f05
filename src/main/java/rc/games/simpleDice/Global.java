/*
 * Holds app-wide static state that other screens share: scoring-category and die-index constants,
 * display options, a loading/ready flag and an in-memory undo stack. loadOptions reads saved
 * options from the default preferences and pushes the colours into ApplicationTheme.
 * restoreDefaults works the other way: it takes the theme's defaults, writes them to preferences
 * and empties the in-memory high scores. The undo stack is a list of strings whose first character
 * marks the entry type, and its end is the top. saveState and restoreState copy the stack to and
 * from a separate "UndoList" preferences file under numbered keys.
 */
package rc.games.simpleDice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

//========================================================================================================================
public class Global{
  private final static String TAG = "Global";
  private final static boolean DEBUG = false;

  private static final int STATE_LOADING = 0;
  private static final int STATE_READY = 1;

  /**
   * Category identifiers: ONES to SIXES use the face values 1 to 6, the combinations take 7 to 12,
   * and CHANCE takes 0, so the thirteen values cover 0 to 12 with no gaps.
   */
  protected static final int ONES = 1; 
  protected static final int TWOS = 2; 
  protected static final int THREES = 3; 
  protected static final int FOURS = 4; 
  protected static final int FIVES = 5; 
  protected static final int SIXES = 6; 
  protected static final int THREEOFAKIND = 7; 
  protected static final int FOUROFAKIND = 8; 
  protected static final int FULLHOUSE = 9; 
  protected static final int SMALLSTRAIGHT = 10; 
  protected static final int LARGESTRAIGHT = 11; 
  protected static final int FIVEOFAKIND = 12; 
  protected static final int CHANCE = 0; 
  
  /**
   * Private key for SORT_ROLLS, so only loadOptions and restoreDefaults read or write it.
   */
  private static final String KEY_SORTROLLS = "sort_rolls";  
  
  private static SharedPreferences settings; 
  
  /**
   * Starts as STATE_LOADING and only setReady changes it; nothing here sets it back, so once
   * isLoading turns false it stays false while the class is loaded.
   */
  private static int state = STATE_LOADING; 
  
  protected final static Boolean DEFAULT_MUTE  = false;                   
  private static Boolean MUTE                  = false;                  
  /**
   * These parsed colours hold only until loadOptions or restoreDefaults runs, since both overwrite
   * them from preferences or ApplicationTheme.
   */
  private static int     BACKGROUND            = Color.parseColor("#3F924C");
  private static int     TEXTCOLOR             = Color.parseColor("#FFFFFF");
  private static int     DICECOLOR             = Color.parseColor("#FFFFFF");
  private static int     PIPCOLOR              = Color.parseColor("#000000");
  private static Boolean SORT_ROLLS            = false;
  /**
   * Starts empty. loadOptions replaces it with a new set holding the zoom animation, and
   * restoreDefaults replaces it with a new empty set, so a reference taken before either call
   * keeps pointing at the old set.
   */
  private static AnimationSet ANIMATIONSET   = new AnimationSet(true);
  
  protected static final String KEY_MUTE         = "mute";
  protected static final String KEY_BACKGROUND   = "background";                     
  protected static final String KEY_TEXTCOLOR    = "text_color";  
  protected static final String KEY_DICECOLOR    = "dice_color";   
  protected static final String KEY_PIPCOLOR     = "pip_color";   
  
  protected static final String DELIMITER = ",";

  /**
   * Type tags carried as the first character of each undo entry. peekLastRollUndo takes
   * substring(0,1) of each entry it visits, so an entry must be at least one character long.
   */
  protected static final String UNDO_TYPE_ASSIGN = "A";
  protected static final String UNDO_TYPE_ROLL = "R";
  protected static final String UNDO_TYPE_UNASSIGN = "U";
  
  /**
   * Zero-based indexes for the five dice, DICE1 = 0 through DICE5 = 4.
   */
  protected static final int DICE1 = 0; 
  protected static final int DICE2 = 1; 
  protected static final int DICE3 = 2; 
  protected static final int DICE4 = 3; 
  protected static final int DICE5 = 4; 

  protected static final int INTENT_RESULT_BACKGROUND_COLOR = 0;
  protected static final int INTENT_RESULT_TEXT_COLOR = 1;
  protected static final int INTENT_RESULT_DICE_COLOR = 2;
  protected static final int INTENT_RESULT_PIP_COLOR = 3;

  /**
   * Undo stack whose last element is the top; being static, it outlives any single activity until
   * clearUndo or restoreState resets it.
   */
  private static ArrayList<String> undoList = new ArrayList<>(0);
  
  /**
   * Entry i of the stack is stored under this prefix plus i, e.g. UNDO0, UNDO1, UNDO2 for a
   * three-entry stack.
   */
  private static final String KEY_PREFIX = "UNDO";

  //---------------------------------------------------------
  static Boolean isMuted() {
  //---------------------------------------------------------
    return MUTE;
  }

  //---------------------------------------------------------
  static void setMute(boolean isMuted) {
  //---------------------------------------------------------
    MUTE = isMuted;
  }

  //---------------------------------------------------------
  static AnimationSet getAnimationSet() {
  //---------------------------------------------------------
    return ANIMATIONSET;
  }

  //---------------------------------------------------------
  static void loadOptions(Context context) {
  //---------------------------------------------------------
    SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
    // Each option falls back to a default when nothing is saved; the colour fallbacks are
    // ApplicationTheme's current values.
    MUTE = options.getBoolean(KEY_MUTE, DEFAULT_MUTE);
    BACKGROUND = options.getInt(Global.KEY_BACKGROUND, ApplicationTheme.getBackgroundColor());
    TEXTCOLOR = options.getInt(Global.KEY_TEXTCOLOR, ApplicationTheme.getTextColor());
    DICECOLOR = options.getInt(Global.KEY_DICECOLOR, ApplicationTheme.getDiceColor());
    PIPCOLOR = options.getInt(Global.KEY_PIPCOLOR, ApplicationTheme.getPipColor());
    SORT_ROLLS = options.getBoolean(Global.KEY_SORTROLLS, false);
    // A fresh set is built on each call, so repeated loads do not pile several zoom animations
    // into one set.
    ANIMATIONSET = new AnimationSet(true);        
    ANIMATIONSET.addAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom));        
    // Writing the loaded colours back keeps ApplicationTheme, which the screens read, in step with
    // the saved options.
    ApplicationTheme.setBackgroundColor(BACKGROUND);
    ApplicationTheme.setTextColor(TEXTCOLOR);
    ApplicationTheme.setDiceColor(DICECOLOR);
    ApplicationTheme.setPipColor(PIPCOLOR);
  }

  //---------------------------------------------------------
  protected static void restoreDefaults(Context context) {
  //---------------------------------------------------------
    MUTE = false;
    // The theme is reset first because the colour fields below copy its default values.
    ApplicationTheme.restoreDefaults(context);
    BACKGROUND = ApplicationTheme.getBackgroundColor();
    TEXTCOLOR = ApplicationTheme.getTextColor();
    DICECOLOR = ApplicationTheme.getDiceColor();
    PIPCOLOR = ApplicationTheme.getPipColor();
    SORT_ROLLS = false;
    // Unlike loadOptions, no zoom animation is added, so the set stays empty until loadOptions
    // runs again.
    ANIMATIONSET = new AnimationSet(true);        
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(KEY_MUTE, MUTE);
    editor.putInt(Global.KEY_BACKGROUND, Global.BACKGROUND);
    editor.putInt(Global.KEY_TEXTCOLOR, Global.TEXTCOLOR);
    editor.putInt(Global.KEY_DICECOLOR, Global.DICECOLOR);
    editor.putInt(Global.KEY_PIPCOLOR, Global.PIPCOLOR);
    editor.putBoolean(Global.KEY_SORTROLLS, Global.SORT_ROLLS);
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    editor.apply();
    // Empties only the in-memory high-score list; the "HighScores" file keeps its entries until
    // HighScore.saveState rewrites it.
    HighScore.clear(); 
  }

  //---------------------------------------------------------
  protected static Boolean isLoading(){
  //---------------------------------------------------------
    return state == STATE_LOADING;
  }

  //---------------------------------------------------------
  protected static void setReady(){
  //---------------------------------------------------------
    state = STATE_READY; 
  }

  //---------------------------------------------------------
  protected static void clearUndo(){
  //---------------------------------------------------------
    undoList.clear(); 
  }

  //---------------------------------------------------------
  protected static void pushUndo(String aString){
  //---------------------------------------------------------
    undoList.add(aString); 
  }

  //---------------------------------------------------------
  protected static String popUndo(){
  //---------------------------------------------------------
    String s = null;
    // On an empty stack the method returns null instead of throwing.
    if (undoList.size() > 0) {
      s = undoList.get(undoList.size()-1);
      undoList.remove(undoList.size()-1);
    }
    return s;
  }

  //---------------------------------------------------------
  protected static String peekUndo(){
  //---------------------------------------------------------
    return undoList.size() > 0 ? undoList.get(undoList.size()-1) : null;
  }

  //---------------------------------------------------------
  protected static String peekLastRollUndo(){
  //---------------------------------------------------------
    String s;
    // Scans from the top down without removing anything, so roll entries below assign or unassign
    // entries are still found; e.g. a stack of R…, A…, U… (bottom to top) returns the R… entry.
    for (int i = undoList.size()-1; i >= 0; i--) {
      s = undoList.get(i);
      if (s.substring(0,1).equals(UNDO_TYPE_ROLL)) return s;
    }
    return null;
  }

  //---------------------------------------------------------
  protected static void showUndo(){
  //---------------------------------------------------------
  }

  //---------------------------------------------------------
  protected static Boolean hasUndos(){
  //---------------------------------------------------------
    return  undoList.size() > 0;  
  }

  //---------------------------------------------------------
  protected static void restoreState(Context context) {
  //---------------------------------------------------------
    String statsKey;
    String savedString;
    // Clearing first makes the restore replace the current stack rather than append to it.
    Global.clearUndo();

    settings = context.getSharedPreferences("UndoList", 0);
    // UNDO_SIZE is the count that saveState wrote; when no count is saved it is 0 and the stack
    // stays empty.
    final int length = settings.getInt("UNDO_SIZE", 0);
    for (int i = 0;i<length;i++){
      statsKey = KEY_PREFIX + String.valueOf(i);
      savedString = settings.getString(statsKey, null);
      // A missing key is skipped, so the restored stack can be shorter than UNDO_SIZE but keeps
      // the saved bottom-to-top order.
      if (savedString != null) {
        undoList.add(savedString); 
      }     
    }
  }

  //---------------------------------------------------------
  protected static void saveState(Context context) {
  //---------------------------------------------------------
    settings = context.getSharedPreferences("UndoList", 0);

    SharedPreferences.Editor editor = settings.edit();
    final int length = undoList.size();
    // Clearing the whole file first drops keys left over from an earlier, longer stack; e.g.
    // saving 2 entries after 5 removes UNDO2 to UNDO4.
    editor.clear();
    editor.putInt("UNDO_SIZE", length);
    for (int i = 0;i<length;i++){
      editor.putString(KEY_PREFIX + String.valueOf(i), undoList.get(i));  
    }
    editor.apply();
  }

}
