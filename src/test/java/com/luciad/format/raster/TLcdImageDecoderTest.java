/*
 * Runs TLcdImageDecoder.readTile on two GIF files written into a temporary directory. A file with
 * a GIF header but no image must end in TLcdCodecException, and a two-frame animation must yield
 * the pixels of its red first frame. Both reads run under a 20-second preemptive timeout, so a
 * decoder that waits on an image that never completes fails the test instead of hanging it.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdSharedBuffer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An image file that the toolkit cannot decode is reported as a codec failure; an animated image
 * decodes to its first frame.
 */
class TLcdImageDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void corruptImageFailsInsteadOfWaitingForever() throws Exception {
    Path file = fDirectory.resolve("corrupt.gif");
    // The text begins with a valid GIF signature, so the file only shows itself as broken once its
    // content is parsed.
    Files.writeString(file, "GIF89a but not an image");

    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(TLcdCodecException.class, () ->
        new TLcdImageDecoder().readTile(file.toString(), 0, 0, 0, 0, 0, TLcdSharedBuffer.getBufferInstance())));
  }

  @Test
  void animatedImageGivesItsFirstFrame() throws Exception {
    Path file = fDirectory.resolve("animated.gif");
    // next() throws if ImageIO has no GIF writer registered.
    ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file.toFile())) {
      writer.setOutput(out);
      // A sequence write puts both frames into one file; prepareWriteSequence must come before
      // writeToSequence, and endWriteSequence finishes the file before the stream closes.
      writer.prepareWriteSequence(null);
      writer.writeToSequence(new IIOImage(frame(Color.red), null, null), null);
      writer.writeToSequence(new IIOImage(frame(Color.blue), null, null), null);
      writer.endWriteSequence();
    }

    ILcdTileInfo tile = assertTimeoutPreemptively(Duration.ofSeconds(20), () ->
        new TLcdImageDecoder().readTile(file.toString(), 0, 0, 0, 0, 0, TLcdSharedBuffer.getBufferInstance()));
    ILcdBufferSegment segment = tile.getBufferSegment();
    // The segment is a window into a shared buffer, so its bytes start at the segment offset and
    // not at index 0.
    byte[] first = Arrays.copyOfRange(segment.getBuffer().getByte(), segment.getOffset(), segment.getOffset() + 4);
    // These four bytes are the first pixel of the red frame; the blue second frame must not show
    // through.
    assertArrayEquals(new byte[]{(byte) 255, (byte) 255, 0, 0}, first);
  }

  /**
   * Fills a 2 by 2 image with one solid colour and disposes the graphics once the fill is done.
   */
  private static BufferedImage frame(Color aColor) {
    BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(aColor);
    graphics.fillRect(0, 0, 2, 2);
    graphics.dispose();
    return image;
  }
}
