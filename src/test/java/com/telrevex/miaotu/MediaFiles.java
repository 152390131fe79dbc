/*
 * Writes playable test media by hand: mp4 builds a temp stream of identical ADTS frames and lets
 * mp4parser wrap it into an MPEG-4 container, and mp3 writes an ID3v2 tag followed by identical
 * MPEG audio frames. Both turn the length in seconds into a frame count. tracks reads an MPEG-4
 * file back so a test can inspect what was written.
 */
package com.telrevex.miaotu;

import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Media files for the making tests, written as a recorder or a music app would: an MPEG-4 file with
 * an AAC track (ADTS frames, 44.1 kHz) and an MP3 song behind an ID3v2 tag, each so many seconds long.
 */
public final class MediaFiles {
    public static File mp4(File file, double seconds) throws IOException {
        File adts = File.createTempFile("track", ".aac");
        try (FileOutputStream out = new FileOutputStream(adts)) {
            byte[] frame = new byte[71];
            byte[] header = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x08, (byte) 0xFF, (byte) 0xFC};
            System.arraycopy(header, 0, frame, 0, 7);
            // One frame per 1024 samples at 44100 Hz, rounded: 10 s gives round(430.66) = 431
            // frames.
            for (int i = 0; i < Math.round(seconds * 44100 / 1024); i++) out.write(frame);
        }
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
        // The parent folder is created first, so file must name a parent directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file); FileChannel channel = out.getChannel()) {
            new DefaultMp4Builder().build(movie).writeContainer(channel);
        }
        return file;
    }

    public static File mp3(File file, double seconds) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The ten-byte ID3v2 header declares a 20-byte tag body, which the next write fills
            // with zeros so the audio frames start right after it.
            out.write(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 20});
            out.write(new byte[20]);
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            // At 1152 samples per frame, 10 s gives round(382.81) = 383 frames.
            for (int i = 0; i < Math.round(seconds * 44100 / 1152); i++) out.write(frame);
        }
        return file;
    }

    public static List<Track> tracks(File file) throws IOException {
        return MovieCreator.build(file.getPath()).getTracks();
    }
}
