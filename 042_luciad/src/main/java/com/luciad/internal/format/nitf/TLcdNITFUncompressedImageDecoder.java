/*
 * Decodes blocks of an uncompressed NITF image into packed tile buffers. The package constructor
 * checks the block layout held by a NitfImageInfo. decodeTile opens the image data at dataOffset
 * through the inherited input stream factory. readTileSamples then walks the bits of one block in
 * the order set by the interleave mode and hands every sample to a SampleReader, here a
 * PackedBitWriter filling the allocated buffer. The deprecated public constructors build the info
 * from a plain band count or band list.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.nitf.NitfBandType;
import com.luciad.format.raster.ALcdTileDecoder;
import com.luciad.format.raster.ByteBufferTileData;
import com.luciad.format.raster.TileData;
import com.luciad.internal.imaging.tile.TileSource;
import com.luciad.internal.io.BitInputStream;
import com.luciad.io.StreamUtil;
import com.luciad.util.AllocatedBuffer;
import com.luciad.util.BufferAllocator;
import com.luciad.util.DecodeException;
import com.luciad.util.Pair;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TLcdNITFUncompressedImageDecoder extends ALcdTileDecoder {
  private final String sourceName;
  private final long dataOffset;
  final NitfImageInfo imageInfo;

  @Deprecated
  public TLcdNITFUncompressedImageDecoder(int width, int height, int bandCount, int bitsPerComponent, char imageMode, ColorModel colorModel) throws IOException {
    // bandsForCount accepts only 1, 3 or 4 bands and throws IllegalArgumentException for any other
    // count.
    this(width, height, bandsForCount(bandCount), bitsPerComponent, imageMode, colorModel);
  }

  @Deprecated
  public TLcdNITFUncompressedImageDecoder(int width, int height, List<NitfBandType> bands, int bitsPerComponent, char imageMode, ColorModel colorModel) throws IOException {
    // Uses no source name, offset 0, signed-integer samples and uncompressed data; the block size
    // stays 0 because the builder leaves it unset.
    this(null, 0L, NitfImageInfo.builder().setWidth(width).setHeight(height).setValueType(SampleType.SIGNED_INTEGER).setBitsPerComponent(bitsPerComponent).setBandList(wrapBands(bands)).setCompression(CompressionType.UNCOMPRESSED).setInterleaveMode(ImageMode.fromCode(imageMode)).build());
  }

  private static List<Pair<NitfBandType, byte[][]>> wrapBands(List<NitfBandType> bands) {
    List<Pair<NitfBandType, byte[][]>> wrapped = new ArrayList<>(bands.size());
    for (NitfBandType band : bands) {
      // Bands created here carry no lookup table, so none of them can produce an index color
      // model.
      wrapped.add(new Pair<>(band, (byte[][]) null));
    }
    return wrapped;
  }

  TLcdNITFUncompressedImageDecoder(String sourceName, long dataOffset, NitfImageInfo imageInfo) throws IOException {
    if (imageInfo.bitsPerComponent > 64) {
      throw new IOException("Image components are limited to 64 bits");
    }
    if (imageInfo.blockWidth < 0 || imageInfo.blockHeight < 0 || imageInfo.bitsPerComponent < 0) {
      throw new IOException("Invalid image block layout");
    }
    // The product is computed in long so it cannot wrap; the bound keeps getTotalBitCount() + 7 in
    // decodeTile within int range.
    long blockBits = (long) imageInfo.blockWidth * imageInfo.blockHeight * imageInfo.bitsPerComponent * imageInfo.getBandCount();
    if (blockBits > Integer.MAX_VALUE - 7) {
      throw new IOException("Image blocks are too large");
    }
    this.sourceName = sourceName;
    this.dataOffset = dataOffset;
    this.imageInfo = imageInfo;
  }

  TileSource createTileSource() {
    return new UncompressedTileSource(this, this.sourceName);
  }

  protected TileData decodeTile(InputStream stream, int offset, int length, int level, int row, int column, BufferAllocator allocator) throws DecodeException {
    int bitsPerPixel = this.imageInfo.getBitsPerPixel();
    int bitsPerRow = bitsPerPixel * this.imageInfo.blockWidth;
    // Rounds the bits up to whole bytes: for example, a 256×256 block with 3 bands of 8 bits is
    // 1,572,864 bits, which is 196,608 bytes.
    AllocatedBuffer buffer = allocator.allocate(this.imageInfo.getTotalBitCount() + 7 >>> 3);
    // The writer addresses the array in bits, so the buffer's byte offset is shifted left by 3.
    PackedBitWriter writer = new PackedBitWriter(this.imageInfo.bitsPerComponent, bitsPerPixel, bitsPerRow, buffer.getBuffer().getArray(), buffer.getOffset() << 3);

    // Each tile reads through a new stream positioned at dataOffset and closed by
    // try-with-resources; readTileSamples skips from there to the requested block, and any
    // IOException is rethrown as a DecodeException.
    try (BitInputStream input = this.openDataStream()) {
      readTileSamples(this.imageInfo, input, row, column, writer);
    } catch (IOException e) {
      throw new DecodeException(e.getMessage(), e);
    }

    return new ByteBufferTileData(this.imageInfo.imageWidth, this.imageInfo.imageHeight, this.imageInfo.getBandCount() == 1 ? 0 : 2, this.imageInfo.getBitsPerPixel(), 0, false, this.imageInfo.colorModel, buffer);
  }

  final BitInputStream openDataStream() throws IOException {
    // The caller owns the returned stream and must close it.
    InputStream stream = this.getInputStreamFactory().createInputStream(this.sourceName);
    StreamUtil.skip(stream, this.dataOffset);
    return new BitInputStream(stream);
  }

  static void readTileSamples(NitfImageInfo info, BitInputStream input, int row, int column, SampleReader reader) throws IOException {
    int bandCount = info.getBandCount();
    long blockCount = (long) info.blocksPerRow * info.blocksPerColumn;
    int blockByteSize = info.getBlockBitSize() >>> 3;
    // Blocks are numbered row by row: with 4 blocks per row, row 1 and column 2 is block 6, so 6
    // block sizes are skipped.
    input.skipBytes(byteOffset((long) row * info.blocksPerRow + column, blockByteSize));
    switch(info.interleaveMode) {
      // Here a block unit holds a single band, and the file stores band 0 of all blocks, then band
      // 1 of all blocks, and so on; the initial skip lands on band 0 of the requested block.
      case BAND_SEQUENTIAL:
        for (int band = 0; band < bandCount; band++) {
          for (int y = 0; y < info.blockHeight; y++) {
            for (int x = 0; x < info.blockWidth; x++) {
              reader.writeBlock(input, x, y, band);
            }
          }
          // Each band of this block is followed by the same band of all other blocks.
          input.skipBytes(byteOffset(blockCount - 1, blockByteSize));
        }
        break;
      case BLOCK_INTERLEAVED:
        // All samples of band 0 in the block come first, row by row, then all of band 1, and so
        // on.
        for (int band = 0; band < bandCount; band++) {
          for (int y = 0; y < info.blockHeight; y++) {
            for (int x = 0; x < info.blockWidth; x++) {
              reader.writeBlock(input, x, y, band);
            }
          }
        }
        break;
      case PIXEL_INTERLEAVED:
        // Every pixel stores all of its bands together before the next pixel.
        for (int y = 0; y < info.blockHeight; y++) {
          for (int x = 0; x < info.blockWidth; x++) {
            for (int band = 0; band < bandCount; band++) {
              reader.writeBlock(input, x, y, band);
            }
          }
        }
        break;
      case ROW_INTERLEAVED:
        // Each row stores one full run per band before the next row starts.
        for (int y = 0; y < info.blockHeight; y++) {
          for (int band = 0; band < bandCount; band++) {
            for (int x = 0; x < info.blockWidth; x++) {
              reader.writeBlock(input, x, y, band);
            }
          }
        }
        break;
      default:
        throw new IllegalArgumentException(String.format("Unsupported image mode [%s]", info.interleaveMode));
    }

  }

  private static int byteOffset(long blocks, int blockByteSize) throws IOException {
    // Multiplied in long and range-checked, so an oversized offset raises IOException instead of
    // wrapping to a wrong skip.
    long bytes = blocks * blockByteSize;
    if (bytes > Integer.MAX_VALUE || bytes < Integer.MIN_VALUE) {
      throw new IOException("Image block offset out of range");
    }
    return (int) bytes;
  }

  static List<NitfBandType> bandsForCount(int bandCount) {
    List<NitfBandType> bands = new ArrayList<>();
    // A single band becomes M; a count of 0, 2 or a negative count ends up in the "Invalid number
    // of bands" branch below.
    if (bandCount == 1) {
      bands.add(NitfBandType.M);
    } else {
      if (bandCount < 3) {
        throw new IllegalArgumentException("Invalid number of bands");
      }

      bands.add(NitfBandType.R);
      bands.add(NitfBandType.G);
      bands.add(NitfBandType.B);
      // A fourth band is taken to be M after R, G and B; more than 4 bands cannot be inferred.
      if (bandCount == 4) {
        bands.add(NitfBandType.M);
      } else if (bandCount > 4) {
        throw new IllegalArgumentException("Invalid number of bands, at most 4 can be inferred");
      }
    }

    return bands;
  }
}
