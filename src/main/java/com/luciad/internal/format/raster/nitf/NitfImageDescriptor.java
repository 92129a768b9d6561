/*
 * Builds an immutable description of one NITF image segment: pixel and block grid, pixel value
 * type, bands with their lookup tables, a Java2D color and sample model, compression and storage
 * mode. The public constructor turns the raw subheader codes into enums and band pairs, then hands
 * off to the private constructor, which checks the transfer type before assigning anything,
 * derives block counts and chooses the color model. The sample model comes from that color model,
 * or from an interleaved fallback when no color model fits. The Builder copies a descriptor's
 * inputs and goes through the same private constructor, so all derived values are computed again.
 */
package com.luciad.internal.format.raster.nitf;

import com.luciad.format.raster.ELcdNITFBandRepresentation;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.format.raster.nitf.struct.BandSubheader;
import com.luciad.internal.format.raster.nitf.struct.ImageSubheader;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImageDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the Common Metadata found in an image segment of a NITF file.
 */
public final class NitfImageDescriptor {

  public final int fWidth;
  public final int fHeight;
  public final int blockWidth;
  public final int blockHeight;
  /**
   * Ceiling of image size over block size, so a partial block at the right or bottom edge still
   * counts.
   */
  public final int blocksPerRow;
  public final int blocksPerColumn;

  public final ILcdBounds fImageBounds;

  public final NitfImageDescriptor.PixelValueType pixelValueType;
  public final int componentBits;
  /**
   * Falls back to componentBits when the given value is not positive.
   */
  public final int significantComponentBits;

  /**
   * Each band pairs its representation with its lookup tables, which are null when the band has
   * none.
   */
  public final List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> bands;
  public final ColorModel colorModel;
  /**
   * Created with a 1x1 size.
   */
  public final SampleModel sampleModel;

  /**
   * Null when the subheader has no data mask; otherwise the pad pixel code.
   */
  public final Number noDataValue;

  public final Compression imageCompression;
  public final ImageMode imageMode;

  /**
   * Throws IllegalArgumentException when the pixel type, compression or mode code is unknown, and
   * an index exception when the compression code has fewer than two characters or the mode is
   * empty.
   */
  public NitfImageDescriptor(ImageSubheader aImageSegment, ILcdBounds aImageBounds) throws IOException {
    this(aImageSegment.columns, aImageSegment.rows, aImageSegment.pixelsPerBlockHorizontal, aImageSegment.pixelsPerBlockVertical,
         aImageBounds, PixelValueType.fromCode(aImageSegment.pixelValueType), aImageSegment.bitsPerPixelStored, aImageSegment.bitsPerPixel, toBands(aImageSegment.bands),
         aImageSegment.dataMask != null ? Integer.valueOf(aImageSegment.dataMask.padPixelCode) : null, Compression.fromCode(aImageSegment.compression),
         ImageMode.fromChar(aImageSegment.mode.charAt(0))
    );
  }

  private NitfImageDescriptor(int aWidth, int aHeight, int aBlockWidth, int aBlockHeight, ILcdBounds aImageBounds,
                              NitfImageDescriptor.PixelValueType aPixelValueType, int aComponentBits,
                              int aSignificantComponentBits,
                              List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> aBands, Number aNoDataValue,
                              Compression aImageCompression, ImageMode aImageMode) {
    // Checked before any field is set, so a type with no matching size (every COMPLEX type, or
    // INTEGER above 32 bits) never yields a half-built descriptor.
    int transferType = aPixelValueType.transferTypeFor(aComponentBits);
    if (transferType == DataBuffer.TYPE_UNDEFINED) {
      throw new IllegalArgumentException(String.format("A component size of %d bits/pixel is not supported for value type [%s]", aComponentBits, aPixelValueType));
    }

    fWidth = aWidth;
    fHeight = aHeight;
    blockWidth = aBlockWidth;
    blockHeight = aBlockHeight;
    blocksPerRow = blocksFor(aBlockWidth, aWidth);
    blocksPerColumn = blocksFor(aBlockHeight, aHeight);

    fImageBounds = aImageBounds;
    pixelValueType = aPixelValueType;
    componentBits = aComponentBits;
    significantComponentBits = aSignificantComponentBits > 0 ? aSignificantComponentBits : componentBits;

    // The list is copied, but the lookup-table arrays are shared with the caller.
    bands = Collections.unmodifiableList(new ArrayList<TLcdPair<ELcdNITFBandRepresentation, byte[][]>>(aBands));

    colorModel = createColorModel(transferType, aBands, aNoDataValue, significantComponentBits);
    // colorModel is null for two bands, four or more bands, three bands matching neither RGB nor
    // YCbCr, or a LU band without tables; those cases get a plain interleaved model.
    sampleModel = colorModel != null ? colorModel.createCompatibleSampleModel(1, 1) : createSampleModel(transferType, aBands);

    noDataValue = aNoDataValue;

    imageCompression = aImageCompression;
    imageMode = aImageMode;
  }

  /**
   * A representation name that valueOf rejects becomes LU when the band carries lookup tables,
   * otherwise UNKNOWN.
   */
  private static List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> toBands(BandSubheader[] aBands) throws IOException {
    List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> bands = new ArrayList<TLcdPair<ELcdNITFBandRepresentation, byte[][]>>(aBands.length);
    for (int i = 0; i < aBands.length; i++) {
      ELcdNITFBandRepresentation band;
      try {
        band = ELcdNITFBandRepresentation.valueOf(aBands[i].representation);
      } catch (IllegalArgumentException ex) {
        if (aBands[i].lookupTables != null) {
          band = ELcdNITFBandRepresentation.LU;
        } else {
          band = ELcdNITFBandRepresentation.UNKNOWN;
        }
      }
      bands.add(new TLcdPair<ELcdNITFBandRepresentation, byte[][]>(band, aBands[i].lookupTables));
    }
    return bands;
  }

  public static int blocksFor(int aBlockSize, int aTotalSize) {
    // Example: size 1000 with blocks of 256 gives 1255 / 256 = 4.9, truncated to 4. A block size
    // of zero yields 0 instead of dividing by zero.
    return aBlockSize == 0 ? 0 : (int) ((double) (aTotalSize + aBlockSize - 1) / aBlockSize);
  }

  private static ColorModel createColorModel(int aTransferType, List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> aBands,
                                             Number aNoDataValue, int aBits) {

    ColorSpace colorSpace = null;
    ColorModel colorModel = null;

    if (aBands.size() == 1) {
      if (aBands.get(0).getKey().equals(ELcdNITFBandRepresentation.LU)) {
        colorModel = createLutColorModel(aBands.get(0).getValue(), aBits, aNoDataValue);
      } else {
        colorModel = createGrayscaleColorModel(aBits);
      }
    } else if (aBands.size() == 3) {
      // A band at index i gets byte slot 2 - i, so the first band fills the highest byte. For
      // bands ordered R, G, B, rMask is 2 and the red mask is 0xff << 16. A missing band gives
      // index -1, so its slot is 3 and the check below fails.
      int rMask = 2 - indexOf(aBands, ELcdNITFBandRepresentation.R);
      int gMask = 2 - indexOf(aBands, ELcdNITFBandRepresentation.G);
      int bMask = 2 - indexOf(aBands, ELcdNITFBandRepresentation.B);

      if (rMask < 3 && gMask < 3 && bMask < 3) {
        if (aBits == 8) {
          // Only 8-bit components are packed into a 24-bit int; other depths fall through to a
          // component model.
          colorModel = new DirectColorModel(24, 0xff << (rMask << 3), 0xff << (gMask << 3), 0xff << (bMask << 3));
        } else {
          colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        }
      } else if (indexOf(aBands, ELcdNITFBandRepresentation.Y) >= 0 &&
                 indexOf(aBands, ELcdNITFBandRepresentation.Cb) >= 0 &&
                 indexOf(aBands, ELcdNITFBandRepresentation.Cr) >= 0) {
        // Band order is not checked here; Y, Cb and Cr only have to be present.
        colorSpace = ColorSpace.getInstance(ColorSpace.CS_PYCC);
      }
    }

    // Every component gets the same bit depth, with no alpha and an opaque model.
    if (colorSpace != null) {
      int[] bits = new int[aBands.size()];
      Arrays.fill(bits, aBits);
      colorModel = new ComponentColorModel(colorSpace, bits, false, false, Transparency.OPAQUE, aTransferType);
    }

    return colorModel;
  }

  /**
   * Returns the index of the first pair whose key equals aKey, null keys included, or -1. Null
   * pairs are skipped.
   */
  private static <K, V> int indexOf(List<TLcdPair<K, V>> aPairs, K aKey) {
    for (int i = 0; i < aPairs.size(); i++) {
      TLcdPair<K, V> pair = aPairs.get(i);
      if (pair != null && (aKey == pair.getKey() || (aKey != null && aKey.equals(pair.getKey())))) {
        return i;
      }
    }
    return -1;
  }

  private static IndexColorModel createLutColorModel(byte[][] aLUT, int aBits, Number aNoDataValue) {
    if (aLUT == null) {
      return null;
    }

    int transparency;
    // Only integral no-data values become the transparent index; any other Number, or null, gives
    // -1, meaning no transparent pixel.
    if (aNoDataValue instanceof Integer) {
      transparency = (Integer) aNoDataValue;
    } else if (aNoDataValue instanceof Short) {
      transparency = (Short) aNoDataValue;
    } else if (aNoDataValue instanceof Byte) {
      transparency = (Byte) aNoDataValue;
    } else {
      transparency = -1;
    }

    // With fewer than three tables the first table is used for red, green and blue, giving a gray
    // palette.
    if (aLUT.length < 3) {
      return new IndexColorModel(aBits, aLUT[0].length, aLUT[0], aLUT[0], aLUT[0], transparency);
    } else {
      return new IndexColorModel(aBits, aLUT[0].length, aLUT[0], aLUT[1], aLUT[2], transparency);
    }
  }

  private static ColorModel createGrayscaleColorModel(int aBits) {
    if (aBits < 1 || aBits > 16) {
      throw new IllegalArgumentException(String.format("A component size of %d bits/pixel is not supported for a grayscale image", aBits));
    }
    // Builds a linear gray ramp over 2^aBits entries. Example: aBits = 2 gives count 4 and values
    // 0, 85, 170, 255. The array holds at least 256 entries, and any entries past count stay 0.
    int count = 1 << aBits;
    byte[] map = new byte[count < 256 ? 256 : count];
    for (int i = 0; i < count; i++) {
      map[i] = (byte) (255 * i / (count - 1));
    }

    // At least 8 bits; no transparent pixel
    return new IndexColorModel(aBits < 8 ? 8 : aBits, map.length, map, map, map, -1);
  }

  private static SampleModel createSampleModel(int aTransferType, List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> aBands) {
    int[] offsets = new int[aBands.size()];
    for (int band = 0; band < offsets.length; band++) {
      offsets[band] = band;
    }
    // Pixel stride and scanline stride both equal the band count, since the model is one pixel
    // wide, and band n sits at offset n.
    return new PixelInterleavedSampleModel(aTransferType, 1, 1, aBands.size(), aBands.size(), offsets);
  }

  public double getTileWidth() {
    // Model-space size of one block: width per pixel times block width. Example: bounds 10 wide,
    // 1000 pixels, blocks of 256 gives 2.56.
    return fImageBounds.getWidth() / fWidth * blockWidth;
  }

  public double getTileHeight() {
    return fImageBounds.getHeight() / fHeight * blockHeight;
  }

  public int getBandCount() {
    return bands.size();
  }

  public int getBlockCount() {
    return blocksPerRow * blocksPerColumn;
  }

  public int getBlockSize() {
    return blockWidth * blockHeight;
  }

  public int getBytesPerPixel() {
    return bands.size() * componentBits;
  }

  public int getBytesPerBlock() {
    // In band-sequential mode each block holds one band, so the band factor is dropped.
    return blockWidth * blockHeight * componentBits * (imageMode.equals(ImageMode.BAND_SEQUENTIAL) ? 1 : bands.size());
  }

  public int getBitsPerBlock() {
    return blockWidth * blockHeight * componentBits * bands.size();
  }

  public double getPixelDensity() {
    // Pixels per unit area of the bounds: horizontal density times vertical density.
    return (double) fWidth / fImageBounds.getWidth() * (double) fHeight / fImageBounds.getHeight();
  }

  public List<ALcdBandSemantics> getSemantics() {
    List<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>(bands.size());
    for (TLcdPair<ELcdNITFBandRepresentation, byte[][]> band : bands) {
      // A band with its own lookup table gets its own palette model; the others share the
      // descriptor's color model, which may be null.
      IndexColorModel colorModel = createLutColorModel(band.getValue(), significantComponentBits, noDataValue);
      semantics.add(
          band.getKey().toBandSemantics(pixelValueType.transferTypeFor(componentBits), significantComponentBits,
                                        colorModel != null ? colorModel : this.colorModel, noDataValue));
    }
    return semantics;
  }

  public TLinDecodedRenderedImageDescriptor toRenderedImageDescriptor() {
    return new TLinDecodedRenderedImageDescriptor(fWidth, fHeight, blockWidth, blockHeight,
                                                  colorModel, sampleModel);
  }

  /**
   * Lets callers change selected inputs and rebuild; derived fields such as block counts and
   * models are recomputed by build.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static enum Compression {
    UNCOMPRESSED, VECTOR_QUANTIZED, JPEG, JPEG2000;

    public static Compression fromCode(String aIC) {
      // Only the second character decides. Example: a code whose second character is '8' gives
      // JPEG2000; an unlisted character throws.
      switch (aIC.charAt(1)) {
      case 'C':
      case 'M':
        return UNCOMPRESSED;
      case '1':
      case '3':
      case '5':
        return JPEG;
      case '4':
        return VECTOR_QUANTIZED;
      case '8':
        return JPEG2000;
      default:
        throw new IllegalArgumentException(String.format("Unsupported image compression [%s]", aIC));
      }
    }
  }

  public static enum ImageMode {
    BAND_SEQUENTIAL('S'), BLOCK_INTERLEAVED('B'), PIXEL_INTERLEAVED('P'), ROW_INTERLEAVED('R');

    private final char symbol;

    private ImageMode(char aIMODE) {
      symbol = aIMODE;
    }

    /**
     * Case-sensitive linear search over the four symbols.
     */
    public static ImageMode fromChar(char aIMODE) {
      for (ImageMode imageMode : values()) {
        if (aIMODE == imageMode.symbol) {
          return imageMode;
        }
      }
      throw new IllegalArgumentException(String.format("Unknown image mode [%s]", aIMODE));
    }
  }

  public static enum PixelValueType {
    /**
     * transferTypes holds pairs of maximum bit size and DataBuffer type in ascending order.
     */
    INTEGER("INT", 8, DataBuffer.TYPE_BYTE, 16, DataBuffer.TYPE_USHORT, 32, DataBuffer.TYPE_INT),
    SIGNED_INTEGER("SI", 8, DataBuffer.TYPE_BYTE, 16, DataBuffer.TYPE_SHORT, 32, DataBuffer.TYPE_INT),
    BI_LEVEL("B", 1, DataBuffer.TYPE_BYTE),
    REAL("R", 32, DataBuffer.TYPE_FLOAT, 64, DataBuffer.TYPE_DOUBLE),
    COMPLEX("C");

    private final String code;
    private final int[] transferTypes;

    private PixelValueType(String aPVTYPE, int... aTransferTypes) {
      code = aPVTYPE;
      // Guards against an explicit null varargs array; COMPLEX gets an empty array.
      transferTypes = aTransferTypes != null ? aTransferTypes : new int[0];
    }

    public static PixelValueType fromCode(String aPVTYPE) {
      for (PixelValueType pixelValueType : values()) {
        if (pixelValueType.code.equals(aPVTYPE)) {
          return pixelValueType;
        }
      }
      throw new IllegalArgumentException(String.format("Unknown pixel value type [%s]", aPVTYPE));
    }

    public int transferTypeFor(int aComponentBits) {
      // Returns the type of the first size that can hold the bits. Example: INTEGER with 12 bits
      // skips 8 and matches 16, giving TYPE_USHORT.
      for (int i = 0; i < transferTypes.length; i += 2) {
        if (aComponentBits <= transferTypes[i]) {
          return transferTypes[i + 1];
        }
      }
      return DataBuffer.TYPE_UNDEFINED;
    }
  }

  /**
   * build needs pixelValueType and bands to be set, because the private constructor uses both
   * directly.
   */
  public static class Builder {

    private int fWidth;
    private int fHeight;
    private int blockWidth;
    private int blockHeight;
    private ILcdBounds fImageBounds;
    private PixelValueType pixelValueType;
    private int componentBits;
    /**
     * -1 makes the constructor fall back to componentBits unless a positive value is set.
     */
    private int significantComponentBits = -1;
    private List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> bands;
    private Number noDataValue;
    private Compression imageCompression;
    private ImageMode imageMode;

    private Builder() {
    }

    private Builder(NitfImageDescriptor aNITFImageDescriptor) {
      this.fWidth = aNITFImageDescriptor.fWidth;
      this.fHeight = aNITFImageDescriptor.fHeight;
      this.blockWidth = aNITFImageDescriptor.blockWidth;
      this.blockHeight = aNITFImageDescriptor.blockHeight;
      this.fImageBounds = aNITFImageDescriptor.fImageBounds;
      this.pixelValueType = aNITFImageDescriptor.pixelValueType;
      this.componentBits = aNITFImageDescriptor.componentBits;
      this.significantComponentBits = aNITFImageDescriptor.significantComponentBits;
      // Shares the descriptor's unmodifiable list; build copies it again.
      this.bands = aNITFImageDescriptor.bands;
      this.noDataValue = aNITFImageDescriptor.noDataValue;
      this.imageCompression = aNITFImageDescriptor.imageCompression;
      this.imageMode = aNITFImageDescriptor.imageMode;
    }

    public NitfImageDescriptor build() {
      return new NitfImageDescriptor(fWidth, fHeight, blockWidth, blockHeight, fImageBounds, pixelValueType, componentBits, significantComponentBits, bands,
                                     noDataValue, imageCompression, imageMode);
    }

    public Builder width(int aWidth) {
      fWidth = aWidth;
      return this;
    }

    public Builder height(int aHeight) {
      fHeight = aHeight;
      return this;
    }

    public Builder blockWidth(int aBlockWidth) {
      blockWidth = aBlockWidth;
      return this;
    }

    public Builder blockHeight(int aBlockHeight) {
      blockHeight = aBlockHeight;
      return this;
    }

    public Builder imageBounds(ILcdBounds aImageBounds) {
      fImageBounds = aImageBounds;
      return this;
    }

    public Builder pixelValueType(PixelValueType aPixelValueType) {
      pixelValueType = aPixelValueType;
      return this;
    }

    public Builder componentBits(int aComponentBits) {
      componentBits = aComponentBits;
      return this;
    }

    public Builder significantComponentBits(int aSignificantComponentBits) {
      significantComponentBits = aSignificantComponentBits;
      return this;
    }

    public Builder bands(List<TLcdPair<ELcdNITFBandRepresentation, byte[][]>> aBands) {
      bands = aBands;
      return this;
    }

    public Builder noDataValue(Number aNoDataValue) {
      noDataValue = aNoDataValue;
      return this;
    }

    public Builder imageCompression(Compression aImageCompression) {
      imageCompression = aImageCompression;
      return this;
    }

    public Builder imageMode(ImageMode aImageMode) {
      imageMode = aImageMode;
      return this;
    }
  }
}
