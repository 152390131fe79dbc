/*
 * Edits a song for a card with mp4parser and VideoEditor. cutAudio drops the song's opening
 * seconds. mixAudio adds a music track to a video's tracks and sets the volume in each sound
 * track's metadata, copying samples without re-encoding. An MP3 source is read as frames by
 * mp3Track; other sources are read as MPEG-4, and their first sound track is used. All work runs
 * off the main thread and reports through a listener wrapped by VideoEditor.onMain.
 */
package com.telrevex.core.av.support.media;

import com.telrevex.core.av.support.editor.Media;
import com.telrevex.core.av.support.editor.VideoEditor;

import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.ListIterator;

/**
 * Music for a card: cutAudio keeps a song from a second on, mixAudio lays the music under the preview
 * video; each audio track carries its own volume.
 */
public class MediaTools {

    /**
     * Writes the song from start second on into output: MP3 frames stay an MP3 file, an MPEG-4 song
     * stays MPEG-4.
     */
    public static void cutAudio(final String source, final String output, final float start, Media.OnEditListener listener) {
        // Wrapped once, so both the MP3 branch and VideoEditor.run report on the main thread.
        final Media.OnEditListener main = VideoEditor.onMain(listener);
        if (isMp3(source)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Double.MAX_VALUE as the end keeps every sample from the start second to
                        // the song's end.
                        Track song = VideoEditor.clip(mp3Track(source), start, Double.MAX_VALUE);
                        new File(output).getParentFile().mkdirs();
                        try (FileOutputStream out = new FileOutputStream(output); FileChannel channel = out.getChannel()) {
                            // Samples are written back to back with no container, so the output is
                            // a bare stream of MP3 frames without the ID3 tag, and no progress is
                            // reported.
                            for (Sample sample : song.getSamples()) sample.writeTo(channel);
                        }
                        main.onSuccess();
                    } catch (Exception e) {
                        // Any failure, from a bad tag to a write error, ends in onFailure, and
                        // nothing is logged here.
                        main.onFailure();
                    }
                }
            }, "audio-cut").start();
            return;
        }
        VideoEditor.run(main, new VideoEditor.Edit() {
            @Override
            public Movie make() throws IOException {
                Movie movie = new Movie();
                // Only the first sound track is kept, and any video track in the source is left
                // out of the MPEG-4 output.
                movie.addTrack(VideoEditor.clip(audioTrack(source), start, Double.MAX_VALUE));
                return movie;
            }
        }, output);
    }

    /**
     * The video's tracks, its own sound at videoVolume, and the music (when there is a music file) at
     * musicVolume, cut to the video's length.
     */
    public static void mixAudio(final String video, final String music, String output, final float videoVolume,
                                final float musicVolume, Media.OnEditListener listener) {
        VideoEditor.run(VideoEditor.onMain(listener), new VideoEditor.Edit() {
            @Override
            public Movie make() throws IOException {
                Movie movie = new Movie();
                double length = 0;
                for (Track track : MovieCreator.build(video).getTracks()) {
                    // The volume goes into the track's metadata and so into its header; the sound
                    // samples are copied as they are.
                    if ("soun".equals(track.getHandler())) track.getTrackMetaData().setVolume(videoVolume);
                    // The longest track, video or sound, sets the length the music is cut to.
                    length = Math.max(length, VideoEditor.duration(track));
                    movie.addTrack(track);
                }
                // If the music path is not an existing file, the output holds just the video's
                // tracks with the new volume.
                if (new File(music).isFile()) {
                    // Cutting from 0 to length keeps the music samples that begin before the video
                    // ends. A song shorter than the video keeps all of its samples, because the
                    // scan in clip never reaches the end.
                    Track song = VideoEditor.clip(isMp3(music) ? mp3Track(music) : audioTrack(music), 0, length);
                    song.getTrackMetaData().setVolume(musicVolume);
                    movie.addTrack(song);
                }
                return movie;
            }
        }, output);
    }

    private static Track audioTrack(String path) throws IOException {
        List<Track> tracks = MovieCreator.build(path).getTracks();
        // The first track with handler soun wins. A file with none throws IOException, which run
        // turns into onFailure.
        for (Track track : tracks) if ("soun".equals(track.getHandler())) return track;
        throw new IOException("没有音轨：" + path);
    }

    /**
     * The MP3 frames after the file's ID3v2 tag (10 header bytes, the tag's size as four 7-bit bytes,
     * 10 more with a footer), with the decoder description (esds) that MP3TrackImpl leaves read to
     * its end, so that it is written whole, and each sample handed on with the track's sample entry
     * (MP3TrackImpl reads its samples before it makes that entry, so the sample-to-chunk box would
     * name description 0).
     */
    private static Track mp3Track(String path) throws IOException {
        FileDataSourceImpl source = new FileDataSourceImpl(path);
        ByteBuffer head = ByteBuffer.allocate(10);
        source.read(head);
        long start = 0;
        // Without the marker the frames start at byte 0.
        if (head.get(0) == 'I' && head.get(1) == 'D' && head.get(2) == '3') {
            // For example, size bytes 00 00 02 01 give 2 × 128 + 1 = 257, so the frames start at
            // 267, or at 277 when flag bit 0x10 is set.
            start = 10 + ((head.get(5) & 0x10) != 0 ? 10 : 0)
                    + ((head.get(6) & 0x7f) << 21 | (head.get(7) & 0x7f) << 14 | (head.get(8) & 0x7f) << 7 | head.get(9) & 0x7f);
        }
        // The position is set before MP3TrackImpl reads, so its frame scan starts after the tag.
        source.position(start);
        Track track = new MP3TrackImpl(source);
        AudioSampleEntry entry = (AudioSampleEntry) track.getSampleEntries().get(0);
        ((Buffer) entry.getBoxes(ESDescriptorBox.class).get(0).getData()).rewind();
        // Each sample is replaced in place with a SampleImpl built from its bytes and the entry
        // taken above.
        for (ListIterator<Sample> samples = track.getSamples().listIterator(); samples.hasNext(); ) {
            samples.set(new SampleImpl(samples.next().asByteBuffer(), entry));
        }
        return track;
    }

    /**
     * An MP3 file starts with an ID3 tag or a frame sync.
     */
    static boolean isMp3(String path) {
        // Reads only the first three bytes; a short file or a read error answers false.
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] head = new byte[3];
            if (in.read(head) < 3) return false;
            // Either the ID3 marker, or an MPEG audio frame sync: 0xFF followed by a byte whose
            // top three bits are set. Callers treat anything else as MPEG-4.
            return (head[0] == 'I' && head[1] == 'D' && head[2] == '3') || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);
        } catch (IOException e) {
            return false;
        }
    }
}
