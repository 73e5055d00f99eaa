/*
 * Encodes the packet built from the ssId, pw, userId and authCode arguments into a series of short
 * audio clips through a native library, then plays them in an endless cycle over a looping
 * background track. startEncodeAndPlayAudio cuts the packet into numbered 32-byte payloads and
 * writes one WAV file per payload in the cache directory. It then chains one MediaPlayer per file,
 * so that each completion starts the next. The players, the background player and the saved stream
 * levels are shared state guarded by the instance lock. stopPlayAudio releases all of it and
 * restores the levels, and start calls it first itself.
 */
package com.alibaba.coin.module;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alibaba.ailabs.tg.utils.LogUtils;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.PacketFragmenter;
import com.aliyun.alink.business.devicecenter.provision.soundbox.ProvisionPacket;
import com.aliyun.alink.business.devicecenter.utils.ContextHolder;
import com.aliyun.alink.linksdk.tools.ThreadTools;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AINetSoundConfig {
    private static final String TAG = "AINetSoundConfig";

    private static volatile AINetSoundConfig instance;

    private File appFs;
    private MediaPlayer[] players;
    private int preRingVolume = -1;
    private int preMusicVolume = -1;
    private Context ctx;
    private MediaPlayer bgmPlayer;
    /**
     * Cleared by the static block when the native library fails to load; start then plays only the
     * background track.
     */
    private static boolean encoderLoaded = true;
    private static final int AUDIO_DELAY_MILLIS = 1500;

    static {
        // A LinkageError is caught, so class loading still succeeds with encoderLoaded false and
        // genAudio is not reached.
        try {
            System.loadLibrary("AWT_Generator");
        }catch (LinkageError error){
            error.printStackTrace();
            encoderLoaded = false;
        }

    }

    private AINetSoundConfig(Context context){
        // The first caller's context is kept for good; its cache directory receives the WAV clips.
        this.ctx = context;
        appFs = context.getCacheDir();
    }
    /**
     * Double-checked locking on a volatile field; once the instance exists, the context passed by
     * later calls is ignored.
     */
    public static AINetSoundConfig getInstance(Context context){
        if (instance == null){
            synchronized (AINetSoundConfig.class){
                if (instance == null){
                    instance = new AINetSoundConfig(context);
                }
            }
        }
        return instance;
    }

    public synchronized void startEncodeAndPlayAudio(String ssId, String pw, String userId, String authCode) throws IOException {
        // A start while clips still play ends them first.
        stopPlayAudio();
        if (!encoderLoaded){
            playBgm(true);
            return;
        }
        byte[] packet = ProvisionPacket.build(ssId, pw, userId, authCode);
        // Keeps only the first packet[0] bytes, the length given by the packet's own first byte.
        byte[] truncatedPacket = Arrays.copyOf(packet, packet[0]);
        // Each piece must fit the 30 bytes after the two header bytes of a 32-byte payload; a
        // longer one would make the arraycopy below throw.
        byte[][] packetFragments = PacketFragmenter.split(truncatedPacket, 30);

        File[] audioFiles = new File[packetFragments.length];

        for (int i = 0; i < packetFragments.length; ++i) {
            byte[] audioPayload = new byte[32];
            // Only the last payload gets a filler of j*2 in its tail, while earlier payloads keep
            // zeros there. Filling starts at the fragment length rather than at 2 plus it, so the
            // copy below overwrites two filler bytes. For example, a 10-byte fragment fills 10..31
            // with 20..62, the data then takes 2..11, and 12..31 keep 24..62.
            if (i == packetFragments.length -1){
                for (int j = packetFragments[i].length; j < 32; j++) {
                    audioPayload[j] = (byte) (j * 2);
                }
            }
            // Byte 0 holds the clip count and byte 1 the 1-based index, so with 3 fragments the
            // second payload starts 3, 2.
            audioPayload[0] = (byte) packetFragments.length;
            audioPayload[1] = (byte) (i + 1);
            System.arraycopy(packetFragments[i], 0, audioPayload, 2, packetFragments[i].length);
            audioFiles[i] = genAudioFile(audioPayload, "encoded_" + (i+1) + ".wav");

        }


        players = new MediaPlayer[audioFiles.length];
        logI("audioFiles.length is " + audioFiles.length);

        for (int i = 0; i < players.length; i++) {
            players[i] = new MediaPlayer();
            players[i].setDataSource(audioFiles[i].getAbsolutePath());
            // Each player is prepared synchronously, so an unreadable file throws IOException out
            // of this method while the lock is held.
            players[i].prepare();
            final int idx = i;
            // Each completion schedules the next clip, wrapping from the last clip back to the
            // first, so the sequence repeats until stopPlayAudio nulls the array; playCount is
            // only logged.
            players[i].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                int playCount = 0;
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (players == null || players.length < 1){
                        return;
                    }
                    playCount++;
                    LogUtils.d(TAG, "playCount is " + playCount);

                    ThreadTools.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            // Takes the instance lock and rechecks players, so a stop that ran
                            // during the delay ends the chain instead of touching released
                            // players.
                            synchronized (AINetSoundConfig.this) {
                                if (players != null){
                                    int next = (idx + 1) % players.length;
                                    players[next].seekTo(0);
                                    players[next].start();
                                }
                            }
                        }
                    }, false, AUDIO_DELAY_MILLIS);
                }
            });
        }

        if (players == null || players.length < 1){
            return;
        }
        // The music level is saved before it is lowered to 30% of its maximum, so that
        // restoreVolume can put it back.
        preMusicVolume =  VolumeController.getInstance(ctx).getStreamVolume(AudioManager.STREAM_MUSIC);
        VolumeController.getInstance(ctx).setStreamVolumeFloat(AudioManager.STREAM_MUSIC, 0.3f);
        players[0].start();

        // Here the background track uses the ring stream, so the ring level is saved and lowered
        // too.
        playBgm(false);

    }

    public synchronized boolean isPlaying(){
        // Only the clip players are checked; the background track does not count.
        if (players == null || players.length < 1){
            return false;
        }
        for (MediaPlayer player : players) {
            if (player.isPlaying()) return true;
        }
        return false;
    }

    public synchronized void stopPlayAudio(){
        if (players != null && players.length >= 1){
            for (MediaPlayer player : players) {
                try {
                    // stop may throw on a player in the wrong state; the error is ignored and
                    // release still runs.
                    player.stop();
                } catch (Throwable e){

                } finally {
                    if (player != null) {
                        player.release();
                    }
                }
            }
            // Cleared so that pending completion tasks see null and stop chaining.
            players = null;
        }
        stopBgm();
        restoreVolume();
    }

    private void restoreVolume() {
        // -1 means nothing was saved, or the read failed; in either case no volume is restored.
        // A restored level is forgotten, so the next start saves the level of its own time.
        if (preMusicVolume != -1){
            VolumeController.getInstance(ctx).setStreamVolumeInt(AudioManager.STREAM_MUSIC, preMusicVolume);
            preMusicVolume = -1;
        }
        if (preRingVolume != -1){
            VolumeController.getInstance(ctx).setStreamVolumeInt(AudioManager.STREAM_RING, preRingVolume);
            preRingVolume = -1;
        }
    }

    /**
     * Always replaces any running background player. evenUseMusic picks the music stream, which is
     * used when no clips play; otherwise the ring stream is used, and either stream is set to 30%
     * of its maximum.
     */
    public synchronized void playBgm(boolean evenUseMusic) {
        ALog.i(TAG, "palyBgm musicfile.mp3");
        stopBgm();
        bgmPlayer = new MediaPlayer();
        bgmPlayer.setLooping(true);
        // A level already saved by an earlier start is kept, so stop restores the user's own.
        if (evenUseMusic) {
            if (preMusicVolume == -1) {
                preMusicVolume = VolumeController.getInstance(ctx).getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            VolumeController.getInstance(ctx).setStreamVolumeFloat(AudioManager.STREAM_MUSIC, 0.3f);
        } else {
            if (preRingVolume == -1) {
                preRingVolume = VolumeController.getInstance(ctx).getStreamVolume(AudioManager.STREAM_RING);
            }
            bgmPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            VolumeController.getInstance(ctx).setStreamVolumeFloat(AudioManager.STREAM_RING, 0.3f);
        }
        try {
            // The asset is opened through ContextHolder's app context, not ctx. Any failure is
            // only printed and leaves a silent player, which stopBgm later releases.
            AssetFileDescriptor assetFileDescriptor = ContextHolder.getInstance().getAppContext().getAssets().openFd("musicfile.mp3");
            if (assetFileDescriptor != null && assetFileDescriptor.getFileDescriptor() != null) {
                bgmPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                bgmPlayer.prepare();
                bgmPlayer.start();
                assetFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void stopBgm() {
        // Stops the player only if it is playing, but releases it either way, then nulls it so the
        // next playBgm starts fresh.
        if (bgmPlayer != null){
            if (bgmPlayer.isPlaying()) {
                try {
                    bgmPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    private File genAudioFile(byte[] bytes, String fileName){
        // Writes the clip under the cache directory, replacing any earlier file of that name; a
        // nonzero code from genAudio yields null.
        File file = new File(appFs, fileName);
        int ret = genAudio(file.getAbsolutePath(), bytes);
        if (ret != 0){
            return null;
        }
        return file;
    }

    private void logI(String s){
        ALog.i(TAG, s);
    }

    private native int genAudio(String path, byte[] bytes);
}
