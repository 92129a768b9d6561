/*
 * Turns either a java.awt ColorModel or a set of separately specified fields into immutable
 * per-band color semantics. Setter methods store values in mutable fields and return the builder
 * for chaining, and a color model that has been set takes priority over the separate fields.
 * buildSemantics expands a color model into one band per color component plus a trailing alpha
 * band, or into a single palette band for an indexed model, while buildSingleBandSemantic yields
 * one band. Both routes end in the private SimpleBandColorSemantics constructor, which rejects
 * inconsistent combinations of type, color space, component index and palette.
 */
package com.luciad.imaging;

import com.luciad.imaging.ALcdBandColorSemantics.Type;
import com.luciad.imaging.ALcdBandSemantics.DataType;
import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A builder for {@link ALcdBandColorSemantics}.
 * <p/>
 * The mandatory fields are the {@link #type(com.luciad.imaging.ALcdBandColorSemantics.Type) band type} and a
 * {@link #colorSpace(java.awt.color.ColorSpace) colorspace}.
 *
 */
public class TLcdBandColorSemanticsBuilder {

  /**
   * Null until set; on the field route a missing type makes buildSingleBandSemantic throw.
   */
  private ALcdBandColorSemantics.Type type = null;
  private ColorSpace colorSpace = null;
  /**
   * -1 means no index was given; the field route requires one for color bands other than ALPHA and
   * PALETTE_INDEX, while on the color-model route -1 selects the alpha band.
   */
  private int componentIndex = -1;
  private boolean alphaPremultiplied = false;
  private IndexColorModel palette = null;
  private ALcdBandSemantics.DataType dataType = null;
  /**
   * -1 means unset, in which case buildSingleBandSemantic uses the full bit size of the data type.
   */
  private int significantBits = -1;
  private Number fNoDataValue = null;
  private boolean normalized = false;
  /**
   * Null bounds are replaced on the field route by getDefaultMinValue and getDefaultMaxValue.
   */
  private Number normalizedRangeMinValue = null;
  private Number normalizedRangeMaxValue = null;

  /**
   * When non-null, buildSingleBandSemantic derives the band from this model and ignores type,
   * color space, palette, data type, bit count, no-data and range fields; only componentIndex
   * still counts.
   */
  private ColorModel fColorModel = null;

  private TLcdBandColorSemanticsBuilder() {
  }

  /**
   * Creates a new {@link TLcdBandColorSemanticsBuilder}.
   *
   * @return a new {@link TLcdBandColorSemanticsBuilder}.
   */
  public static TLcdBandColorSemanticsBuilder newBuilder() {
    return new TLcdBandColorSemanticsBuilder();
  }

  /**
   * Builds a single band semantics (see {@link #buildSemantics()} for a multiband semantics).
   *
   * @return a new {@link ALcdBandColorSemantics}.
   *
   * @throws IllegalArgumentException if either mandatory field was not set.
   */
  public ALcdBandColorSemantics buildSingleBandSemantic() {
    // The color-model route passes componentIndex straight through, so -1 asks for the alpha band
    // and anything else for that color component.
    if (fColorModel != null) {
      return createSemantics(fColorModel, componentIndex);
    }

    // A palette-index band takes the palette's own color space and ignores the colorSpace field;
    // alpha keeps null because SimpleBandColorSemantics rejects a color space for alpha bands.
    ColorSpace cs = null;
    if (type == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
      if (palette == null) {
        throw new IllegalArgumentException("Palette must be specified for a palette index band");
      }
      cs = palette.getColorSpace();
    } else if (type != ALcdBandColorSemantics.Type.ALPHA) {
      cs = colorSpace;
    }

    // These checks run after the palette lookup, so a PALETTE_INDEX type with no palette fails on
    // the palette message first.
    if (type == null) {
      throw new IllegalArgumentException("Type must be specified");
    }
    if (dataType == null) {
      throw new IllegalArgumentException("Data type must be specified");
    }
    if (cs == null && type != ALcdBandColorSemantics.Type.ALPHA) {
      throw new IllegalArgumentException("Color space must be specified for band of type " + type);
    }
    if (componentIndex == -1 && type != ALcdBandColorSemantics.Type.ALPHA && type != ALcdBandColorSemantics.Type.PALETTE_INDEX) {
      throw new IllegalArgumentException("Component index must be specified for band of type " + type);
    }

    // If significantBits is unset the whole data type width is used; an explicit value such as 12
    // is kept as given.
    int numSignificantBits = significantBits == -1 ? dataType.getSizeInBits() : significantBits;
    Number minValue = normalizedRangeMinValue == null ? getDefaultMinValue(numSignificantBits) : normalizedRangeMinValue;
    Number maxValue = normalizedRangeMaxValue == null ? getDefaultMaxValue(numSignificantBits) : normalizedRangeMaxValue;

    // Component index and palette are forced to -1 and null for the types whose constructor checks
    // demand it, so leftover values from all() or earlier setters cannot make construction fail.
    return createColorSemantics(type, cs, //
                                type == ALcdBandColorSemantics.Type.ALPHA || type == ALcdBandColorSemantics.Type.PALETTE_INDEX ? -1 : componentIndex, //
                                alphaPremultiplied, //
                                type == ALcdBandColorSemantics.Type.PALETTE_INDEX ? palette : null, //
                                dataType, numSignificantBits, fNoDataValue, normalized, minValue, maxValue);
  }

  /**
   * Default lower bound: normalized bands and palette indices take the data type's range minimum
   * for the given bit count, alpha takes 0, and other color bands ask the color space, for example
   * 0.0 for the red component of a standard RGB space. Callers have already checked type, data
   * type, color space and component index.
   */
  private Number getDefaultMinValue(int aNumSignificantBits) {
    if (normalized) {
      return TLinImageSemanticsUtil.getRangeMinimum(dataType, aNumSignificantBits);
    }
    switch (type) {
    case PALETTE_INDEX:
      return TLinImageSemanticsUtil.getRangeMinimum(dataType, aNumSignificantBits);
    case ALPHA:
      return 0.0;
    default:
      return colorSpace.getMinValue(componentIndex);
    }
  }

  /**
   * Mirrors getDefaultMinValue for the upper bound: alpha gets 1.0, and a color band gets the
   * color space's maximum, for example 1.0 for red in a standard RGB space.
   */
  private Number getDefaultMaxValue(int aNumSignificantBits) {
    if (normalized) {
      return TLinImageSemanticsUtil.getRangeMaximum(dataType, aNumSignificantBits);
    }
    switch (type) {
    case PALETTE_INDEX:
      return TLinImageSemanticsUtil.getRangeMaximum(dataType, aNumSignificantBits);
    case ALPHA:
      return 1.0;
    default:
      return colorSpace.getMaxValue(componentIndex);
    }
  }

  /**
   * Builds a semantics for all bands.
   *
   * @return A list of {@link ALcdBandSemantics} (one for each color component).
   *
   * @throws IllegalArgumentException if the color model could not be converted into a list of {@link ALcdBandColorSemantics}.
   */
  public List<ALcdBandSemantics> buildSemantics() {
    // Unlike buildSingleBandSemantic, this route has no field-based fallback and needs a color
    // model.
    if (fColorModel == null) {
      throw new IllegalArgumentException("No color model has been set.");
    }

    verifyColorModel(fColorModel);

    // An indexed model always yields exactly one palette band, built with index -1.
    if (fColorModel instanceof IndexColorModel) {
      return Collections.<ALcdBandSemantics>singletonList(createSemantics(fColorModel, -1));
    } else {
      int numComponents = fColorModel.getNumColorComponents();
      ArrayList<ALcdBandSemantics> bandSemanticses = new ArrayList<ALcdBandSemantics>(numComponents);
      // Color components come first in model order and alpha is appended last with index -1; an
      // ARGB packed model on an RGB space gives four entries: RED, GREEN, BLUE, ALPHA.
      for (int i = 0; i < numComponents; i++) {
        bandSemanticses.add(createSemantics(fColorModel, i));
      }
      if (fColorModel.hasAlpha()) {
        bandSemanticses.add(createSemantics(fColorModel, -1));
      }
      return bandSemanticses;
    }
  }

  /**
   * Derives one band from a color model, where -1 or, with alpha present, the alpha position
   * selects the alpha band.
   */
  private ALcdBandColorSemantics createSemantics(ColorModel aColorModel, int aComponentIndex) {
    verifyColorModel(aColorModel);
    // Input Verification
    if (aColorModel instanceof PackedColorModel || aColorModel instanceof ComponentColorModel) {
      // The upper check uses getNumComponents, which counts alpha, so an RGBA model accepts index
      // 3 alongside -1 and resolveType maps both to ALPHA.
      int minComponentIndex = aColorModel.hasAlpha() ? -1 : 0;
      if (aComponentIndex == -1 && !aColorModel.hasAlpha()) {
        throw new IllegalArgumentException("Component index -1 is only valid if the color model has an alpha channel");
      }
      if (aComponentIndex < minComponentIndex || aComponentIndex >= aColorModel.getNumComponents()) {
        throw new IllegalArgumentException("Component index should be in [" + minComponentIndex + "," + aColorModel.getNumColorComponents() + "[ but got " + aComponentIndex);
      }
    } else if (aColorModel instanceof IndexColorModel) {
      if (aComponentIndex != -1) {
        throw new IllegalArgumentException("Component index should be -1 for index color but got " + aComponentIndex);
      }
    }

    // In ColorModel numbering the alpha component follows the color components, so the alpha band
    // size is read at index getNumColorComponents.
    if (aColorModel instanceof PackedColorModel) {
      Type type = resolveType(aColorModel, aComponentIndex);
      int bandSize = aColorModel.getComponentSize(type == Type.ALPHA ? aColorModel.getNumColorComponents() : aComponentIndex);

      final DataType dataType;
      // Packed models are classified by band width rather than transfer type: a 5-6-5 RGB model
      // stored in shorts gives bands of 5, 6 and 5 bits, all UNSIGNED_BYTE; only bands wider than
      // 16 bits fall back to the transfer type.
      if (bandSize <= 8) {
        dataType = DataType.UNSIGNED_BYTE;
      } else if (bandSize <= 16) {
        dataType = DataType.UNSIGNED_SHORT;
      } else {
        dataType = toDataType(aColorModel.getTransferType());
      }

      ColorSpace colorSpace = type == Type.ALPHA ? null : aColorModel.getColorSpace();
      int componentIndex = type == Type.ALPHA ? -1 : aComponentIndex;
      // Only floating-point data counts as normalized; the range comes from the color space, alpha
      // is fixed to 0..1, and the casts box the floats as Float.
      boolean normalized = dataType == DataType.FLOAT || dataType == DataType.DOUBLE;
      float minValue = type == Type.ALPHA ? 0 : Objects.requireNonNull(colorSpace).getMinValue(aComponentIndex);
      float maxValue = type == Type.ALPHA ? 1 : Objects.requireNonNull(colorSpace).getMaxValue(aComponentIndex);

      return new SimpleBandColorSemantics(type, colorSpace, componentIndex, aColorModel.isAlphaPremultiplied(),
                                          null, dataType, bandSize, null, normalized, (Number) minValue, (Number) maxValue);
    } else if (aColorModel instanceof ComponentColorModel) {
      Type type = resolveType(aColorModel, aComponentIndex);
      int bandSize = aColorModel.getComponentSize(type == Type.ALPHA ? aColorModel.getNumColorComponents() : aComponentIndex);

      // Component models take the data type directly from the transfer type, so every band shares
      // it while bit sizes may still differ per component.
      final DataType dataType = toDataType(aColorModel.getTransferType());

      ColorSpace colorSpace = type == Type.ALPHA ? null : aColorModel.getColorSpace();
      int componentIndex = type == Type.ALPHA ? -1 : aComponentIndex;
      boolean normalized = dataType == DataType.FLOAT || dataType == DataType.DOUBLE;
      float minValue = type == Type.ALPHA ? 0 : Objects.requireNonNull(colorSpace).getMinValue(aComponentIndex);
      float maxValue = type == Type.ALPHA ? 1 : Objects.requireNonNull(colorSpace).getMaxValue(aComponentIndex);

      return new SimpleBandColorSemantics(type, colorSpace, componentIndex, aColorModel.isAlphaPremultiplied(),
                                          null, dataType, bandSize, null, normalized, (Number) minValue, (Number) maxValue);
    } else if (aColorModel instanceof IndexColorModel) {
      // The transparent pixel index serves as the no-data value, with -1 meaning none and giving
      // null; the range runs from 0 to 2^pixelSize - 1, for example 0..255 for an 8-bit palette,
      // and the band is always marked normalized.
      IndexColorModel icm = (IndexColorModel) aColorModel;
      ALcdBandSemantics.DataType dataType = toDataType(aColorModel.getTransferType());

      int transparentPixel = icm.getTransparentPixel();
      return new SimpleBandColorSemantics(Type.PALETTE_INDEX, aColorModel.getColorSpace(), -1,
                                          aColorModel.isAlphaPremultiplied(), icm, dataType,
                                          aColorModel.getPixelSize(),
                                          transparentPixel == -1 ? null : transparentPixel, true, 0f, (float) (1 << aColorModel.getPixelSize()) - 1f);
    } else {
      // Every other ColorModel subclass, and null, is rejected here.
      throw new IllegalArgumentException("Unsupported color model: " + aColorModel + " (Class=" + (aColorModel != null ? aColorModel.getClass() : "null") + ")");
    }
  }

  /**
   * The color space is checked only when present, since alpha bands carry none.
   */
  private ALcdBandColorSemantics createColorSemantics(Type aType, ColorSpace aColorSpace, int aComponentIndex,
                                                      boolean aAlphaPremultiplied, IndexColorModel aPalette,
                                                      DataType aDataType, int aNumSignificantBits,
                                                      Number aNoDataValue, boolean aNormalized,
                                                      Number aNormalizedRangeMinValue, Number aNormalizedRangeMaxValue) {
    if (aColorSpace != null) {
      verifyColorSpace(aColorSpace);
    }
    return new SimpleBandColorSemantics(aType, aColorSpace, aComponentIndex, aAlphaPremultiplied, aPalette, aDataType,
                                        aNumSignificantBits, aNoDataValue, aNormalized, aNormalizedRangeMinValue,
                                        aNormalizedRangeMaxValue);
  }

  /**
   * Both build routes call this before inspecting a model, rejecting whatever
   * TLinImageSemanticsUtil.isFakeColorModel flags.
   */
  private void verifyColorModel(ColorModel aColorModel) {
    if (TLinImageSemanticsUtil.isFakeColorModel(aColorModel)) {
      throw new IllegalArgumentException("Not a valid color model: " + aColorModel);
    }
  }

  private void verifyColorSpace(ColorSpace aColorSpace) {
    if (TLinImageSemanticsUtil.isFakeColorSpace(aColorSpace)) {
      throw new IllegalArgumentException("Not a valid color space: " + aColorSpace);
    }
  }

  /**
   * Sets the color model for this builder.
   *
   * @param aColorModel a {@link ColorModel}.
   */
  public TLcdBandColorSemanticsBuilder colorModel(ColorModel aColorModel) {
    // Setting a model switches both build methods to the color-model route; setting null brings
    // buildSingleBandSemantic back to the field route and makes buildSemantics throw.
    fColorModel = aColorModel;
    return this;
  }

  /**
   * Sets the component index for this builder.
   *
   * @param aComponentIndex the component index.
   */
  public TLcdBandColorSemanticsBuilder componentIndex(int aComponentIndex) {
    // With a color model set, this index also chooses which band buildSingleBandSemantic derives
    // from it.
    componentIndex = aComponentIndex;
    return this;
  }

  /**
   * Sets the {@link Type type} for the bands built by this builder.
   *
   * @param aType a {@link Type}.
   */
  public TLcdBandColorSemanticsBuilder type(Type aType) {
    type = aType;
    return this;
  }

  /**
   * Sets the {@link ColorSpace colorspace} for the bands built by this builder.
   *
   * @param aColorSpace a {@link ColorSpace}.
   */
  public TLcdBandColorSemanticsBuilder colorSpace(ColorSpace aColorSpace) {
    colorSpace = aColorSpace;
    return this;
  }

  /**
   * Specifies whether the bands are alphapremultiplied or not.
   *
   * @param aAlphaPremultiplied <code>true</code> is the bands are alphapremultiplied.
   */
  public TLcdBandColorSemanticsBuilder alphaPremultiplied(boolean aAlphaPremultiplied) {
    alphaPremultiplied = aAlphaPremultiplied;
    return this;
  }

  /**
   * Sets the palette for the bands built by this builder.
   *
   * @param aPalette an {@link IndexColorModel}.
   */
  public TLcdBandColorSemanticsBuilder palette(IndexColorModel aPalette) {
    // Used only for PALETTE_INDEX bands, where its color space overrides the colorSpace field.
    palette = aPalette;
    return this;
  }

  /**
   * Sets the {@link DataType} for the bands built by this builder.
   *
   * @param aDataType a {@link DataType}.
   */
  public TLcdBandColorSemanticsBuilder dataType(DataType aDataType) {
    dataType = aDataType;
    return this;
  }

  /**
   * Sets the number of significant bits for the bands built by this builder.
   *
   * @param aNumSignificantBits the number of significant bits.
   */
  public TLcdBandColorSemanticsBuilder significantBits(int aNumSignificantBits) {
    significantBits = aNumSignificantBits;
    return this;
  }

  /**
   * Sets the no data value for the bands built by this builder.
   *
   * @param aNoDataValue the no data value.
   */
  public TLcdBandColorSemanticsBuilder noDataValue(Number aNoDataValue) {
    fNoDataValue = aNoDataValue;
    return this;
  }

  /**
   * Sets the normalized flag for the bands built by this builder.
   *
   * @param aNormalized <code>true</code> if the bands built by this builder are normalied.
   */
  public TLcdBandColorSemanticsBuilder normalized(boolean aNormalized) {
    normalized = aNormalized;
    return this;
  }

  /**
   * Sets the minimum range value for the bands built by this builder.
   *
   * @param aNormalizedRangeMinValue the minimum range value.
   */
  public TLcdBandColorSemanticsBuilder normalizedRangeMinValue(Number aNormalizedRangeMinValue) {
    normalizedRangeMinValue = aNormalizedRangeMinValue;
    return this;
  }

  /**
   * Sets the maximum range value for the bands built by this builder.
   *
   * @param aNormalizedRangeMaxValue the maximum range value.
   */
  public TLcdBandColorSemanticsBuilder normalizedRangeMaxValue(Number aNormalizedRangeMaxValue) {
    normalizedRangeMaxValue = aNormalizedRangeMaxValue;
    return this;
  }

  /**
   * Sets the color semantic and data semantic for all bands.
   *
   * @param aSemantics The semantics.
   * @return This builder.
   */
  public TLcdBandColorSemanticsBuilder all(ALcdBandSemantics aSemantics) {
    // Color fields are copied only from color semantics; for plain band semantics the values
    // already in the builder stay, and fColorModel is untouched, so a model set earlier still
    // takes priority.
    if (aSemantics instanceof ALcdBandColorSemantics) {
      ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) aSemantics;
      type = colorSemantics.getType();
      colorSpace = colorSemantics.getColorSpace();
      this.componentIndex = colorSemantics.getComponentIndex();
      this.alphaPremultiplied = colorSemantics.isAlphaPremultiplied();
      this.palette = colorSemantics.getPalette();
    }

    // The copied bit count and range bounds replace the unset markers, so the defaults of
    // buildSingleBandSemantic no longer apply after this call.
    dataType = aSemantics.getDataType();
    significantBits = aSemantics.getNumSignificantBits();
    fNoDataValue = aSemantics.getNoDataValue();
    normalized = aSemantics.isNormalized();
    this.normalizedRangeMinValue = aSemantics.getNormalizedRangeMinValue();
    normalizedRangeMaxValue = aSemantics.getNormalizedRangeMaxValue();
    return this;
  }

  /**
   * Maps a color space type and component index to a band type, supporting only RGB and gray: RGB
   * 0, 1, 2 give RED, GREEN, BLUE and -1 or 3 give ALPHA; gray 0 gives GRAY and -1 or 1 give
   * ALPHA. Any other space or index throws, and the asserts run only with assertions enabled.
   */
  private Type resolveType(ColorModel aColorModel, int aComponentIndex) {
    assert !(aColorModel instanceof IndexColorModel);

    ColorSpace cs = aColorModel.getColorSpace();
    final int csType = cs.getType();

    if (csType == ColorSpace.TYPE_RGB) {
      switch (aComponentIndex) {
      case -1:
      case 3:
        assert aColorModel.hasAlpha();
        return Type.ALPHA;
      case 0:
        return Type.RED;
      case 1:
        return Type.GREEN;
      case 2:
        return Type.BLUE;
      }
    } else if (csType == ColorSpace.TYPE_GRAY) {
      switch (aComponentIndex) {
      case -1:
      case 1:
        assert aColorModel.hasAlpha();
        return Type.ALPHA;
      case 0:
        return Type.GRAY;
      }
    }
    throw new IllegalArgumentException("Unsupported color space " + aColorModel.getColorSpace());
  }

  /**
   * Maps an AWT transfer type constant to a band data type; an unmapped type throws
   * IllegalStateException rather than IllegalArgumentException.
   */
  private DataType toDataType(int aTransferType) {
    final DataType dataType = TLinImageSemanticsUtil.getDataTypeOrNull(aTransferType);
    if (dataType == null) {
      throw new IllegalStateException("Unsupported ColorModel transfer type: " + aTransferType);
    }
    return dataType;
  }

  /**
   * Immutable value that stores exactly its constructor arguments; the constructor is the one
   * place where consistency between type, color space, component index and palette is enforced for
   * both build routes.
   */
  private static class SimpleBandColorSemantics extends ALcdBandColorSemantics {
    private final Type type;
    private final ColorSpace colorSpace;
    private final int componentIndex;
    private final boolean alphaPremultiplied;
    private final IndexColorModel palette;
    private final DataType dataType;
    private final int significantBits;
    private final Number fNoDataValue;
    private final boolean normalized;
    private final Number normalizedRangeMinValue;
    private final Number normalizedRangeMaxValue;

    private SimpleBandColorSemantics(Type aType, ColorSpace aColorSpace, int aComponentIndex, boolean aAlphaPremultiplied,
                                     IndexColorModel aPalette, DataType aDataType, int aNumSignificantBits, Number aNoDataValue,
                                     boolean aNormalized, Number aNormalizedRangeMinValue, Number aNormalizedRangeMaxValue) {
      // An alpha band must have no color space, index -1 and no palette.
      if (aType == Type.ALPHA) {
        if (aColorSpace != null || aComponentIndex != -1) {
          throw new IllegalArgumentException("Color space and component index must not be specified for an " +
                                             "alpha band but got: color space=" + aColorSpace + ", " +
                                             "component index=" + aComponentIndex);
        }
        if (aPalette != null) {
          throw new IllegalArgumentException("Palette must not be specified for band of type " + aType);
        }
      } else if (aType == Type.PALETTE_INDEX) {
        // A palette-index band needs a color space, index -1, a palette, and the color space must
        // equal the palette's.
        if (aColorSpace == null) {
          throw new IllegalArgumentException("Color space and component index must be specified for a palette " +
                                             "index band");
        }
        if (aComponentIndex != -1) {
          throw new IllegalArgumentException("Component index must be -1 for a palette index band but got " +
                                             aComponentIndex);
        }
        if (aPalette == null) {
          throw new IllegalArgumentException("Palette must be specified for a palette index band");
        }
        if (!aColorSpace.equals(aPalette.getColorSpace())) {
          throw new IllegalArgumentException("Color space and palette color space must match for palette " +
                                             "index band but got: color space=" + aColorSpace + ", palette " +
                                             "color space=" + aPalette.getColorSpace());
        }
      } else {
        // A null type is neither ALPHA nor PALETTE_INDEX, so it lands in this branch and is
        // rejected here.
        if (aType == null) {
          throw new IllegalArgumentException("Type must not be null");
        }
        // The index must address one of the color space's components, for example 0 to 2 for an
        // RGB space.
        if (aColorSpace == null || aComponentIndex < 0 || aComponentIndex >= aColorSpace.getNumComponents()) {
          throw new IllegalArgumentException("A valid color space and component index must be specified for a " +
                                             "band of type " + aType + " but got: color space=" + aColorSpace +
                                             ", component index=" + aComponentIndex);
        }
        if (aPalette != null) {
          throw new IllegalArgumentException("Palette must not be specified for band of type " + aType);
        }
      }

      // Fields are assigned only after every check, including the data type and bit count check,
      // has passed.
      TLinImageSemanticsUtil.verifyDataType(aDataType, aNumSignificantBits);

      this.type = aType;
      this.colorSpace = aColorSpace;
      this.componentIndex = aComponentIndex;
      this.alphaPremultiplied = aAlphaPremultiplied;
      this.palette = aPalette;
      this.dataType = aDataType;
      this.significantBits = aNumSignificantBits;
      this.fNoDataValue = aNoDataValue;
      this.normalized = aNormalized;
      this.normalizedRangeMinValue = aNormalizedRangeMinValue;
      this.normalizedRangeMaxValue = aNormalizedRangeMaxValue;
    }

    @Override
    public Type getType() {
      return type;
    }

    @Override
    public ColorSpace getColorSpace() {
      return colorSpace;
    }

    @Override
    public int getComponentIndex() {
      return componentIndex;
    }

    @Override
    public boolean isAlphaPremultiplied() {
      return alphaPremultiplied;
    }

    @Override
    public IndexColorModel getPalette() {
      return palette;
    }

    @Override
    public DataType getDataType() {
      return dataType;
    }

    @Override
    public int getNumSignificantBits() {
      return significantBits;
    }

    @Override
    public Number getNoDataValue() {
      return fNoDataValue;
    }

    /**
     * Plain minimum and maximum are not tracked; only the normalized range fields carry bounds.
     */
    @Override
    public Number getMinValue() {
      return null;
    }

    @Override
    public Number getMaxValue() {
      return null;
    }

    @Override
    public boolean isNormalized() {
      return normalized;
    }

    @Override
    public Number getNormalizedRangeMinValue() {
      return normalizedRangeMinValue;
    }

    @Override
    public Number getNormalizedRangeMaxValue() {
      return normalizedRangeMaxValue;
    }

    @Override
    public String toString() {
      return "ALcdBandColorSemantics{" +
             "Type=" + type +
             ", ColorSpace=" + colorSpace +
             ", ComponentIndex=" + componentIndex +
             ", Palette=" + palette +
             ", DataType=" + dataType +
             ", NumSignificantBits=" + significantBits +
             ", NoDataValue=" + fNoDataValue +
             ", Normalized=" + normalized +
             ", NormalizedRangeMinValue=" + normalizedRangeMinValue +
             ", NormalizedRangeMaxValue=" + normalizedRangeMaxValue +
             '}';
    }

    /**
     * Palettes are compared through TLinColorModelUtil.equals and numeric values through eqValues
     * rather than their own equals methods.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof SimpleBandColorSemantics)) return false;

      SimpleBandColorSemantics semantics = (SimpleBandColorSemantics) o;

      if (type != semantics.type) return false;
      if (colorSpace != null ? !colorSpace.equals(semantics.colorSpace) : semantics.colorSpace != null)
        return false;
      if (componentIndex != semantics.componentIndex) return false;
      if (alphaPremultiplied != semantics.alphaPremultiplied) return false;
      if (palette != null ? !TLinColorModelUtil.equals(palette, semantics.palette) : semantics.palette != null)
        return false;
      if (dataType != semantics.dataType) return false;
      if (significantBits != semantics.significantBits) return false;
      if (!TLinImageSemanticsUtil.eqValues(fNoDataValue, semantics.fNoDataValue)) return false;
      if (normalized != semantics.normalized) return false;
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMinValue, semantics.normalizedRangeMinValue))
        return false;
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMaxValue, semantics.normalizedRangeMaxValue))
        return false;

      return true;
    }

    /**
     * The hash combines only fields that equals compares directly, so equal objects hash equally;
     * type is never null because the constructor rejects it.
     */
    @Override
    public int hashCode() {
      int result = type.ordinal();
      result = 31 * result + (colorSpace != null ? colorSpace.hashCode() : 0);
      result = 31 * result + componentIndex;
      result = 31 * result + dataType.ordinal();
      result = 31 * result + significantBits;
      return result;
    }
  }
}
