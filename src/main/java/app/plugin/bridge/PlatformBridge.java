/*
 * Gathers many platform callbacks into one object whose role is fixed at construction: `kind`
 * selects a branch in the methods that switch on it, and the two untyped slots `payload` and
 * `delegate` hold whatever that role needs. The roles include the following: per-quality encoder
 * profile lookup with an override map, a table of camera use cases with attached and active flags,
 * RSA key creation and AES key unwrapping in the Android key store, and transport-stream table
 * parsing. Other roles are program-stream timestamp search, image reader wrapping that tags images
 * with a pending capture request, message and method channel dispatch, and emoji span insertion.
 * Each method casts the slots to the types its role expects, so it only works on an instance built
 * by the matching constructor.
 */
package app.plugin.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;
import android.widget.EditText;

import androidx.camera.video.internal.compat.quirk.ExtraSupportedQualityQuirk;

import camera.ImageCaptureException;
import camera.ImageProxy;
import camera.SettableImageProxy;

import cameraimpl.CameraInfoInternal;
import cameraimpl.CaptureStage;
import cameraimpl.EncoderProfilesProvider;
import cameraimpl.EncoderProfilesProxy;
import cameraimpl.ImageReaderProxy;
import cameraimpl.ImmutableEncoderProfilesProxy;
import cameraimpl.OnImageAvailableListener;
import cameraimpl.Quirks;
import cameraimpl.SessionConfig;
import cameraimpl.SessionConfigBuilder;
import cameraimpl.StreamSpec;
import cameraimpl.TagBundle;
import cameraimpl.UseCaseAttachInfo;
import cameraimpl.UseCaseConfig;
import cameraimpl.VideoProfileProxy;

import capture.CaptureEdges;
import capture.CaptureError;
import capture.ListenerAdapter;
import capture.ProcessingRequest;
import capture.RequestState;
import capture.TakePictureManager;

import channels.BasicMessageChannel;

import clock.ClockSource;

import com.google.common.base.Preconditions;

import common.Logger;

import dart.BinaryReply;

import emoji.EmojiProcessCallback;
import emoji.MutableSpannable;
import emoji.TypefaceEmojiRasterizer;
import emoji.TypefaceEmojiSpan;

import emojiviews.EmojiEditableFactory;
import emojiviews.EmojiTextWatcher;

import encoder.EncodedDataImpl;
import encoder.EncoderImpl;
import encoder.MediaCodecCallback;
import encoder.TimeProvider;
import encoder.VideoEncoderInfo;
import encoder.VideoEncoderInfoFinder;

import engine.Messenger;

import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.TimestampSearchResult;
import extractor.TimestampSearcher;

import functional.Supplier;

import functions.ByteArrays;
import functions.TimeConverter;

import futures.FutureCallback;

import helpers.MapHelpers;

import hls.HlsMediaPlaylist;
import hls.HlsMultivariantPlaylist;
import hls.HlsPlaylistParserFactory;

import imageinfo.CaptureResultImageInfo;

import imagereader.ImageReaderDelegate;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import keyboard.KeyboardManager;

import keys.KeyEmbedderResponder;

import mediaspec.AudioSpec;
import mediaspec.VideoSpec;

import mediautil.ParsableBitArray;
import mediautil.ParsableByteArray;
import mediautil.TimestampAdjuster;
import mediautil.Util;

import messaging.BinaryMessageHandler;
import messaging.EventSink;
import messaging.IncomingEventSink;
import messaging.JSONMethodCodec;
import messaging.MessageHandler;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.MethodChannel;
import messaging.MethodCodec;
import messaging.Reply;
import messaging.Result;
import messaging.StandardMethodCodec;
import messaging.StreamHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parsers.FilteringParser;

import pipeline.CaptureNode;

import results.TagBundleCaptureResult;

import sizes.StandardSizes;

import support.ConfigurationQueue;
import support.SettingsBuilder;

import systemchannels.Brightness;
import systemchannels.ChannelCallHandler;
import systemchannels.ResultAdapter;
import systemchannels.SentConfiguration;
import systemchannels.SystemChannelHandler;
import systemchannels.SystemUiOverlay;

import threading.Threads;

import ts.PsDurationReader;
import ts.SectionPayloadReader;
import ts.SectionReader;
import ts.TrackIdGenerator;
import ts.TsExtractor;

import ui.SystemChromeStyle;

import upstream.LoadableParser;

/**
 * The methods that switch on `kind` are `onFailure`, `onSuccess`, `reply` and `onMessage`; every
 * other method ignores it. A method called on an instance built for another role fails at the
 * cast, or on a slot left null.
 */
public class PlatformBridge implements Supplier, TimeProvider, FutureCallback, TimestampSearcher, SectionPayloadReader,
        ImageReaderProxy, EmojiProcessCallback, MethodCallHandler, BinaryMessageHandler, EncoderProfilesProvider,
        HlsPlaylistParserFactory, Reply, StreamHandler {
    public final int kind;
    /**
     * Role-specific state, such as an override map, a `LinkedHashMap` of use cases, a `Context`, a
     * packet buffer or a pending `ProcessingRequest`. It may be null for roles that never set it.
     */
    public Object payload;
    /**
     * The object most calls are forwarded to, such as a wrapped provider, an image reader, a key
     * alias or a registered channel. `onListen` and `onCancel` replace it at run time.
     */
    public Object delegate;

    /**
     * Wraps a profile provider so that `findOutputConfig` checks `payload` first. `payload` is
     * filled only when the quirks contain `ExtraSupportedQualityQuirk`; without it, `payload`
     * stays null and every lookup goes straight to the wrapped provider.
     */
    public PlatformBridge(CameraInfoInternal cameraInfo, EncoderProfilesProvider profilesProvider, Quirks quirks) {
        kind = 23;
        this.delegate = profilesProvider;
        ArrayList quirkList = quirks.getAll(ExtraSupportedQualityQuirk.class);
        if (!quirkList.isEmpty()) {
            boolean single = quirkList.size() == 1;
            Map overrides = null;
            // More than one matching quirk fails this precondition with
            // `IllegalArgumentException`, so the override logic assumes exactly one entry.
            Preconditions.checkArgument(single, null);
            // A synthetic profile is built only on one specific brand and model. Any other device
            // gets an empty override map, which changes nothing in lookups.
            if ("motorola".equalsIgnoreCase(Build.BRAND) && "moto c".equalsIgnoreCase(Build.MODEL)) {
                // Only camera "1" that lacks quality 4 gets the extra profile. On the matching
                // device with any other camera, `overrides` stays null and `payload` is never set.
                if ("1".equals(cameraInfo.getCameraId()) && !profilesProvider.hasProfile(4)) {
                    EncoderProfilesProxy baseProfiles = profilesProvider.getAll(1);
                    VideoProfileProxy baseVideo;
                    // The first video profile of quality 1 serves as the template. With no quality
                    // 1 profiles, or an empty video list, no override is produced.
                    if (baseProfiles != null && !baseProfiles.getVideoProfiles().isEmpty()) {
                        baseVideo = (VideoProfileProxy) baseProfiles.getVideoProfiles().get(0);
                    } else {
                        baseVideo = null;
                    }
                    if (baseVideo != null) {
                        VideoEncoderInfo encoderInfo = VideoEncoderInfoFinder.find(baseVideo.mediaType);
                        // Without encoder info for the template's media type, the auto bitrate
                        // range is passed to the scaler instead.
                        Range bitrateRange = encoderInfo != null ? encoderInfo.getSupportedBitrateRange()
                                : VideoSpec.BITRATE_RANGE_AUTO;
                        Size targetSize = StandardSizes.QUIRK_RESOLUTION;
                        int baseBitrate = baseVideo.bitrate;
                        int bitDepth = baseVideo.bitDepth;
                        int frameRate = baseVideo.frameRate;
                        // Bit depth and frame rate are passed as both source and target, so only
                        // the width and height ratio between the template and the target size
                        // drives the new bitrate.
                        int scaledBitrate = VideoBitrates.scale(baseBitrate, bitDepth, bitDepth, frameRate, frameRate,
                                targetSize.getWidth(), baseVideo.width, targetSize.getHeight(), baseVideo.height,
                                bitrateRange);
                        // The new profile copies every template field except bitrate, width and
                        // height.
                        VideoProfileProxy scaledVideo = new VideoProfileProxy(baseVideo.codec, baseVideo.mediaType,
                                scaledBitrate, baseVideo.frameRate, targetSize.getWidth(), targetSize.getHeight(),
                                baseVideo.profile, baseVideo.bitDepth, baseVideo.chromaSubsampling, baseVideo.hdrFormat);
                        // Duration, file format and audio profiles come from the quality 1 set,
                        // and the new video profile is the only video entry.
                        ImmutableEncoderProfilesProxy extraProfiles = ImmutableEncoderProfilesProxy.create(
                                baseProfiles.getDefaultDurationSeconds(), baseProfiles.getRecommendedFileFormat(),
                                baseProfiles.getAudioProfiles(), Collections.singletonList(scaledVideo));
                        HashMap extraMap = new HashMap<>();
                        overrides = extraMap;
                        extraMap.put(4, extraProfiles);
                        Size baseSize = baseVideo.getResolution();
                        int targetWidth = targetSize.getWidth();
                        // Areas decide whether the new profile also replaces quality 1. For
                        // example, a 720x480 target (345,600 pixels) against a 640x480 template
                        // (307,200) also puts it under key 1; an equal or smaller area leaves
                        // quality 1 untouched.
                        int targetArea = targetSize.getHeight() * targetWidth;
                        int baseWidth = baseSize.getWidth();
                        // the extra profile also becomes the highest one when it is larger
                        if (targetArea > baseSize.getHeight() * baseWidth) {
                            extraMap.put(1, extraProfiles);
                        }
                    }
                }
            } else {
                overrides = Collections.EMPTY_MAP;
            }
            if (overrides != null) {
                // The map is copied into a new `HashMap`, so `payload` always holds a separate
                // mutable map, even when the source is the shared empty map.
                this.payload = new HashMap<>(overrides);
            }
        }
    }

    /**
     * Reads each string in the JSON array as a `SystemUiOverlay` name. Ordinal 0 adds
     * `TOP_OVERLAYS`, ordinal 1 adds `BOTTOM_OVERLAYS`, and any other ordinal is skipped. Repeated
     * entries are added again, and an empty array gives an empty list.
     */
    public static ArrayList parseOverlays(PlatformBridge bridge, JSONArray array)
            throws NoSuchFieldException, JSONException {
        ArrayList overlays = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            // `fromValue` is where an unrecognised name surfaces, through the declared
            // `NoSuchFieldException`.
            int ordinal = SystemUiOverlay.fromValue(array.getString(index)).ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    overlays.add(SystemUiOverlay.BOTTOM_OVERLAYS);
                }
            } else {
                overlays.add(SystemUiOverlay.TOP_OVERLAYS);
            }
        }
        return overlays;
    }

    /**
     * Each style field is read only when its key is present and not JSON null, because `isNull` is
     * true for missing keys as well. Absent fields therefore become null in the returned style. A
     * value of the wrong type throws `JSONException`.
     */
    public static SystemChromeStyle parseSystemChromeStyle(PlatformBridge bridge, JSONObject object)
            throws NoSuchFieldException, JSONException {
        Integer statusBarColor = !object.isNull("statusBarColor") ? Integer.valueOf(object.getInt("statusBarColor"))
                : null;
        Brightness statusBarIconBrightness = !object.isNull("statusBarIconBrightness")
                ? Brightness.fromValue(object.getString("statusBarIconBrightness")) : null;
        Boolean statusBarContrastEnforced = !object.isNull("systemStatusBarContrastEnforced")
                ? Boolean.valueOf(object.getBoolean("systemStatusBarContrastEnforced")) : null;
        Integer navigationBarColor = !object.isNull("systemNavigationBarColor")
                ? Integer.valueOf(object.getInt("systemNavigationBarColor")) : null;
        Brightness navigationBarIconBrightness = !object.isNull("systemNavigationBarIconBrightness")
                ? Brightness.fromValue(object.getString("systemNavigationBarIconBrightness")) : null;
        Integer navigationBarDividerColor = !object.isNull("systemNavigationBarDividerColor")
                ? Integer.valueOf(object.getInt("systemNavigationBarDividerColor")) : null;
        Boolean navigationBarContrastEnforced = !object.isNull("systemNavigationBarContrastEnforced")
                ? Boolean.valueOf(object.getBoolean("systemNavigationBarContrastEnforced")) : null;
        return new SystemChromeStyle(statusBarColor, statusBarIconBrightness, statusBarContrastEnforced,
                navigationBarColor, navigationBarIconBrightness, navigationBarDividerColor,
                navigationBarContrastEnforced, 3);
    }

    /**
     * Builds the text-editing map sent across the channel: the text plus selection base and extent
     * and composing base and extent, each stored under its own key.
     */
    public static HashMap createEditingState(int selectionBase, int selectionExtent, int composingBase,
            int composingExtent, String text) {
        HashMap state = new HashMap<>();
        state.put("text", text);
        MapHelpers.putInts(selectionBase, state, "selectionBase", selectionExtent, "selectionExtent");
        MapHelpers.putInts(composingBase, state, "composingBase", composingExtent, "composingExtent");
        return state;
    }

    /**
     * Builds a session config from every attached use case, in the insertion order of the
     * `LinkedHashMap`, and logs their names with the camera ID held in `delegate`. The `active`
     * flag is not checked here, unlike `getActiveAttachedUseCases`.
     */
    public SessionConfigBuilder collectAttachedUseCases() {
        SessionConfigBuilder builder = new SessionConfigBuilder();
        ArrayList useCaseNames = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) payload).entrySet()) {
            UseCaseAttachInfo info = (UseCaseAttachInfo) entry.getValue();
            if (info.attached) {
                builder.add(info.sessionConfig);
                useCaseNames.add((String) entry.getKey());
            }
        }
        Logger.debug("UseCaseAttachState", "All use case: " + useCaseNames + " for camera: " + delegate);
        return builder;
    }

    /**
     * Returns the session configs of attached use cases as a read-only collection over a fresh
     * list, so later map changes do not show in it.
     */
    public Collection getAttachedConfigs() {
        ArrayList configs = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) payload).entrySet()) {
            if (((UseCaseAttachInfo) entry.getValue()).attached) {
                configs.add(((UseCaseAttachInfo) entry.getValue()).sessionConfig);
            }
        }
        return Collections.unmodifiableCollection(configs);
    }

    /**
     * Same filtering as `getAttachedConfigs`, but it collects each entry's `UseCaseConfig` instead
     * of its session config.
     */
    public Collection getAttachedStreams() {
        ArrayList configs = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) payload).entrySet()) {
            if (((UseCaseAttachInfo) entry.getValue()).attached) {
                configs.add(((UseCaseAttachInfo) entry.getValue()).useCaseConfig);
            }
        }
        return Collections.unmodifiableCollection(configs);
    }

    /**
     * Overrides from the quirk constructor win. With a null map, or a quality missing from it, the
     * call goes to the wrapped provider. An override stored under a quality therefore hides the
     * provider's own profile for that quality.
     */
    public EncoderProfilesProxy findOutputConfig(int quality) {
        HashMap overrides = (HashMap) this.payload;
        if (overrides != null && overrides.containsKey(quality)) {
            return (EncoderProfilesProxy) overrides.get(quality);
        }
        return ((EncoderProfilesProvider) delegate).getAll(quality);
    }

    /**
     * RSA with ECB and PKCS#1 padding matches the block mode and padding declared in
     * `buildKeyGenSpec`. The key pair created with that spec can only be used with this
     * transformation.
     */
    public Cipher createRsaCipher() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
    }

    /**
     * Unknown names report false, the same as a known but detached use case.
     */
    public boolean isUseCaseAttached(String useCaseName) {
        LinkedHashMap attachInfos = (LinkedHashMap) this.payload;
        if (!attachInfos.containsKey(useCaseName)) {
            return false;
        }
        return ((UseCaseAttachInfo) attachInfos.get(useCaseName)).attached;
    }

    /**
     * Uses `delegate` as the key store alias, so it needs the `Context` constructor to have set it
     * first.
     */
    public KeyGenParameterSpec buildKeyGenSpec(Calendar start, Calendar end) {
        String alias = (String) this.delegate;
        // The key is for encryption and decryption. The subject is "CN=" plus the alias, and the
        // serial number is fixed at 1.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(new X500Principal("CN=" + alias)).setDigests("SHA-256")
                .setBlockModes("ECB").setEncryptionPaddings("PKCS1Padding")
                .setCertificateSerialNumber(BigInteger.ONE).setCertificateNotBefore(start.getTime())
                .setCertificateNotAfter(end.getTime()).build();
    }

    /**
     * Changes both the process default locale and the configuration object of the context's
     * resources. The constructor uses this to generate keys under English and then restore the
     * saved locale.
     */
    public void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Context context = (Context) this.payload;
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
    }

    /**
     * Unwraps a key that was wrapped with the RSA public half, using the private key stored under
     * the alias in `delegate`. A missing alias, or an entry that is not a private key, throws a
     * plain `Exception` with a message naming the problem.
     */
    public Key cipherDataFromBytes(byte[] wrappedKey) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A key store must be loaded before use; the Android key store takes no stream, hence
        // null.
        keyStore.load(null);
        String alias = (String) this.delegate;
        // No password is supplied; entries in this key store are reached by alias alone.
        Key key = keyStore.getKey(alias, null);
        if (key == null) {
            throw new Exception("No key found under alias: " + alias);
        }
        if (!(key instanceof PrivateKey)) {
            throw new Exception("Not an instance of a PrivateKey");
        }
        PrivateKey privateKey = (PrivateKey) key;
        Cipher cipher = createRsaCipher();
        // The parameters from getCipherParameters are null here, so the provider defaults apply.
        cipher.init(Cipher.UNWRAP_MODE, privateKey, getCipherParameters());
        // The wrapped bytes come back as an AES secret key.
        return cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
    }

    /**
     * Replaces the stored info for a known use case with new configs, stream spec and capture
     * types. It carries over the `attached` and `active` flags, so the entry stays in whichever
     * lists it was in. Names not yet in the map are ignored rather than added.
     */
    public void bindToLifecycle(String useCaseName, SessionConfig sessionConfig, UseCaseConfig useCaseConfig,
            StreamSpec streamSpec, List captureTypes) {
        LinkedHashMap attachInfos = (LinkedHashMap) this.payload;
        if (!attachInfos.containsKey(useCaseName)) {
            return;
        }
        UseCaseAttachInfo updated = new UseCaseAttachInfo(sessionConfig, useCaseConfig, streamSpec, captureTypes);
        UseCaseAttachInfo previous = (UseCaseAttachInfo) attachInfos.get(useCaseName);
        updated.attached = previous.attached;
        updated.active = previous.active;
        attachInfos.put(useCaseName, updated);
    }

    /**
     * No setup is needed here; `consume` finds the extractor and scratch bits in `payload` and
     * `delegate`.
     */
    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput output, TrackIdGenerator idGenerator) {}

    /**
     * Wraps the image in `wrapImage`, which tags it with any pending request and clears that
     * request.
     */
    @Override
    public ImageProxy acquireLatestImage() {
        return wrapImage(((ImageReaderDelegate) delegate).acquireLatestImage());
    }

    /**
     * The wrapping listener is given this object, so callbacks pass back through this image reader
     * proxy.
     */
    @Override
    public void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
        ((ImageReaderDelegate) delegate).setOnImageAvailableListener(new ListenerAdapter(0, this, listener), executor);
    }

    /**
     * Parses a program association section. For each program it registers a PMT reader under its
     * PID and counts how many PMTs the extractor still expects. Sections with a non-zero table ID,
     * or without the syntax indicator, are ignored.
     */
    @Override
    public void consume(ParsableByteArray sectionData) {
        TsExtractor extractor = (TsExtractor) this.payload;
        SparseArray payloadReaders = extractor.tsPayloadReaders;
        ParsableBitArray patScratch = (ParsableBitArray) this.delegate;
        // table id 0 with the section syntax indicator set
        if (sectionData.readUnsignedByte() == 0 && (sectionData.readUnsignedByte() & 0x80) != 0) {
            // Two header bytes are already read, so skipping six reaches the first program entry
            // after the 8-byte section header.
            sectionData.skipBytes(6);
            // Each entry is 4 bytes, so for example 12 remaining bytes give 3 entries; leftover
            // bytes under 4 are not read.
            int programCount = sectionData.bytesLeft() / 4;
            for (int index = 0; index < programCount; index++) {
                sectionData.readBytes(patScratch.data, 0, 4);
                patScratch.setPosition(0);
                // Each entry is laid out as a 16-bit program number, 3 reserved bits, then a
                // 13-bit PID.
                int programNumber = patScratch.readBits(16);
                patScratch.skipBits(3);
                if (programNumber == 0) {
                    // network PID
                    patScratch.skipBits(13);
                } else {
                    int pid = patScratch.readBits(13);
                    // A PID that already has a reader is left alone, so repeated tables do not add
                    // readers or raise `remainingPmts` twice.
                    if (payloadReaders.get(pid) == null) {
                        payloadReaders.put(pid, new SectionReader(new PmtReader(extractor, pid)));
                        extractor.remainingPmts++;
                    }
                }
            }
            // Outside mode 2, the reader under PID 0 is dropped after the first table, so later
            // tables on that PID are no longer read.
            if (extractor.mode != 2) {
                payloadReaders.remove(0);
            }
        }
    }

    @Override
    public void close() {
        ((ImageReaderDelegate) delegate).close();
    }

    /**
     * Handles a failed future, with the branch chosen by `kind`. Only kinds 3 and 8 have their own
     * branches; every other kind takes the take-picture path.
     */
    @Override
    public void onFailure(Throwable e) {
        switch (kind) {
            case 3:
                {
                    // The finished output is removed from the encoder's tracked set before
                    // reporting. A `MediaCodec.CodecException` is reported with code 1 and
                    // anything else with code 0.
                    EncoderImpl encoder = ((MediaCodecCallback) this.payload).encoder;
                    encoder.encodedDataSet.remove((EncodedDataImpl) this.delegate);
                    if (e instanceof MediaCodec.CodecException) {
                        encoder.handleEncodeError(1, e.getMessage(), e);
                    } else {
                        encoder.handleEncodeError(0, e.getMessage(), e);
                    }
                    return;
                }
            case 8:
                {
                    // Runs on the main thread because it reads and clears `node.currentRequest`.
                    Threads.checkMainThread();
                    ProcessingRequest request = (ProcessingRequest) this.delegate;
                    CaptureNode node = (CaptureNode) this.payload;
                    // Only a failure of the request now in progress clears state; a stale
                    // request's failure is only dropped.
                    if (request == node.currentRequest) {
                        Logger.warn("CaptureNode", "request aborted, id=" + node.currentRequest.requestId);
                        PlatformBridge readerWrapper = (PlatformBridge) node.imageReaderWrapper;
                        if (readerWrapper != null) {
                            // Clearing the reader wrapper's `payload` drops the pending request,
                            // so `wrapImage` tags later images with the empty bundle.
                            readerWrapper.payload = null;
                        }
                        node.currentRequest = null;
                    }
                    return;
                }
            default:
                {
                    TakePictureManager manager = (TakePictureManager) this.payload;
                    PlatformBridge cameraRequest = (PlatformBridge) this.delegate;
                    // An aborted request reports nothing and does not start the next request.
                    if (!((RequestState) cameraRequest.payload).aborted) {
                        // The error carries the ID of the request's first capture stage, so the
                        // request must have at least one stage.
                        int requestId = ((CaptureStage) ((ArrayList) cameraRequest.delegate).get(0)).getId();
                        boolean isCaptureException = e instanceof ImageCaptureException;
                        SettingsBuilder pipeline = manager.pipeline;
                        if (isCaptureException) {
                            ImageCaptureException captureException = (ImageCaptureException) e;
                            CaptureError error = new CaptureError(requestId, captureException);
                            Threads.checkMainThread();
                            ((CaptureEdges) pipeline.audioFormat).errorConsumer.accept(error);
                        } else {
                            // Any other failure is wrapped in an `ImageCaptureException` with code
                            // 2 and a fixed message, keeping the original as its cause.
                            ImageCaptureException captureException = new ImageCaptureException(2,
                                    "Failed to submit capture request", e);
                            CaptureError error = new CaptureError(requestId, captureException);
                            Threads.checkMainThread();
                            ((CaptureEdges) pipeline.audioFormat).errorConsumer.accept(error);
                        }
                        // After an error is reported, the next queued request is issued.
                        manager.issuer.issueNextRequest();
                    }
                    return;
                }
        }
    }

    @Override
    public int getImageFormat() {
        return ((ImageReaderDelegate) delegate).getImageFormat();
    }

    /**
     * Looks for the pack whose clock reference is near `targetTimestamp` in a window peeked from
     * the current position; the input position is not advanced. If no pack is past the target, it
     * returns the last time seen with the end of the last pack; if no pack carries a time, it
     * returns the no-timestamp result.
     */
    @Override
    public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException {
        long searchStartPosition = input.getPosition();
        // At most 20,000 bytes are scanned per call; a shorter remainder of the input limits it
        // further.
        int bytesToSearch = (int) Math.min(20000L, input.getLength() - searchStartPosition);
        ParsableByteArray packetBuffer = (ParsableByteArray) this.payload;
        packetBuffer.reset(bytesToSearch);
        input.peekFully(packetBuffer.data, 0, bytesToSearch);
        int lastPackEndPosition = -1;
        int startOfLastPack = -1;
        // `-9223372036854775807` marks "no time seen yet" here and when `readScrValueFromPack`
        // finds no value.
        long lastScrTimeUsInRange = -9223372036854775807L;
        // Fewer than 4 bytes cannot hold a start code, so the scan stops there.
        while (packetBuffer.bytesLeft() >= 4) {
            // 0x1BA is the pack start code
            if (ByteArrays.peekIntAtPosition(packetBuffer.data, packetBuffer.position) != 442) {
                // Moving one byte at a time finds start codes at any alignment.
                packetBuffer.skipBytes(1);
                continue;
            }
            packetBuffer.skipBytes(4);
            // Packs whose clock value cannot be read still have their bodies skipped below, but do
            // not take part in the time comparison.
            long scrValue = PsDurationReader.readScrValueFromPack(packetBuffer);
            if (scrValue != -9223372036854775807L) {
                long scrTimeUs = ((TimestampAdjuster) this.delegate).adjustTsTimestamp(scrValue);
                // The first pack past the target ends the search. If no earlier pack was in range,
                // the result carries this pack's time and the window start; otherwise it points at
                // the last in-range pack.
                if (scrTimeUs > targetTimestamp) {
                    if (lastScrTimeUsInRange == -9223372036854775807L) {
                        return new TimestampSearchResult(-1, scrTimeUs, searchStartPosition);
                    }
                    return new TimestampSearchResult(0, -9223372036854775807L, searchStartPosition + startOfLastPack);
                }
                startOfLastPack = packetBuffer.position;
                // A pack within 100,000 us before the target counts as close enough. For example,
                // with a target of 5,000,000, a pack at 4,850,000 is remembered and the scan goes
                // on, while a pack at 4,950,000 (4,950,000 + 100,000 > 5,000,000) is returned at
                // once.
                if (scrTimeUs + 100000L > targetTimestamp) {
                    return new TimestampSearchResult(0, -9223372036854775807L, searchStartPosition + startOfLastPack);
                }
                lastScrTimeUsInRange = scrTimeUs;
            }
            // Every failure while skipping a pack jumps to the buffer limit, which ends the outer
            // loop.
            int limit = packetBuffer.limit;
            skipToEndOfPack: {
                if (packetBuffer.bytesLeft() < 10) {
                    packetBuffer.setPosition(limit);
                } else {
                    packetBuffer.skipBytes(9);
                    // Only the low 3 bits of this byte give the stuffing length, so at most 7
                    // bytes are skipped.
                    int stuffingLength = packetBuffer.readUnsignedByte() & 7;
                    if (packetBuffer.bytesLeft() < stuffingLength) {
                        packetBuffer.setPosition(limit);
                    } else {
                        packetBuffer.skipBytes(stuffingLength);
                        if (packetBuffer.bytesLeft() >= 4) {
                            // 0x1BB is the system header start code
                            if (ByteArrays.peekIntAtPosition(packetBuffer.data, packetBuffer.position) == 443) {
                                packetBuffer.skipBytes(4);
                                // A 2-byte length follows the system header start code. A header
                                // longer than the bytes left ends the scan.
                                int systemHeaderLength = packetBuffer.readUnsignedShort();
                                if (packetBuffer.bytesLeft() < systemHeaderLength) {
                                    packetBuffer.setPosition(limit);
                                    break skipToEndOfPack;
                                }
                                packetBuffer.skipBytes(systemHeaderLength);
                            }
                            // skip the PES packets that follow inside this pack
                            while (packetBuffer.bytesLeft() >= 4) {
                                int nextStartCode = ByteArrays.peekIntAtPosition(packetBuffer.data, packetBuffer.position);
                                // Stops at the next pack start, at the value 441, or at any word
                                // whose top 24 bits are not 0x000001, which leaves the outer loop
                                // to resume its byte search there.
                                if (nextStartCode == 442 || nextStartCode == 441 || nextStartCode >>> 8 != 1) {
                                    break;
                                }
                                packetBuffer.skipBytes(4);
                                if (packetBuffer.bytesLeft() < 2) {
                                    packetBuffer.setPosition(limit);
                                    break;
                                }
                                int pesPacketLength = packetBuffer.readUnsignedShort();
                                // A packet length reaching past the buffer is cut at the limit, so
                                // a truncated last packet does not run past the window.
                                packetBuffer.setPosition(Math.min(packetBuffer.limit, packetBuffer.position + pesPacketLength));
                            }
                        } else {
                            packetBuffer.setPosition(limit);
                        }
                    }
                }
            }
            // This is the end of the last fully walked pack, used when every time found is below
            // the target.
            lastPackEndPosition = packetBuffer.position;
        }
        // Every pack seen was below the target, so the caller gets the latest time and the
        // position just after that pack.
        if (lastScrTimeUsInRange != -9223372036854775807L) {
            return new TimestampSearchResult(-2, lastScrTimeUsInRange, searchStartPosition + lastPackEndPosition);
        }
        return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    @Override
    public void clearOnImageAvailableListener() {
        ((ImageReaderDelegate) delegate).clearOnImageAvailableListener();
    }

    /**
     * Resolves audio settings from the `AudioSpec` in `delegate`. Source and format come from
     * helper calls, a channel count of -1 falls back to 1, and the sample rates come from the
     * spec's range and the `Rational` held in `payload`.
     */
    @Override
    public Object get() {
        AudioSpec audioSpec = (AudioSpec) this.delegate;
        int audioSource = Logger.resolveAudioSource(audioSpec);
        int audioFormat = Logger.resolveAudioFormat(audioSpec);
        int channelCount = audioSpec.channelCount;
        if (channelCount == -1) {
            Logger.debug("DefAudioResolver", "Using fallback AUDIO channel count: 1");
            channelCount = 1;
        } else {
            Logger.debug("DefAudioResolver", "Using supplied AUDIO channel count: " + channelCount);
        }
        Range sampleRateRange = audioSpec.sampleRate;
        // The preferred rate is 44,100 when the spec uses the auto range; otherwise it is the
        // range's upper bound. For example, a 8,000 to 48,000 range targets 48,000.
        SampleRates sampleRates = Logger.resolveSampleRates(sampleRateRange,
                AudioSpec.SAMPLE_RATE_RANGE_AUTO.equals(sampleRateRange) ? 44100
                        : ((Integer) sampleRateRange.getUpper()).intValue(),
                channelCount, audioSource, (Rational) payload);
        int encodeSampleRate = sampleRates.encodeSampleRate;
        int captureSampleRate = sampleRates.captureSampleRate;
        Logger.debug("DefAudioResolver",
                "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: "
                + captureSampleRate + "Hz. Encode sample rate: " + encodeSampleRate + "Hz.");
        SettingsBuilder builder = new SettingsBuilder();
        builder.audioSource = audioSource;
        builder.audioFormat = audioFormat;
        builder.channelCount = channelCount;
        builder.captureSampleRate = captureSampleRate;
        builder.encodeSampleRate = encodeSampleRate;
        return builder.build();
    }

    @Override
    public int getHeight() {
        return ((ImageReaderDelegate) delegate).getHeight();
    }

    @Override
    public Object getResult() {
        return delegate;
    }

    @Override
    public Surface getSurface() {
        return ((ImageReaderDelegate) delegate).getSurface();
    }

    @Override
    public int getWidth() {
        return ((ImageReaderDelegate) delegate).getWidth();
    }

    /**
     * Reads the clock in `payload` and passes its value through the converter in `delegate`.
     * `realtimeUs` follows the same path.
     */
    @Override
    public long uptimeUs() {
        return (Long) ((TimeConverter) delegate).apply(((ClockSource) payload).uptimeUs());
    }

    /**
     * For kind 20, a reply means the settings message was handled, so its configuration leaves the
     * sent queue. Every other kind forwards the reply to the binary reply.
     */
    @Override
    public void reply(Object reply) {
        switch (kind) {
            case 20:
                {
                    ConfigurationQueue queue = (ConfigurationQueue) this.payload;
                    ConcurrentLinkedQueue sentQueue = queue.sentQueue;
                    SentConfiguration configuration = (SentConfiguration) this.delegate;
                    sentQueue.remove(configuration);
                    if (!queue.sentQueue.isEmpty()) {
                        Log.e("SettingsChannel", "The queue becomes empty after removing config generation "
                                + configuration.generationNumber);
                    }
                    return;
                }
            // Here `payload` is the wrapper built in `onMessage`, whose own `payload` holds the
            // channel. The reply is encoded with that channel's codec before it is sent back.
            default:
                ((BinaryReply) this.delegate).reply(((BasicMessageChannel) ((PlatformBridge) this.payload).payload).codec.encodeMessage(reply));
                return;
        }
    }

    /**
     * Adds one emoji span over the start to end range and returns true in every case. Emojis with
     * flag bit 4 set in `cacheFlags` are left without a span.
     */
    @Override
    public boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer rasterizer) {
        // emojis preferred to be rendered by the system get no span
        if ((rasterizer.cacheFlags & 4) > 0) {
            return true;
        }
        if (delegate == null) {
            // The spannable is created once per instance on the first span and reused afterwards.
            // Text that is already spannable is wrapped; other text is copied into a
            // `SpannableString` first.
            delegate = new MutableSpannable(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        ((ClockSource) this.payload).getClass();
        // Text inserted at either edge does not join the emoji span.
        TypefaceEmojiSpan span = new TypefaceEmojiSpan(rasterizer);
        ((MutableSpannable) delegate).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * True when either an override or the wrapped provider has a profile for the quality.
     */
    @Override
    public boolean hasProfile(int quality) {
        return findOutputConfig(quality) != null;
    }

    @Override
    public int getMaxImages() {
        return ((ImageReaderDelegate) delegate).getMaxImages();
    }

    @Override
    public long realtimeUs() {
        return (Long) ((TimeConverter) delegate).apply(((ClockSource) payload).realtimeUs());
    }

    /**
     * Empties the packet buffer after a seek, so the next search does not reuse bytes from the old
     * position.
     */
    @Override
    public void onSeekFinished() {
        ParsableByteArray packetBuffer = (ParsableByteArray) this.payload;
        byte[] empty = Util.EMPTY_BYTE_ARRAY;
        packetBuffer.reset(empty, empty.length);
    }

    /**
     * Kind 27 decodes a basic message and passes it on with a reply wrapper. Every other kind
     * decodes a method call and passes it on with a result adapter.
     */
    @Override
    public void onMessage(ByteBuffer message, BinaryReply reply) throws Exception {
        switch (kind) {
            case 27:
                {
                    BasicMessageChannel channel = (BasicMessageChannel) this.payload;
                    // A `RuntimeException` from the handler is logged, and the sender is still
                    // answered with a null reply so it is not left waiting.
                    try {
                        ((MessageHandler) delegate).onMessage(channel.codec.decodeMessage(message),
                                new PlatformBridge(this, reply, 26, false));
                    } catch (RuntimeException e) {
                        Log.e("BasicMessageChannel#" + channel.name, "Failed to handle message", e);
                        reply.reply(null);
                    }
                    return;
                }
            default:
                {
                    MethodChannel channel = (MethodChannel) this.payload;
                    MethodCodec codec = channel.codec;
                    // Decoding happens outside the try, so a malformed call propagates to the
                    // caller instead of becoming an error reply.
                    MethodCall call = codec.decodeMethodCall(message);
                    try {
                        ((MethodCallHandler) delegate).onMethodCall(call, new ResultAdapter(1, this, reply));
                    } catch (RuntimeException e) {
                        Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e);
                        // Handler failures are answered with an error envelope holding the
                        // exception message and stack trace.
                        reply.reply(codec.encodeErrorEnvelopeWithStacktrace(e.getMessage(), Log.getStackTraceString(e)));
                    }
                    return;
                }
        }
    }

    /**
     * Dropping the sink stops events from reaching a cancelled listener.
     */
    @Override
    public void onCancel(Object arguments) {
        delegate = null;
    }

    /**
     * Keeps the sink from the latest listener, replacing any earlier one.
     */
    @Override
    public void onListen(Object arguments, EventSink events) {
        delegate = (IncomingEventSink) events;
    }

    /**
     * With no target attached, it answers with whatever map `delegate` holds, which starts empty
     * from the holder constructor. With a target, only `getKeyboardState` is handled, and any
     * other method is reported as not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        SystemChannelHandler holder = (SystemChannelHandler) this.payload;
        if (holder.target == null) {
            Map state = (Map) this.delegate;
            result.success(state);
            return;
        }
        String method = call.method;
        if (!method.equals("getKeyboardState")) {
            result.notImplemented();
            return;
        }
        try {
            // Stores a read-only view of the first responder's pressed-key records, which later
            // calls without a target return.
            this.delegate = Collections.unmodifiableMap(((KeyEmbedderResponder) ((KeyboardManager) holder.target).responders[0]).pressingRecords);
        } catch (IllegalStateException e) {
            result.error("error", e.getMessage(), null);
        }
        Map state = (Map) this.delegate;
        result.success(state);
    }

    /**
     * Kind 3 drops the finished output from the encoder's set, kind 8 does nothing, and every
     * other kind lets the take-picture manager issue its next request.
     */
    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 3:
                {
                    ((MediaCodecCallback) payload).encoder.encodedDataSet.remove((EncodedDataImpl) delegate);
                    return;
                }
            case 8:
                {
                    return;
                }
            default:
                {
                    ((TakePictureManager) payload).issuer.issueNextRequest();
                    return;
                }
        }
    }

    @Override
    public ImageProxy acquireNextImage() {
        return wrapImage(((ImageReaderDelegate) delegate).acquireNextImage());
    }

    /**
     * Wraps the parser from the factory in `delegate` with a `FilteringParser`, passing the list
     * in `payload`.
     */
    @Override
    public LoadableParser createPlaylistParser(HlsMultivariantPlaylist multivariantPlaylist,
            HlsMediaPlaylist previousMediaPlaylist) {
        return new FilteringParser(8,
                ((HlsPlaylistParserFactory) delegate).createPlaylistParser(multivariantPlaylist, previousMediaPlaylist),
                (List) payload);
    }

    @Override
    public EncoderProfilesProxy getAll(int quality) {
        return findOutputConfig(quality);
    }

    /**
     * Same wrapping as the other overload, for a parser created without prior playlists.
     */
    @Override
    public LoadableParser createPlaylistParser() {
        return new FilteringParser(8, ((HlsPlaylistParserFactory) delegate).createPlaylistParser(), (List) payload);
    }

    /**
     * Returns null for a null image. Otherwise it wraps the image with its own size and timestamp
     * and a tag bundle from the pending request in `payload`.
     */
    public SettableImageProxy wrapImage(ImageProxy image) {
        if (image == null) {
            return null;
        }
        TagBundle tagBundle;
        if (this.payload == null) {
            tagBundle = TagBundle.EMPTY;
        } else {
            ProcessingRequest request = (ProcessingRequest) this.payload;
            ArrayMap tags = new ArrayMap<>();
            // The tag holds the first stage ID of the pending request under the request's tag key.
            tags.put(request.tagBundleKey, request.stageIds.get(0));
            tagBundle = new TagBundle(tags);
        }
        // The pending request is consumed by one image, so later images get the empty bundle until
        // a new request is set.
        this.payload = null;
        return new SettableImageProxy(image, new Size(image.getWidth(), image.getHeight()),
                new CaptureResultImageInfo(new TagBundleCaptureResult(null, tagBundle, image.getImageInfo().getTimestamp())));
    }

    /**
     * The alias is the app's package name plus a fixed suffix, so each app gets its own key store
     * entry.
     */
    public String getKeyAlias() {
        return ((Context) payload).getPackageName() + ".FlutterSecureStoragePluginKey";
    }

    /**
     * Like `collectAttachedUseCases`, but an entry must be both active and attached to be
     * included.
     */
    public SessionConfigBuilder getActiveAttachedUseCases() {
        SessionConfigBuilder builder = new SessionConfigBuilder();
        ArrayList useCaseNames = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) payload).entrySet()) {
            UseCaseAttachInfo info = (UseCaseAttachInfo) entry.getValue();
            if (info.active && info.attached) {
                String name = (String) entry.getKey();
                builder.add(info.sessionConfig);
                useCaseNames.add(name);
            }
        }
        Logger.debug("UseCaseAttachState", "Active and attached use case: " + useCaseNames + " for camera: " + delegate);
        return builder;
    }

    /**
     * Returning null lets `cipherDataFromBytes` start the cipher with the provider's default
     * parameters.
     */
    public AlgorithmParameterSpec getCipherParameters() {
        return null;
    }

    /**
     * Generic role constructor: sets kind, delegate and payload directly.
     */
    public PlatformBridge(int kind, Object delegate, Object payload) {
        this.kind = kind;
        this.delegate = delegate;
        this.payload = payload;
    }

    /**
     * Leaves `payload` null.
     */
    public PlatformBridge(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Same as the three-slot constructor with the slots in a different order. `onMessage` uses it
     * to build reply wrappers.
     */
    public PlatformBridge(Object payload, Object delegate, int kind, boolean unused) {
        this.kind = kind;
        this.payload = payload;
        this.delegate = delegate;
    }

    /**
     * Kind 25 keeps a main-looper `Handler` in `payload`.
     */
    public PlatformBridge() {
        kind = 25;
        payload = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts `delegate` as an empty map, so `onMethodCall` answers without a target return `{}`
     * before any keyboard state is read.
     */
    public PlatformBridge(SystemChannelHandler holder) {
        kind = 14;
        this.payload = holder;
        delegate = new HashMap<>();
    }

    /**
     * Stores the `Context` in `payload` and the alias in `delegate`, then makes sure an RSA key
     * pair exists under that alias. An existing key is reused as is; key generation runs only when
     * the alias is empty.
     */
    public PlatformBridge(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        kind = 6;
        this.payload = context;
        String alias = getKeyAlias();
        delegate = alias;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.getKey(alias, null) == null) {
            // The current locale is saved first so the finally block can restore it even when
            // generation throws.
            Locale locale = Locale.getDefault();
            try {
                // key generation is done under an English locale, the previous one is restored afterwards
                setLocale(Locale.ENGLISH);
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now for 25 years.
                end.add(Calendar.YEAR, 25);
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                // The spec reads the alias from `delegate`, which must be set before this call.
                generator.initialize(buildKeyGenSpec(start, end));
                generator.generateKeyPair();
            } finally {
                setLocale(locale);
            }
        }
    }

    /**
     * Builds an empty ordered use-case table for one camera ID; the ID appears only in debug logs.
     */
    public PlatformBridge(String cameraId) {
        kind = 22;
        payload = new LinkedHashMap<>();
        this.delegate = cameraId;
    }

    public PlatformBridge(int kind) {
        this.kind = kind;
    }

    /**
     * Creates a method channel whose fixed name and codec depend on `kind`, stores it in
     * `delegate` and attaches a handler built with this object. Kinds 16, 17, 18 and 21 each have
     * their own channel, and every other kind gets the localization channel.
     */
    public PlatformBridge(Messenger messenger, int kind) {
        this.kind = kind;
        switch (kind) {
            case 16:
                {
                    SystemChannelHandler handler = new SystemChannelHandler(this, 21);
                    MethodChannel channel = new MethodChannel(messenger, "flutter/platform", JSONMethodCodec.INSTANCE, null);
                    delegate = channel;
                    channel.setMethodCallHandler(handler);
                    return;
                }
            case 17:
                {
                    SystemChannelHandler handler = new SystemChannelHandler(this, 23);
                    MethodChannel channel = new MethodChannel(messenger, "flutter/platform_views_2", StandardMethodCodec.INSTANCE, null);
                    delegate = channel;
                    channel.setMethodCallHandler(handler);
                    return;
                }
            case 18:
                {
                    SystemChannelHandler handler = new SystemChannelHandler(this, 22);
                    MethodChannel channel = new MethodChannel(messenger, "flutter/platform_views", StandardMethodCodec.INSTANCE, null);
                    delegate = channel;
                    channel.setMethodCallHandler(handler);
                    return;
                }
            case 21:
                {
                    ChannelCallHandler handler = new ChannelCallHandler(this, 2);
                    MethodChannel channel = new MethodChannel(messenger, "flutter/textinput", JSONMethodCodec.INSTANCE, null);
                    delegate = channel;
                    channel.setMethodCallHandler(handler);
                    return;
                }
            default:
                {
                    SystemChannelHandler handler = new SystemChannelHandler(this, 18);
                    MethodChannel channel = new MethodChannel(messenger, "flutter/localization", JSONMethodCodec.INSTANCE, null);
                    delegate = channel;
                    channel.setMethodCallHandler(handler);
                    return;
                }
        }
    }

    /**
     * Kind 4 searches program-stream timestamps: the adjuster converts clock values and the buffer
     * holds each scanned window.
     */
    public PlatformBridge(TimestampAdjuster timestampAdjuster) {
        kind = 4;
        this.delegate = timestampAdjuster;
        payload = new ParsableByteArray();
    }

    /**
     * Registers the process-text channel. The package manager in `delegate` serves the handler; no
     * channel reference is kept.
     */
    public PlatformBridge(Messenger messenger, PackageManager packageManager) {
        kind = 19;
        SystemChannelHandler handler = new SystemChannelHandler(this, 24);
        this.delegate = packageManager;
        new MethodChannel(messenger, "flutter/processtext", StandardMethodCodec.INSTANCE, null).setMethodCallHandler(handler);
    }

    /**
     * Attaches an emoji text watcher to the field and sets a shared editable factory on it.
     */
    public PlatformBridge(EditText editText) {
        kind = 29;
        this.delegate = editText;
        EmojiTextWatcher watcher = new EmojiTextWatcher(editText);
        payload = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked locking creates the shared factory once across all fields, using the lock
        // object to keep threads from building two.
        if (EmojiEditableFactory.instance == null) {
            synchronized (EmojiEditableFactory.INSTANCE_LOCK) {
                if (EmojiEditableFactory.instance == null) {
                    EmojiEditableFactory factory = new EmojiEditableFactory();
                    try {
                        // Looking up this class must not stop the factory from being created, so
                        // any failure is swallowed.
                        EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EmojiEditableFactory.class.getClassLoader());
                    } catch (Throwable e) {
                        // the watcher class is optional; the factory works without it
                    }
                    EmojiEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(EmojiEditableFactory.instance);
    }

    /**
     * Kind 5 parses program tables for this extractor; the 4-byte bit array holds one program
     * entry at a time in `consume`.
     */
    public PlatformBridge(TsExtractor extractor) {
        kind = 5;
        this.payload = extractor;
        delegate = new ParsableBitArray(new byte[4], 4);
    }
}
