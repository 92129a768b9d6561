package com.luciad.format.raster;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Enum representing a band semantic, based on the information in
 * MIL-STD-2500C appendix G.
 */
public enum ELcdNITFBandRepresentation {
  /**
   * For single-band imagery where the IREP (image representation) field is "LUT", the IREPBAND shall also be
   * filled with "LU" for all values of NBANDS. That is, IREPBAND is set to the same value for all bands.
   * For an "LUT" image, the raster data values are palette indices used to address a colormap. The colormap
   * is held in the image subheader data extension segment, and the 'bands' of the colormap have a different
   * interpretation. In a "LUT" image, IREP and IREPBAND both reference the colormap of the image, and not the
   * raster data indices.
   */
  LU(ALcdBandColorSemantics.Type.PALETTE_INDEX, null, -1),
  /**
   * Red band of an RGB or RGB/LUT image. For an "RGB" image, the raster band is the first band. For an "RGB/LUT"
   * image with more that one individual LUT, the bands of the colormap will have a different interpretation, and
   * the raster band remains the first.
   */
  R(ALcdBandColorSemantics.Type.RED, ColorSpace.getInstance(ColorSpace.CS_sRGB), 0),
  /**
   * Green band of an RGB or RGB/LUT image. For an "RGB" image, the raster band is the second band. For an "RGB/LUT"
   * image with more that one individual LUT, the bands of the colormap will have a different interpretation, and
   * the raster band remains the second.
   */
  G(ALcdBandColorSemantics.Type.GREEN, ColorSpace.getInstance(ColorSpace.CS_sRGB), 1),
  /**
   * Blue band of an RGB or RGB/LUT image. For an "RGB" image, the raster band is the third band. For an "RGB/LUT"
   * image with more that one individual LUT, the bands of the colormap will have a different interpretation, and
   * the raster band remains the third.
   */
  B(ALcdBandColorSemantics.Type.BLUE, ColorSpace.getInstance(ColorSpace.CS_sRGB), 2),
  /**
   * Monochrome band. This is the single band in a monochrome (MONO) image.
   */
  M(ALcdBandColorSemantics.Type.GRAY, ColorSpace.getInstance(ColorSpace.CS_GRAY), 0),
  /**
   * Luminance band of a YBR image.
   */
  Y(null, ColorSpace.getInstance(ColorSpace.CS_PYCC), 0),
  /**
   * Blue color difference band of a YBR image.
   */
  Cb(null, ColorSpace.getInstance(ColorSpace.CS_PYCC), 1),
  /**
   * Red color difference band of a YBR image.
   */
  Cr(null, ColorSpace.getInstance(ColorSpace.CS_PYCC), 2),
  /**
   * Unknown band.
   */
  UNKNOWN(null, null, 0);

  /**
   * Only R, G, B, M and LU have a color type; for Y, Cb, Cr and UNKNOWN it is null, which makes
   * toBandSemantics build measurement semantics instead of color semantics.
   */
  private final ALcdBandColorSemantics.Type bandType;
  private final ColorSpace colorSpace;
  /**
   * Position of the band inside colorSpace; LU uses -1 because it has no color space of its own.
   */
  private final int componentIndex;

  private ELcdNITFBandRepresentation(ALcdBandColorSemantics.Type aType, ColorSpace aColorSpace, int aComponentIndex) {
    bandType = aType;
    colorSpace = aColorSpace;
    componentIndex = aComponentIndex;
  }

  /**
   * Builds color semantics when the band has a color type, and measurement semantics with an
   * unknown unit otherwise. The value range comes from the transfer type and significant bits, so
   * 8 significant bits give a narrower range than the full transfer type. The palette is only
   * attached for LU.
   */
  public ALcdBandSemantics toBandSemantics(int aTransferType, int aSignificantBits, ColorModel aPalette, Number aNoDataValue) {
    // Only LU and UNKNOWN have no color space. For them the palette's color space is used. If the
    // palette is also null, the color space stays null.
    ColorSpace colorSpace = this.colorSpace == null && aPalette != null ? aPalette.getColorSpace() : this.colorSpace;

    ALcdBandSemantics.DataType dataType = TLinImageSemanticsUtil.getDataType(aTransferType);
    Number minValue = TLinImageSemanticsUtil.getRangeMinimum(dataType, aSignificantBits);
    Number maxValue = TLinImageSemanticsUtil.getRangeMaximum(dataType, aSignificantBits);
    // Y, Cb, Cr and UNKNOWN skip this branch, so their color space and component index never reach
    // the result.
    if (bandType != null) {
      return TLcdBandColorSemanticsBuilder.newBuilder()
                                          .type(bandType)
                                          .colorSpace(colorSpace)
                                          .componentIndex(componentIndex)
                                          .alphaPremultiplied(false)
                                          .palette(LU.equals(this) && aPalette instanceof IndexColorModel ? (IndexColorModel) aPalette : null) // only set palette for LU bands
                                          .dataType(dataType)
                                          .significantBits(aSignificantBits)
                                          .noDataValue(aNoDataValue)
                                          .normalized(false)
                                          .normalizedRangeMinValue(minValue)
                                          .normalizedRangeMaxValue(maxValue)
                                          .buildSingleBandSemantic();
    }
    return TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                              .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                                              .dataType(dataType)
                                              .significantBits(aSignificantBits)
                                              .noDataValue(aNoDataValue)
                                              .normalized(false)
                                              .normalizedRangeMinValue(minValue)
                                              .normalizedRangeMaxValue(maxValue)
                                              .build();
  }

  /**
   * Returns a list of band semantics as defined in MIL-STD-2500C, appendix G.
   * The bands are inferred from the provided band count:
   * <ul>
   *   <li><b>numBands = 1</b>: The band is a single M band.</li>
   *   <li><b>numBands = 3</b>: The bands are a RGB band triplet.</li>
   *   <li><b>numBands = 4</b>: The bands are a RGB band triplet, followed by a single M band.</li>
   * </ul>
   */
  static List<ELcdNITFBandRepresentation> getDefaultBands(int aBandCount) {
    // Accepted counts are 1, 3 and 4 only; the list is a new mutable list each call.
    List<ELcdNITFBandRepresentation> bands = new ArrayList<ELcdNITFBandRepresentation>();
    if (aBandCount == 1) {
      bands.add(M);
    } else if (aBandCount >= 3) {
      bands.add(R);
      bands.add(G);
      bands.add(B);
      if (aBandCount == 4) {
        bands.add(M);
      } else if (aBandCount > 4) {
        // For 5 or more bands R, G and B are already added, but the list is discarded by the
        // throw.
        throw new IllegalArgumentException("Invalid number of bands, at most 4 can be inferred");
      }
    } else {
      // Reached for 0, 2 and negative counts.
      throw new IllegalArgumentException("Invalid number of bands");
    }
    return bands;
  }
}
