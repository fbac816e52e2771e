/*
 * Provides the video files for the playback tests. Each file's bytes are just its video's name,
 * that content is mapped to the file's path, and the path's MediaInfo is registered with
 * ShadowMediaPlayer. The FileDescriptor transform installed on DataSource reads the content of a
 * descriptor the player opened and turns it back into the registered path. createSurface completes
 * setup once the activity is running.
 */
package com.obmedor.videobench.activity;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.VideoItem;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a playback test: small files stand for the test videos, and each one's media
 * info (duration, info and error events) is registered with Robolectric's media player stand-in.
 * The player opens files by FileDescriptor, so the stand-in finds a file's info by its content.
 */
public final class TestVideos {
    /**
     * The map is static and lives for the whole JVM, so contents must be unique: two videos with
     * the same name in different directories would map to whichever path was registered last.
     */
    private static final Map<String, String> pathByContent = new HashMap<String, String>();

    /** Writes a file named after the video and registers its media info. */
    static VideoItem video(File dir, String name, String resolution, ShadowMediaPlayer.MediaInfo info)
            throws IOException {
        File file = new File(dir, name + ".mp4");
        // The UTF-8 bytes of the name become the file's whole content, so distinct names give
        // distinct lookup keys.
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        register(file, info);
        return item(name, resolution, file.getPath());
    }

    /** A video whose file is missing, so opening it fails. */
    static VideoItem missing(File dir, String name, String resolution) {
        // Only the path is set; no file is written and nothing is registered.
        return item(name, resolution, new File(dir, name + ".mp4").getPath());
    }

    public static void register(File file, ShadowMediaPlayer.MediaInfo info) throws IOException {
        // ISO_8859_1 maps each byte to exactly one char, so any content becomes a distinct key,
        // and pathOf decodes with the same charset so the keys match.
        pathByContent.put(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1),
                file.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
        // This is set again on every call, but it always installs the same method, so repeating it
        // changes nothing.
        DataSource.setFileDescriptorTransform(TestVideos::pathOf);
    }

    /**
     * What the system does once the player is on screen: its surface is created. Also undoes the
     * looping initData sets just before its reset(): a real reset() clears it, the stand-in's keeps
     * it, and a looping player never completes.
     */
    public static void createSurface(TestMoviePlayerActivity player) {
        player.mediaPlayer.setLooping(false);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                Shadows.shadowOf((SurfaceView) player.findViewById(R.id.movieplayerSV)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks during
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Runs what surfaceCreated posted, so playback has started by the time start() returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pathOf(FileDescriptor fd, long offset) {
        try {
            // Read at a position, which leaves the player's stream where it was; not closed, since
            // closing would close the player's descriptor.
            FileChannel channel = new FileInputStream(fd).getChannel();
            // The whole file is read into one buffer; the int cast is enough for these few-byte
            // files.
            ByteBuffer content = ByteBuffer.allocate((int) channel.size());
            channel.read(content, 0);
            String path = pathByContent.get(new String(content.array(), StandardCharsets.ISO_8859_1));
            // Unknown content falls back to a "descriptor:offset" key that no registered info
            // matches.
            return path != null ? path : fd + ":" + offset;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every item gets the same type and codecs; only the name, path and resolution vary.
     */
    private static VideoItem item(String name, String resolution, String path) {
        VideoItem item = new VideoItem();
        item.setName(name);
        item.setPath(path);
        item.setResolution(resolution);
        item.setType("MP4");
        item.setVideoEncodeType("H.264");
        item.setAudioEncodeType("AAC");
        return item;
    }
}
