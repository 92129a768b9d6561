/*
 * Describes the pixel layout of one NITF image: its size, block grid, sample type, bands with
 * optional lookup tables, compression and interleave mode, plus the AWT color and sample models
 * derived from them. Instances are immutable, and the full constructor computes the block counts
 * and models once. The segment constructor converts an ImageSegment, turning its matrix records
 * into the band list and its block mask pad value, when a mask is present, into the nodata value.
 * The tile decoders read the derived sizes, and toBuilder yields an editable copy for altered
 * variants.
 */
package com.luciad.internal.format.nitf;

import com.luciad.data.SampleInfo;
import com.luciad.format.nitf.NitfBandType;
import com.luciad.internal.format.nitf.file.ImageSegment;
import com.luciad.internal.format.nitf.file.MatrixRecord;
import com.luciad.internal.imaging.tile.RasterInfo;
import com.luciad.util.Pair;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class NitfImageInfo {
  public final int imageWidth;
  public final int imageHeight;
  public final int blockWidth;
  public final int blockHeight;
  public final int blocksPerRow;
  public final int blocksPerColumn;
  public final com.luciad.shape.ILcdBounds bounds;
  public final SampleType valueType;
  public final int bitsPerComponent;
  public final int displayBits;
  /**
   * Each entry pairs a band type with its lookup-table rows, or with null when the band has none;
   * list order gives the band offsets in the fallback sample model.
   */
  public final List<Pair<NitfBandType, byte[][]>> bandList;
  public final ColorModel colorModel;
  public final SampleModel sampleModel;
  /**
   * Null when no nodata value is known; an Integer, Short or Byte value also becomes the
   * transparent pixel of lookup-table color models.
   */
  public final Number nodataValue;
  public final CompressionType compression;
  public final ImageMode interleaveMode;

  public NitfImageInfo(ImageSegment segment, com.luciad.shape.ILcdBounds bounds) throws IOException {
    this(segment.bitsPerPixel, segment.columnCount, segment.blockWidth, segment.blockHeight, bounds, SampleType.fromCode(segment.imageRepresentation), segment.pixelBytes, segment.actualBitsPerPixel, toBandList(segment.matrixRecords), segment.blockMaskTable != null ? Integer.valueOf(segment.blockMaskTable.padPixelValue) : null, CompressionType.fromNitfCode(segment.securityClass), ImageMode.fromCode(segment.imageLocator.charAt(0)));
  }

  NitfImageInfo(int imageWidth, int imageHeight, int blockWidth, int blockHeight, com.luciad.shape.ILcdBounds bounds, SampleType valueType, int bitsPerComponent, int displayBits, List<Pair<NitfBandType, byte[][]>> bandList, Number nodataValue, CompressionType compression, ImageMode interleaveMode) {
    // The result of bitsFor serves as the AWT data type of both models built below; the value 32
    // is rejected before any field is assigned.
    int dataType = valueType.bitsFor(bitsPerComponent);
    if (dataType == 32) {
      throw new IllegalArgumentException(String.format("A component size of %d bits/pixel is not supported for value type [%s]", bitsPerComponent, valueType));
    } else {
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
      this.blockWidth = blockWidth;
      this.blockHeight = blockHeight;
      // Rounds up so a partial block at the right or bottom edge still counts: for example, 1000
      // pixels in blocks of 256 gives (1000 + 255) / 256, which is 4 blocks.
      this.blocksPerRow = ceilDiv(blockWidth, imageWidth);
      this.blocksPerColumn = ceilDiv(blockHeight, imageHeight);
      this.bounds = bounds;
      this.valueType = valueType;
      this.bitsPerComponent = bitsPerComponent;
      // Zero or negative means unset, as with the builder's default of -1, and falls back to the
      // component size.
      this.displayBits = displayBits > 0 ? displayBits : this.bitsPerComponent;
      // Copied into an unmodifiable list so later changes to the caller's list never alter this
      // info.
      this.bandList = Collections.unmodifiableList(new ArrayList<>(bandList));
      this.colorModel = createColorModel(dataType, bandList, nodataValue, this.displayBits);
      // When no color model fits (for example 2 bands, or a lookup band without a table), a plain
      // pixel-interleaved model with one sample per band is used instead.
      this.sampleModel = this.colorModel != null ? this.colorModel.createCompatibleSampleModel(1, 1) : createSampleModel(dataType, bandList);
      this.nodataValue = nodataValue;
      this.compression = compression;
      this.interleaveMode = interleaveMode;
    }
  }

  private static List<Pair<NitfBandType, byte[][]>> toBandList(MatrixRecord[] records) throws IOException {
    List<Pair<NitfBandType, byte[][]>> bands = new ArrayList<>(records.length);

    for(int i = 0; i < records.length; ++i) {
      NitfBandType type;
      try {
        // The record prefix must equal an enum constant name exactly; any other prefix lands in
        // the catch below.
        type = NitfBandType.valueOf(records[i].prefix);
      } catch (IllegalArgumentException e) {
        // An unrecognised band that still carries a matrix is treated as a lookup band, so its
        // table later drives an index color model; without a matrix it becomes UNKNOWN.
        if (records[i].matrix != null) {
          type = NitfBandType.LU;
        } else {
          type = NitfBandType.UNKNOWN;
        }
      }

      bands.add(new Pair<>(type, records[i].matrix));
    }

    return bands;
  }

  public static int ceilDiv(int divisor, int dividend) {
    // Computes ceil(dividend / divisor) through double division; a zero divisor yields 0 blocks
    // instead of throwing.
    return divisor == 0 ? 0 : (int)((double)(dividend + divisor - 1) / (double)divisor);
  }

  private static ColorModel createColorModel(int transferType, List<Pair<NitfBandType, byte[][]>> bands, Number nodataValue, int bits) {
    ColorSpace space = null;
    ColorModel model = null;
    // Only 1 or 3 bands get a color model here; any other count returns null.
    if (bands.size() == 1) {
      if (bands.get(0).getKey().equals(NitfBandType.LU)) {
        model = createIndexColorModel(bands.get(0).getValue(), bits, nodataValue);
      } else {
        model = createGrayColorModel(bits);
      }
    } else if (bands.size() == 3) {
      // A shift is 2 minus the band index, so a missing band (index -1) gives 3 and fails the test
      // below; with bands in R, G, B order red gets shift 2, meaning mask 255 << 16.
      int redShift = 2 - indexOfBand(bands, NitfBandType.R);
      int greenShift = 2 - indexOfBand(bands, NitfBandType.G);
      int blueShift = 2 - indexOfBand(bands, NitfBandType.B);
      if (redShift < 3 && greenShift < 3 && blueShift < 3) {
        if (bits == 8) {
          // Three 8-bit bands pack into a 24-bit int pixel, each band's byte placed by its shift.
          model = new DirectColorModel(24, 255 << (redShift << 3), 255 << (greenShift << 3), 255 << (blueShift << 3));
        } else {
          // Wider RGB components use a predefined color space with one component of the given size
          // per band, built after this branch.
          space = ColorSpace.getInstance(1000);
        }
      } else if (indexOfBand(bands, NitfBandType.Y) >= 0 && indexOfBand(bands, NitfBandType.Cb) >= 0 && indexOfBand(bands, NitfBandType.Cr) >= 0) {
        space = ColorSpace.getInstance(1002);
      }
    }

    if (space != null) {
      int[] componentBits = new int[bands.size()];
      Arrays.fill(componentBits, bits);
      // No alpha, not premultiplied, opaque, with the same bit count for every band.
      model = new ComponentColorModel(space, componentBits, false, false, 1, transferType);
    }

    return model;
  }

  private static <K, V> int indexOfBand(List<Pair<K, V>> list, K key) {
    for(int i = 0; i < list.size(); ++i) {
      Pair<K, V> entry = list.get(i);
      // Matches by identity or equals, tolerating null entries and a null key; the first match
      // wins.
      if (entry != null && (key == entry.getKey() || key != null && key.equals(entry.getKey()))) {
        return i;
      }
    }

    return -1;
  }

  private static IndexColorModel createIndexColorModel(byte[][] lut, int bits, Number nodataValue) {
    if (lut == null) {
      return null;
    } else {
      int transparentIndex;
      // Only integral nodata types become a transparent index; a Double, any other Number or null
      // gives -1, meaning no transparent entry.
      if (nodataValue instanceof Integer) {
        transparentIndex = (Integer)nodataValue;
      } else if (nodataValue instanceof Short) {
        transparentIndex = (Short)nodataValue;
      } else if (nodataValue instanceof Byte) {
        transparentIndex = (Byte)nodataValue;
      } else {
        transparentIndex = -1;
      }

      // With fewer than 3 rows, row 0 is used for red, green and blue, giving a gray palette whose
      // size is the length of that row.
      if (lut.length < 3) {
        return new IndexColorModel(bits, lut[0].length, lut[0], lut[0], lut[0], transparentIndex);
      } else {
        return new IndexColorModel(bits, lut[0].length, lut[0], lut[1], lut[2], transparentIndex);
      }
    }
  }

  private static ColorModel createGrayColorModel(int bits) {
    // Builds a linear gray ramp over 2^bits levels; for example, bits = 4 gives 16 levels, with
    // entry 1 = 255 * 1 / 15 = 17 and entry 15 = 255.
    int levels = 1 << bits;
    // The palette always has at least 256 entries; entries beyond the ramp stay black.
    byte[] gray = new byte[levels < 256 ? 256 : levels];

    for(int i = 0; i < levels; ++i) {
      gray[i] = (byte)(255 * i / (levels - 1));
    }

    // Palettes for fewer than 8 bits are declared as 8-bit pixels so that they match the 256-entry
    // table.
    return new IndexColorModel(bits < 8 ? 8 : bits, gray.length, gray, gray, gray, -1);
  }

  private static SampleModel createSampleModel(int dataType, List<Pair<NitfBandType, byte[][]>> bands) {
    int[] bandOffsets = new int[bands.size()];

    for(int i = 0; i < bandOffsets.length; ++i) {
      bandOffsets[i] = i;
    }

    // A 1×1 model with pixel and scanline stride equal to the band count and offsets 0..n-1, so
    // each pixel's band samples are adjacent.
    return new PixelInterleavedSampleModel(dataType, 1, 1, bands.size(), bands.size(), bandOffsets);
  }

  public double getTileWidth() {
    // Model units per block: the bounds width divided by the pixel width gives the size of one
    // pixel; for example, width 10 over 1000 pixels with 256-pixel blocks gives 2.56.
    return this.bounds.getWidth() / (double)this.imageWidth * (double)this.blockWidth;
  }

  public double getTileHeight() {
    return this.bounds.getHeight() / (double)this.imageHeight * (double)this.blockHeight;
  }

  public int getBandCount() {
    return this.bandList.size();
  }

  public int getBlockCount() {
    return this.blocksPerRow * this.blocksPerColumn;
  }

  public int getPixelsPerBlock() {
    return this.blockWidth * this.blockHeight;
  }

  public int getBitsPerPixel() {
    return this.bandList.size() * this.bitsPerComponent;
  }

  public int getBlockBitSize() {
    // A band-sequential block holds a single band, so the band count is left out; in every other
    // mode a block stores all bands.
    return this.blockWidth * this.blockHeight * this.bitsPerComponent * (this.interleaveMode.equals(ImageMode.BAND_SEQUENTIAL) ? 1 : this.bandList.size());
  }

  public int getTotalBitCount() {
    // Unlike getBlockBitSize, this always counts every band, because a decoded tile holds all
    // bands.
    return this.blockWidth * this.blockHeight * this.bitsPerComponent * this.bandList.size();
  }

  public double getPixelDensity() {
    // Pixels per unit area: horizontal density times vertical density.
    return (double)this.imageWidth / this.bounds.getWidth() * (double)this.imageHeight / this.bounds.getHeight();
  }

  public List<SampleInfo> createSampleInfos() {
    List<SampleInfo> sampleInfos = new ArrayList<>(this.bandList.size());

    for (Pair<NitfBandType, byte[][]> band : this.bandList) {
      // A band's own lookup table, built at displayBits, overrides the image-wide color model for
      // that band's sample info.
      IndexColorModel indexModel = createIndexColorModel(band.getValue(), this.displayBits, this.nodataValue);
      sampleInfos.add(band.getKey().createSampleInfo(this.valueType.bitsFor(this.bitsPerComponent), this.displayBits, indexModel != null ? indexModel : this.colorModel, this.nodataValue));
    }

    return sampleInfos;
  }

  public RasterInfo createRasterInfo() {
    return new RasterInfo(this.imageWidth, this.imageHeight, this.blockWidth, this.blockHeight, this.colorModel, this.sampleModel);
  }

  public NitfImageInfoBuilder toBuilder() {
    return new NitfImageInfoBuilder(this);
  }

  public static NitfImageInfoBuilder builder() {
    return new NitfImageInfoBuilder();
  }
}
