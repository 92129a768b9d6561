/*
 * Reads uncompressed NITF image blocks from a source, starting at a byte offset, and offers two
 * output paths. readTileFromStream packs each component into a byte buffer segment and wraps it as
 * tile info, while the decoder from createImageTileDecoder writes samples straight into a
 * WritableRaster. Both paths open a fresh bit stream that skips to the offset, then call
 * readBlocks, which jumps to the requested block and walks its components in the order the image
 * mode dictates. Each component goes to a ComponentReader that decides where its bits land. The
 * deprecated public constructors build a signed-integer descriptor with a null source name and
 * offset zero.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.nitf.NitfImageDescriptor;
import com.luciad.internal.imaging.format.ALinRenderedImageTileDecoder;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImageDescriptor;
import com.luciad.internal.io.TLinBitStream;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdPair;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A decoder for uncompressed image data in a NITF file.
 *
 */
public class TLcdNITFUncompressedImageDecoder extends ALcdTileDecoder {

  /**
   * Passed to the input stream factory each time a bit stream is opened.
   */
  private final String fSourceName;
  /**
   * Number of bytes skipped in the source before the image data starts.
   */
  private final long offset;
  private final NitfImageDescriptor imageDescriptor;

  @Deprecated
  public TLcdNITFUncompressedImageDecoder(int aWidth,
                                          int aHeight,
                                          int aBandCount,
                                          int aBitsPerPixelPerBand,
                                          char aMode,
                                          ColorModel aColorModel) throws IOException {
    // The band count is turned into the default band representations before delegating.
    this(aWidth, aHeight, ELcdNITFBandRepresentation.getDefaultBands(aBandCount), aBitsPerPixelPerBand, aMode, aColorModel);
  }

  @Deprecated
  public TLcdNITFUncompressedImageDecoder(int aWidth,
                                          int aHeight,
                                          List<ELcdNITFBandRepresentation> aBands,
                                          int aBitsPerPixelPerBand,
                                          char aMode,
                                          ColorModel aColorModel) throws IOException {
    // No source name and a zero offset are used, with the pixel type fixed to SIGNED_INTEGER and
    // compression to UNCOMPRESSED; only size, bit depth, bands and mode come from the caller.
    this(null, 0L, NitfImageDescriptor.builder()
                                      .width(aWidth)
                                      .height(aHeight)
                                      .pixelValueType(NitfImageDescriptor.PixelValueType.SIGNED_INTEGER)
                                      .componentBits(aBitsPerPixelPerBand)
                                      .bands(toBandPairs(aBands))
                                      .imageCompression(NitfImageDescriptor.Compression.UNCOMPRESSED)
                                      .imageMode(NitfImageDescriptor.ImageMode.fromChar(aMode))
                                      .build());
  }

  /**
   * Keeps the order and count of the bands, pairing each with a null second element.
   */
  private static List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> toBandPairs(List<ELcdNITFBandRepresentation> aBands) {
    List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> bands = new ArrayList<>(aBands.size());
    for (ELcdNITFBandRepresentation band : aBands) {
      // The cast gives the null a type so the diamond infers TLcdPair<ELcdNITFBandRepresentation,
      // byte[][]>.
      bands.add(new TLcdPair<>(band, (byte[][]) null));
    }
    return bands;
  }

  TLcdNITFUncompressedImageDecoder(String aSourceName,
                                   long aOffset,
                                   NitfImageDescriptor aNITFImageDescriptor) throws IOException {
    //Currently at most 64 bits is supported by TLinBitStream
    if (aNITFImageDescriptor.componentBits > 64) {
      // The check runs before any field is assigned; exactly 64 bits is still accepted.
      throw new IOException("Image components are limited to 64 bits");
    }
    fSourceName = aSourceName;
    offset = aOffset;
    imageDescriptor = aNITFImageDescriptor;
  }

  ALinRenderedImageTileDecoder createImageTileDecoder() {
    return new ALinRenderedImageTileDecoder(fSourceName) {
      @Override
      public TLinDecodedRenderedImageDescriptor getDescriptor() {
        return imageDescriptor.toRenderedImageDescriptor();
      }

      @Override
      public void decodePixels(int aX, int aY, int aWidth, int aHeight, WritableRaster aRasterSFCT) throws IOException {
        // Integer division maps the request origin to one block, e.g. aX = 300 with blockWidth 256
        // gives column 1; only that single block is read.
        int row = aY / imageDescriptor.blockHeight;
        int column = aX / imageDescriptor.blockWidth;
        ComponentReader reader = new RasterComponentReader(imageDescriptor.pixelValueType, imageDescriptor.componentBits, aRasterSFCT);
        // Each call opens, skips and closes its own stream, so calls share no stream position.
        try (TLinBitStream bits = openBitStream()) {
          readBlocks(imageDescriptor, bits, row, column, reader);
        }
      }
    };
  }

  protected ILcdTileInfo readTileFromStream(InputStream aInputStream,
                                            int aOffset,
                                            int aSubTileWidth,
                                            int aSubTileHeight,
                                            int aRowIndex,
                                            int aColumnIndex,
                                            ILcdBuffer aBuffer) throws TLcdCodecException {
    int pixelStride = imageDescriptor.getBytesPerPixel();
    int scanLineStride = pixelStride * imageDescriptor.blockWidth;
    // Shifting after adding 7 rounds the block's bit count up to whole bytes, e.g. 100 bits gives
    // 13 bytes.
    ILcdBufferSegment buffer = aBuffer.allocateBufferSegment(imageDescriptor.getBitsPerBlock() + 7 >>> 3);
    // The segment offset is shifted left by 3 because the reader addresses the array in bits.
    ComponentReader reader = new ByteArrayComponentReader(imageDescriptor.componentBits, pixelStride, scanLineStride, buffer.getBuffer().getByte(), buffer.getOffset() << 3);
    try (TLinBitStream bits = openBitStream()) {
      readBlocks(imageDescriptor, bits, aRowIndex, aColumnIndex, reader);
    } catch (IOException e) {
      throw new TLcdCodecException(e.getMessage(), e);
    }
    return new TLcdTileInfo(imageDescriptor.fWidth, imageDescriptor.fHeight, imageDescriptor.getBandCount() == 1 ? 0 : 2, imageDescriptor.getBytesPerPixel(), 0, false, imageDescriptor.colorModel, buffer);
  }

  /**
   * The caller owns the returned stream and must close it; skipAll moves it past the leading bytes
   * to the image data.
   */
  private TLinBitStream openBitStream() throws IOException {
    InputStream in = getInputStreamFactory().createInputStream(fSourceName);
    // Skips the full offset on each open, since every stream starts at the beginning of the
    // source.
    TLcdInputStreamUtil.skipAll(in, offset);
    return new TLinBitStream(in);
  }

  private static void readBlocks(NitfImageDescriptor aNITFImageDescriptor, TLinBitStream aBits, int aRow, int aColumn, ComponentReader aComponentReader) throws IOException {
    int bandCount = aNITFImageDescriptor.getBandCount();
    int blockCount = aNITFImageDescriptor.getBlockCount();
    int bytesPerBlock = aNITFImageDescriptor.getBytesPerBlock() >>> 3;
    // Blocks are laid out row by row, e.g. row 2, column 1 with 4 blocks per row skips 9 blocks.
    aBits.skipBytes((aRow * aNITFImageDescriptor.blocksPerRow + aColumn) * bytesPerBlock);
    switch (aNITFImageDescriptor.imageMode) {
      // Each band of every block is stored together, so after one band of this block the other
      // blockCount - 1 blocks are skipped to reach the same block in the next band.
      case BAND_SEQUENTIAL:
        for (int band = 0; band < bandCount; band++) {
          for (int y = 0; y < aNITFImageDescriptor.blockHeight; y++) {
            for (int x = 0; x < aNITFImageDescriptor.blockWidth; x++) {
              aComponentReader.readComponent(aBits, x, y, band);
            }
          }
          aBits.skipBytes((blockCount - 1) * bytesPerBlock);
        }
        break;
      // All bands of one block are stored one after another, so no skip is needed between bands.
      case BLOCK_INTERLEAVED:
        for (int band = 0; band < bandCount; band++) {
          for (int y = 0; y < aNITFImageDescriptor.blockHeight; y++) {
            for (int x = 0; x < aNITFImageDescriptor.blockWidth; x++) {
              aComponentReader.readComponent(aBits, x, y, band);
            }
          }
        }
        break;
      // All bands of one pixel are adjacent, so band is the innermost loop.
      case PIXEL_INTERLEAVED:
        for (int y = 0; y < aNITFImageDescriptor.blockHeight; y++) {
          for (int x = 0; x < aNITFImageDescriptor.blockWidth; x++) {
            for (int band = 0; band < bandCount; band++) {
              aComponentReader.readComponent(aBits, x, y, band);
            }
          }
        }
        break;
      // Each row holds one full row per band in turn, so band sits between y and x.
      case ROW_INTERLEAVED:
        for (int y = 0; y < aNITFImageDescriptor.blockHeight; y++) {
          for (int band = 0; band < bandCount; band++) {
            for (int x = 0; x < aNITFImageDescriptor.blockWidth; x++) {
              aComponentReader.readComponent(aBits, x, y, band);
            }
          }
        }
        break;
      // Any other mode throws an unchecked exception rather than an IOException.
      default:
        throw new IllegalArgumentException(String.format("Unsupported image mode [%s]", aNITFImageDescriptor.imageMode));
    }
  }

  /**
   * Implementations receive block-relative x and y and the band index, and must consume exactly
   * componentBits bits per call so later components stay aligned.
   */
  private interface ComponentReader {
    void readComponent(TLinBitStream aBits, int aX, int aY, int aC) throws IOException;
  }

  private static class ByteArrayComponentReader implements ComponentReader {
    private final int componentBits;
    private final int pixelStride;
    private final int scanLineStride;
    private final byte[] bytes;
    private final int fOffset;

    private ByteArrayComponentReader(int aComponentBits, int aPixelStride, int aScanLineStride, byte[] aBytes, int aOffset) {
      componentBits = aComponentBits;
      pixelStride = aPixelStride;
      scanLineStride = aScanLineStride;
      bytes = aBytes;
      fOffset = aOffset;
    }

    @Override
    public void readComponent(TLinBitStream aBits, int aX, int aY, int aC) throws IOException {
      //Offset of the pixel in bits.
      int offset = fOffset + scanLineStride * aY + pixelStride * aX;
      //Offset within pixel in bits.
      int componentOffset = componentBits * aC;
      // Left-aligns the component in the long, e.g. 12 bits are shifted by 52 so they occupy the
      // top 12 bits.
      long bits = aBits.readBits(componentBits) << (Long.SIZE - componentBits);
      //Offset in bytes.
      int arrayOffset = (offset + componentOffset) >>> 3;
      //Offset within byte.
      int bitOffset = (offset + componentOffset) & 7;
      // Each pass writes as many bits as fit in the current byte. For example, 12 bits starting at
      // bit offset 4 take one pass of 4 bits and one pass of 8 bits, leaving 0 remaining.
      for (int remaining = componentBits; remaining > 0; ) {
        int r = Byte.SIZE - bitOffset;
        // The mask keeps the top r bits and the shift moves them to the low r bits of the byte.
        // Because they are ORed in, the target bits must already be zero; on the last pass the
        // positions past the component receive zeros and keep their old value.
        bytes[arrayOffset] |= (bits & ~(-1L >>> r)) >>> Long.SIZE - r;
        bits <<= r;
        remaining -= r;
        bitOffset = 0;
        arrayOffset++;
      }
    }
  }

  private static class RasterComponentReader implements ComponentReader {
    private final NitfImageDescriptor.PixelValueType pixelValueType;
    private final int componentBits;
    private final WritableRaster raster;

    private RasterComponentReader(NitfImageDescriptor.PixelValueType aPixelValueType, int aComponentBits, WritableRaster aRaster) {
      pixelValueType = aPixelValueType;
      componentBits = aComponentBits;
      raster = aRaster;
    }

    @Override
    public void readComponent(TLinBitStream aBits, int aX, int aY, int aC) throws IOException {
      // The bits are read before the bounds check so the stream position stays correct even for
      // pixels that are not written.
      long l = aBits.readBits(componentBits);
      if (aX >= raster.getWidth() || aY >= raster.getHeight()) {
        //Past the request area, do not need to write
        return;
      }

      // Block-relative positions are moved by the raster's minimum coordinates, so a raster not
      // starting at zero is filled from its own origin.
      int x = raster.getMinX() + aX;
      int y = raster.getMinY() + aY;

      switch (pixelValueType) {
        // A 32-bit real is read as a float from the int bits; any other width is read as a double
        // from the full 64 bits.
        case REAL:
          if (componentBits == 32) {
            raster.setSample(x, y, aC, Float.intBitsToFloat((int) l));
          } else {
            raster.setSample(x, y, aC, Double.longBitsToDouble(l));
          }
          break;
        default:
          // Integer types are narrowed to int, so components wider than 32 bits lose their high
          // bits.
          raster.setSample(x, y, aC, (int) l);
      }
    }
  }
}
