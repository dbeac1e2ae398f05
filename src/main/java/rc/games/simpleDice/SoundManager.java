package rc.games.simpleDice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

/**
 * Manages all of the sounds used in the game
 */
public class SoundManager {
    private static final String TAG = "SoundManager";
    private static final boolean DEBUG = false;

    /**
     * These ids are keys into soundPoolMap, not SoundPool sound ids. playSound looks up the loaded
     * id for each one.
     */
    static final int SND_ERROR = 0;
    static final int SND_ONE = 1;
    static final int SND_TWO = 2;
    static final int SND_THREE = 3;
    static final int SND_FOUR = 4;
    static final int SND_FIVE = 5;
    static final int SND_SIX = 6;
    static final int SND_ROLL1 = 7;
    static final int SND_ROLL2 = 8;
    static final int SND_ROLL3 = 9;
    static final int SND_ROLL4 = 10;
    static final int SND_ROLL5 = 11;
    static final int SND_ASSIGN = 12;
    static final int SND_BONUS = 13;
    static final int SND_FIVEOFAKIND = 14;
    static final int SND_GAMEOVER = 15;

    private static SoundManager gSoundManager;

    /**
     * Static, so one focus flag is shared by every SoundManager instance.
     */
    private static Boolean FOCUS = true;    // Is our application focused?
    private AudioManager mgr;               // Manages the audio settings
    private SoundPool soundPool;            // Pool of sound resources that can be played
    private SparseIntArray soundPoolMap;    // Maps a soundId to a specific sound resource
    private SparseIntArray streamMap = new SparseIntArray(16); // Maps a soundId to its last stream

    /** Initialize the Sounds for the Dice Game */
    public void initSounds(Context theContext) {
        Context c = theContext;
        mgr = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            // At most six streams play at once, on either API path.
            soundPool = new SoundPool.Builder().setAudioAttributes(attrs).setMaxStreams(6).build();
        } else { // Deprecated in API 21 (Lollipop)
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        // SoundPool.load is asynchronous. Playing a sound before its load completes may produce no
        // sound.
        soundPoolMap = new SparseIntArray(16);
        soundPoolMap.put(SND_ERROR, soundPool.load(c, R.raw.error, 1));
        soundPoolMap.put(SND_ONE, soundPool.load(c, R.raw.one, 1));
        soundPoolMap.put(SND_TWO, soundPool.load(c, R.raw.two, 1));
        soundPoolMap.put(SND_THREE, soundPool.load(c, R.raw.three, 1));
        soundPoolMap.put(SND_FOUR, soundPool.load(c, R.raw.four, 1));
        soundPoolMap.put(SND_FIVE, soundPool.load(c, R.raw.five, 1));
        soundPoolMap.put(SND_SIX, soundPool.load(c, R.raw.six, 1));
        soundPoolMap.put(SND_ROLL1, soundPool.load(c, R.raw.roll1, 1));
        soundPoolMap.put(SND_ROLL2, soundPool.load(c, R.raw.roll2, 1));
        soundPoolMap.put(SND_ROLL3, soundPool.load(c, R.raw.roll3, 1));
        soundPoolMap.put(SND_ROLL4, soundPool.load(c, R.raw.roll4, 1));
        soundPoolMap.put(SND_ROLL5, soundPool.load(c, R.raw.roll5, 1));
        soundPoolMap.put(SND_ASSIGN, soundPool.load(c, R.raw.assign, 1));
        soundPoolMap.put(SND_BONUS, soundPool.load(c, R.raw.bonus, 1));
        soundPoolMap.put(SND_FIVEOFAKIND, soundPool.load(c, R.raw.fiveofakind, 1));
        soundPoolMap.put(SND_GAMEOVER, soundPool.load(c, R.raw.gameover, 1));
    }

    /** Play a sound
     *
     * @param id Integer of the selected sound to play
     */
    public void playSound(int id) {
        // soundPoolMap is null before initSounds and after onDestroy, so calls made then are
        // ignored.
        if (FOCUS && !Global.isMuted() && soundPoolMap != null && id <= soundPoolMap.size()) {
            Integer soundId = soundPoolMap.get(id);
            if (soundId != null) {
                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Follows the music stream's level as a fraction of its maximum, e.g. 7 of 15
                // gives about 0.47, applied to both channels.
                float volume = streamVolumeCurrent / streamVolumeMax;
                streamMap.put(id, soundPool.play(soundId, volume, volume, 1, 0, 1.0f));
            }
        }
    }

    /** Stop playing the specified sound.
     *
     * @param id Integer of the selected sound to stop
     */
    protected void stopSound(int id) {
        if (soundPoolMap != null && id <= soundPoolMap.size()) {
            soundPool.stop(streamMap.get(id));
        }
    }

    /** The user interface either has focus or loses focus.
     * While focus is lost, no sounds are played.
     *
     * @param theFocus Flag indicating if the UI has focus or not
     */
    void setFocus(Boolean theFocus) {
        FOCUS = theFocus;
    }

    /** Application is being closed, so release the sounds and associated resources. */
    public void onDestroy() {
        // After this, playSound and stopSound do nothing until initSounds is called again.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundPoolMap != null) {
            soundPoolMap = null;
        }
        if (mgr != null) {
            mgr = null;
        }
    }
}
