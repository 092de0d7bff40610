/*
 * Encodes frames drawn by the TransitionSettings singleton into a jcodec SequenceEncoder over a
 * writable file channel. start() creates the channel, encoder and reusable buffers; each
 * encodeFrame draws into one bitmap, copies its pixels into one Picture and appends it. finish()
 * closes the output and recycles the bitmap, so no frame can follow it. cancel() closes the
 * channel and deletes the file instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * Writes the renderer's frames into an H.264 MP4 at 15 frames a second (jcodec): start(), then
 * encodeFrame(i) for each frame, then finish(), or cancel() to drop the partial file.
 */
public class VideoEncoder {
    private final File file;
    private final int width;
    private final int height;
    /**
     * Opened by start and closed by either finish or cancel.
     */
    private SeekableByteChannel channel;
    private SequenceEncoder encoder;
    private Bitmap bitmap;
    private Canvas canvas;
    private int[] pixels;
    private Picture picture;

    public VideoEncoder(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public void start() throws IOException {
        channel = NIOUtils.writableChannel(file);
        // Frame rate 15/1, H.264 in the Format.MOV container.
        encoder = new SequenceEncoder(channel, Rational.R(15, 1), Format.MOV, Codec.H264, null);
        // The bitmap, canvas, pixel array and picture are allocated once here and overwritten for
        // every frame.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // One int per pixel; the picture's RGB plane uses three bytes per pixel.
        pixels = new int[width * height];
        picture = Picture.create(width, height, ColorSpace.RGB);
    }

    /** Draws frame frameIndex of the slideshow and appends it to the video. */
    public void encodeFrame(int frameIndex) throws IOException {
        // Drawing goes through the TransitionSettings singleton, so its slideshow must be ready
        // before the first encodeFrame.
        TransitionSettings.getInstance().draw(canvas, frameIndex, width, height);
        // A stride of width fills pixels row by row with no padding.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // jcodec takes RGB bytes shifted by -128
        byte[] rgb = picture.getPlaneData(0);
        // i steps over pixels and j moves three bytes per pixel; alpha is dropped. Example:
        // 0xFF336699 gives R 51 - 128 = -77, G 102 - 128 = -26, B 153 - 128 = 25.
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int color = pixels[i];
            rgb[j++] = (byte) (((color >> 16) & 0xFF) - 128);
            rgb[j++] = (byte) (((color >> 8) & 0xFF) - 128);
            rgb[j++] = (byte) ((color & 0xFF) - 128);
        }
        // The same Picture object is refilled and handed over for every frame.
        encoder.encodeNativeFrame(picture);
    }

    public void finish() throws IOException {
        // The encoder is finished before the channel is closed, so its last writes reach the file.
        // The recycled bitmap makes any later encodeFrame call invalid.
        encoder.finish();
        NIOUtils.closeQuietly(channel);
        bitmap.recycle();
    }

    public void cancel() {
        // The encoder is not finished here and the bitmap is not recycled; the partial file is
        // deleted after its channel closes.
        NIOUtils.closeQuietly(channel);
        file.delete();
    }
}
