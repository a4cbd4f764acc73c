/*
 * Robolectric tests drive PlatformBridge through several roles, each chosen by its constructor
 * arguments: encoder profiles under a quality quirk, use-case attach state, an image reader
 * wrapper, take-picture and capture-node failure callbacks, and audio settings resolution.
 * ShadowBuild sets the device brand and model, and ShadowMediaCodecList registers encoders, so
 * profile results depend on that shadow state. java.lang.reflect.Proxy fakes the image and reader
 * interfaces, answering by method name and return type.
 */
package app.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;

import androidx.camera.video.internal.compat.quirk.ExtraSupportedQualityQuirk;

import camera.ImageCaptureException;
import camera.ImageProxy;

import cameraimpl.CaptureStage;
import cameraimpl.EncoderProfilesProvider;
import cameraimpl.EncoderProfilesProxy;
import cameraimpl.ImmutableEncoderProfilesProxy;
import cameraimpl.OnImageAvailableListener;
import cameraimpl.Quirks;
import cameraimpl.SessionConfig;
import cameraimpl.UseCaseAttachInfo;
import cameraimpl.UseCaseConfig;
import cameraimpl.VideoProfileProxy;

import capture.CaptureEdges;
import capture.CaptureError;
import capture.ProcessingRequest;
import capture.RequestState;
import capture.TakePictureManager;

import imageinfo.CaptureResultImageInfo;

import imagereader.ImageReaderDelegate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import mediaspec.AudioSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;

import pipeline.CaptureNode;

import results.TagBundleCaptureResult;

import support.SettingsBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Quality 1 has a 60-second default duration and one 320x240 video profile at 1_000_000; the
     * quirk's expected 4_000_000 is that bitrate times 4, the pixel ratio of 640x480 to 320x240.
     */
    private static final EncoderProfilesProxy QUALITY_1 = ImmutableEncoderProfilesProxy.create(60, 2,
            Collections.emptyList(),
            Collections.singletonList(new VideoProfileProxy(2, "video/avc", 1_000_000, 30, 320, 240, 1, 8, 0, 0)));
    /**
     * Offers only quality 1, so every other quality has no profile and getAll returns null.
     */
    private static final EncoderProfilesProvider PROVIDER = new EncoderProfilesProvider() {
        @Override
        public boolean hasProfile(int quality) {
            return quality == 1;
        }

        @Override
        public EncoderProfilesProxy getAll(int quality) {
            return quality == 1 ? QUALITY_1 : null;
        }
    };

    @Test
    public void quirkMakesQuality4At640x480OnMotoCCamera1AndEverythingElseFallsThrough() {
        // The quirk, brand and model set here make quality 4 appear for the "1" supplier; the last
        // three asserts each drop one of those conditions.
        Quirks quirks = new Quirks(Collections.singletonList(new ExtraSupportedQualityQuirk()));
        ShadowBuild.setBrand("motorola");
        ShadowBuild.setModel("moto c");
        PlatformBridge profiles = new PlatformBridge(() -> "1", PROVIDER, quirks);
        VideoProfileProxy video = (VideoProfileProxy) profiles.getAll(4).getVideoProfiles().get(0);
        assertEquals(Arrays.asList(640, 480, 4_000_000), Arrays.asList(video.width, video.height, video.bitrate));
        assertEquals(60, profiles.getAll(4).getDefaultDurationSeconds());
        // One instance answers both qualities 4 and 1, so for this supplier the quirk also
        // replaces quality 1's own profiles.
        assertSame(profiles.getAll(4), profiles.getAll(1));
        assertFalse(profiles.hasProfile(2));

        // With "0", the quirk does not apply, and quality 1 passes through as the provider's own
        // object.
        assertSame(QUALITY_1, new PlatformBridge(() -> "0", PROVIDER, quirks).getAll(1));
        assertFalse(new PlatformBridge(() -> "1", PROVIDER, new Quirks(Collections.emptyList())).hasProfile(4));
        ShadowBuild.setModel("moto g");
        assertFalse(new PlatformBridge(() -> "1", PROVIDER, quirks).hasProfile(4));
    }

    @Test
    public void quirkBitrateIsKeptWithinTheEncodersRange() {
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel1;
        ShadowBuild.setBrand("motorola");
        ShadowBuild.setModel("moto c");
        // Registers a single AVC encoder that supports baseline level 1; the quirk profile has to
        // respect its reported bitrate range.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 320, 240))
                        .setProfileLevels(new CodecProfileLevel[] {level}).setColorFormats(new int[] {21})
                        .build()).build());
        VideoProfileProxy clamped = (VideoProfileProxy) new PlatformBridge(() -> "1", PROVIDER,
                new Quirks(Collections.singletonList(new ExtraSupportedQualityQuirk()))).getAll(4)
                .getVideoProfiles().get(0);
        // The 4_000_000 from the first test comes down to 64_000 under this encoder.
        assertEquals(64_000, clamped.bitrate);
    }

    @Test
    public void attachStateCollectsAttachedAndActiveUseCasesInOrderAndRebindKeepsFlags() {
        PlatformBridge state = new PlatformBridge("0");
        // The payload is the LinkedHashMap of use-case infos, so results follow insertion order:
        // preview, capture, video.
        LinkedHashMap infos = (LinkedHashMap) state.payload;
        SessionConfig preview = new SessionConfig();
        SessionConfig capture = new SessionConfig();
        // The flags per use case are attached, then active: preview has both, capture is attached
        // only, and video is active only.
        for (Object[] useCase : new Object[][] {{"preview", preview, true, true}, {"capture", capture, true, false},
                {"video", new SessionConfig(), false, true}}) {
            UseCaseAttachInfo info = new UseCaseAttachInfo((SessionConfig) useCase[1], new UseCaseConfig(), null, null);
            info.attached = (Boolean) useCase[2];
            info.active = (Boolean) useCase[3];
            infos.put(useCase[0], info);
        }
        assertEquals(Arrays.asList(preview, capture), state.collectAttachedUseCases().sessionConfigs);
        // Video is active but not attached, so only preview qualifies.
        assertEquals(Collections.singletonList(preview), state.getActiveAttachedUseCases().sessionConfigs);
        assertEquals(Arrays.asList(preview, capture), new ArrayList<>(state.getAttachedConfigs()));
        assertEquals(2, state.getAttachedStreams().size());
        assertFalse(state.isUseCaseAttached("video"));

        SessionConfig rebound = new SessionConfig();
        // Rebinding an attached use case swaps its session config but keeps it attached and in
        // place; binding an unknown name leaves it unattached.
        state.bindToLifecycle("capture", rebound, new UseCaseConfig(), null, null);
        state.bindToLifecycle("unknown", rebound, new UseCaseConfig(), null, null);
        assertEquals(Arrays.asList(preview, rebound), state.collectAttachedUseCases().sessionConfigs);
        assertTrue(state.isUseCaseAttached("capture"));
        assertFalse(state.isUseCaseAttached("unknown"));
    }

    @Test
    public void imageReaderWrapperTagsOneImageWithThePendingRequestAndPassesTheReaderThrough() {
        // The image answers getImageInfo with a timestamp-99 info and every other call with 8.
        ImageProxy image = (ImageProxy) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ImageProxy.class}, (proxy, method, args) -> method.getName().equals("getImageInfo")
                        ? new CaptureResultImageInfo(new TagBundleCaptureResult(null, null, 99L)) : 8);
        List<Object> listeners = new ArrayList<>();
        // The reader records each listener it is given and returns the image from
        // acquireNextImage, 35 from int getters and null otherwise.
        ImageReaderDelegate reader = (ImageReaderDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ImageReaderDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setOnImageAvailableListener")) {
                        listeners.add(args[0]);
                    }
                    return method.getName().equals("acquireNextImage") ? image
                            : method.getReturnType() == int.class ? 35 : null;
                });
        PlatformBridge wrapper = new PlatformBridge(10, reader, null);
        // The pending request tags with key "stage": the value 7 lands on the first image, and a
        // second image gets no tag.
        wrapper.payload = new ProcessingRequest(1, "stage", Arrays.asList(7, 9));
        ImageProxy tagged = wrapper.acquireNextImage();
        assertEquals(7, tagged.getImageInfo().getTagBundle().getTag("stage"));
        // The timestamp and width still come from the wrapped image.
        assertEquals(99L, tagged.getImageInfo().getTimestamp());
        assertEquals(8, tagged.getWidth());
        assertNull(wrapper.acquireNextImage().getImageInfo().getTagBundle().getTag("stage"));
        assertNull(wrapper.acquireLatestImage());

        List<Object> seen = new ArrayList<>();
        // Firing the listener that the reader received reports the wrapper itself, not the reader,
        // to this listener.
        wrapper.setOnImageAvailableListener(seen::add, null);
        ((OnImageAvailableListener) listeners.get(0)).onImageAvailable(reader);
        assertEquals(Collections.singletonList(wrapper), seen);
        assertEquals(Arrays.asList(35, 35, 35, 35), Arrays.asList(wrapper.getWidth(), wrapper.getHeight(),
                wrapper.getImageFormat(), wrapper.getMaxImages()));
    }

    @Test
    public void takePictureFailureReportsACaptureErrorThenIssuesTheNextRequest() {
        List<CaptureError> errors = new ArrayList<>();
        SettingsBuilder pipeline = new SettingsBuilder();
        // The pipeline's audioFormat field carries the CaptureEdges that collects the reported
        // errors.
        pipeline.audioFormat = new CaptureEdges(errors::add);
        TakePictureManager manager = new TakePictureManager(pipeline);
        int[] issued = new int[1];
        for (int index = 0; index < 4; index++) {
            // Each waiting request counts itself when issued, so issued shows how many requests
            // followed.
            manager.waitingRequests.add(() -> issued[0]++);
        }
        RequestState requestState = new RequestState();
        // Nested bridges link the capture stage with id 5, the request state and the manager.
        PlatformBridge callback = new PlatformBridge(7,
                new PlatformBridge(9, new ArrayList<>(Collections.singletonList(new CaptureStage(5))), requestState), manager);
        ImageCaptureException captureFailure = new ImageCaptureException(3, "closed", null);
        callback.onFailure(captureFailure);
        // A plain exception is reported wrapped with error code 2, and each failure issues one
        // next request, two so far.
        callback.onFailure(new RuntimeException("lost"));
        assertEquals(5, errors.get(0).requestId);
        assertSame(captureFailure, errors.get(0).exception);
        assertEquals(2, errors.get(1).exception.imageCaptureError);
        assertEquals(2, issued[0]);
        // Success also issues the next request.
        callback.onSuccess(null);
        assertEquals(3, issued[0]);
        requestState.aborted = true;
        // Once the request state is aborted, a failure reports nothing and issues nothing.
        callback.onFailure(new RuntimeException("late"));
        assertEquals(Arrays.asList(2, 3), Arrays.asList(errors.size(), issued[0]));
    }

    @Test
    public void captureNodeFailureClearsOnlyTheCurrentRequest() {
        CaptureNode node = new CaptureNode();
        ProcessingRequest current = new ProcessingRequest(1, "k", Collections.singletonList(1));
        PlatformBridge wrapper = new PlatformBridge(10, null, current);
        node.currentRequest = current;
        node.imageReaderWrapper = wrapper;
        // A failure for a different request leaves the current one in place.
        new PlatformBridge(8, new ProcessingRequest(0, "k", Collections.singletonList(0)), node).onFailure(new RuntimeException());
        assertSame(current, node.currentRequest);
        // A failure for the current request clears it from the node and from the wrapper's
        // payload.
        new PlatformBridge(8, current, node).onFailure(new RuntimeException());
        assertNull(node.currentRequest);
        assertNull(wrapper.payload);
    }

    @Test
    public void audioSettingsResolveUnsetValuesAndTheSampleRateTarget() {
        // All -1 values and the auto range resolve to the camcorder source, 44100 for both rates,
        // one channel and 16-bit PCM.
        SettingsBuilder.Settings auto = (SettingsBuilder.Settings) new PlatformBridge(0,
                new AudioSpec(-1, -1, -1, AudioSpec.SAMPLE_RATE_RANGE_AUTO), null).get();
        assertEquals(new SettingsBuilder.Settings(MediaRecorder.AudioSource.CAMCORDER, 44100, 44100, 1,
                AudioFormat.ENCODING_PCM_16BIT), auto);
        // The encode rate is 48000 from the given range, and the 24000 capture rate is 48000 times
        // the 1/2 ratio passed in.
        SettingsBuilder.Settings given = (SettingsBuilder.Settings) new PlatformBridge(0, new AudioSpec(
                MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_FLOAT, 2, new Range<>(8000, 48000)),
                new Rational(1, 2)).get();
        assertEquals(new SettingsBuilder.Settings(MediaRecorder.AudioSource.MIC, 24000, 48000, 2,
                AudioFormat.ENCODING_PCM_FLOAT), given);
    }
}
