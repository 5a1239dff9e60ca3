/*
 * Plays one capture sound through a sound pool, at a volume that follows the music stream. Call
 * init first; loadCaptureSound then stores the pool's sample id under key 0, which
 * playCaptureSound reads. release frees the pool.
 */
package com.fenrirex.mergelife.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fenrirex.mergelife.R;

import java.util.HashMap;

public final class SoundPlayer
{
  private AudioManager audioManager;
  private Context context;
  private SoundPool soundPool;
  private HashMap sounds;

  public final void loadCaptureSound()
  {
    this.sounds.put(Integer.valueOf(0), Integer.valueOf(this.soundPool.load(this.context, R.raw.capture, 1)));
  }

  /**
   * Must run first; plays on the music stream, with up to four streams at once.
   */
  public final void init(Context context)
  {
    this.context = context;
    this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    this.sounds = new HashMap();
    this.audioManager = ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE));
  }

  public final void playCaptureSound()
  {
    // The context is cast to float first, so the division is fractional; for example, level 5 of
    // 15 gives about 0.33 for both channels.
    float f = (float)this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // The id must already be stored under key 0, so loadCaptureSound has to run first; the sound
    // plays at priority 1, with no loop and at normal rate.
    this.soundPool.play(((Integer)this.sounds.get(Integer.valueOf(0))).intValue(), f, f, 1, 0, 1.0F);
  }

  public final void release()
  {
    if (this.soundPool != null)
      this.soundPool.release();
  }
}
