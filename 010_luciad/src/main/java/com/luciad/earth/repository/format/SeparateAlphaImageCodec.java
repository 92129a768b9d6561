/*
 * Stores images that may be transparent as a marker byte, an optional run-length encoded alpha
 * channel, and then the opaque RGB image written by ImageCodec. A marker of 0 means there is no
 * alpha section, and a marker of 1 means int-prefixed chunks of (alpha, count) byte pairs follow,
 * ending with a zero-length chunk. encode brings the image into an ARGB or ABGR layout and splits
 * it into alpha and RGB. decode reverses this by reading the alpha first, then the image, and then
 * restoring alpha run by run. The alpha section has to be read first because it sits ahead of the
 * image bytes.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.internal.earth.repository.image.ImageCodec;
import com.luciad.internal.earth.util.ImageUtil;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for image tiles in a separate-alpha format: a run-length encoded alpha channel
 * followed by the opaque image.
 */
public class SeparateAlphaImageCodec implements TileDataCodec {

  private static final TileDescriptor DATA_TYPE_IMAGE = new TileDescriptor(BufferedImage.class);

  private final String format;
  private final ImageCodec imageCodec;
  private final TileDescriptor descriptor;

  public SeparateAlphaImageCodec() {
    this("jpeg");
  }

  public SeparateAlphaImageCodec(String aFormat) {
    // The codec and the descriptor name use the lowercased format, while the JPEG test itself
    // ignores case.
    format = aFormat.toLowerCase();
    if ("jpeg".equalsIgnoreCase(aFormat)) {
      imageCodec = new ImageCodec(format, 0.9f, true);
    } else {
      imageCodec = new ImageCodec(format, true);
    }
    descriptor = new TileDescriptor(format + " with separate alpha");
  }

  public SeparateAlphaImageCodec(String aFormat, float aQuality) {
    format = aFormat;
    imageCodec = new ImageCodec(format, aQuality, true);
    descriptor = new TileDescriptor(format);
  }

  @Override
  public Object decode(InputStream aInput) throws IOException {
    // read the alpha information
    Object alpha = readAlpha(aInput);
    // read the rgb information
    BufferedImage bi = imageCodec.read(aInput);
    return applyAlpha(bi, alpha);
  }

  private Object readAlpha(InputStream aInput) throws IOException {
    // A marker of 0 means no alpha was stored, and the null return tells applyAlpha to leave alpha
    // as it is.
    int mask = aInput.read();
    if (mask == 0) {
      return null;
    } else if (mask != 1) {
      throw new IllegalArgumentException("Invalid format");
    }
    DataInputStream dataInput = new DataInputStream(aInput);
    int bytes = dataInput.readInt();
    int offset = 0;
    int capacity = 1024;
    byte[] buf = new byte[capacity];
    // Each pass reads what is left of the current chunk; once the chunk is complete the next
    // length is read, and a length of 0 ends the loop, leaving the stream positioned at the image
    // bytes.
    while (bytes > 0) {
      int read = dataInput.read(buf, offset, bytes);
      if (read == -1) {
        throw new EOFException();
      }
      bytes -= read;
      offset += read;
      if (bytes == 0) {
        bytes = dataInput.readInt();
        // Negative lengths, and totals that would overflow an int, are rejected.
        if (bytes < 0 || bytes > Integer.MAX_VALUE - offset) {
          throw new IllegalArgumentException("Invalid format");
        }
        if (offset+bytes > buf.length) {
          // The buffer at least doubles when it grows, and the bytes already read are copied to
          // its front.
          capacity = Math.max(buf.length*2, offset+bytes);
          byte[] newBuf = new byte[capacity];
          System.arraycopy(buf, 0, newBuf, 0, offset);
          buf = newBuf;        
        }
      }
    }
    // offset now counts all the alpha bytes, which may be fewer than the buffer holds.
    return new ByteSegment(buf, 0, offset);
  }

  private BufferedImage applyAlpha(BufferedImage aImage, Object aAlpha) throws IOException {
    // convert the image to a type with an alpha channel, so we can manipulate the alpha.
    aImage = ImageUtil.convertToAlphaType(aImage, true);
    // Without alpha data the converted image is returned as is; otherwise only int ARGB and 4-byte
    // ABGR layouts are handled below.
    if (aAlpha == null) {
      return aImage;
    }

    int type = aImage.getType();
    ByteSegment byteSegment = (ByteSegment) aAlpha;
    byte[] encodedAlpha = byteSegment.getBytes();
    int bytes = byteSegment.getLength();

    DataBuffer dataBuffer = aImage.getRaster().getDataBuffer();
    if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_ARGB_PRE) {
      int index = 0;
      int[] buffer = ((DataBufferInt)dataBuffer).getData();
      // The pairs are (alpha, run length), with both bytes read as unsigned; for example, the
      // bytes -1, 2, 0, 1 set alpha 255 on two pixels and 0 on the next. Only the top byte of each
      // int pixel changes.
      for (int i=0; i < bytes; i += 2) {
        int alpha = encodedAlpha[i];
        int count = encodedAlpha[i+1] & 0xFF;
        alpha = (alpha & 0xFF) << 24;
        for (int j=0; j < count; ++j) {
          buffer[index+j] = alpha | (buffer[index+j] & 0xFFFFFF);
        }
        index += count;
      }
    } else if (type == BufferedImage.TYPE_4BYTE_ABGR || type == BufferedImage.TYPE_4BYTE_ABGR_PRE) {
      int index = 0;
      byte[] buffer = ((DataBufferByte)dataBuffer).getData();
      for (int i=0; i < bytes; i += 2) {
        byte alpha = encodedAlpha[i];
        int count = encodedAlpha[i+1] & 0xFF;
        for (int j=0; j < count; ++j) {
          // In ABGR byte order alpha is the first of each pixel's four bytes, hence the stride of
          // 4.
          buffer[index + j*4] = alpha;
        }
        index += count*4;
      }
    } else {
      throw new IllegalStateException("Unsupported image type: " + type);
    }

    return aImage;
  }

  @Override
  public void encode(Object aData, OutputStream aOutput) throws IOException {
    BufferedImage bi = writeAlpha((BufferedImage) aData, aOutput);
    imageCodec.write(bi, aOutput);
  }

  private BufferedImage writeAlpha(BufferedImage aImage, OutputStream aOutput) throws IOException {
    // if the image is fully opaque, there's no point in continuing: write a 0 marker
    // and use the image as it is
    if (aImage.getTransparency() == Transparency.OPAQUE) {
      // Writes marker 0 with no alpha section, and the image goes to ImageCodec unchanged.
      aOutput.write(0);
      return aImage;
    }

    // determine whether we support the image's type. If so, we can retrieve the image's raster
    // directly, if not we convert it to a type that we do support
    int type = aImage.getType();
    switch (type) {
      case BufferedImage.TYPE_INT_ARGB:
      case BufferedImage.TYPE_4BYTE_ABGR:
        break;
      // Premultiplied ABGR is redrawn as plain ABGR, so the stored colour channels are not
      // premultiplied; premultiplied int ARGB takes the default branch.
      case BufferedImage.TYPE_4BYTE_ABGR_PRE:
        type = BufferedImage.TYPE_4BYTE_ABGR;
        break;
      default:
        // all other types are converted to TYPE_INT_ARGB
        type = BufferedImage.TYPE_INT_ARGB;
        break;
    }

    // if the image is not supported in the given format, copy its rgb and alpha parts to a newly
    // created image in a supported format
    if (type != aImage.getType()) {
      BufferedImage supported = new BufferedImage(aImage.getWidth(), aImage.getHeight(), type);
      Graphics2D gr = supported.createGraphics();
      // drawImage converts both colour and alpha into the supported layout.
      gr.drawImage(aImage, 0, 0, aImage.getWidth(), aImage.getHeight(), null);
      gr.dispose();
      aImage = supported;
    }

    // determine which bits of our image correspond to the individual channels
    int width = aImage.getWidth();
    int height = aImage.getHeight();
    if (type == BufferedImage.TYPE_INT_ARGB) {
      DataBufferInt data = (DataBufferInt)aImage.getRaster().getDataBuffer();
      int[] buffer = data.getData();
      // create a new image which has the same rgb channels, but is fully opaque. If the image
      // *was* fully opaque, we can just send that one back
      boolean opaque = true;
      BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      DataBufferInt rgbData = (DataBufferInt)rgb.getRaster().getDataBuffer();
      int[] rgbBuffer = rgbData.getData();
      for (int i=0; i < buffer.length; ++i) {
        rgbBuffer[i] = buffer[i] & 0xFFFFFF;
        // Tracks whether every pixel's alpha is 0xFF; if so, no alpha section is written, even
        // though the image type allows transparency.
        opaque &= ((buffer[i] >> 24) & 0xFF) == 0xFF;
      }
      if (opaque) {
        aOutput.write(0);
        return rgb;
      }
      DataOutputStream output = new DataOutputStream(aOutput);

      int count = 0;
      int index = 0;
      byte[] serializedAlpha = new byte[1024];
      aOutput.write(1);
      while (index < buffer.length) {
        // count the run of equal alpha values, up to 255
        int alpha = (buffer[index] >> 24) & 0xFF;
        int values = 0;
        // A run stops at 255 pixels because its count is stored in one byte.
        while (index < buffer.length && values < 0xFF && ((buffer[index] >> 24) & 0xFF) == alpha) {
          ++values;
          ++index;
        }
        // store the run; if the buffer is full or all values are done, write the bytes to the stream
        serializedAlpha[count++] = (byte)alpha;
        serializedAlpha[count++] = (byte)values;
        // The 1024-byte buffer always holds whole pairs, so a chunk is flushed when it is full and
        // after the last pixel, each time prefixed with its byte count.
        if (count == serializedAlpha.length || index == buffer.length) {
          output.writeInt(count);
          output.write(serializedAlpha, 0, count);
          count = 0;
        }
      }
      // A zero length ends the alpha section for readAlpha.
      output.writeInt(0);
      aImage = rgb;
    } else {
      DataBufferByte data = (DataBufferByte)aImage.getRaster().getDataBuffer();
      byte[] buffer = data.getData();
      // create a new image which has the same rgb channels, but is fully opaque. If the image
      // *was* fully opaque, we can just send that one back
      boolean opaque = true;
      BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
      DataBufferByte rgbData = (DataBufferByte)rgb.getRaster().getDataBuffer();
      byte[] rgbBuffer = rgbData.getData();
      for (int i=0; i < width*height; ++i) {
        // In 4-byte ABGR the first byte of each pixel is alpha, with -1 meaning 0xFF, and the next
        // three are B, G, R, which fill TYPE_3BYTE_BGR in the same order.
        opaque &= buffer[i*4] == -1;
        rgbBuffer[i*3  ] = buffer[i*4+1];
        rgbBuffer[i*3+1] = buffer[i*4+2];
        rgbBuffer[i*3+2] = buffer[i*4+3];
      }
      if (opaque) {
        aOutput.write(0);
        return rgb;
      }
      DataOutputStream output = new DataOutputStream(aOutput);

      int count = 0;
      int index = 0;
      byte[] serializedAlpha = new byte[1024];
      output.write(1);
      while (index < buffer.length) {
        // count the run of equal alpha values, up to 255
        byte alpha = buffer[index];
        int values = 0;
        while (index < buffer.length && values < 0xFF && buffer[index] == alpha) {
          ++values;
          // index steps over alpha bytes only, four bytes per pixel, so it ends exactly at
          // buffer.length.
          index += 4;
        }
        // store the run; if the buffer is full or all values are done, write the bytes to the stream
        serializedAlpha[count++] = alpha;
        serializedAlpha[count++] = (byte)values;
        if (count == serializedAlpha.length || index == buffer.length) {
          output.writeInt(count);
          output.write(serializedAlpha, 0, count);
          count = 0;
        }
      }
      output.writeInt(0);
      aImage = rgb;
    }

    // Returns the RGB-only image, which encode then hands to ImageCodec.
    return aImage;
  }

  @Override
  public TileDescriptor getDataType() {
    return DATA_TYPE_IMAGE;
  }

  @Override
  public TileDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String toString() {
    return "TLcdEarthSeparateAlphaImageTileDataCodec{" +
           "format='" + format + '\'' +
           '}';
  }
}
