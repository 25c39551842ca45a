// Replacement for FFmpegMediaMetadataRetriever (whose served AAR holds only native libraries that cannot
// load here): reads MP4 files with JCodec. Metadata come from the MP4 boxes; frames are decoded by
// JCodec's H.264 decoder and converted from YUV 4:2:0 to ARGB by hand.
package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.specific.AVCMP4Adaptor;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY_VIDEO_WIDTH = "video_width";
    public static final String METADATA_KEY_VIDEO_HEIGHT = "video_height";
    /** The frame nearest the time, decoded from the sync frame before it. */
    public static final int OPTION_CLOSEST = 3;

    private final Map<String, String> metadata = new HashMap<>();
    private SeekableByteChannel channel;
    private FrameGrab grab;
    /** Length of the video track in seconds. */
    private double videoDuration;

    /**
     * Opens an MP4 file and reads its metadata: width and height (displayed, without coding padding),
     * duration in ms, "framerate" (frames per second) and "rotate" (degrees of the track matrix, 0..359).
     * Frames can be decoded only from H.264 tracks.
     *
     * @throws IllegalArgumentException when the file cannot be read as an MP4 with a video track
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        release();
        try {
            channel = NIOUtils.readableChannel(new File(path));
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
            AbstractMP4DemuxerTrack track = (AbstractMP4DemuxerTrack) demuxer.getVideoTrack();
            DemuxerTrackMeta meta = track.getMeta();
            Size size = meta.getVideoCodecMeta().getSize();
            MovieBox movie = demuxer.getMovie();
            videoDuration = meta.getTotalDuration();
            int[] m = track.getBox().getTrackHeader().getMatrix();
            long degrees = Math.round(Math.toDegrees(Math.atan2(m[1], m[0])));
            metadata.put(METADATA_KEY_VIDEO_WIDTH, String.valueOf(size.getWidth()));
            metadata.put(METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size.getHeight()));
            metadata.put(METADATA_KEY_DURATION, String.valueOf(movie.getDuration() * 1000 / movie.getTimescale()));
            metadata.put("framerate", new BigDecimal(meta.getTotalFrames() / videoDuration)
                    .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            metadata.put("rotate", String.valueOf((degrees % 360 + 360) % 360));
            grab = meta.getCodec() == Codec.H264 ? new FrameGrab(track, new AVCMP4Adaptor(meta)) : null;
        } catch (IOException | RuntimeException e) {
            release();
            throw new IllegalArgumentException(e);
        }
    }

    /** The value for the key, or null when the file has none. */
    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    /**
     * The frame at the time in microseconds (see OPTION_CLOSEST), or null past the end of the video, when
     * no H.264 track is open, or when the frame cannot be decoded.
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        double seconds = timeUs / 1e6;
        if (grab == null || seconds >= videoDuration) {
            return null;
        }
        try {
            Picture picture = grab.seekToSecondPrecise(seconds).getNativeFrame();
            return picture == null ? null : toBitmap(picture);
        } catch (Exception e) {
            return null;
        }
    }

    /** Closes the file and forgets its metadata. */
    public void release() {
        NIOUtils.closeQuietly(channel);
        channel = null;
        grab = null;
        metadata.clear();
    }

    /**
     * Converts the cropped area of a YUV 4:2:0 picture (JCodec keeps samples minus 128) to ARGB with the
     * BT.601 video-range equations: R = 1.164(Y-16) + 1.596V, G = 1.164(Y-16) - 0.391U - 0.813V,
     * B = 1.164(Y-16) + 2.018U, in 8-bit fixed point.
     */
    private static Bitmap toBitmap(Picture picture) {
        int w = picture.getCroppedWidth(), h = picture.getCroppedHeight();
        int x0 = picture.getStartX(), y0 = picture.getStartY();
        int lumaStride = picture.getPlaneWidth(0), chromaStride = picture.getPlaneWidth(1);
        byte[] lumas = picture.getPlaneData(0), us = picture.getPlaneData(1), vs = picture.getPlaneData(2);
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = 298 * (lumas[(y0 + y) * lumaStride + x0 + x] + 128 - 16) + 128;
                int c = ((y0 + y) >> 1) * chromaStride + ((x0 + x) >> 1);
                int u = us[c], v = vs[c];
                argb[y * w + x] = 0xff000000 | clip((luma + 409 * v) >> 8) << 16
                        | clip((luma - 100 * u - 208 * v) >> 8) << 8 | clip((luma + 516 * u) >> 8);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int clip(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
