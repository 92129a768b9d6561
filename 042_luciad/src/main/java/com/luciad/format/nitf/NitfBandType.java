package com.luciad.format.nitf;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.BandSemanticsBuilder;
import com.luciad.imaging.ColorBandSemanticsBuilder;
import com.luciad.imaging.ColorType;
import com.luciad.imaging.DataType;
import com.luciad.internal.imaging.band.BandTypes;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Supported NITF band types, with the color space and color space component each one corresponds with.
 */
public enum NitfBandType {
  /**
   * LU has no color space and index -1; buildImage then takes the color space from the supplied
   * color model.
   */
  LU(ColorType.PALETTE, null, -1),
  R(ColorType.RED, ColorSpace.getInstance(ColorSpace.CS_sRGB), 0),
  G(ColorType.GREEN, ColorSpace.getInstance(ColorSpace.CS_sRGB), 1),
  B(ColorType.BLUE, ColorSpace.getInstance(ColorSpace.CS_sRGB), 2),
  M(ColorType.GRAY, ColorSpace.getInstance(ColorSpace.CS_GRAY), 0),
  /**
   * Y, Cb and Cr have no ColorType, so buildImage gives them generic band semantics and their
   * color space is not used.
   */
  Y(null, ColorSpace.getInstance(ColorSpace.CS_PYCC), 0),
  Cb(null, ColorSpace.getInstance(ColorSpace.CS_PYCC), 1),
  Cr(null, ColorSpace.getInstance(ColorSpace.CS_PYCC), 2),
  /**
   * UNKNOWN also falls through to generic band semantics.
   */
  UNKNOWN(null, null, 0);

  private final ColorType band;
  private final ColorSpace colorSpace;
  private final int index;

  /**
   * Creates a band type.
   *
   * @param aBand       The corresponding band, if relevant
   * @param aColorSpace The colorspace this band corresponds with
   * @param aIndex      The index of this band within the colorspace
   */
  NitfBandType(ColorType aBand, ColorSpace aColorSpace, int aIndex) {
    band = aBand;
    colorSpace = aColorSpace;
    index = aIndex;
  }

  /**
   * Builds the band semantics for this band type.
   *
   * @param aRepresentation This band's representation
   * @param aDataSize       The size of the data
   * @param aColorModel     The associated color model
   * @param aNoDataValue    The no-data value
   * @return The newly created band semantics.
   */
  public ALcdBandSemantics buildImage(int aRepresentation, int aDataSize, ColorModel aColorModel, Number aNoDataValue) {
    // The constant's own color space wins; the color model's is used only when the constant has
    // none. With both missing, cr stays null.
    ColorSpace cr = colorSpace;
    if (colorSpace == null && aColorModel != null) cr = aColorModel.getColorSpace();
    DataType type = BandTypes.toDataType(aRepresentation);

    if (band != null) {
      return ColorBandSemanticsBuilder.newBuilder()
              .type(band)
              .colorSpace(cr)
              .colorSpaceComponent(index)
              .premultiplied(false)
              .indexColorModel(LU.equals(this) && aColorModel instanceof IndexColorModel ? (IndexColorModel) aColorModel : null)
              .dataType(type)
              .dataSize(aDataSize)
              .noDataValue(aNoDataValue)
              .normalized(false)
              .build();
    } else {
      return BandSemanticsBuilder.newBuilder()
              .type(BandTypes.GENERIC_TYPE)
              .dataType(type)
              .dataSize(aDataSize)
              .noDataValue(aNoDataValue)
              .normalized(false)
              .build();
    }
  }
}
