/*
 * Decodes JPEG-compressed NITF tiles into 32-bit ARGB buffers. decodeTile skips to the tile's
 * bytes at dataOffset plus the tile offset. decodeJpeg then finds the start-of-image marker and
 * reads the image with an ImageIO JPEG reader, through JpegDecoding.decode when sandboxed and
 * directly otherwise. The resulting pixels are copied byte by byte into the allocated buffer.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.raster.ALcdTileDecoder;
import com.luciad.format.raster.ByteBufferTileData;
import com.luciad.format.raster.TileData;
import com.luciad.internal.imaging.tile.jpeg.JpegDecoder;
import com.luciad.internal.imaging.tile.jpeg.JpegDecoding;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.AllocatedBuffer;
import com.luciad.util.BufferAllocator;
import com.luciad.util.DecodeException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class TLinNITFJPEGImageDecoder extends ALcdTileDecoder {
  private final long dataOffset;
  private boolean sandboxed;

  public TLinNITFJPEGImageDecoder(ILcdInputStreamFactory factory, long dataOffset, boolean sandboxed) {
    this.sandboxed = sandboxed;
    this.setInputStreamFactory(factory);
    this.dataOffset = dataOffset;
  }

  public static BufferedImage decodeJpeg(InputStream stream, boolean sandboxed) throws IOException {
    // The decoding steps are kept in one JpegDecoder so that the sandboxed and direct paths run
    // the same code.
    JpegDecoder decoder = (input) -> {
      ImageInputStream imageStream = ImageIO.createImageInputStream(input);
      skipToSoiMarker(imageStream);
      Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg");
      List<ImageReader> otherReaders = new ArrayList<>();

      // Prefer the JDK's own JPEG reader, fall back to any other registered one.
      while(readers.hasNext()) {
        ImageReader reader = readers.next();
        // The reader is picked by exact class name; an IOException from this reader propagates and
        // is not retried with the others.
        if ("com.sun.imageio.plugins.jpeg.JPEGImageReader".equals(reader.getClass().getName())) {
          return readWith(imageStream, reader);
        }

        otherReaders.add(reader);
      }

      // The remaining readers are tried in registration order; each failure is swallowed until one
      // succeeds or the list runs out.
      for (ImageReader reader : otherReaders) {
        try {
          return readWith(imageStream, reader);
        } catch (IOException e) {
          // try the next reader
        }
      }

      throw new IOException("Failed to decode JPEG data from stream (no suitable image readers)");
    };
    return sandboxed ? JpegDecoding.decode(stream, decoder) : decoder.decodeJpegImage(stream);
  }

  // Skips 0xFF fill bytes and steps back so the stream starts at the FF D8 start-of-image marker.
  private static void skipToSoiMarker(ImageInputStream stream) throws IOException {
    int value;
    for(value = stream.read(); value == 255; value = stream.read()) {
    }

    // For example, with input FF FF D8 the loop consumes all three bytes, and stepping back 2
    // leaves the stream at the second FF, the start of the marker.
    if (value == 216) {
      stream.skipBytes(-2);
    } else {
      throw new IOException("JPEG SOI marker not found");
    }
  }

  private static BufferedImage readWith(ImageInputStream stream, ImageReader reader) throws IOException {
    reader.setInput(stream);
    // Only image index 0 is read; any further images in the stream are ignored.
    return reader.read(0);
  }

  protected TileData decodeTile(InputStream stream, int offset, int length, int level, int row, int column, BufferAllocator allocator) throws DecodeException {
    try {
      // The sum is computed in long; skipNBytes throws EOFException if the stream ends before the
      // tile starts, and that error becomes a DecodeException below.
      stream.skipNBytes(this.dataOffset + (long)offset);

      BufferedImage image = decodeJpeg(stream, this.sandboxed);
      int[] pixels = new int[image.getWidth() * image.getHeight()];
      // getRGB converts any source color model to default-ARGB ints, one per pixel, in row-major
      // order.
      image.getRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
      // 4 bytes per pixel; for example, a 256×256 tile needs 262,144 bytes.
      AllocatedBuffer buffer = allocator.allocate(pixels.length * 4);
      byte[] bytes = buffer.getBuffer().getArray();
      int index = 0;
      int position = buffer.getOffset();

      while(index < pixels.length) {
        int argb = pixels[index];
        // Each pixel is written big-endian as A, R, G, B: 0x80FF0010 becomes the bytes 80 FF 00
        // 10.
        bytes[position] = (byte)(argb >> 24 & 255);
        bytes[position + 1] = (byte)(argb >> 16 & 255);
        bytes[position + 2] = (byte)(argb >> 8 & 255);
        bytes[position + 3] = (byte)(argb & 255);
        ++index;
        position += 4;
      }

      return new ByteBufferTileData(image.getWidth(), image.getHeight(), 2, 32, 0, false, ColorModel.getRGBdefault(), buffer);
    } catch (IOException e) {
      throw new DecodeException("Error loading image", e);
    }
  }
}
