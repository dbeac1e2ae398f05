/*
 * Shows the help screen. It first applies ApplicationTheme colours to the toolbar, status bar,
 * background and help text. It then builds one HTML string and renders it into the help TextView.
 * The page opens with a dedication block prefixed by the app name and version, followed by
 * instruction paragraphs. Next comes one paragraph per scoring category with the category name in
 * bold italics, and the page ends with credits for the developer, images and sounds.
 */
package rc.games.simpleDice;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends AppCompatActivity {
    private final static String TAG = "HelpActivity";
    private final static boolean DEBUG = false;

    private final int toolbarIcon = R.drawable.ic_action_help;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // With readAgain set to false, the defaults from R.xml.preferences are applied only if
        // they have not been applied before, so values the user already saved are left alone.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);           

        setContentView(R.layout.help);

        // The toolbar is optional in the layout; without it no support action bar or up arrow is
        // set up.
        final Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setLogo(toolbarIcon);
            toolbar.setBackgroundDrawable(ApplicationTheme.getActionBarDrawable());
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        }                
        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // system status-bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ApplicationTheme.getStatusBarColor());
        }               
        
        View layoutView = findViewById(R.id.layout);
        if (layoutView != null)  layoutView.setBackgroundColor(ApplicationTheme.getBackgroundColor());

        ((TextView)findViewById(R.id.help)).setTextColor(ApplicationTheme.getSystemTextColor());
        
        String appName = getString(R.string.app_name);
        // Filled as app name, " v", version name and a trailing space, and the space separates the
        // version from the dedication text appended right after it.
        String version = "%s v%s ";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = String.format(version,appName,pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version prefix becomes empty and the dedication
            // text stands alone.
            version = new String();
        }

        // 1000 is only the starting capacity; the buffer grows as the page is appended.
        StringBuffer sb = new StringBuffer(1000);
        String startTitle = "<p><b>";
        String endTitle = "</b></p>";
        String startBlock = "<p>";
        String endBlock = "</p>";
        // Each category name below is wrapped in this pattern so it renders in bold italics inside
        // its paragraph.
        String boldItalic = "<b><i>%s</i></b>";
        String ones = String.format(boldItalic,getString(R.string.ones));
        String twos = String.format(boldItalic,getString(R.string.twos));
        String threes = String.format(boldItalic,getString(R.string.threes));
        String fours = String.format(boldItalic,getString(R.string.fours));
        String fives = String.format(boldItalic,getString(R.string.fives));
        String sixes = String.format(boldItalic,getString(R.string.sixes));
        String bonus = String.format(boldItalic,getString(R.string.bonus));
        String chance = String.format(boldItalic,getString(R.string.chance));
        String threeOfaKind = String.format(boldItalic,getString(R.string.threeOfaKind));
        String fourOfaKind = String.format(boldItalic,getString(R.string.fourOfaKind));
        String fullHouse = String.format(boldItalic,getString(R.string.fullHouse));
        String smallStraight = String.format(boldItalic,getString(R.string.smallStraight));
        String largeStraight = String.format(boldItalic,getString(R.string.largeStraight));
        String fiveOfaKind = String.format(boldItalic,getString(R.string.fiveOfaKind));

        sb.append("<html><body>");
        sb.append(startTitle); sb.append(getString(R.string.help_dedication_title)); sb.append(endTitle);
        sb.append(startBlock); sb.append(version); sb.append(getString(R.string.help_dedication)); sb.append(endBlock);
        sb.append(startTitle); sb.append(getString(R.string.help_instructions_title)); sb.append(endTitle);
        sb.append(startBlock); sb.append(appName); sb.append(" ");sb.append(getString(R.string.help_2)); sb.append(endBlock);
        sb.append(startBlock); sb.append(getString(R.string.help_3)); sb.append(endBlock);
        // help_4 is used as a format string and receives the bold-italic three-of-a-kind and
        // four-of-a-kind names as its two arguments.
        sb.append(startBlock); sb.append(String.format(getString(R.string.help_4),threeOfaKind,fourOfaKind)); sb.append(endBlock);
        sb.append(startBlock); sb.append(getString(R.string.help_5)); sb.append(endBlock);                 
        sb.append(startBlock); sb.append(getString(R.string.help_6)); sb.append(endBlock);  
        // Each category line has the form formatted name, " - ", description, and each sits in its
        // own paragraph, in the order ones to sixes, bonus, chance and then the combinations.
        sb.append(startBlock); sb.append(ones);sb.append(" - ");sb.append(getString(R.string.help_ones)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(twos);sb.append(" - ");sb.append(getString(R.string.help_twos)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(threes);sb.append(" - ");sb.append(getString(R.string.help_threes)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(fours);sb.append(" - ");sb.append(getString(R.string.help_fours)); sb.append(endBlock); 
        sb.append(startBlock); sb.append(fives);sb.append(" - ");sb.append(getString(R.string.help_fives)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(sixes);sb.append(" - ");sb.append(getString(R.string.help_sixes)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(bonus);sb.append(" - ");sb.append(getString(R.string.help_bonus)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(chance);sb.append(" - ");sb.append(getString(R.string.help_chance)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(threeOfaKind);sb.append(" - ");sb.append(getString(R.string.help_threeOfaKind)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(fourOfaKind);sb.append(" - ");sb.append(getString(R.string.help_fourOfaKind)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(fullHouse);sb.append(" - ");sb.append(getString(R.string.help_fullHouse)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(smallStraight);sb.append(" - ");sb.append(getString(R.string.help_smallStraight)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(largeStraight);sb.append(" - ");sb.append(getString(R.string.help_largeStraight)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(fiveOfaKind);sb.append(" - ");sb.append(getString(R.string.help_fiveOfaKind)); sb.append(endBlock);  
        // help_credits is used as a format string with the app_developer string as its single
        // argument.
        sb.append(startBlock); sb.append(String.format(getString(R.string.help_credits),getString(R.string.app_developer))); sb.append(endBlock);  
        sb.append(startBlock); sb.append(getString(R.string.help_images)); sb.append(endBlock);  
        sb.append(startBlock); sb.append(getString(R.string.help_sounds)); sb.append(endBlock);
        sb.append("</body></html>"); 
        
        ((TextView)findViewById(R.id.help)).setText(Html.fromHtml(sb.toString()));
        
        layoutView.requestFocus();
    }
}
