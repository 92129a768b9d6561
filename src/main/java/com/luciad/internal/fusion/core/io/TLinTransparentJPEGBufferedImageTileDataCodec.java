/*
 * Decodes and encodes JPEG tiles with alpha by pairing a plain JPEG codec with this package's
 * extension streams. Decoding wraps the source in JpegExtensionInputStream and lets the JPEG codec
 * read through it. applyTransparency then rebuilds an alpha image from the collected run-length
 * data. Encoding runs the other way: createEncodedImage strips alpha into run-length bytes, and
 * createMultiSegmentStream places them in segments ahead of the last 2 bytes. The JPEG codec
 * writes the opaque image through that stream, and finish emits the segments.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.util.TLinEarthImageUtil;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This tile data codec can read and write JPEG tiles with an extra alpha band. This band is encoded using run-length encoding, and stored in
 * APP5 segments that are written just before the end-of-image(EOI) marker, so that compliant JPEG-decoders will parse the data successfully.
 * The data is stored using run-length encoding, where runs of repeating values are represented by the repeating value (one byte) followed by
 * a repetition counter (one byte, 1..256, where 0 stands for 256).
 * Other JPEG extensions are ignored.
 */
public class TLinTransparentJPEGBufferedImageTileDataCodec extends ALinBufferedImageTileDataCodec {

  /**
   * Does the actual JPEG decoding and encoding; this class only adds the alpha band.
   */
  private final ALinBufferedImageTileDataCodec jpegCodec = TLinImageIOBufferedImageTileDataCodec.createJPEGTileDataCodec();

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return jpegCodec.getEncodedDataFormat();
  }

  @Override
  public BufferedImage decodeTileData(InputStream aSource) throws IOException {
    JpegExtensionInputStream extendedSource = new JpegExtensionInputStream(aSource);
    BufferedImage image = jpegCodec.decodeTileData(extendedSource);
    // The extension holds only what was parsed from bytes the JPEG codec pulled through the
    // wrapper. Null means no alpha is applied.
    return applyTransparency(image, extendedSource.getExtensionData());
  }

  @Override
  public void encodeTileData(BufferedImage aTileData, OutputStream aDestination) throws IOException {
    EncodedImage extendedImage = createEncodedImage(aTileData);
    // extensionData is null for opaque images and for images whose every alpha is 0xFF. In that
    // case a pass-through stream is used and a plain JPEG is written.
    FinishableOutputStream extendingDestination = ExtendingOutputStream.createMultiSegmentStream(aDestination, extendedImage.extensionData, extendedImage.fLength);
    jpegCodec.encodeTileData(extendedImage.opaqueImage, extendingDestination);
    // Must follow the JPEG encoding, because the segments and the last 2 bytes are written only
    // here.
    extendingDestination.finish();
  }

  /**
   * Optimizes the given image, and converts it to an image with an alpha band
   * @param aImage the image to be transformed
   * @param aTransparency the buffer containing the transparency information, or null if the image does not have transparency information
   * @return an image with an alpha band, or if aTransparency is null, aImage itself, optimized.
   * @throws IOException
   */
  static BufferedImage applyTransparency(BufferedImage aImage, byte[] aTransparency) throws IOException {
    BufferedImage optimizedImage = TLinEarthImageUtil.optimizeImage(aImage, true);
    // Without transparency data, the optimized image is returned with no alpha band added.
    if (aTransparency == null) {
      return optimizedImage;
    }
    BufferedImage image;
    switch (optimizedImage.getType()) {
    // Types without this alpha layout are redrawn into a new image of the matching alpha type.
    // INT_ARGB and 4BYTE_ABGR are filled in place, and any other type throws.
    case BufferedImage.TYPE_CUSTOM:
    case BufferedImage.TYPE_INT_RGB:
    case BufferedImage.TYPE_INT_ARGB_PRE:
      image = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
      break;
    case BufferedImage.TYPE_INT_ARGB:
    case BufferedImage.TYPE_4BYTE_ABGR:
      image = optimizedImage;
      break;
    case BufferedImage.TYPE_3BYTE_BGR:
    case BufferedImage.TYPE_4BYTE_ABGR_PRE:
      image = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      break;
    default:
      throw new IllegalArgumentException("Illegal image type: " + optimizedImage.getType());
    }
    if (image != optimizedImage) {
      Graphics2D graphics = image.createGraphics();
      graphics.drawImage(optimizedImage, 0, 0, aImage.getWidth(), aImage.getHeight(), null);
      graphics.dispose();
    }
    switch (image.getType()) {
    case BufferedImage.TYPE_INT_ARGB:
      int[] raster = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
      RunLengthDecoder rle = new RunLengthDecoder(aTransparency);
      // Alpha values are decoded one per pixel in raster order, the same order in which
      // createEncodedImage encoded them.
      for (int i = 0, n = raster.length; i != n; ++i) {
        raster[i] &= 0xFFFFFF;
        raster[i] |= (rle.get() & 0xFF) << 24;
      }
      break;
    case BufferedImage.TYPE_4BYTE_ABGR:
      byte[] rasterd = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
      rle = new RunLengthDecoder(aTransparency);
      // The alpha sample is the first of every four bytes
      for (int i = 0, n = rasterd.length; i != n; i += 4) {
        rasterd[i] = rle.get();
      }
      break;
    default:
      throw new IllegalArgumentException("Illegal image type: " + image.getType());
    }
    return image;
  }

  /**
   * Separates the transparency band from the given image.
   *
   * @param aImage the image to be encoded
   * @return an equivalent EncodedImage, where the transparency band is separated from the image.
   * @throws IOException
   */
  static EncodedImage createEncodedImage(BufferedImage aImage) throws IOException {
    EncodedImage transparentImage = new EncodedImage(aImage);
    int imageTransparency = aImage.getTransparency();
    // Opaque images are returned unchanged with no extension data; BITMASK images are rejected
    // below.
    if (imageTransparency == Transparency.OPAQUE) {
      return transparentImage;
    }
    if (imageTransparency != Transparency.TRANSLUCENT) {
      throw new IllegalArgumentException("Illegal image transparency: " + imageTransparency);
    }
    switch (aImage.getType()) {
    case BufferedImage.TYPE_INT_ARGB:
      transparentImage.opaqueImage = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_RGB);
      int[] raster = ((DataBufferInt) aImage.getRaster().getDataBuffer()).getData();
      int[] opaqueRaster = ((DataBufferInt) transparentImage.opaqueImage.getRaster().getDataBuffer()).getData();
      RunLengthEncoder rle = new RunLengthEncoder(transparentImage, aImage.getWidth(), aImage.getHeight());
      for (int i = 0, n = raster.length; i != n; ++i) {
        int argb = raster[i];
        // The arithmetic shift brings the top byte down, and the byte cast keeps only the alpha.
        byte alpha = (byte) (argb >> 24);
        rle.add(alpha);
        opaqueRaster[i] = argb & 0xFFFFFF;
      }
      rle.finish();
      break;
    case BufferedImage.TYPE_4BYTE_ABGR:
      transparentImage.opaqueImage = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
      byte[] rasterd = ((DataBufferByte) aImage.getRaster().getDataBuffer()).getData();
      byte[] opaqueRasterd = ((DataBufferByte) transparentImage.opaqueImage.getRaster().getDataBuffer()).getData();
      rle = new RunLengthEncoder(transparentImage, aImage.getWidth(), aImage.getHeight());
      // Each 4-byte pixel is A, B, G, R. The alpha goes to the encoder, and B, G, R are copied in
      // the same order into the 3-byte BGR raster.
      for (int i = 0, j = 0, n = rasterd.length; i != n;) {
        byte alpha = rasterd[i++];
        rle.add(alpha);
        opaqueRasterd[j++] = rasterd[i++];
        opaqueRasterd[j++] = rasterd[i++];
        opaqueRasterd[j++] = rasterd[i++];
      }
      rle.finish();
      break;
    default:
      throw new IllegalArgumentException("Illegal image type: " + aImage.getType());
    }
    return transparentImage;
  }

  /**
   * Stores the encoded form of a BufferedImage, i.e. a buffered image where the transparency band is maintained separately.
   */
  static class EncodedImage {
    /**
     * For translucent input, a new opaque image holding the color bands; otherwise the input image
     * itself.
     */
    public BufferedImage opaqueImage;
    /**
     * Stays null, with fLength -1, until the encoder meets an alpha other than 0xFF; fLength then
     * counts the bytes in use.
     */
    public byte[] extensionData = null;
    public int fLength = -1;

    public EncodedImage(BufferedImage aOpaqueImage) {
      opaqueImage = aOpaqueImage;
    }
  }

  /**
   * Manages the encoding of the bytes to the EncodedImage's transparency buffer
   */
  static class RunLengthEncoder {

    private final EncodedImage encodedImage;
    private final int fWidth;
    private final int fHeight;
    /**
     * Starting at -1 (alpha 0xFF) means leading opaque pixels just extend a run, so a fully opaque
     * alpha band never allocates extension data.
     */
    private byte runValue = -1;
    private int runLength = 0;

    public RunLengthEncoder(EncodedImage aTransparentImage, int aWidth, int aHeight) {
      encodedImage = aTransparentImage;
      fWidth = aWidth;
      fHeight = aHeight;
    }

    public void add(byte aAlpha) {
      if (aAlpha != runValue) {
        if (encodedImage.extensionData == null) {
          // Two bytes per pixel is the worst case, every pixel starting a new run; a 256 x 256
          // tile gets 131072 bytes.
          encodedImage.extensionData = new byte[fWidth * fHeight * 2];
          encodedImage.fLength = 0;
        }
        // Runs longer than 256 are split
        while (runLength > 0) {
          encodedImage.extensionData[encodedImage.fLength++] = runValue;
          // The count byte of a full run is (byte) 256, which is 0, so a run of 600 becomes (v,
          // 0), (v, 0), (v, 88).
          encodedImage.extensionData[encodedImage.fLength++] = (byte) Math.min(runLength, 256);
          runLength -= 256;
        }
        runValue = aAlpha;
        runLength = 1;
      } else {
        runLength++;
      }
    }

    public void finish() {
      // Without allocated data every pixel was 0xFF, and nothing is written.
      if (encodedImage.extensionData != null) {
        // Runs longer than 256 are split
        while (runLength > 0) {
          encodedImage.extensionData[encodedImage.fLength++] = runValue;
          encodedImage.extensionData[encodedImage.fLength++] = (byte) Math.min(runLength, 256);
          runLength -= 256;
        }
      }
    }
  }

  static class RunLengthDecoder {
    private final byte[] data;
    private int fLength = 0;
    private byte value = -1;
    private int remaining = 0;

    public RunLengthDecoder(byte[] aTransparency) {
      data = aTransparency;
    }

    public byte get() {
      if (remaining == 0) {
        // Each finished run triggers reading the next pair, so data must hold enough pairs to
        // cover every pixel requested.
        value = data[fLength++];
        remaining = data[fLength++] & 0xFF;
        // A count byte of 0 stands for 256, the inverse of the encoder's (byte) 256 cast.
        if (remaining == 0) {
          remaining = 256;
        }
      }
      remaining--;
      return value;
    }
  }
}
