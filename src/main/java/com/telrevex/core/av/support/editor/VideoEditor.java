/*
 * Builds an mp4parser Movie on a background thread and writes it with DefaultMp4Builder. merge
 * groups every clip's tracks by handler type and appends each group; export clips each track to a
 * range. Both wrap the caller's listener with onMain and go through run, which makes the movie,
 * writes the file and reports progress, success or failure. clip and duration turn seconds into
 * sample indices and back using each track's timescale.
 */
package com.telrevex.core.av.support.editor;

import android.os.Handler;
import android.os.Looper;

import com.telrevex.foundation.utils.Logger;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits MPEG-4 files without re-encoding (mp4parser): merge appends clips track by track, export cuts
 * a time range out of one clip. Each runs on its own thread and tells its listener on the main thread.
 */
public class VideoEditor {

    /**
     * Where an edit writes, and the picture size it is meant for (the tracks keep the size they were
     * recorded with, as nothing is re-encoded).
     */
    public static class OutputOption {
        final String path;
        int width;
        int height;

        public OutputOption(String path) {
            this.path = path;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static void merge(final List<Media.Clip> clips, final OutputOption output, Media.OnEditListener listener) {
        final Media.OnEditListener main = onMain(listener);
        run(main, new Edit() {
            @Override
            public Movie make() throws IOException {
                // LinkedHashMap keeps handler types in the order they are first met, so the output
                // tracks follow the first clip's track order.
                Map<String, List<Track>> byKind = new LinkedHashMap<>();
                for (int i = 0; i < clips.size(); i++) {
                    for (Track track : MovieCreator.build(clips.get(i).path).getTracks()) {
                        // A handler type missing from some clips is still appended from the clips
                        // that have it.
                        if (!byKind.containsKey(track.getHandler())) byKind.put(track.getHandler(), new ArrayList<Track>());
                        byKind.get(track.getHandler()).add(track);
                    }
                    // Progress counts clips out of clips.size() + 1, leaving the last share for
                    // the write. With 3 clips it reports 25, 50 and 75, and run then reports 100.
                    main.onProgress(100f * (i + 1) / (clips.size() + 1));
                }
                Movie movie = new Movie();
                // AppendTrack joins the tracks of one kind end to end, in clip order.
                for (List<Track> tracks : byKind.values()) movie.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
                return movie;
            }
        }, output.path);
    }

    public static void export(final Media.Clip clip, final OutputOption output, Media.OnEditListener listener) {
        run(onMain(listener), new Edit() {
            @Override
            public Movie make() throws IOException {
                Movie movie = new Movie();
                for (Track track : MovieCreator.build(clip.path).getTracks()) {
                    // A negative duration copies the track as it is; otherwise every track, video
                    // and sound alike, is cut to the same seconds.
                    movie.addTrack(clip.duration < 0 ? track : clip(track, clip.start, clip.start + clip.duration));
                }
                return movie;
            }
        }, output.path);
    }

    /**
     * The samples of the track from start to end seconds; a track with sync samples (video) starts at
     * the last key frame at or before start.
     */
    public static Track clip(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        long[] syncs = track.getSyncSamples();
        double scale = track.getTrackMetaData().getTimescale();
        // from and to are sample indices, with to exclusive; by default they cover the whole
        // track.
        int from = 0, to = durations.length;
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            // from ends as the last sample starting at or before start, and the 1e-6 slack keeps a
            // boundary hit despite floating-point error. For example, with 1024-tick samples at
            // timescale 44100 and start 0.5, from becomes 21, since 21 × 1024 / 44100 ≈ 0.4876.
            if (time <= start + 1e-6) from = i;
            // The first sample starting at or after end is excluded and stops the scan. With the
            // same samples and end 1.0, to becomes 44, since 44 × 1024 / 44100 ≈ 1.0217.
            if (time >= end - 1e-6) {
                to = i;
                break;
            }
            time += durations[i] / scale;
        }
        if (syncs != null && syncs.length > 0) {
            int key = 0;
            // Sync sample numbers count from 1, so sync - 1 is an index, and the last match in the
            // list wins. If none matches, 0 is kept. With syncs {1, 31, 61} and from 45, key
            // becomes 30.
            for (long sync : syncs) if (sync - 1 <= from) key = (int) sync - 1;
            from = key;
        }
        // At least one sample is kept, so a range past the track's end, or an end before start,
        // still yields a track.
        return new ClippedTrack(track, from, Math.max(from + 1, to));
    }

    /**
     * Seconds the track lasts.
     */
    public static double duration(Track track) {
        // Ticks are summed as a long and divided once, so rounding does not pile up over many
        // samples.
        long total = 0;
        for (long d : track.getSampleDurations()) total += d;
        return total / (double) track.getTrackMetaData().getTimescale();
    }

    public interface Edit {
        Movie make() throws IOException;
    }

    /**
     * The listener's calls, each posted to the main thread in the order they are made.
     */
    public static Media.OnEditListener onMain(final Media.OnEditListener listener) {
        // The Handler is bound to the main looper, so this wrapper can be made on any thread;
        // posts from one thread run in the order they were made.
        final Handler main = new Handler(Looper.getMainLooper());
        return new Media.OnEditListener() {
            @Override
            public void onSuccess() {
                main.post(listener::onSuccess);
            }

            @Override
            public void onFailure() {
                main.post(listener::onFailure);
            }

            @Override
            public void onProgress(final float progress) {
                main.post(() -> listener.onProgress(progress));
            }
        };
    }

    /**
     * Makes the movie and writes it to the path on a thread of its own, telling a listener that
     * {@link #onMain} gives.
     */
    public static void run(final Media.OnEditListener listener, final Edit edit, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Building happens inside the try, so a failure reading a source or building
                    // the boxes reaches onFailure just as a failed write does.
                    Container container = new DefaultMp4Builder().build(edit.make());
                    // The output folder is created before the stream opens.
                    new File(path).getParentFile().mkdirs();
                    // try-with-resources closes both the channel and the stream, even when writing
                    // throws.
                    try (FileOutputStream out = new FileOutputStream(path); FileChannel channel = out.getChannel()) {
                        container.writeContainer(channel);
                    }
                    // Progress 100 is sent only after the file is written and closed, just before
                    // onSuccess.
                    listener.onProgress(100);
                    listener.onSuccess();
                } catch (Exception e) {
                    Logger.e("编辑失败：" + e);
                    listener.onFailure();
                }
            }
        }, "video-editor").start();
    }
}
