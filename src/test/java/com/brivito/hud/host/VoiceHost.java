package com.brivito.hud.host;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of the voice features: Android's media player learns the length of each prompt
 * sound under assets/sound from its file, as its decoder would, so the sound ends and reports
 * completion. Speech needs nothing here: Robolectric's TextToSpeech reports each utterance done.
 */
public class VoiceHost {
    private static final Map<Long, String> SOUND_AT = new HashMap<>();
    private static String lastSound;

    /** Call once per launch (Robolectric forgets media info between tests). */
    public static void giveSoundLengths(Context context) throws IOException {
        SOUND_AT.clear();
        lastSound = null;
        // the app hands the player a descriptor of the package and the asset's offset in it
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                lastSound = SOUND_AT.get(offset);
                return lastSound != null ? lastSound : fd + "@" + offset;
            }
        });
        for (String name : context.getAssets().list("sound")) {
            String path = "sound/" + name;
            byte[] head = new byte[32];
            try (AssetFileDescriptor fd = context.getAssets().openFd(path); InputStream in = context.getAssets().open(path)) {
                in.read(head);
                SOUND_AT.put(fd.getStartOffset(), path);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(lengthMs(head, fd.getLength()), 0));
            }
        }
    }

    /** wav: data bytes over the header's byte rate; mp3 (constant bit rate): bits over the first frame's rate. */
    private static int lengthMs(byte[] head, long size) {
        if (head[0] == 'R') {
            int byteRate = (head[28] & 0xFF) | (head[29] & 0xFF) << 8 | (head[30] & 0xFF) << 16 | (head[31] & 0xFF) << 24;
            return (int) ((size - 44) * 1000 / byteRate);
        }
        int[] kbps = (head[1] & 0x18) == 0x18
                ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        return (int) (size * 8 / kbps[(head[2] >> 4) & 0xF]);
    }

    /** The asset path of the sound the app last gave a media player, e.g. "sound/speech_error.mp3". */
    public static String lastSound() {
        return lastSound;
    }
}
