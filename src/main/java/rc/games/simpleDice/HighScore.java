/*
 * Keeps an in-memory top-ten table of finished games; each entry holds a name, a time, a total, a
 * move count, an undo count and a highlight flag. newScore inserts a result, reorders the table
 * best-first by compareTo and trims it to ten, returning null when the new entry fell off.
 * newCurrentScore and select also move the highlight, so that after either call at most one listed
 * entry carries it. The static list is handed out by reference through highScores(). saveState
 * writes each entry as a comma-joined line to the "HighScores" preferences file, and restoreState
 * parses those lines back through readString.
 */
package rc.games.simpleDice;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HighScore implements Comparable<HighScore>  {
  private final static String KEY_PREFIX = "HS";
  private final static String DELIMITER = ",";
  
  /**
   * Table size: newScore trims the list to this many entries, and restoreState reads keys HS0 to
   * HS9.
   */
  private final static int SCORE_COUNT = 10;

  private final static int NAME = 0;
  private final static int DATE = 1;
  private final static int TOTAL = 2;
  private final static int MOVES = 3;
  private final static int UNDOS = 4;

  private String name;
  private Date date = new Date();
  private int total = 0;
  private int moves = 0;
  private int undos = 0;
  /**
   * The highlight flag is not part of compareTo, so it has no effect on ordering.
   */
  private boolean isCurrent = false;
  private static SharedPreferences settings; 

  private static List<HighScore> highScores = new ArrayList<>(0);

  //---------------------------------------------------------
  protected HighScore(String aName, Date aDate, int aTotal, int numberOfMoves, int numberOfUndos){
  //---------------------------------------------------------
    name = aName;
    date = aDate;
    total = aTotal;
    moves = numberOfMoves;
    undos = numberOfUndos;
    isCurrent = false;
  }

  //---------------------------------------------------------
  protected String name() {
  //---------------------------------------------------------
    return name;
  }

  //---------------------------------------------------------
  protected void setName(String aName) {
  //---------------------------------------------------------
    name = aName;
  }

  //---------------------------------------------------------
  protected Date date() {
  //---------------------------------------------------------
    return date;
  }

  //---------------------------------------------------------
  protected int total() {
  //---------------------------------------------------------
    return total;
  }

  //---------------------------------------------------------
  protected int moves() {
  //---------------------------------------------------------
    return moves;
  }

  //---------------------------------------------------------
  protected int undos() {
  //---------------------------------------------------------
    return undos;
  }

  //---------------------------------------------------------
  protected boolean isCurrent() {
  //---------------------------------------------------------
    return isCurrent;
  }

  //---------------------------------------------------------
  protected void setCurrent(boolean current) {
  //---------------------------------------------------------
    isCurrent = current;
  }

  //---------------------------------------------------------
  public int compareTo(HighScore aScore) {
  //---------------------------------------------------------
	  int lastCmp;
	  // Compares by total, then undos, then moves, then date, each ascending, and the first field
	  // that differs decides; e.g. totals 200 and 180 give 1 whatever the other fields hold, while
	  // equal totals with undos 0 and 2 give -1.
	  if (total() < aScore.total()) {
		  lastCmp = -1;
	  } else if (total() == aScore.total()) {
		  lastCmp = 0;
	  } else {
		  lastCmp = 1;
	  }
	  if (lastCmp == 0){
		  if (undos() < aScore.undos()){
			  lastCmp = -1;  				
		  } else if (undos() == aScore.undos()) {
			  lastCmp = 0;
		  } else {
			  lastCmp = 1;
		  }
		  if (lastCmp == 0){
			  if (moves() < aScore.moves()){
				  lastCmp = -1;  				
			  } else if (moves() == aScore.moves()) {
				  lastCmp = 0;
			  } else {
				  lastCmp = 1;
			  }
			  if (lastCmp == 0){
				  // Date.compareTo settles full ties, so entries compare equal only when total,
				  // undos, moves and time all match.
				  lastCmp = date().compareTo(aScore.date());
			  }
		  }
	  }  
	  return lastCmp;
  }

  //---------------------------------------------------------
  public String toString() {
  //---------------------------------------------------------
    return name + DELIMITER + date + DELIMITER + total + DELIMITER + undos + DELIMITER + moves + DELIMITER + isCurrent;
  }

  //---------------------------------------------------------
  protected static List<HighScore> highScores() {
  //---------------------------------------------------------
    return highScores;
  }

  //---------------------------------------------------------
  protected static void clear() {
  //---------------------------------------------------------
    highScores.clear();
  }

  //---------------------------------------------------------
  protected static HighScore newCurrentScore(String aName, int aTotal, int numberOfMoves, int numberOfUndos) {
  //---------------------------------------------------------
    for (int pos = 0,length = highScores.size(); pos < length; pos++){
      // Every highlight is cleared before adding, so only the new entry ends up flagged, or none
      // if it did not make the table.
      highScores.get(pos).setCurrent(false);
    }
    HighScore highScore = newScore(aName, aTotal, numberOfMoves, numberOfUndos);
    if (highScore != null) highScore.setCurrent(true);
    return highScore;
  }

  //---------------------------------------------------------
  protected static void select(HighScore aScore) {
  //---------------------------------------------------------
    for (int pos = 0,length = highScores.size(); pos < length; pos++){
      highScores.get(pos).setCurrent(false);
    }
    // A null argument leaves every entry unhighlighted.
    if (aScore != null){
      aScore.setCurrent(true);
    }
  }

  //---------------------------------------------------------
  protected static HighScore newScore(String aName, int aTotal, int numberOfMoves, int numberOfUndos) {
  //---------------------------------------------------------
    HighScore highScore = new HighScore(aName, new Date(), aTotal, numberOfMoves, numberOfUndos);
    highScores.add(highScore);
    // The sort is ascending by compareTo and reverse turns it best-first; entries that compare
    // equal also swap their relative order.
    Collections.sort(highScores); 
    Collections.reverse(highScores);
    // Removes from the end until SCORE_COUNT entries remain; e.g. with 11 entries only index 10,
    // the lowest, is removed.
    for (int pos = highScores.size()-1; pos > SCORE_COUNT-1; pos--){
      highScores.remove(pos);
    }
    // contains relies on equals, which this class does not override, so it checks for this exact
    // object; if that object was trimmed, the caller gets null.
    if (!highScores.contains(highScore)) {highScore = null;}
    return highScore;
  }

  //---------------------------------------------------------
  protected static void restoreState(Context context) {
  //---------------------------------------------------------
    String statsKey;
    String savedString;
    // Clearing first makes the restore replace the list rather than append to it.
    HighScore.clear();

    settings = context.getSharedPreferences("HighScores", 0);
    // Reads keys HS0 to HS9 and skips missing ones, so fewer saved entries just give a shorter
    // table.
    for (int i = 0;i<SCORE_COUNT;i++){
      statsKey = KEY_PREFIX + String.valueOf(i);
      savedString = settings.getString(statsKey, null);
      if (savedString != null) {
        readString(savedString);
      }     
    }
    // Re-sorting keeps the list best-first even when stored lines were out of order or some were
    // dropped while parsing.
    Collections.sort(highScores); 
    Collections.reverse(highScores);
  }

  //---------------------------------------------------------
  protected static void saveState(Context context) {
  //---------------------------------------------------------
    settings = context.getSharedPreferences("HighScores", 0);
    SharedPreferences.Editor editor = settings.edit();
    // Clearing first removes keys of entries no longer in the list; e.g. after clear() the file
    // ends up empty.
    editor.clear();
    for (int i = 0, length = highScores.size(); i<length; i++){
      // Each line holds name, date (in Date.toString form), total, undos, moves and isCurrent, in
      // that order; readString does not read the isCurrent field back.
      editor.putString(KEY_PREFIX + String.valueOf(i), highScores.get(i).toString());
    }
    editor.apply();
  }

  //---------------------------------------------------------
  private static void readString(String aString) {
  //---------------------------------------------------------
    String name ="Player";
    Date date;
    int total = 0;
    int moves = 0;
    int undos = 0;

    // Fallback time used when the line has no date field or it fails to parse.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, 1967);
    cal.set(Calendar.MONTH, 7); // Note: zero based!
    cal.set(Calendar.DAY_OF_MONTH, 8);
    date = cal.getTime();

    String s[] = aString.split(DELIMITER);

    // Each field is read only if the split line has that many parts; otherwise the default above
    // stays.
    if (s.length > 0) name = s[NAME];
    if (s.length > 1) {
      try {
        // toString writes the date in Date.toString's form, so it is read back in that form.
        final DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        date = df.parse(s[DATE]);
      }     
      catch (ParseException p) {
      }    	
    }
    // Catch the INVALID numeric error
    try {
      // Integer.valueOf throws on non-numeric text, and the catch then drops the whole entry
      // instead of adding one with partial numbers.
      if (s.length > 2) total = Integer.valueOf(s[TOTAL]);
      if (s.length > 4) undos = Integer.valueOf(s[UNDOS]);
      if (s.length > 3) moves = Integer.valueOf(s[MOVES]);
      // toString writes undos at position 3 and moves at position 4. Here position 4 lands in the
      // undos variable and position 3 in moves, and the arguments go in the order undos then moves
      // into the numberOfMoves and numberOfUndos slots, so each value returns to its own field.
      highScores.add(new HighScore(name, date, total, undos, moves));
    } catch (Throwable t) {}
  }

}
