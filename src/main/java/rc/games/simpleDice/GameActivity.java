/*
 * Runs the dice game screen and binds its views to a GameEngine. The layout is picked from the
 * screen orientation and smallest width. Clicks, long clicks, keys and menu items become engine
 * calls such as roll, toggleHold, select, undo and newGame. The engine, Score and ApplicationTheme
 * then call back through their listener interfaces, and those callbacks redraw dice, totals and
 * the roll button and play sounds. onCreate registers the listeners and fills the view arrays
 * before game.loadCompleted and the theme colour calls run. State is saved on pause, listeners are
 * removed on destroy, and a width-sized banner ad and analytics are set up last.
 */
package rc.games.simpleDice;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One instance serves as click, long-click, game, score and theme listener, so every user action
 * and every engine or theme notification arrives at this class.
 */
public class GameActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, GameEngine.GameListener, Score.ScoreListener, ApplicationTheme.ThemeListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "ActivityGame";

    private static final String TEST_AD_UNIT_ID="ca-app-pub-3940256099942544/6300978111";
    private static final String MY_AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
    /**
     * This constant is passed both to MobileAds.initialize and to the banner's setAdUnitId, so
     * both calls use the same unit.
     */
    private static final String AD_UNIT_ID=MY_AD_UNIT_ID;

    private final int toolbarIcon=R.drawable.ic_action_game;
    /**
     * Screen size in density-independent pixels, filled by displayMetrics(); smallestWidth decides
     * which layout onCreate inflates.
     */
    private int screenWidth;
    private int screenHeight;
    private int smallestWidth;

    private static final int DICECOUNT=5;
    /**
     * Order must match the engine's score indices, because initViews binds viewIds[i] to
     * game.getScore(i), and score callbacks look up scoreViews[aScore.getIndex()].
     */
    private int[] viewIds=new int[]{R.id.chance,R.id.ones,R.id.twos,R.id.threes,R.id.fours,R.id.fives,R.id.sixes,R.id.threeOfaKind,R.id.fourOfaKind,R.id.fullHouse,R.id.smallStraight,R.id.largeStraight,R.id.fiveOfaKind};
    /**
     * Must equal the length of viewIds, since initViews indexes viewIds and scoreViews up to this
     * count.
     */
    private static final int SCORECOUNT=13;
    /**
     * The dice callbacks index diceViews by the dice id the engine reports, so this order must
     * match those ids.
     */
    private int[] rollIds=new int[]{R.id.roll1,R.id.roll2,R.id.roll3,R.id.roll4,R.id.roll5};
    private RelativeLayout upperTotalGroupView;
    private RelativeLayout lowerTotalGroupView;
    private TextView upperSubtotalView;
    private TextView bonusLabelView;
    private TextView bonusView;
    private TextView lowerSubtotalView;
    private TextView lowerTotalView;
    private Button rollButton;

    private ViewScore[] scoreViews=new ViewScore[SCORECOUNT];
    private ViewDice[] diceViews=new ViewDice[DICECOUNT];

    private GameEngine game=new GameEngine();
    /**
     * Static, so one sound manager is shared by every instance of this activity; each onCreate
     * calls initSounds on it, and onDestroy calls onDestroy on it.
     */
    private static final SoundManager gSoundManager=new SoundManager();
    /**
     * A pending high-score entry, set by onGameOver(HighScore) and cleared by setHighScoreName
     * after the player enters a name.
     */
    private HighScore highScore;
    /**
     * Remembers the last name entered so the next high-score dialog is filled in with it.
     */
    private String LastHighScoreName="";
    private FirebaseAnalytics mFirebaseAnalytics;

    public GameActivity() {

        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream, the stream the game's sounds are routed
        // through.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DisplayMetrics displayMetrics=this.getResources().getDisplayMetrics();
        // Must run before the layout choice below, which reads smallestWidth.
        displayMetrics(displayMetrics);
        Configuration configuration = this.getResources().getConfiguration();

        int screenOrientation = configuration.orientation;

        // Landscape has its own layout, but a screen with a smallest width of 360 dp or less also
        // asks to be locked to portrait. For example, a 640x360 dp phone gives smallestWidth 360,
        // so portrait is requested.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.game_landscape);
            if (smallestWidth <= 360) {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            // In portrait, a smallest width of 280 dp or less gets the compact layout. For
            // example, 240x320 dp gives 240, which selects game_small.
            if (smallestWidth<=280) {
                setContentView(R.layout.game_small);
            } else {
                setContentView(R.layout.game_normal);
            }
        }

        //ActionBar
        Toolbar toolbar=(Toolbar)this.findViewById(R.id.toolbar);
        // Not every layout needs to provide a toolbar, so the action bar is set up only when one
        // is found.
        if (toolbar!=null) {
            this.setSupportActionBar(toolbar);
            toolbar.setLogo(toolbarIcon);
            toolbar.setBackgroundDrawable(ApplicationTheme.getActionBarDrawable());
            ActionBar actionBar=this.getSupportActionBar();
            if (actionBar!=null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        // The engine is initialised and all three listener registrations are made before any view
        // exists; the callbacks they enable are only safe once initViews has run.
        game.initialize(this);
        gSoundManager.initSounds(this);
        game.setListener(this);
        Score.setScoreListener(this);
        ApplicationTheme.setListener(this);

        // Fills scoreViews, diceViews and the total views; loadCompleted and onTextColorChanged
        // below both need these arrays to be populated.
        initViews();

        game.loadCompleted();

        // Applies the current theme once at start-up by going through the same handlers that a
        // later theme change calls.
        onBackgroundColorChanged(ApplicationTheme.getBackgroundColor());
        onTextColorChanged(ApplicationTheme.getTextColor());

        setupAds(displayMetrics);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Chooses the widest standard banner that fits the screen: 728x90 if possible, then 480x60,
     * otherwise 320x50. It sizes adLayout to match, adds the device location to the request when
     * permitted, and then loads the ad.
     */
    private void setupAds(DisplayMetrics aDisplayMetrics) {

        MobileAds.initialize(getApplicationContext(), AD_UNIT_ID);
        LinearLayout adLayout=(LinearLayout) this.findViewById(R.id.adLayout);

        if (adLayout!=null) {
            int adWidth = 320;
            int adHeight = 50;

            AdView adView = new AdView(this);

            if (canFit(728)) {
                adWidth = 728;
                adHeight = 90;
                adView.setAdSize(AdSize.LEADERBOARD);
            } else if (canFit(480)) {
                adWidth = 480;
                adHeight = 60;
                adView.setAdSize(AdSize.FULL_BANNER);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }
            adView.setAdUnitId(AD_UNIT_ID);

            // The container is sized in physical pixels converted from the banner's dp size. At
            // density 2.0, a 320x50 banner gives a 640x100 px layout.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, aDisplayMetrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, aDisplayMetrics);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (width, height);
            adLayout.setLayoutParams(layoutParams);

            AdRequest.Builder adRequestBuilder=new AdRequest.Builder();
            // Location is attached only when both location permissions are already granted; this
            // method never asks for them.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                // Any accuracy is accepted, but providers that may cost money are excluded, and
                // the true argument limits the choice to enabled providers. When no provider
                // matches, the request goes out without a location.
                criteria.setAccuracy(Criteria.NO_REQUIREMENT);
                criteria.setCostAllowed(false);
                String providerName = locationManager.getBestProvider(criteria, true);
                if (providerName != null) {
                    // The last known fix may be absent; whatever getLastKnownLocation returns is
                    // handed to the builder without a check.
                    Location location = locationManager.getLastKnownLocation(providerName);
                    adRequestBuilder.setLocation(location);
                }
            }

            adLayout.addView(adView);
            adView.loadAd(adRequestBuilder.build());
        }
    }

    /**
     * Converts pixel sizes to dp by dividing by density, and the int cast truncates the result. A
     * 1080x1920 px screen at density 3.0 becomes 360x640 dp, so smallestWidth is 360.
     */
    private void displayMetrics(DisplayMetrics aDisplayMetrics) {
        screenWidth=(int) (aDisplayMetrics.widthPixels/aDisplayMetrics.density);
        screenHeight=(int) (aDisplayMetrics.heightPixels/aDisplayMetrics.density);
        smallestWidth=Math.min(screenWidth,screenHeight);
    }

    @Override
    public void onPause()  {
        super.onPause();
        try {
            // Game state goes to this activity's private preferences, then high scores, then
            // global settings are saved. If one step throws, the saves after it are skipped.
            game.saveState(this.getPreferences(Context.MODE_PRIVATE));
            HighScore.saveState(this);
            Global.saveState(this);
        } catch (Exception e) {
            // saving is best effort; failures are ignored
        }
        // Sound focus is dropped while paused and restored in onResume.
        if (gSoundManager!=null) gSoundManager.setFocus(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gSoundManager!=null) gSoundManager.setFocus(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the registrations made in onCreate, so the theme, Score and engine no longer
            // call back into this destroyed instance. If one removal throws, the steps after it
            // are skipped.
            ApplicationTheme.removeListener(this);
            Score.removeScoreListener(this);
            game.removeListener(this);
            gSoundManager.onDestroy();
        } catch (Exception e) {
            // cleanup failures are ignored
        }
    }

    /**
     * Converts the banner width from dp to pixels and compares it with the screen width in pixels.
     * At density 2.0 on a 1080 px wide screen, 728 dp needs 1456 px and does not fit, but 480 dp
     * needs 960 px and does, so the full banner is chosen.
     */
    protected boolean canFit(int aAdWidth) {
        int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aAdWidth, this.getResources().getDisplayMetrics());

        DisplayMetrics metrics=this.getResources().getDisplayMetrics();
        return metrics.widthPixels >= adWidth;
    }

    @Override // View.OnClickListener
    public void onClick(View v) {
        // A tap on a score row selects that category, a tap on a die toggles its hold, and the
        // roll button rolls; taps on any other view are ignored.
        switch(v.getId()) {
        case R.id.chance:
            select(Global.CHANCE);
            break;
        case R.id.ones:
            select(Global.ONES);
            break;
        case R.id.twos:
            select(Global.TWOS);
            break;
        case R.id.threes:
            select(Global.THREES);
            break;
        case R.id.fours:
            select(Global.FOURS);
            break;
        case R.id.fives:
            select(Global.FIVES);
            break;
        case R.id.sixes:
            select(Global.SIXES);
            break;
        case R.id.threeOfaKind:
            select(Global.THREEOFAKIND);
            break;
        case R.id.fourOfaKind:
            select(Global.FOUROFAKIND);
            break;
        case R.id.fullHouse:
            select(Global.FULLHOUSE);
            break;
        case R.id.smallStraight:
            select(Global.SMALLSTRAIGHT);
            break;
        case R.id.largeStraight:
            select(Global.LARGESTRAIGHT);
            break;
        case R.id.fiveOfaKind:
            select(Global.FIVEOFAKIND);
            break;
        case R.id.roll1:
            toggleHold(Global.DICE1);
            break;
        case R.id.roll2:
            toggleHold(Global.DICE2);
            break;
        case R.id.roll3:
            toggleHold(Global.DICE3);
            break;
        case R.id.roll4:
            toggleHold(Global.DICE4);
            break;
        case R.id.roll5:
            toggleHold(Global.DICE5);
            break;
        case R.id.rollButton:
            roll();
            break;
        default: break;
        }
    }

    @Override // View.OnLongClickListener
    public boolean onLongClick(View v) {
        analyze("onLongClick");
        // Returning true consumes the long press, so the view does not also report a normal click;
        // views with no help text return false.
        switch(v.getId()) {
        case R.id.chance:       showScoreHelp(R.string.help_chance);        return true;
        case R.id.ones:         showScoreHelp(R.string.help_ones);          return true;
        case R.id.twos:         showScoreHelp(R.string.help_twos);          return true;
        case R.id.threes:       showScoreHelp(R.string.help_threes);        return true;
        case R.id.fours:        showScoreHelp(R.string.help_fours);         return true;
        case R.id.fives:        showScoreHelp(R.string.help_fives);         return true;
        case R.id.sixes:        showScoreHelp(R.string.help_sixes);         return true;
        case R.id.threeOfaKind: showScoreHelp(R.string.help_threeOfaKind);  return true;
        case R.id.fourOfaKind:  showScoreHelp(R.string.help_fourOfaKind);   return true;
        case R.id.fullHouse:    showScoreHelp(R.string.help_fullHouse);     return true;
        case R.id.smallStraight:showScoreHelp(R.string.help_smallStraight); return true;
        case R.id.largeStraight:showScoreHelp(R.string.help_largeStraight); return true;
        case R.id.fiveOfaKind:  showScoreHelp(R.string.help_fiveOfaKind);   return true;
        case R.id.upperTotalGroup: showScoreHelp(R.string.help_upperTotal); return true;
        // The help text depends on whether this layout has a separate upper-total group. If it
        // does, this group shows the lower total; if it does not, the bonus help is shown instead.
        case R.id.lowerTotalGroup: showScoreHelp((upperTotalGroupView!=null)?R.string.help_lowerTotal:R.string.help_bonus); return true;
        default: return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        analyze("onKeyDown");
        // Keyboard shortcuts: R rolls and the keys 1 to 5 toggle the matching die. Every other key
        // goes to the superclass, so system keys still work; handled keys return true.
        switch (keyCode) {
        case KeyEvent.KEYCODE_R:
            roll();
            break;
        case KeyEvent.KEYCODE_1:
            toggleHold(Global.DICE1);
            break;
        case KeyEvent.KEYCODE_2:
            toggleHold(Global.DICE2);
            break;
        case KeyEvent.KEYCODE_3:
            toggleHold(Global.DICE3);
            break;
        case KeyEvent.KEYCODE_4:
            toggleHold(Global.DICE4);
            break;
        case KeyEvent.KEYCODE_5:
            toggleHold(Global.DICE5);
            break;
        default: return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void roll() {
        // Once the game is over, the roll button starts a new game instead of rolling. The menu is
        // invalidated afterwards so onPrepareOptionsMenu can update the undo and new items.
        if (game.isGameOver()) {
            showNewGameConfirmation();
        } else {
            game.roll();
        }
        invalidateOptionsMenu();
    }

    private void toggleHold(int aDiceId) {
        game.toggleHold(aDiceId);
    }

    private void select(int aScoreId) {
       game.select(aScoreId);
    }

    /**
     * The name is stored on the pending entry, which is then cleared so it cannot be renamed
     * twice. The high scores are saved and the list is opened, and the name is kept to fill in the
     * next dialog.
     */
    private void setHighScoreName(String aName) {
        if (highScore!=null) {
            highScore.setName(aName);
        }
        highScore=null;

        game.saveHighScores(this);
        showHighScores();

        LastHighScoreName=aName;
    }

    private void showScoreHelp(final int aHelpResource) {
        analyze("showScoreHelp");
        final Toast toast=Toast.makeText(this, getString(aHelpResource), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showOptions() {
        Intent intent=new Intent(this, SettingsActivity.class);
        this.startActivityForResult(intent,1);
    }

    private void showHighScores() {
        startActivity(new Intent(this, HighScoreActivity.class));
    }

    private void showHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    private void showNewGameConfirmation() {
        // setRollButtonLabel sets the button to the new-game label only when the game is over, so
        // in that state a new game starts right away. In any other state the player must confirm
        // first, because a game in progress would be lost.
        if (rollButton.getText().toString().equals(getString(R.string.menu_new))) {
            this.game.newGame();
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button acts; choosing "no" just dismisses the dialog.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            GameActivity.this.game.newGame();
                            GameActivity.this.invalidateOptionsMenu();
                            break;
                    }
                }
            };

            // The builder is wrapped in the dark app theme so the dialog is styled by that theme
            // rather than the activity's.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dark));
            builder.setMessage(getString(R.string.confirm_new))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .show();
        }
    }

    /**
     * Asks for confirmation before game.undo, then refreshes the menu because undoing can change
     * whether further undos exist.
     */
    private void showUndoConfirmation() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        GameActivity.this.game.undo();
                        GameActivity.this.invalidateOptionsMenu();
                        break;
                }
            }
        };

        AlertDialog.Builder builder= new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dark));
        builder.setMessage(getString(R.string.confirm_undo))
            .setPositiveButton(getString(R.string.yes), dialogClickListener)
            .setNegativeButton(getString(R.string.no), dialogClickListener)
            .show();
    }

    @Override //OptionsMenu
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Undo and new game are shown or hidden together, and only while the engine has undos.
        // This runs each time invalidateOptionsMenu is called.
        Boolean canUndo=game.hasUndos();
        MenuItem menuUndo=menu.findItem(R.id.menu_undo);
        MenuItem menuNew=menu.findItem(R.id.menu_new);
        if (canUndo) {
            if (menuUndo!=null) menuUndo.setVisible(true);
            if (menuNew!=null) menuNew.setVisible(true);
        } else {
            if (menuUndo!=null) menuUndo.setVisible(false);
            if (menuNew!=null) menuNew.setVisible(false);
        }
        return true;
    }

    @Override //OptionsMenu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Applies the same visibility rule as onPrepareOptionsMenu when the menu is first
        // inflated.
        Boolean canUndo=game.hasUndos();
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        if (!canUndo) {
            MenuItem menuUndo=menu.findItem(R.id.menu_undo);
            if (menuUndo!=null) menuUndo.setVisible(false);
            MenuItem menuNew=menu.findItem(R.id.menu_new);
            if (menuNew!=null) menuNew.setVisible(false);
        }
        return true;
    }

    @Override //OptionsMenu
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_options:         showOptions();                 return true;
            case R.id.menu_high_scores:     showHighScores();              return true;
            case R.id.menu_undo:            showUndoConfirmation();        return true;
            case R.id.menu_new:             showNewGameConfirmation();     return true;
            case R.id.menu_help:            showHelp();                    return true;
            default:                        return false;
        }
    }

    @Override // GameListener
    public void onNewGame() {
        analyze("onNewGame");
    }

    /**
     * A new roll clears every die's held and rolled appearance, then updates the button label and
     * enabled state.
     */
    @Override
    public void onNewRoll() {
        for (int i=0; i<DICECOUNT; i++) {
            diceViews[i].reset();
        }
        setRollButtonLabel();
    }

    @Override
    public void onDiceRolled(int aDiceId, ArgDiceValueState aDiceValueState) {
        // The animation starts before the new value and state are shown on the die view.
        diceViews[aDiceId].startAnimation(Global.getAnimationSet());
        diceViews[aDiceId].setValueState(aDiceValueState);
    }

    @Override //GameListener
    public void onDiceRolledCount(int aCount) {
        // The sound id is the number of dice rolled plus 6, so rolling 3 dice plays sound 9. A
        // count of zero plays nothing, but the button label is still refreshed.
        if (aCount!=0) gSoundManager.playSound(aCount+6);
        setRollButtonLabel();
    }

    @Override // GameListener
    public void onDiceHeld(int aDiceId, int aValue) {
        // The die's value is used directly as the sound id, and holding or releasing can change
        // whether rolling is allowed, so the button is refreshed too.
        diceViews[aDiceId].hold();
        gSoundManager.playSound(aValue);
        setRollButtonLabel();
    }

    @Override // GameListener
    public void onDiceReleased(int aDiceId, int aValue) {
        diceViews[aDiceId].releaseHold();
        gSoundManager.playSound(aValue);
        setRollButtonLabel();
    }

    @Override // ScoreListener
    public void onAssigned(Score aScore) {
        // A score that includes five-of-a-kind points shows a bonus toast and plays its own sound;
        // any other assignment plays the normal assign sound.
        if (aScore.hasFiveOfaKindPoints()) {
            showBonus(R.string.fiveofakind_bonus);
            gSoundManager.playSound(SoundManager.SND_FIVEOFAKIND);
        } else {
            gSoundManager.playSound(SoundManager.SND_ASSIGN);
        }
    }

    @Override // ScoreListener
    public void onUnassigned(Score aScore) {
    }

    @Override // ScoreListener
    public void onError() {
        gSoundManager.playSound(SoundManager.SND_ERROR);
    }

    @Override // ScoreListener
    public void onSelected(Score aScore) {
        gSoundManager.playSound(SoundManager.SND_ASSIGN);
        // The score's index picks the matching row in scoreViews, which initViews bound in the
        // same order.
        scoreViews[aScore.getIndex()].select();
    }

    @Override
    public void onDeselected(Score aScore) {
        gSoundManager.playSound(SoundManager.SND_ASSIGN);
        scoreViews[aScore.getIndex()].deselect();
    }

    @Override // GameListener
    public void onBonusUpdate(int aBonus) {
        String bonus;
        if (game.isUpperSectionCompleted()){
            bonus=String.valueOf(aBonus);
        } else if (aBonus>0){
            bonus=String.valueOf(aBonus);
        } else {
            bonus=getString(R.string.noScore);
        }
        if (bonusView!=null) bonusView.setText(bonus);
    }

    @Override // GameListener
    public void onBonusEarned() {
        gSoundManager.playSound(SoundManager.SND_BONUS);
        showBonus(R.string.upper_bonus);
    }

    @Override // GameListener
    public void onUpperSubtotalUpdate(int aPoints) {
        StringBuffer bonusLabel=new StringBuffer(17);
        bonusLabel.append(getString(R.string.bonus));
        // The upper bonus threshold is 63 points. A subtotal of 48 gives 15 needed, so the label
        // becomes the bonus text followed by " (15 needed)". The hint is left out once the
        // subtotal reaches 63 or the section is complete.
        int bonusPointsNeeded=63-aPoints;
        if (bonusPointsNeeded>0 && !game.isUpperSectionCompleted()) {
            bonusLabel.append(" (");
            bonusLabel.append(bonusPointsNeeded);
            bonusLabel.append(" needed)");
        }

        if (upperSubtotalView!=null) upperSubtotalView.setText(String.valueOf(aPoints));
        if (bonusLabelView!=null)  bonusLabelView.setText(bonusLabel);
    }

    @Override //GameListener
    public void onLowerSubtotalUpdate(int aPoints) {
        if (lowerSubtotalView!=null) lowerSubtotalView.setText(String.valueOf(aPoints));
    }

    @Override //GameListener
    public void onTotalUpdate(int aTotal) {
        lowerTotalView.setText(String.valueOf(aTotal));
    }

    /**
     * Game over without a new high score: play the sound, switch the button to the new-game label
     * and show the game-over toast.
     */
    @Override // GameListener
    public void onGameOver() {
        gSoundManager.playSound(SoundManager.SND_GAMEOVER);
        setRollButtonLabel();
        showBonus(R.string.gameover);
    }

    /**
     * Game over with a high score: keep the entry pending and ask for a name. The dialog cannot be
     * cancelled and has only OK, so the player must confirm, and setHighScoreName then saves and
     * shows the list.
     */
    @Override // GameListener
    public void onGameOver(HighScore aHighScore) {
        gSoundManager.playSound(SoundManager.SND_GAMEOVER);
        setRollButtonLabel();

        highScore=aHighScore;

        final AppCompatEditText input = new AppCompatEditText(this);
        input.setSingleLine();
        input.setTextColor(Color.BLACK);
        input.setHint(R.string.high_score_hint);
        // Fills in the name used last time so a returning player can just press OK.
        input.setText((LastHighScoreName.isEmpty())?"":LastHighScoreName);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        setHighScoreName(input.getText().toString());
                        break;
                }
            }
        };

        new AlertDialog.Builder(this)
            .setIcon(R.drawable.btn_rating_star_on_normal)
            .setTitle(String.format(getString(R.string.high_score_title), aHighScore.total()))
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok),dialogClickListener)
            .show();
    }

    @Override //ThemeListener
    public void onBackgroundColorChanged(int aBackgroundColor) {
        Toolbar toolbar=(Toolbar)this.findViewById(R.id.toolbar);
        if (toolbar!=null) {
            toolbar.setBackgroundDrawable(ApplicationTheme.getActionBarDrawable());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ApplicationTheme.getStatusBarColor());
        }

        View layoutView=this.findViewById(R.id.layout);
        if (layoutView!=null) {
            layoutView.setBackgroundColor(ApplicationTheme.getBackgroundColor());
        }
    }

    @Override //ThemeListener
    public void onTextColorChanged(int aColor) {
        // Score rows work out their own text colour when setTextColor is called with no argument;
        // the labels and totals below are given aColor directly.
        int count=scoreViews.length;
        for (int i=0; i<count; i++){
            scoreViews[i].setTextColor();
        }

        TextView upperSubtotalLabel=(TextView)this.findViewById(R.id.upperSubtotalLabel);
        if (upperSubtotalLabel!=null) upperSubtotalLabel.setTextColor(aColor);

        TextView lowerSubtotalLabel=(TextView)this.findViewById(R.id.lowerSubtotalLabel);
        if (lowerSubtotalLabel!=null) lowerSubtotalLabel.setTextColor(aColor);

        TextView totalLabel=(TextView)this.findViewById(R.id.totalLabel);
        if (totalLabel!=null) totalLabel.setTextColor(aColor);

        if (lowerSubtotalView!=null) lowerSubtotalView.setTextColor(aColor);
        if (lowerTotalView!=null) lowerTotalView.setTextColor(aColor);
        if (upperSubtotalView!=null) upperSubtotalView.setTextColor(aColor);
        if (bonusLabelView!=null) bonusLabelView.setTextColor(aColor);
        if (bonusView!=null) bonusView.setTextColor(aColor);
    }

    @Override //ThemeListener
    public void onDiceColorChanged(int aColor)
    {
        // Each score row holds five ViewDice with the ids dice1 to dice5, so both those dice and
        // the five rolling dice are recoloured.
        int count;
        count=scoreViews.length;
        for (int i=0; i<count; i++) {
            ((ViewDice)scoreViews[i].findViewById(R.id.dice1)).onDiceColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice2)).onDiceColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice3)).onDiceColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice4)).onDiceColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice5)).onDiceColorChanged(aColor);
        }

        count=diceViews.length;
        for (int i=0; i<count; i++) {
            diceViews[i].onDiceColorChanged(aColor);
        }
    }

    @Override //ThemeListener
    public void onPipColorChanged(int aColor) {
        // Follows the same traversal as onDiceColorChanged: the five dice inside every score row
        // first, then the rolling dice.
        int count;
        count=scoreViews.length;
        for (int i=0; i<count; i++) {
            ((ViewDice)scoreViews[i].findViewById(R.id.dice1)).onPipColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice2)).onPipColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice3)).onPipColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice4)).onPipColorChanged(aColor);
            ((ViewDice)scoreViews[i].findViewById(R.id.dice5)).onPipColorChanged(aColor);
        }

        count=diceViews.length;
        for (int i=0; i<count; i++) {
            diceViews[i].onPipColorChanged(aColor);
        }
    }

    /**
     * Logs an analytics event of type "share" carrying the caller's tag under the key "value". It
     * does nothing until onCreate has created the analytics instance.
     */
    private void analyze(String aMessage) {
        if (mFirebaseAnalytics!=null) {
            Bundle params = new Bundle();
            params.putString("value", aMessage);
            mFirebaseAnalytics.logEvent("share", params);
        }
    }

    /**
     * Looks up and caches the views the callbacks write to, and attaches this activity as their
     * listener. The two total groups and the total text views may be missing from a layout, but
     * the roll button, every die and every score row are used without null checks, so each layout
     * must contain them.
     */
    private void initViews() {

        upperTotalGroupView=(RelativeLayout)this.findViewById(R.id.upperTotalGroup);
        if (upperTotalGroupView!=null) {
            upperTotalGroupView.setOnLongClickListener(this);
        }
        lowerTotalGroupView=(RelativeLayout)this.findViewById(R.id.lowerTotalGroup);
        if (lowerTotalGroupView!=null) {
            lowerTotalGroupView.setOnLongClickListener(this);
        }

        upperSubtotalView=(TextView)this.findViewById(R.id.upperSubtotal);
        bonusLabelView=(TextView)this.findViewById(R.id.bonusLabel);
        bonusView=(TextView)this.findViewById(R.id.bonus);
        lowerSubtotalView=(TextView)this.findViewById(R.id.lowerSubtotal);
        lowerTotalView=(TextView)this.findViewById(R.id.total);

        rollButton=(Button)this.findViewById(R.id.rollButton);
        rollButton.setOnClickListener(this);

        for (int i=0; i<DICECOUNT; i++) {
            ViewDice dv=(ViewDice)this.findViewById(rollIds[i]);
            diceViews[i]=dv;
            dv.setOnClickListener(this);
        }

        for (int i=0; i<SCORECOUNT; i++) {
            // Links each row to the engine's score with the same index, which ties viewIds order
            // to the engine's score order.
            Score score=game.getScore(i);
            ViewScore vs=(ViewScore)this.findViewById(viewIds[i]);
            scoreViews[i]=vs;
            vs.setOnClickListener(this);
            vs.setOnLongClickListener(this);
            vs.setScore(score);
        }
    }

    /**
     * After game over, the button shows the new-game label and is always enabled. Otherwise it
     * shows the formatted rolls-left count and is enabled only when the engine says a roll is
     * allowed. showNewGameConfirmation compares against the label set here.
     */
    private void setRollButtonLabel() {
        String label;
        Boolean enableButton;
        if (game.isGameOver()) {
            label=getString(R.string.menu_new);
            enableButton=true;
        } else {
            label=String.format(getString(R.string.roll), game.rollsleft());
            enableButton=game.shouldRoll();
        }
        rollButton.setText(label);
        rollButton.setEnabled(enableButton);
    }

    /**
     * Shows a centered, long toast built from the bonus layout, with its text set to the given
     * string in the system text colour.
     */
    private void showBonus(int aMessageId) {
        ViewGroup container = (ViewGroup) findViewById(R.id.toast_layout_root);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.bonus, container);

        String msg=getString(aMessageId);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setTextColor(ApplicationTheme.getSystemTextColor());
        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        toast.show();
    }

}
