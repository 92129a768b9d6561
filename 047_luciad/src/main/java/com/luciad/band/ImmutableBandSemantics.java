/*
 * Stores one band's semantics and checks them once, in the constructor; every field is final and
 * each getter just returns its field. The constructor first applies rules that depend on the band
 * type, then checks the significant bits against the data type, and only then assigns the fields.
 * The valid range is never stored, so both valid-range getters return null. equals compares every
 * stored property, and hashCode uses only a subset of them.
 */
package com.luciad.band;

import com.luciad.internal.imaging.raster.RasterSemantics;

import java.awt.color.ColorSpace;
import java.awt.image.IndexColorModel;

/**
 * Immutable implementation of {@code BandSemantics}.
 */
class ImmutableBandSemantics extends BandSemantics {
  // BandDescriptor properties
  private final BandType bandType;
  private final ColorSpace colorSpace;
  private final int componentIndex;
  private final boolean alphaPremultiplied;
  private final IndexColorModel palette;
  private final MeasureAccess dataType;
  private final int significantBits;
  private final Number noDataValue;
  private final boolean normalized;
  private final Number normalizedMin;
  private final Number normalizedMax;

  /**
   * Rules by type: ALPHA takes no color space, component index -1 and no palette; PALETTE_INDEX
   * needs a color space, index -1, a palette, and a color space equal to the palette's; any other
   * non-null type needs a color space, an index in [0, numComponents) and no palette. Example: a
   * RED band with an RGB space of 3 components accepts index 0 to 2, and index 3 throws.
   */
  ImmutableBandSemantics(BandType aBandType,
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

    if (aBandType == BandType.ALPHA) {
      if (aColorSpace != null || aComponentIndex != -1) {
        throw new IllegalArgumentException("Color space and component index must not be specified for an alpha band but got: "
                                           + "color space=" + aColorSpace + ", component index=" + aComponentIndex);
      } else if (aPalette != null) {
        throw new IllegalArgumentException("Palette must not be specified for band of type " + aBandType);
      }
    } else if (aBandType == BandType.PALETTE_INDEX) {
      if (aColorSpace == null) {
        throw new IllegalArgumentException("Color space and component index must be specified for a palette index band");
      } else if (aComponentIndex != -1) {
        throw new IllegalArgumentException("Component index must be -1 for a palette index band but got " + aComponentIndex);
      } else if (aPalette == null) {
        throw new IllegalArgumentException("Palette must be specified for a palette index band");
      } else if (!aColorSpace.equals(aPalette.getColorSpace())) {
        throw new IllegalArgumentException("Color space and palette color space must match for palette index band but got: "
                                           + "color space=" + aColorSpace + ", palette color space=" + aPalette.getColorSpace());
      }
    } else if (aBandType == null) {
      throw new IllegalArgumentException("Type must not be null");
    } else if (aColorSpace == null || aComponentIndex < 0 || aComponentIndex >= aColorSpace.getNumComponents()) {
      throw new IllegalArgumentException("A valid color space and component index must be specified for a band of type " + aBandType + " but got: "
                                         + "color space=" + aColorSpace + ", component index=" + aComponentIndex);
    } else if (aPalette != null) {
      throw new IllegalArgumentException("Palette must not be specified for band of type " + aBandType);
    }

    // This runs after the type checks and before any field is assigned. The no-data value and the
    // normalized bounds are not checked here at all.
    RasterSemantics.checkSignificantBits(aDataType, aNumSignificantBits);

    bandType = aBandType;
    colorSpace = aColorSpace;
    componentIndex = aComponentIndex;
    alphaPremultiplied = aAlphaPremultiplied;
    palette = aPalette;
    dataType = aDataType;
    significantBits = aNumSignificantBits;
    noDataValue = aNoDataValue;
    normalized = aNormalized;
    normalizedMin = aNormalizedMin;
    normalizedMax = aNormalizedMax;
  }

  @Override
  public BandType getBandType() {
    return bandType;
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
  public MeasureAccess getDataType() {
    return dataType;
  }

  @Override
  public int getSignificantBits() {
    return significantBits;
  }

  @Override
  public Number getNoDataValue() {
    return noDataValue;
  }

  /**
   * No valid range is kept, so BandBuilder.copyFrom, when it copies from this class, receives null
   * for both the valid minimum and the valid maximum.
   */
  @Override
  public Number getValidMin() {
    return null;
  }

  @Override
  public Number getValidMax() {
    return null;
  }

  @Override
  public boolean isNormalized() {
    return normalized;
  }

  @Override
  public Number getNormalizedMin() {
    return normalizedMin;
  }

  @Override
  public Number getNormalizedMax() {
    return normalizedMax;
  }

  @Override
  public String toString() {
    return "ALcdBandColorSemantics{Type=" + bandType + ", ColorSpace=" + colorSpace + ", ComponentIndex=" + componentIndex
           + ", Palette=" + palette + ", DataType=" + dataType + ", NumSignificantBits=" + significantBits + ", NoDataValue="
           + noDataValue + ", Normalized=" + normalized + ", NormalizedRangeMinValue=" + normalizedMin + ", NormalizedRangeMaxValue="
           + normalizedMax + "}";
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    // The test is on this concrete class, so another BandSemantics subclass is never equal to this
    // one, even when it holds the same values.
    if (!(aO instanceof ImmutableBandSemantics)) {
      return false;
    }

    ImmutableBandSemantics rhs = (ImmutableBandSemantics) aO;

    // Basic
    if (bandType != rhs.bandType) {
      return false;
    }
    // A null color space is equal only to a null color space; otherwise ColorSpace.equals decides.
    if (colorSpace != null ? !colorSpace.equals(rhs.colorSpace) : rhs.colorSpace != null) {
      return false;
    }
    if (componentIndex != rhs.componentIndex) {
      return false;
    }
    if (alphaPremultiplied != rhs.alphaPremultiplied) {
      return false;
    }
    // Palettes are compared with PaletteSupport.equalPalettes rather than IndexColorModel.equals;
    // a null palette matches only a null palette.
    if (palette != null ? !com.luciad.internal.format.raster.PaletteSupport.equalPalettes(palette, rhs.palette) : rhs.palette != null) {
      return false;
    }

    // Format
    if (dataType != rhs.dataType) {
      return false;
    }
    if (significantBits != rhs.significantBits) {
      return false;
    }

    // Number values are compared through numbersEqual, so different Number classes holding the
    // same value can match.
    if (!RasterSemantics.numbersEqual(noDataValue, rhs.noDataValue)) {
      return false;
    }

    // Normalization
    if (normalized != rhs.normalized) {
      return false;
    }
    if (!RasterSemantics.numbersEqual(normalizedMin, rhs.normalizedMin)) {
      return false;
    }

    if (!RasterSemantics.numbersEqual(normalizedMax, rhs.normalizedMax)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Only the type, color space, component index, data type and bit count feed the hash. Objects
    // that are equal agree on all of these, so the hash contract holds. The palette and the Number
    // fields are left out, so two Numbers of different classes that numbersEqual treats as equal
    // cannot split the hash.
    int result = bandType.ordinal();
    result = 31 * result + (colorSpace != null ? colorSpace.hashCode() : 0);
    result = 31 * result + componentIndex;
    result = 31 * result + dataType.ordinal();
    result = 31 * result + significantBits;
    return result;
  }
}
