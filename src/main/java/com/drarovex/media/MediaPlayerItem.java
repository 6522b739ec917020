/*
 * Tracks one playback id with its Android media player, restarting the player from the start while
 * loops remain and telling native code about each completion. The constructor makes the item the
 * player's completion listener, so onCompletion drives both the native notice and the looping.
 */
package com.drarovex.media;

import android.util.Log;

import com.drarovex.utils.ThreadUtils;

/**
 * Hold all the relavent information about a single play id
 */
class MediaPlayerItem implements android.media.MediaPlayer.OnCompletionListener
{
    private static String TAG = "MediaPlayerItem";

    android.media.MediaPlayer player;
    /**
     * Restarts still owed. With 2, the first two completions restart the player and the third ends
     * playback.
     */
    int         loops;
    int         id;
    /**
     * Native handle passed back on completion. 0 means no native notice is sent.
     */
    int         delegate = 0;
    boolean     suspended = false;

    public MediaPlayerItem(int id, android.media.MediaPlayer player, int loops, int delegate)
    {
        this.player = player;
        this.loops = loops;
        this.id = id;
        this.delegate = delegate;
        player.setOnCompletionListener(this);
    }
    
    @Override
    public void onCompletion(android.media.MediaPlayer mp)
    {
        Log.v(TAG,"Verde MediaPlayerItem got onCompletion for id:"+this.id+" loop:"+this.loops);
            
        if (this.delegate != 0)
        {
            // The native callback runs on the GL thread, not on the media player's callback
            // thread. It fires on every completion, including ones that are then looped.
            ThreadUtils.runOnGlThread(new Runnable()
            {
                @Override
                public void run()
                {
                    nativeOnComplete(delegate);
                }
            });
        }

        // Handle looping sounds
        if (this.loops > 0)
        {
            Log.v(TAG,"Looping id:"+this.id+" back to start.");
            this.loops--;
            this.player.seekTo(0);
            this.player.start();
        }
    }

    /***********************
     * JNI Methods
     */
    public native void nativeOnComplete(int delegate);
    
}
