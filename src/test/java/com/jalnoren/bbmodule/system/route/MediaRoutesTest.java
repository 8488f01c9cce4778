package com.jalnoren.bbmodule.system.route;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Vibrator;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;

import static com.jalnoren.bbmodule.system.jni.PlatformSystem.openProtocol;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaRoutesTest {

    /**
     * Replies are compared as exact strings, so field order and spacing matter; code 3 with
     * "illegalParams" is how this module rejects missing or bad parameters.
     */
    private static final String SUCCESS = "{\"code\":0,\"msg\":\"success\"}";
    private static final String ILLEGAL = "{\"code\":3,\"msg\":\"illegalParams\"}";

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Every source the shadow player opens reports a 2500 ms duration and no preparation
        // delay, which is why soundDuration answers "2.5" for an empty file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
    }

    private static String route(String path) {
        // Every call passes "1" as the second argument; only the path after the module name
        // changes.
        return openProtocol("jalnoren://media/" + path, "1");
    }

    @Test
    public void cameraOpensSwitchesAndTakesAPhoto() {
        // With no camera info registered yet, the module reports no camera.
        assertEquals("false", route("hasCamera"));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registering two cameras, id 0 facing back and id 1 facing front, is what makes
        // canSwitchCamera answer "true".
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        assertEquals("true", route("canSwitchCamera"));

        // Position 3 is rejected while 2 is accepted; after switchCamera with position 0 the
        // reported position is "1", so the reply is not the requested value echoed back.
        assertEquals(ILLEGAL, route("openCamera?position=3"));
        assertEquals(SUCCESS, route("openCamera?position=2"));
        assertEquals("2", route("getCamarePosition"));
        assertEquals(SUCCESS, route("switchCamera?position=0"));
        assertEquals("1", route("getCamarePosition"));
        assertEquals(SUCCESS, route("photograph"));
        // The photo lands at a fixed path, camera/photograph.jpg under the files directory.
        assertTrue(new File(App.get().getFilesDir(), "camera/photograph.jpg").isFile());
        assertEquals(SUCCESS, route("closeCamera"));
        assertEquals("false", route("isCameraOpen"));
    }

    @Test
    public void vibrates() {
        assertEquals(SUCCESS, route("vibrate"));
        Vibrator vibrator = (Vibrator) App.get().getSystemService(Context.VIBRATOR_SERVICE);
        // A bare vibrate call with no parameters vibrates for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void soundsPlayPauseAndStop() throws Exception {
        File sound = new File(App.get().getFilesDir(), "a.ogg");
        // The file only has to exist; its contents are empty because the shadow player supplies
        // the duration.
        sound.createNewFile();
        assertEquals("2.5", route("soundDuration?soundName=" + sound));
        assertEquals(ILLEGAL, route("playSound"));
        // The reply is a sound id that the following pause, resume and volume routes take as
        // soundId.
        String id = route("playSound?soundName=" + sound + "&isLoop=true");
        assertEquals(SUCCESS, route("pauseSound?soundId=" + id));
        assertEquals(SUCCESS, route("resumeSound?soundId=" + id));
        assertEquals(SUCCESS, route("changeAudioVolume?soundId=" + id + "&volume=0.5"));
        // A volume change without a volume is rejected, even with a valid id.
        assertEquals(ILLEGAL, route("changeAudioVolume?soundId=" + id));
        assertEquals(SUCCESS, route("pauseAllSound"));
        assertEquals(SUCCESS, route("resumeAllSound"));
        assertEquals(SUCCESS, route("stopAllSound"));
        // An unknown file gives "-1" as the id rather than an error object.
        assertEquals("-1", route("playSound?soundName=no/such.ogg"));
    }

    @Test
    public void recordingWritesAWavFileAndReportsPower() throws Exception {
        // canRecord needs both the RECORD_AUDIO permission and the microphone feature; both are
        // granted before it turns "true".
        assertEquals("false", route("canRecord"));
        shadowOf(App.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(App.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        assertEquals("true", route("canRecord"));
        // Fills only the high byte of each little-endian 16-bit sample: sample indexes 0 to 7 get
        // 0x40 and 8 to 15 get 0xC0, a square wave at about half of full scale (+16384 / -16384),
        // loud enough to lift the reported power above -20.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    buffer[i + 1] = (byte) ((i / 2) % 16 < 8 ? 0x40 : 0xC0);
                }
                return size;
            }
        });
        File file = new File(App.get().getFilesDir(), "rec.wav");
        // Without channels the start is rejected.
        assertEquals(ILLEGAL, route("startRecord?path=" + file + "&format=8000&codec=16"));
        assertEquals(SUCCESS, route("startRecord?path=" + file + "&format=8000&codec=16&channels=1"));
        // Recording runs in the background, so the test polls until the power reading rises.
        Wait.until(() -> Double.parseDouble(route("recordAveragePower")) > -20);
        assertEquals(SUCCESS, route("stopRecord"));
        try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff));
            // In the 44-byte WAV header the sample rate sits at offset 24 in little-endian order,
            // while readInt reads big-endian, hence reverseBytes; a length over 44 means sample
            // data follows the header.
            wav.seek(24);
            assertEquals(8000, Integer.reverseBytes(wav.readInt()));
            assertTrue(wav.length() > 44);
        }
        assertEquals(SUCCESS, route("playRecord?path=" + file));
        assertEquals(SUCCESS, route("stopPlayRecord"));
    }

    @Test
    public void muteListeningFollowsStartAndStop() {
        // isMuteListen reflects the latest start or stop call.
        assertEquals(SUCCESS, route("startMuteListen"));
        assertEquals("true", route("isMuteListen"));
        assertEquals(SUCCESS, route("stopMuteListen"));
        assertEquals("false", route("isMuteListen"));
    }
}
