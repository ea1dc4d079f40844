/*
 * Plays a user-picked audio file and, while it plays, turns its loudness into a colour sent to a
 * lamp five times a second. The song comes from ACTION_GET_CONTENT; play first needs RECORD_AUDIO
 * for the Visualizer, parks the song in mPendingSong and resumes from the permission result. While
 * playing, sendFrame reads the waveform, colorOf maps it to a hue and sendColor writes it into the
 * lamp record and sends the frame over UDP and the xlink pipe. stop cancels the frames and
 * releases Visualizer and player; it runs on completion, on the stop button, before each new song
 * and in onStop.
 */
package com.lorlatix.lingan.musicservice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import java.io.IOException;

/**
 * Music mode of a lamp: the user picks a song; while it plays, the lamp's colour follows its
 * sound level, one colour frame every FRAME_MS (same frame and paths as a colour change on the
 * lamp screen). Leaving the screen stops the song and the frames.
 */
public class LightSongActivity extends BaseActivity {

    private static final int PICK_SONG = 7049;
    private static final int ASK_RECORD_AUDIO = 7050;
    /**
     * 200 ms between frames gives 5 colour frames a second, each sent twice (UDP and pipe).
     */
    private static final long FRAME_MS = 200;

    private EFDeviceLight mLight;
    private ControlDevice mDevice;
    private TextView songName;
    private View levelView;
    private MediaPlayer mPlayer;
    private Visualizer mVisualizer;
    /**
     * Song chosen before RECORD_AUDIO was granted, played once the permission result arrives; null
     * otherwise.
     */
    private Uri mPendingSong;
    private final Handler mHandler = new Handler();

    /**
     * Reposts itself after each send, so it keeps running until stop removes it; mVisualizer is
     * set here because play posts this only after creating it, and stop removes it before
     * releasing.
     */
    private final Runnable sendFrame = new Runnable() {
        @Override
        public void run() {
            byte[] wave = new byte[mVisualizer.getCaptureSize()];
            mVisualizer.getWaveForm(wave);
            sendColor(colorOf(wave));
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_song);
    }

    @Override
    protected void init() {
        // The lamp record and its connection come from the launching screen; sendColor uses both
        // for every frame.
        mLight = (EFDeviceLight) getIntent().getSerializableExtra("light");
        mDevice = (ControlDevice) getIntent().getSerializableExtra("controlDevice");
        songName = (TextView) findViewById(R.id.light_song_name);
        levelView = findViewById(R.id.light_song_level);
        findViewById(R.id.light_song_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.light_song_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_SONG);
            }
        });
        findViewById(R.id.light_song_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a content URI plays nothing.
        if (requestCode == PICK_SONG && resultCode == RESULT_OK && data != null && data.getData() != null) {
            play(data.getData());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves mPendingSong set but plays nothing; the next pick replaces it.
        if (requestCode == ASK_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mPendingSong != null) {
            play(mPendingSong);
        }
    }

    /** Plays the song and starts the frames; the sound level is read through a Visualizer. */
    private void play(Uri song) {
        // Ends any song already playing first, so at most one player and one Visualizer exist at a
        // time.
        stop();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mPendingSong = song;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, ASK_RECORD_AUDIO);
            return;
        }
        mPendingSong = null;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(this, song);
            // Synchronous prepare; a file that cannot be read shows a tip and leaves nothing
            // running.
            mPlayer.prepare();
        } catch (IOException e) {
            XlinkUtils.shortTips(getString(R.string.light_song_error));
            stop();
            return;
        }
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mPlayer.start();
        // Attached to this player's audio session; the capture size of 256 is set while the
        // Visualizer is still disabled, before setEnabled, as the Visualizer API requires.
        mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
        mVisualizer.setCaptureSize(256);
        mVisualizer.setEnabled(true);
        songName.setText(song.getLastPathSegment());
        mHandler.post(sendFrame);
    }

    /**
     * Each step checks for null, so calling it with nothing playing does nothing; removing the
     * callbacks first keeps sendFrame from touching a released Visualizer.
     */
    private void stop() {
        mHandler.removeCallbacks(sendFrame);
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends playback and frames; coming back does not restart them.
        stop();
    }

    /** Loudness (RMS of the 8-bit wave) from quiet blue to loud red. */
    private int colorOf(byte[] wave) {
        double sum = 0;
        for (byte b : wave) {
            // Waveform bytes are unsigned 8-bit with 128 as silence, so this centres each sample
            // on 0 (range -128..127).
            int sample = (b & 0xff) - 128;
            sum += sample * sample;
        }
        // RMS divided by 64 and capped at 1: a steady amplitude of 32 gives 0.5, and an RMS of 64
        // or more gives the full level 1.
        float level = (float) Math.min(1, Math.sqrt(sum / wave.length) / 64);
        // Hue runs from 240 (blue) at silence to 0 (red) at full level, with full saturation and
        // value; level 0.5 gives hue 120, green.
        return Color.HSVToColor(new float[]{240 * (1 - level), 1, 1});
    }

    private void sendColor(int color) {
        levelView.setBackgroundColor(color);
        // Mode 0 is no preset, so the lamp shows the plain colour set on the next line.
        mLight.setMode(0);
        mLight.setColorRGB(ByteUtils.intToRGBLEXN(Color.red(color), Color.green(color), Color.blue(color)));
        // Built from mLight after its mode and colour are set above, so the light data at the end
        // reflects this frame's colour.
        byte[] data = ByteUtils.append(60, new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis()),
                ByteUtils.getPhonenumberBytes(), ByteUtils.hexStringToBytes(mLight.getDeviceMac()), ByteUtils.getLightDataLeXin(mLight));
        // Both paths use request code 7053 and no callback, so nothing waits for an answer; a lost
        // frame is replaced by the next one 200 ms later.
        UdpClient.getInstance().sendUdpData(this, 7053, mDevice, data);
        XlinkClient.getInstance().sendPipeWithoutTip(mDevice, data, 7053, null);
    }
}
