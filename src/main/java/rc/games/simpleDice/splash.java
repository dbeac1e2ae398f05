/*
 * Splash activity that applies theme colors, shows a looping loading animation and, after two
 * seconds or on a tap, starts GameActivity and finishes itself. The delayed start is a Runnable
 * posted on mHandler; onClick and onDestroy remove it so GameActivity is not started twice or
 * after the splash is gone. Options are loaded before the layout is set.
 */
package rc.games.simpleDice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class splash extends AppCompatActivity implements View.OnClickListener {
    // =========================================================================
    // Constants
    // =========================================================================
    private static final String TAG = "Splash";
    private static final boolean DEBUG = false;

    private final int toolbarIcon = R.drawable.ic_action_game;
    
    // =========================================================================
    // Members
    // =========================================================================
    protected splash splashScreen;
    
    /**
     * Binds to the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Calls through splashScreen, which onCreate sets before posting this Runnable.
     */
    private Runnable mShowList = new Runnable() {
    
        @Override
        public void run() {
            splashScreen.startList();
        }
    };

    // =========================================================================
    // Overriden methods
    // =========================================================================
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hardware volume buttons adjust the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Global.loadOptions(this);
        setContentView(R.layout.splash);

        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ApplicationTheme.getStatusBarColor());
        }

        // The background is colored only if the layout view is found.
        View vBG = findViewById(R.id.layout);
        if(vBG != null)
            vBG.setBackgroundColor(ApplicationTheme.getBackgroundColor());

        findViewById(R.id.layout).setOnClickListener(this);
        
        splashScreen = this;
        // Shows the splash for 2000 ms before the game starts.
        mHandler.postDelayed(mShowList, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends cancels the pending start of GameActivity.
        mHandler.removeCallbacks(mShowList);
        super.onDestroy();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window has focus, the frame animation set as the loading image's
        // background is started.
        if(hasWindowFocus())
        {
            ImageView iv= (ImageView) findViewById(R.id.loading);
            AnimationDrawable Anim = (AnimationDrawable) iv.getBackground();
            Anim.start();
        }
        
        super.onWindowFocusChanged(hasFocus);
    }


    // =========================================================================
    // Own methods
    // =========================================================================
    protected void startList()
    {
        startActivity(new Intent(this, GameActivity.class));
        // Finishing the splash keeps it off the back stack, so Back from the game does not return
        // here.
        this.finish();
    }
    
    // =========================================================================
    // Overriden methods (2)
    // =========================================================================
    @Override
    public void onClick(View v) {
        if (isFinishing()) return; // A second tap comes after GameActivity was started
        // Removing the pending start first keeps the delayed Runnable from launching GameActivity
        // a second time.
        mHandler.removeCallbacks(mShowList);
        startList();
    }
}
