/*
 * Static wrapper around a SoundPool that plays one loaded sound unless muted. initSounds must run
 * before loadSounds or playSound, and cleanup releases the pool. getInstance hands out one object,
 * but all sound state is static.
 */
package com.selmeren;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torvotra.nc.R;

public class Sound {
	private static SoundPool mSoundPool;
	private static AudioManager mAudioManager;
	/**
	 * Checked by playSound and flipped by toggle_mute.
	 */
	private static boolean mute = false;

    private static Sound _instance=null;

    private Sound(){
    }

    public final static synchronized Sound getInstance(){
        if (_instance == null) {
            _instance = new Sound();
        }
        return _instance;
    }
    
	public static void initSounds(){
	    //Initialise SoundPool
	    mSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC , 0);
	    mAudioManager = (AudioManager)OpenGLRenderer.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void loadSounds(){
	    //Load sounds into the SoundPool
	    mSoundPool.load(OpenGLRenderer.context, R.raw.collision2, 1);
	}

	public static void playSound(float volume){
	    //Play sound at corrected volume
		if (mute != true) {
			// Plays at the given volume on both channels, with priority 1, no loop and normal
			// rate.
			mSoundPool.play(1, volume, volume, 1, 0, 1f);
		}
	}

	/**
	 * Returns the new mute state.
	 */
	public static boolean toggle_mute() {
		if (mute == true) {
			mute = false;
			return false;
		} else {
			mute = true;
			return true;
		}		
	}

	/**
	 * After cleanup, initSounds must run again before playSound is called.
	 */
	public static void cleanup(){
	    mSoundPool.release();
	    mSoundPool = null;
	    mAudioManager.unloadSoundEffects();
	    _instance = null;
	}
}
