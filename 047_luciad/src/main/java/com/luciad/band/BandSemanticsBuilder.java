package com.luciad.band;

import com.luciad.internal.imaging.raster.RasterSemantics;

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
 * Builder for band color semantics.
 * <p>
 * Semantics are either derived from a {@code ColorModel} and a component index, or
 * built from explicit parameters when no color model has been set.
 */
public class BandSemanticsBuilder {
  // BandDescriptor parameters
  // -------------------------

  // Basic
  private BandType bandType = null;
  private ColorSpace colorSpace = null;
  /**
   * The value -1 means "not set". For color models it also marks the alpha or palette band.
   */
  private int componentIndex = -1;
  private boolean alphaPremultiplied = false;
  private IndexColorModel palette = null;

  // Format
  private MeasureAccess dataType = null;
  /**
   * The value -1 means the bit count of the data type is used.
   */
  private int significantBits = -1;

  // Nodata
  private Number noDataValue = null;

  // Normalization
  private boolean normalized = false;
  private Number normalizedMin = null;
  private Number normalizedMax = null;

  // Internal
  private ColorModel fColorModel = null;

  private BandSemanticsBuilder() {
  }

  /**
   * Instantiates a new band color semantics builder.
   *
   * @return a new builder
   */
  public static BandSemanticsBuilder create() {
    return new BandSemanticsBuilder();
  }

  /**
   * Creates a band color semantics from the underlying builder parameters.
   *
   * @return an {@code BandSemantics} instance
   */
  public BandSemantics build() {
    // When a color model is set, every explicit parameter is ignored except componentIndex and
    // noDataValue.
    if (fColorModel != null) {
      // A color model takes precedence over the explicit parameters
      return createSemantics(fColorModel, componentIndex);
    }

    ColorSpace colorSpace;
    // The color space is chosen before the null check on bandType, so a null type falls through to
    // the explicit colorSpace branch. The exception still follows.
    if (bandType == BandType.PALETTE_INDEX) {
      if (palette == null) {
        throw new IllegalArgumentException("Palette must be specified for a palette index band");
      } else {
        colorSpace = palette.getColorSpace();
      }
    } else if (bandType == BandType.ALPHA) {
      colorSpace = null;
    } else {
      colorSpace = this.colorSpace;
    }

    if (bandType == null) {
      throw new IllegalArgumentException("Type must be specified");
    }
    if (dataType == null) {
      throw new IllegalArgumentException("Data type must be specified");
    }
    if (colorSpace == null && bandType != BandType.ALPHA) {
      throw new IllegalArgumentException("Color space must be specified for band of type " + bandType);
    }
    // Alpha and palette bands ignore componentIndex. It is forced to -1 in the call below.
    if (componentIndex == -1 && bandType != BandType.ALPHA && bandType != BandType.PALETTE_INDEX) {
      throw new IllegalArgumentException("Component index must be specified for band of type " + bandType);
    }

    // For example, UNSIGNED_SHORT with no significant bits set gives the full bit count of that
    // type.
    int numSignificantBits = significantBits == -1 ? dataType.getBitCount() : significantBits;

    // The defaults depend on normalized, bandType and colorSpace. They must be computed after the
    // validation above so that those values are known to be non-null.
    Number normalizedMin = this.normalizedMin == null ? this.defaultMin(numSignificantBits) : this.normalizedMin;
    Number normalizedMax = this.normalizedMax == null ? this.defaultMax(numSignificantBits) : this.normalizedMax;

    return this.createBandSemantics(bandType, colorSpace,
                                    bandType == BandType.ALPHA || bandType == BandType.PALETTE_INDEX ? -1 : componentIndex, alphaPremultiplied,
                                    bandType == BandType.PALETTE_INDEX ? palette : null,
                                    dataType, numSignificantBits, noDataValue, normalized, normalizedMin, normalizedMax);
  }

  private Number defaultMin(int aNumSignificantBits) {
    if (normalized) {
      return RasterSemantics.minValueOf(dataType, aNumSignificantBits);
    } else {
      switch (bandType) {
      case PALETTE_INDEX:
        return RasterSemantics.minValueOf(dataType, aNumSignificantBits);
      case ALPHA:
        return 0.0;
      default:
        // This uses the field and not the palette-derived space. It is reached only for color
        // bands, where the two are the same.
        return colorSpace.getMinValue(componentIndex);
      }
    }
  }

  private Number defaultMax(int aNumSignificantBits) {
    if (normalized) {
      return RasterSemantics.maxValueOf(dataType, aNumSignificantBits);
    } else {
      switch (bandType) {
      case PALETTE_INDEX:
        return RasterSemantics.maxValueOf(dataType, aNumSignificantBits);
      case ALPHA:
        return 1.0;
      default:
        return colorSpace.getMaxValue(componentIndex);
      }
    }
  }

  /**
   * Creates a list of {@code BandColorSemantic} from the
   * underlying {@code ColorModel}.
   *
   * @return a list of {@code BandColorSemantic} instances
   */
  public List<BandDescriptor> createAllBands() {
    if (fColorModel == null) {
      throw new IllegalArgumentException("No color model has been set.");
    }

    validateColorModel(fColorModel);

    if (fColorModel instanceof IndexColorModel) {
      // An index color model yields exactly one palette band, even when it has alpha.
      return Collections.singletonList(createSemantics(fColorModel, -1));
    }

    int numColorComponents = fColorModel.getNumColorComponents();

    List<BandDescriptor> list;
    list = new ArrayList<>(numColorComponents);
    for (int i = 0; i < numColorComponents; i++) {
      list.add(createSemantics(fColorModel, i));
    }

    if (fColorModel.hasAlpha()) {
      // The alpha band is appended last, using -1 as its index.
      list.add(createSemantics(fColorModel, -1));
    }
    return list;
  }

  private BandSemantics createSemantics(ColorModel aColorModel, int aComponentIndex) {
    validateColorModel(aColorModel);

    if (aColorModel instanceof PackedColorModel || aColorModel instanceof ComponentColorModel) {
      // Alpha is addressable as -1, so the lower bound shifts to -1 only when alpha exists.
      int componentIndexOffset = aColorModel.hasAlpha() ? -1 : 0;
      if (aComponentIndex == -1 && !aColorModel.hasAlpha()) {
        throw new IllegalArgumentException("Component index -1 is only valid if the color model has an alpha channel");
      } else if (aComponentIndex < componentIndexOffset || aComponentIndex >= aColorModel.getNumComponents()) {
        throw new IllegalArgumentException(
          "Component index should be in [" + componentIndexOffset + ","
          + aColorModel.getNumColorComponents() + "[ but got " + aComponentIndex);
      }
    } else if (aColorModel instanceof IndexColorModel) {
      if (aComponentIndex != -1) {
        throw new IllegalArgumentException("Component index should be -1 for index color but got " + aComponentIndex);
      }
    }

    if (aColorModel instanceof PackedColorModel) {
      BandType bandType = deriveBandType(aColorModel, aComponentIndex);
      // The alpha size is read at the index just past the color components, where the color model
      // places alpha.
      int numSignificantBits = aColorModel.getComponentSize(bandType == BandType.ALPHA
                                                            ? aColorModel.getNumColorComponents()
                                                            : aComponentIndex);
      MeasureAccess dataType;
      // Packed pixels share one integer, so the per-component type is picked from its width. For
      // example, 5 bits give UNSIGNED_BYTE.
      if (numSignificantBits <= 8) {
        dataType =  MeasureAccess.UNSIGNED_BYTE;
      } else if (numSignificantBits <= 16) {
        dataType = MeasureAccess.UNSIGNED_SHORT;
      } else {
        dataType = dataTypeOf(aColorModel.getTransferType());
      }

      ColorSpace colorSpace = bandType == BandType.ALPHA ? null : aColorModel.getColorSpace();
      int componentIndex = bandType == BandType.ALPHA ? -1 : aComponentIndex;
      boolean isNormalized = dataType == MeasureAccess.FLOAT || dataType == MeasureAccess.DOUBLE;
      // Alpha uses a fixed range of 0 to 1. Color bands use the range of their color space
      // component.
      float normalizedMin = bandType == BandType.ALPHA ? 0f : Objects.requireNonNull(colorSpace).getMinValue(aComponentIndex);
      float normalizedMax = bandType == BandType.ALPHA ? 1f : Objects.requireNonNull(colorSpace).getMaxValue(aComponentIndex);
      Number noDataValue = bandType == BandType.ALPHA ? null : this.noDataValue;

      return new ImmutableBandSemantics(bandType,
                                        colorSpace,
                                        componentIndex,
                                        aColorModel.isAlphaPremultiplied(),
                                        null,
                                        dataType,
                                        numSignificantBits,
                                        noDataValue,
                                        isNormalized,
                                        normalizedMin,
                                        normalizedMax);
    } else if (aColorModel instanceof ComponentColorModel) {
      BandType bandType = deriveBandType(aColorModel, aComponentIndex);
      int numSignificantBits = aColorModel.getComponentSize(bandType == BandType.ALPHA
                                                            ? aColorModel.getNumColorComponents()
                                                            : aComponentIndex);
      MeasureAccess dataType = dataTypeOf(aColorModel.getTransferType());

      ColorSpace colorSpace = bandType == BandType.ALPHA ? null : aColorModel.getColorSpace();
      int componentIndex = bandType == BandType.ALPHA ? -1 : aComponentIndex;
      boolean isNormalized = dataType == MeasureAccess.FLOAT || dataType == MeasureAccess.DOUBLE;
      float normalizedMin = bandType == BandType.ALPHA ? 0f : Objects.requireNonNull(colorSpace).getMinValue(aComponentIndex);
      float normalizedMax = bandType == BandType.ALPHA ? 1f : Objects.requireNonNull(colorSpace).getMaxValue(aComponentIndex);
      Number noDataValue = bandType == BandType.ALPHA ? null : this.noDataValue;

      return new ImmutableBandSemantics(bandType,
                                        colorSpace,
                                        componentIndex,
                                        aColorModel.isAlphaPremultiplied(),
                                        null,
                                        dataType,
                                        numSignificantBits,
                                        noDataValue,
                                        isNormalized,
                                        normalizedMin,
                                        normalizedMax);
    } else if (aColorModel instanceof IndexColorModel) {
      IndexColorModel indexColorModel = (IndexColorModel) aColorModel;
      MeasureAccess dataType = dataTypeOf(aColorModel.getTransferType());
      int transparentPixel = indexColorModel.getTransparentPixel();

      return new ImmutableBandSemantics(BandType.PALETTE_INDEX,
                                        aColorModel.getColorSpace(),
                                        -1,
                                        aColorModel.isAlphaPremultiplied(),
                                        indexColorModel,
                                        dataType,
                                        aColorModel.getPixelSize(),
                                        transparentPixel == -1 ? noDataValue : transparentPixel,
                                        true,
                                        0f,
                                        (1 << aColorModel.getPixelSize()) - 1f);
    } else {
      throw new IllegalArgumentException("Unsupported color model: " + aColorModel
                                         + " (Class=" + (aColorModel != null ? aColorModel.getClass() : "" + "null)"));
    }
  }

  private BandSemantics createBandSemantics(BandType aBandType,
                                            ColorSpace aColorSpace,
                                            int aComponentIndex,
                                            boolean aAlphaPremultiplied,
                                            IndexColorModel aPalette,
                                            MeasureAccess aDataType,
                                            int aNumSignificantBits,
                                            Number aNoDataValue,
                                            boolean aNormalized,
                                            Number aNormalizedMin,
                                            Number aNormalizedMax) {
    if (aColorSpace != null) {
      validateColorSpace(aColorSpace);
    }

    return new ImmutableBandSemantics(aBandType,
                                      aColorSpace,
                                      aComponentIndex,
                                      aAlphaPremultiplied,
                                      aPalette,
                                      aDataType,
                                      aNumSignificantBits,
                                      aNoDataValue,
                                      aNormalized,
                                      aNormalizedMin,
                                      aNormalizedMax);
  }

  private void validateColorModel(ColorModel aColorModel) {
    // Only color models in ICC-based spaces are accepted.
    if (RasterSemantics.usesNonIccSpace(aColorModel)) {
      throw new IllegalArgumentException("Not a valid color model: " + aColorModel);
    }
  }

  private void validateColorSpace(ColorSpace aColorSpace) {
    if (RasterSemantics.isNotIccSpace(aColorSpace)) {
      throw new IllegalArgumentException("Not a valid color space: " + aColorSpace);
    }
  }

  // ---------------------------------------------------------------------------
  // Setters
  // ---------------------------------------------------------------------------
  // BandDescriptor parameters
  // -------------------------

  /**
   * Sets the {@code ColorModel} in which the color bands are defined.
   *
   * @param aColorModel a color model
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
    return this;
  }

  /**
   * Sets the component index of color components for which to generate an {@code Band}.
   *
   * @param aComponentIndex the component index
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setComponentIndex(int aComponentIndex) {
    componentIndex = aComponentIndex;
    return this;
  }

  /**
   * Sets the semantics of the band's samples, required for explicit parameters.
   *
   * @param aBandType the band type
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setBandType(BandType aBandType) {
    bandType = aBandType;
    return this;
  }

  /**
   * Sets the color space in which the samples represent colors, required for explicit parameters.
   *
   * @param aColorSpace the color space
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setColorSpace(ColorSpace aColorSpace) {
    colorSpace = aColorSpace;
    return this;
  }

  /**
   * Sets whether band samples are alpha pre-multiplied (or not).
   *
   * @param aAlphaPremultiplied whether the band's samples are alpha pre-multiplied (or not)
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setAlphaPremultiplied(boolean aAlphaPremultiplied) {
    alphaPremultiplied = aAlphaPremultiplied;
    return this;
  }

  /**
   * Sets the palette if one exists.
   *
   * @param palette an index color model or {@code null}
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setPalette(IndexColorModel palette) {
    this.palette = palette;
    return this;
  }

  /**
   * Sets the actual Java primitive type of the band's samples, required for explicit parameters.
   *
   * @param dataType the data type
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setDataType(MeasureAccess dataType) {
    this.dataType = dataType;
    return this;
  }

  /**
   * Sets the number of allocated bits to actually represent band's samples.
   * <p>
   * Set this parameter when the allocated number of bits differs from
   * the number given by the {@code dataType}.
   *
   * @param aNumSignificantBits the number of significant bits
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setSignificantBits(int aNumSignificantBits) {
    significantBits = aNumSignificantBits;
    return this;
  }

  /**
   * Sets the raw value that represents missing values for the semantics,
   * if such values are possible.
   *
   * @param aNoDataValue the no-data value of the band or {@code null} otherwise
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setNoDataValue(Number aNoDataValue) {
    noDataValue = aNoDataValue;
    return this;
  }

  /**
   * Sets whether sample values must be normalized.
   * <p>
   * When {@code true}, the default normalized range is derived from the data type
   * instead of from the {@code ColorSpace}.
   *
   * @param aNormalized {@code true} if the band's samples are normalized, {@code false} otherwise
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setNormalized(boolean aNormalized) {
    normalized = aNormalized;
    return this;
  }

  /**
   * Sets the smallest normalized band sample value.
   * <p>
   * Set this parameter if it differs from the one determined by the {@code ColorSpace},
   * or if {@code normalized} is {@code true}.
   *
   * @param aNormalizedMin the lowest normalized sample value
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setNormalizedMin(Number aNormalizedMin) {
    normalizedMin = aNormalizedMin;
    return this;
  }

  /**
   * Sets the maximum normalized band sample value.
   * <p>
   * Set this parameter if it differs from the one determined by the {@code ColorSpace},
   * or if {@code normalized} is {@code true}.
   *
   * @param aNormalizedMax the highest normalized sample value
   * @return this builder for chaining
   */
  public BandSemanticsBuilder setNormalizedMax(Number aNormalizedMax) {
    normalizedMax = aNormalizedMax;
    return this;
  }

  /**
   * Copies information from an existing {@code Band}.
   *
   * @param aBandColorSemantics the {@code BandDescriptor} instance to create from
   * @return this builder for chaining
   */
  public BandSemanticsBuilder copyFrom(BandDescriptor aBandColorSemantics) {
    // Only BandSemantics carry color information. Other descriptors leave those fields as they
    // were.
    if (aBandColorSemantics instanceof BandSemantics) {
      BandSemantics bandColorSemantics = (BandSemantics) aBandColorSemantics;
      this.bandType = bandColorSemantics.getBandType();
      this.colorSpace = bandColorSemantics.getColorSpace();
      this.componentIndex = bandColorSemantics.getComponentIndex();
      this.alphaPremultiplied = bandColorSemantics.isAlphaPremultiplied();
      this.palette = bandColorSemantics.getPalette();
    }

    this.dataType = aBandColorSemantics.getDataType();
    this.significantBits = aBandColorSemantics.getSignificantBits();
    this.noDataValue = aBandColorSemantics.getNoDataValue();
    this.normalized = aBandColorSemantics.isNormalized();
    this.normalizedMin = aBandColorSemantics.getNormalizedMin();
    this.normalizedMax = aBandColorSemantics.getNormalizedMax();

    return this;
  }

  private BandType deriveBandType(ColorModel aColorModel, int aComponentIndex) {
    assert !(aColorModel instanceof IndexColorModel);
    // Only RGB and gray spaces are mapped. Any other space type, or an index outside the listed
    // cases, falls through to the exception.
    int colorSpaceType = aColorModel.getColorSpace().getType();
    if (colorSpaceType == ColorSpace.TYPE_RGB) {
      switch (aComponentIndex) {
      case -1:
      // Index 3 in RGB and index 1 in gray address alpha in the same way as -1.
      case 3:
        assert aColorModel.hasAlpha();
        return BandType.ALPHA;
      case 0:
        return BandType.RED;
      case 1:
        return BandType.GREEN;
      case 2:
        return BandType.BLUE;
      }
    } else if (colorSpaceType == ColorSpace.TYPE_GRAY) {
      switch (aComponentIndex) {
      case -1:
      case 1:
        assert aColorModel.hasAlpha();
        return BandType.ALPHA;
      case 0:
        return BandType.GRAY;
      }
    }
    throw new IllegalArgumentException("Unsupported color space " + aColorModel.getColorSpace());
  }

  private MeasureAccess dataTypeOf(int aTransferType) {
    // A null result means the transfer type has no MeasureAccess mapping.
    MeasureAccess dataType = RasterSemantics.dataTypeFromTransfer(aTransferType);
    if (dataType == null) {
      throw new IllegalStateException("Unsupported ColorModel transfer type: " + aTransferType);
    }
    return dataType;
  }
}
