/*
 * Shows the high-score table. The activity applies ApplicationTheme colours to the toolbar, the
 * status bar, the background and the four column titles. The nested list fragment displays the
 * entries through HighScoreAdapter.
 */
package rc.games.simpleDice;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HighScoreActivity extends AppCompatActivity {
    private final static String TAG = "HighScoreActivity";
    private final static boolean DEBUG = false;

    private final int toolbarIcon = R.drawable.ic_action_highscore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);           

        setContentView(R.layout.high_score_list);

        final Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setLogo(toolbarIcon);
            toolbar.setBackgroundDrawable(ApplicationTheme.getActionBarDrawable());
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        }                
        // setStatusBarColor is available only from API 21, so older devices keep the system
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ApplicationTheme.getStatusBarColor());
        }               

        View layoutView = findViewById(R.id.layout);
        if (layoutView != null)  layoutView.setBackgroundColor(ApplicationTheme.getBackgroundColor());

        // All four headers use the same system text colour that HighScoreAdapter gives its cells,
        // so headers and rows match.
        int textColor = ApplicationTheme.getSystemTextColor();
        TextView nameTitleView = (TextView) findViewById(R.id.nameTitle);
        nameTitleView.setTextColor(textColor);

        TextView totalTitleView = (TextView) findViewById(R.id.totalTitle);
        totalTitleView.setTextColor(textColor);

        TextView undosTitleView = (TextView) findViewById(R.id.undosTitle);
        undosTitleView.setTextColor(textColor);

        TextView movesTitleView = (TextView) findViewById(R.id.movesTitle);
        movesTitleView.setTextColor(textColor);
    }

    /**
     * A fragment must be a public static class so the framework can re-create it from its class
     * name.
     */
    public static class MyFragment extends ListFragment {
        private List<HighScore> highScores = new ArrayList<>(0);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Takes HighScore's shared static list itself rather than a copy, so the adapter shows
            // whatever that list holds when rows are drawn.
            highScores = HighScore.highScores();

            setListAdapter(new HighScoreAdapter(getActivity(),highScores));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A null divider removes the separator lines between rows.
            getListView().setDivider(null);
        }
    }
}
