package com.luciad.internal.imaging.util;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.util.Collections;
import java.util.List;

/**
 * Generic utilities for values in the context of image semantics. Important information should be verified
 * prior to using these helper methods.
 */
public class TLinImageSemanticsUtil {

  public static final ILcdISO19103UnitOfMeasure UNKNOWN_UOM = TLinUnitOfMeasureRegistry.get("Unknown", "");
  public static final ILcdISO19103UnitOfMeasure TERRAIN_HEIGHT_METRE = TLcdUnitOfMeasureFactory.deriveUnitOfMeasure(TLcdAltitudeUnit.METRE, TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT);

  /**
   * Returns the standard image band semantics for the given {@link RenderedImage}.
   *
   * @param aRenderedImage a rendered image
   *
   * @return the rendered image's semantics
   *
   * @throws IllegalArgumentException if {@code aRenderedImage} does not have a color model
   */
  public static List<ALcdBandSemantics> getSemantics(RenderedImage aRenderedImage) {
    ColorModel colorModel = aRenderedImage.getColorModel();
    if (colorModel == null) {
      throw new IllegalArgumentException("Cannot determine semantics for RenderedImage's without a ColorModel");
    }
    return createSemantics(colorModel);
  }

  /**
   * Returns the image band semantics for the given multilevel raster, using its first level.
   *
   * @param aModel               a model
   * @param aMultilevelRaster    a raster from that model
   *
   * @return the semantics of the model at the first level
   *
   * @throws IllegalArgumentException if the first level is a non-elevation raster without a ColorModel.
   * @see #getSemantics(ILcdModel, ILcdRaster)
   */
  public static List<ALcdBandSemantics> getSemantics(ILcdModel aModel, ILcdMultilevelRaster aMultilevelRaster) {
    // Only level 0 is consulted. This assumes all levels share the same semantics.
    return getSemantics(aModel, aMultilevelRaster.getRaster(0));
  }

  /**
   * Returns the image band semantics for the given raster.
   * <p>
   * For elevation rasters, the measurement semantics are returned, with a terrain height unit of measure in metres,
   * a {@link ALcdBandSemantics.DataType#SIGNED_SHORT} data type and the raster's default value as no-data value.
   * Elevation rasters are those rasters whose model is a single level or multilevel elevation model according to
   * {@link TLcdElevationUtil}.
   * Note however that this does not check the actual data type of the raster.
   * <p>
   * For non-elevation rasters, the color semantics are returned, as returned by {@link #createSemantics(ColorModel)}
   * for the raster's color model. For a raster with a single tile, the color model of that tile is used.
   *
   * @param aModel               a model
   * @param aRaster    a raster from that model
   *
   * @return the semantics of the raster
   *
   * @throws IllegalArgumentException if {@code aRaster} is a non-elevation raster without a ColorModel.
   */
  public static List<ALcdBandSemantics> getSemantics(ILcdModel aModel, ILcdRaster aRaster) {
    // Any raster of an elevation model is described as signed-short terrain height in metres,
    // without looking at its real sample type.
    if (TLcdElevationUtil.isSinglelevelElevationModel(aModel) ||
        TLcdElevationUtil.isMultilevelElevationModel(aModel)) {
      return Collections.<ALcdBandSemantics>singletonList(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                                                             .unitOfMeasure(TERRAIN_HEIGHT_METRE)
                                                                                             .dataType(ALcdBandSemantics.DataType.SIGNED_SHORT)
                                                                                             .noDataValue(aRaster.getDefaultValue())
                                                                                             .build());
    } else {
      ColorModel colorModel = getRasterColorModel(aRaster);
      if (colorModel == null) {
        throw new IllegalArgumentException(
            "Cannot determine semantics for non-elevation rasters without a ColorModel");
      }
      return createSemantics(colorModel);
    }
  }

  private static ColorModel getRasterColorModel(ILcdRaster aRaster) {
    // A raster made of a single tile takes its colour model from that tile, or from its rendered
    // image when it is one. Rasters with several tiles use the raster's own colour model.
    if (aRaster.getTileColumnCount() == 1 &&
        aRaster.getTileRowCount() == 1) {
      ILcdTile tile = aRaster.retrieveTile(0, 0);
      if (tile instanceof TLcdRenderedImageTile) {
        TLcdRenderedImageTile rit = (TLcdRenderedImageTile) tile;
        return rit.getRenderedImage().getColorModel();
      } else {
        return tile.getColorModel();
      }
    } else {
      return aRaster.getColorModel();
    }
  }

  /**
   * Returns the standard image band semantics for the given {@link ColorModel}.
   *
   * @param aColorModel a color model
   *
   * @return the color model's semantics
   */
  public static List<ALcdBandSemantics> createSemantics(ColorModel aColorModel) {
    return TLcdBandColorSemanticsBuilder.newBuilder()
                                        .colorModel(aColorModel)
                                        .buildSemantics();
  }

  public static boolean isFakeColorModel(ColorModel aColorModel) {
    return isFakeColorSpace(aColorModel.getColorSpace());
  }

  /**
   * Only ICC-based colour spaces count as real. Any other ColorSpace subclass is treated as fake.
   */
  public static boolean isFakeColorSpace(ColorSpace aColorSpace) {
    return !(aColorSpace instanceof ICC_ColorSpace);
  }

  /**
   * Builds an opaque component colour model over a non-ICC colour space, so it is recognised as
   * fake by isFakeColorSpace.
   */
  public static ColorModel createFakeColorModel(List<ALcdBandSemantics> aSemantics) {
    // Throws IndexOutOfBoundsException on an empty list. All bands must share one data type,
    // because a component colour model has a single transfer type.
    ALcdBandSemantics refBand = aSemantics.get(0);
    for (int i = 1; i < aSemantics.size(); i++) {
      ALcdBandSemantics semantics = aSemantics.get(i);
      if (semantics.getDataType() != refBand.getDataType()) {
        throw new IllegalArgumentException("Mixed data types are not supported");
      }
    }

    int[] significantBits = new int[aSemantics.size()];
    for (int i = 0; i < significantBits.length; i++) {
      significantBits[i] = aSemantics.get(i).getNumSignificantBits();
    }
    return new ComponentColorModel(new TLinFakeColorSpace(aSemantics), significantBits, false, false, Transparency.OPAQUE, getTransferType(refBand.getDataType()));
  }

  /**
   * Creates single band measurement semantics with the given unit of measure, data type and no-data value.
   *
   * @param aUnitOfMeasure The unit of measure.
   * @param aDataType      The data type.
   * @param aNoDataValue   A value for cases where there is no data available.
   *
   * @return The band semantics, as a {@code List} containing one {@code ALcdBandMeasurementSemantics} instance.
   */
  public static List<ALcdBandSemantics> createSemantics(ILcdISO19103UnitOfMeasure aUnitOfMeasure,
                                                        ALcdBandSemantics.DataType aDataType,
                                                        Number aNoDataValue) {
    return Collections.<ALcdBandSemantics>singletonList(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                                                           .unitOfMeasure(aUnitOfMeasure)
                                                                                           .dataType(aDataType)
                                                                                           .noDataValue(aNoDataValue)
                                                                                           .build());
  }

  /**
   * Returns whether the given image represents a color image, i.e. whether
   * {@link #getColorModelOrNull(List)} returns a color model for the band semantics of its configuration.
   * <p>
   * In particular, a gray model single-band image and palette model single-band image are considered to be color
   * images, but a single-band data image isn't.
   *
   * @param aImage the input image
   *
   * @return true for standard color images, false otherwise
   */
  public static boolean isColor(ALcdImage aImage) {
    return getColorModelOrNull(aImage.getConfiguration().getSemantics()) != null;
  }

  /**
   * Returns whether the given band set represents a color image.
   *
   * @param aSemantics the image band semantics
   *
   * @return true or false, depending on whether these band semantics represent a color image
   *
   * @see #getColorModelOrNull(List)
   * @see #isColor(ALcdImage)
   */
  public static boolean isColor(List<? extends ALcdBandSemantics> aSemantics) {
    return getColorModelOrNull(aSemantics) != null;
  }

  /**
   * Returns the color model represented by the specified band set.
   *
   * @param aSemantics the image band semantics
   *
   * @return the color model for these band semantics
   *
   * @throws IllegalArgumentException if no such color model can be found
   *
   * @see #getColorModelOrNull(List)
   * @see #isColor(List)
   */
  public static ColorModel getColorModel(List<? extends ALcdBandSemantics> aSemantics) {
    ColorModel cm = getColorModelOrNull(aSemantics);
    if (cm == null) {
      throw new IllegalArgumentException("Semantics do not describe a single color: " + aSemantics);
    }
    return cm;
  }

  public static ColorModel getColorModelOrNull(ALcdImage aImage) {
    return getColorModelOrNull(aImage.getConfiguration().getSemantics());
  }

  /**
   * Returns the color model of the given band set.
   * <p>
   * A color model is returned in the following cases:
   * <ul>
   * <li>if it is possible to create a standard color model, e.g. gray, RGB or CMYK</li>
   * <li>if its single band is a {@link ALcdBandColorSemantics.Type#PALETTE_INDEX} band (see {@link ALcdBandColorSemantics#getPalette()})
   * </ul>
   * <p>
   * If those conditions are not fulfilled, this method returns {@code null}.
   *
   * @param aSemantics the input image band semantics (not null)
   *
   * @return the color model, or {@code null} if the given band set doesn't represent a single color.
   *
   * @see #getColorModel(List)
   */
  public static ColorModel getColorModelOrNull(List<? extends ALcdBandSemantics> aSemantics) {
    return getColorModelOrNull(aSemantics, null);
  }

  /**
   * Returns null rather than throwing whenever the bands do not form one colour model.
   * aSampleModel may be null.
   */
  public static ColorModel getColorModelOrNull(List<? extends ALcdBandSemantics> aSemantics, SampleModel aSampleModel) {
    // With one band, only palette and gray bands get a model here. Other single colour bands fall
    // through to the general path, which needs a one-component colour space.
    if (aSemantics.size() == 1) {
      ALcdBandSemantics semantics = aSemantics.get(0);
      if (!(semantics instanceof ALcdBandColorSemantics)) {
        return null;
      }
      ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantics;
      if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
        return colorSemantics.getPalette();
      } else if (colorSemantics.getType() == ALcdBandColorSemantics.Type.GRAY) {
        // A gray band is always treated as opaque, even though the premultiplication flag is taken
        // from the band.
        return new ComponentColorModel(colorSemantics.getColorSpace(),
                                       new int[]{colorSemantics.getNumSignificantBits()},
                                       false,
                                       colorSemantics.isAlphaPremultiplied(),
                                       Transparency.OPAQUE,
                                       getTransferType(colorSemantics.getDataType()));
      }
    }
    if (aSemantics.size() >= 1 && aSemantics.get(0) instanceof ALcdBandColorSemantics) {
      ALcdBandColorSemantics refColorBand = (ALcdBandColorSemantics) aSemantics.get(0);
      // A palette index or an alpha band cannot lead a multi-band set, so such sets have no colour
      // model.
      if (refColorBand.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX
          || refColorBand.getType() == ALcdBandColorSemantics.Type.ALPHA) { // not supported as first band of a multi-band color model
        return null;
      }

      ColorSpace cs = refColorBand.getColorSpace();
      if (cs == null) {
        return null;
      }

      // Exactly one band beyond the colour space's component count is read as alpha. The next
      // check rejects any other count.
      boolean gotAlpha = aSemantics.size() > cs.getNumComponents();
      if (aSemantics.size() != cs.getNumComponents() + (gotAlpha ? 1 : 0)) {
        return null;
      }
      // Every colour band must share the colour space, the premultiplication flag and the data
      // type of the first band. It must also sit at the position equal to its component index, so
      // the bands are in component order.
      for (int i = 0; i < cs.getNumComponents(); i++) {
        ALcdBandSemantics semantic = aSemantics.get(i);
        if (!(semantic instanceof ALcdBandColorSemantics)) {
          return null;
        }

        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantic;
        ColorSpace bandCs = colorSemantics.getColorSpace();
        if (bandCs == null) {
          return null;
        } else if (!bandCs.equals(refColorBand.getColorSpace()) ||
                   colorSemantics.isAlphaPremultiplied() != refColorBand.isAlphaPremultiplied() ||
                   colorSemantics.getDataType() != refColorBand.getDataType()) { // mixed color bands are not supported
          return null;
        }
        if (colorSemantics.getComponentIndex() != i) {
          return null;
        }
      }

      // Any trailing band must be an ALPHA band of the same data type. Its premultiplication flag
      // is not compared.
      if (gotAlpha) {
        ALcdBandSemantics semantic = aSemantics.get(cs.getNumComponents());
        if (!(semantic instanceof ALcdBandColorSemantics)) {
          return null;
        }

        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantic;
        if (colorSemantics.getType() != ALcdBandColorSemantics.Type.ALPHA ||
            colorSemantics.getDataType() != refColorBand.getDataType()) { // mixed color bands are not supported
          return null;
        }
      }

      // A direct colour model is chosen only when the caller passes a single-pixel-packed sample
      // model with the same band count and a unit-range RGB space. The masks and sizes are then
      // taken from that sample model. The single-argument overload passes null, so it always ends
      // up with a component model.
      if (aSampleModel instanceof SinglePixelPackedSampleModel &&
          aSampleModel.getNumBands() == aSemantics.size() &&
          isUnitRgbColorSpace(cs)) { // direct color model
        int[] bitMasks = ((SinglePixelPackedSampleModel) aSampleModel).getBitMasks();
        // The total pixel size is the sum of the per-band sample sizes. For example, bands of 8,
        // 8, 8 and 8 bits give 32.
        int numBits = aSampleModel.getSampleSize(0) + aSampleModel.getSampleSize(1) +
                      aSampleModel.getSampleSize(2) +
                      (gotAlpha ? aSampleModel.getSampleSize(3) : 0);
        return new DirectColorModel(cs,
                                    numBits,
                                    bitMasks[0], bitMasks[1], bitMasks[2],
                                    gotAlpha ? bitMasks[3] : 0,
                                    refColorBand.isAlphaPremultiplied(),
                                    aSampleModel.getTransferType());
      } else { // component color model
        int transferType = getTransferType(refColorBand.getDataType());
        int[] bits = new int[cs.getNumComponents() + (gotAlpha ? 1 : 0)];
        // The loop relies on the size check above, which ensures the band count equals the length
        // of bits.
        for (int i = 0; i < aSemantics.size(); i++) {
          bits[i] = aSemantics.get(i).getNumSignificantBits();
        }
        return new ComponentColorModel(cs,
                                       bits,
                                       gotAlpha,
                                       refColorBand.isAlphaPremultiplied(),
                                       gotAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                                       transferType);
      }
    } else {
      return null;
    }
  }

  /**
   * DirectColorModel needs an RGB space with three components, each ranging over 0 to 1. This test
   * checks exactly that.
   */
  private static boolean isUnitRgbColorSpace(ColorSpace aCs) {
    return aCs.getType() == ColorSpace.TYPE_RGB &&
           aCs.getNumComponents() == 3 &&
           aCs.getMinValue(0) == 0f && aCs.getMaxValue(0) == 1f &&
           aCs.getMinValue(1) == 0f && aCs.getMaxValue(1) == 1f &&
           aCs.getMinValue(2) == 0f && aCs.getMaxValue(2) == 1f;
  }

  /**
   * Returns null when the image has no colour model or only a fake one, so that non-colour data is
   * not reported as colour.
   */
  public static ColorModel getColorModelOrNull(RenderedImage aImage) {
    ColorModel cm = aImage.getColorModel();
    //fake color models should not be used to determine whether the image is color or not
    return (cm != null && !isFakeColorModel(cm)) ? cm : null;
  }

  /**
   * Returns a 256x256 sample model, compatible with the ColorModel returned by
   * {@link #getColorModelOrNull(List) getColorModelOrNull(aImage.getConfiguration().getSemantics())}.
   * <p>
   * The low level image and SampleModel structure is very important for the performance of rendering the images.
   * Also, when using images as input for other image processing operations, it is important to know about the actual sample model
   * that is used by the image.
   * <p>
   * This method returns a SampleModel suited for most use cases. Note however that the SampleModel of the result image
   * might be different.
   *
   * @param aImage the image
   *
   * @return a sample model, compatible with the ColorModel returned by
   * {@link #getColorModelOrNull(List) getColorModelOrNull(aImage.getConfiguration().getSemantics())}
   *
   * @see #getSampleModel(List, int, int)
   */
  public static SampleModel getExampleSampleModel(ALcdBasicImage aImage) {
    return getExampleSampleModel(aImage.getConfiguration().getSemantics());
  }

  /**
   * Returns a 256x256 sample model, compatible with the ColorModel returned by
   * {@link #getColorModelOrNull(List) getColorModelOrNull(aSemantics)}.
   * <p>
   * The low level image and SampleModel structure is very important for the performance of rendering the images.
   * Also, when using images as input for other image processing operations, it is important to know about the actual sample model
   * that is used by the image.
   * <p>
   * This method returns a SampleModel suited for most use cases. Note however that the SampleModel of the result image
   * might be different.
   *
   * @param aSemantics the input image band semantics
   *
   * @return a sample model, compatible with the ColorModel returned by
   * {@link #getColorModelOrNull(List) getColorModelOrNull(aSemantics)}
   *
   * @see #getSampleModel(List, int, int)
   */
  public static SampleModel getExampleSampleModel(List<ALcdBandSemantics> aSemantics) {
    return getSampleModel(aSemantics, 256, 256);
  }

  /**
   * Creates and returns a safe example sample model based on a given original sample model.
   * It will preserve the original number of bands, so pixel interleaved sample models will preserve their
   * structure if the resulting sample model is to be used as a reference for writable rasters.
   * However, if the number of pixels is large enough to cause an overflow, the resulting sample model
   * will have minimized dimensions instead (i.e. 1x1).
   *
   * @param aSampleModel The original sample model.
   * @return The resulting sample model.
   */
  public static SampleModel getSafeExampleSampleModel(SampleModel aSampleModel) {
    int numBands = aSampleModel.getNumBands();
    // The product is computed in long so that huge dimensions cannot wrap around before they are
    // compared.
    long pixelCount = (long) aSampleModel.getWidth() * aSampleModel.getHeight() * aSampleModel.getNumBands();
    // The limit keeps eight bytes per band per pixel within the int range. A negative product can
    // only come from a negative dimension.
    if (pixelCount < 0 || pixelCount > Integer.MAX_VALUE / (8 * numBands)) {
      // pick smallest sample model
      aSampleModel = aSampleModel.createCompatibleSampleModel(1, 1);
    }
    return aSampleModel;
  }

  /**
   * Returns a sample model with the given dimensions, compatible with the
   * given image band semantics.
   * <p>
   * If the band set represents a color image, the returned sample model
   * will be compatible with the color semantics, as returned by {@link #getColorModel(List)}.
   * Otherwise, the sample model consists of consecutive bands and uses the common data
   * type of the band semantics, e.g. short.
   *
   * @param aSemantics the image band semantics
   *
   * @return a sample model
   *
   * @throws IllegalArgumentException if the image stores bands of different data types or its size in
   *                                  pixels is larger than the maximum int value.
   */
  public static SampleModel getSampleModel(List<? extends ALcdBandSemantics> aSemantics, int aWidth, int aHeight) {
    ColorModel cm = getColorModelOrNull(aSemantics);
    if (cm != null) {
      return cm.createCompatibleSampleModel(aWidth, aHeight);
    } else {
      // This throws if the bands mix data types. The scanline stride is width times band count,
      // which is an int product and can overflow for very large sizes.
      int transferType = getTransferType(aSemantics);
      int[] bandOffsets = new int[aSemantics.size()];
      for (int i = 0; i < bandOffsets.length; i++) {
        bandOffsets[i] = i;
      }
      return new PixelInterleavedSampleModel(transferType, aWidth, aHeight,
                                             aSemantics.size(), aWidth * aSemantics.size(), bandOffsets);
    }
  }

  /**
   * Creates a sample model with consecutive bands, using the given data type and band count.
   *
   * @param aTransferType The transfer type of the sample model, as defined in {@link java.awt.image.DataBuffer}.
   * @param aBandCount    The number of bands of the sample model.
   * @param aWidth        The desired horizontal size of the sample model.
   * @param aHeight       The desired vertical size of the sample model.
   *
   * @return a sample model
   */
  public static PixelInterleavedSampleModel createPixelInterleavedSampleModel(int aTransferType,
                                                                              int aWidth, int aHeight, int aBandCount) {
    int[] bandOffsets = new int[aBandCount];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }
    // Bands are interleaved, with band i at offset i inside each pixel and a scanline stride of
    // aBandCount * aWidth.
    return new PixelInterleavedSampleModel(aTransferType, aWidth, aHeight, aBandCount, aBandCount * aWidth, bandOffsets);
  }

  /**
   * Returns the data type used by all bands.
   *
   * @param aSemantics the image band semantics
   *
   * @return the data type used by all bands
   *
   * @throws IllegalArgumentException if the band semantics use different data types
   */
  public static ALcdBandSemantics.DataType getDataType(List<? extends ALcdBandSemantics> aSemantics) {
    // An empty list throws IndexOutOfBoundsException rather than IllegalArgumentException.
    ALcdBandSemantics.DataType dataType = aSemantics.get(0).getDataType();
    for (ALcdBandSemantics semantic : aSemantics) {
      ALcdBandSemantics.DataType otherDataType = semantic.getDataType();
      if (otherDataType != dataType) {
        throw new IllegalArgumentException("Image with mixed data type: " + aSemantics);
      }
    }
    return dataType;
  }

  /**
   * Returns the TransferType as defined in the DataBuffer classes.
   *
   * @param aSemantics the image band semantics
   *
   * @see #getTransferType(ALcdBandSemantics.DataType)
   */
  public static int getTransferType(List<? extends ALcdBandSemantics> aSemantics) {
    ALcdBandSemantics.DataType dataType = getDataType(aSemantics);
    return getTransferType(dataType);
  }

  /**
   * Returns the TransferType as defined in the DataBuffer classes.
   */
  public static int getTransferType(ALcdBandSemantics.DataType aDataType) {
    int transferType = getTransferTypeOrUndefined(aDataType);
    if (transferType == DataBuffer.TYPE_UNDEFINED) {
      throw new IllegalArgumentException("No transfer type available for " + aDataType);
    }
    return transferType;
  }

  /**
   * Returns the TransferType as defined in the DataBuffer classes, or {@link DataBuffer#TYPE_UNDEFINED TYPE_UNDEFINED}
   * if the data type is not supported by the {@link DataBuffer} classes.
   */
  public static int getTransferTypeOrUndefined(ALcdBandSemantics.DataType aDataType) {
    switch (aDataType) {
      case UNSIGNED_BYTE:
        return DataBuffer.TYPE_BYTE;
      case SIGNED_SHORT:
        return DataBuffer.TYPE_SHORT;
      case UNSIGNED_SHORT:
        return DataBuffer.TYPE_USHORT;
      case SIGNED_INT:
        return DataBuffer.TYPE_INT;
      case FLOAT:
        return DataBuffer.TYPE_FLOAT;
      case DOUBLE:
        return DataBuffer.TYPE_DOUBLE;
      default:
        return DataBuffer.TYPE_UNDEFINED;
    }
  }

  /**
   * Returns the DataType for the given TransferType, as defined in the {@link DataBuffer} classes.
   */
  public static ALcdBandSemantics.DataType getDataType(int aTransferType) {
    ALcdBandSemantics.DataType dataType = getDataTypeOrNull(aTransferType);
    if (dataType == null) {
      throw new IllegalArgumentException("No data type available for transfer type " + aTransferType);
    }
    return dataType;
  }

  /**
   * Returns the DataType for the given TransferType, as defined in the {@link DataBuffer} classes or {@code null}
   * if this is not supported.
   */
  public static ALcdBandSemantics.DataType getDataTypeOrNull(int aDataBufferType) {
    switch (aDataBufferType) {
      case DataBuffer.TYPE_BYTE:
        return ALcdBandSemantics.DataType.UNSIGNED_BYTE;
      case DataBuffer.TYPE_SHORT:
        return ALcdBandSemantics.DataType.SIGNED_SHORT;
      case DataBuffer.TYPE_USHORT:
        return ALcdBandSemantics.DataType.UNSIGNED_SHORT;
      case DataBuffer.TYPE_INT:
        return ALcdBandSemantics.DataType.SIGNED_INT;
      case DataBuffer.TYPE_FLOAT:
        return ALcdBandSemantics.DataType.FLOAT;
      case DataBuffer.TYPE_DOUBLE:
        return ALcdBandSemantics.DataType.DOUBLE;
      default:
        return null;
    }
  }

  /**
   * Returns the smallest value representable in aBits significant bits of the given data type. The
   * result is a Long for partial-width integer bands; otherwise it is whatever the data type
   * reports.
   */
  public static Number getRangeMinimum(ALcdBandSemantics.DataType aDataType, int aBits) {
    // The check rejects null and any bit count wider than the type. Zero or negative bit counts
    // are not rejected here.
    if ((aDataType == null) || (aDataType.getSizeInBits() < aBits)) {
      throw new IllegalArgumentException(String.format("Data type [%s] too small to hold %d bits", aDataType, aBits));
    }

    // Floating-point types ignore aBits and always report the full range of the type.
    if (aDataType.equals(ALcdBandSemantics.DataType.FLOAT) || aDataType.equals(ALcdBandSemantics.DataType.DOUBLE)) {
      return aDataType.getMinValue();
    } else if (aDataType.getSizeInBits() == aBits) {
      return aDataType.getMinValue();
    } else if (!aDataType.isSigned()) {
      // A partial-width unsigned band always starts at zero, whatever the width.
      return 0;
    } else {
      // For a partial-width signed band the minimum is minus two to the power aBits - 1. For
      // example, 12 bits gives -2048. The shift is done on a long, so it stays correct for widths
      // up to 64 bits.
      return -(1L << (aBits - 1));
    }
  }

  /**
   * Returns the largest value representable in aBits significant bits of the given data type. It
   * follows the same rules as getRangeMinimum.
   */
  public static Number getRangeMaximum(ALcdBandSemantics.DataType aDataType, int aBits) {
    if ((aDataType == null) || (aDataType.getSizeInBits() < aBits)) {
      throw new IllegalArgumentException(String.format("Data type [%s] too small to hold %d bits", aDataType, aBits));
    }

    if (aDataType.equals(ALcdBandSemantics.DataType.FLOAT) || aDataType.equals(ALcdBandSemantics.DataType.DOUBLE)) {
      return aDataType.getMaxValue();
    } else if (aDataType.getSizeInBits() == aBits) {
      return aDataType.getMaxValue();
    } else if (!aDataType.isSigned()) {
      // For a partial-width unsigned band the maximum is all aBits set, computed by shifting an
      // all-ones long right. For example, 12 bits in an UNSIGNED_SHORT gives -1L >>> 52 = 4095.
      return -1L >>> (64 - aBits);
    } else {
      // For a partial-width signed band one bit goes to the sign, so only aBits - 1 ones are kept.
      // For example, 12 bits in a SIGNED_SHORT gives -1L >>> 53 = 2047.
      return -1L >>> (65 - aBits);
    }
  }

  /**
   * Returns the index of the band in a band set (see {@link ALcdBandSemantics}), to which {@code aIdx} refers
   * in a {@link ColorModel}.
   *
   * @param aSemantics the image band semantics
   * @param aColorModel a color model
   * @param aSampleModel a sample model
   * @param aIdx a component index in {@code aColorModel}
   *
   * @return the index of the band in the band set for {@code aColorModel}, which represents {@code aIdx}
   *
   * @throws IllegalArgumentException if no band matching {@code aIdx} is found in these band semantics
   */
  public static int getSemanticsBandIndex(List<ALcdBandSemantics> aSemantics,
                                          ColorModel aColorModel,
                                          SampleModel aSampleModel,
                                          int aIdx) {
    // With no colour model, component indices map one-to-one to bands. An indexed model always
    // maps to band 0. Indices past the colour components refer to the alpha band.
    if (aColorModel == null) {
      return aIdx;
    } else if (aColorModel instanceof IndexColorModel) { // only a single color band
      return 0;
    } else if (aIdx < aColorModel.getNumColorComponents()) {
      return getColorBandIdx(aSemantics, aIdx);
    } else {
      return getColorBandIdx(aSemantics, ALcdBandColorSemantics.Type.ALPHA);
    }
  }

  /**
   * Returns the index of the color band with the given component index, or throws an exception if no such band was present.
   *
   * @param aSemantics the image band semantics
   * @param aComponentIndex the component index (see {@link ALcdBandColorSemantics#getComponentIndex()})
   *
   * @return the index of the color band with the given component index
   *
   * @throws IllegalArgumentException if no such band is present
   */
  public static int getColorBandIdx(List<ALcdBandSemantics> aSemantics, int aComponentIndex) {
    int idx = getColorBandIdxOrInvalid(aSemantics, aComponentIndex);
    if (idx == -1) {
      throw new IllegalArgumentException("Cannot find color band with component index " + aComponentIndex + " in " + aSemantics);
    }
    return idx;
  }

  /**
   * Returns the index of the color band with the given type, or throws an exception if no such band was present.
   */
  public static int getColorBandIdx(List<ALcdBandSemantics> aSemantics, ALcdBandColorSemantics.Type aType) {
    int idx = getColorBandIdxOrInvalid(aSemantics, aType);
    if (idx == -1) {
      throw new IllegalArgumentException("Cannot find color band with type " + aType + " in " + aSemantics);
    }
    return idx;
  }

  /**
   * Returns the index of the color band with the given component index, or -1 if no such band was present.
   */
  public static int getColorBandIdxOrInvalid(List<ALcdBandSemantics> aSemantics, int aComponentIndex) {
    for (int i = 0; i < aSemantics.size(); i++) {
      ALcdBandSemantics semantic = aSemantics.get(i);
      if (semantic instanceof ALcdBandColorSemantics && ((ALcdBandColorSemantics) semantic).getComponentIndex() == aComponentIndex) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the index of the color band with the given type, or -1 if no such band was present.
   */
  public static int getColorBandIdxOrInvalid(List<ALcdBandSemantics> aSemantics, ALcdBandColorSemantics.Type aType) {
    for (int i = 0; i < aSemantics.size(); i++) {
      ALcdBandSemantics semantic = aSemantics.get(i);
      if (semantic instanceof ALcdBandColorSemantics && ((ALcdBandColorSemantics) semantic).getType() == aType) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns whether the given data type uses floating point values or not.
   */
  public static boolean isFloatingPoint(ALcdBandSemantics.DataType aDataType) {
    return aDataType == ALcdBandSemantics.DataType.FLOAT || aDataType == ALcdBandSemantics.DataType.DOUBLE;
  }

  /**
   * Returns whether the given data type uses integer values or not.
   */
  public static boolean isInteger(ALcdBandSemantics.DataType aDataType) {
    return !isFloatingPoint(aDataType);
  }

  /**
   * Component sample models report their per-band type directly. For packed models the type comes
   * from the widest band: up to 8 bits gives byte, up to 16 gives ushort, and anything wider gives
   * int.
   */
  public static int getBandTransferType(SampleModel aSampleModel) {
    if (aSampleModel instanceof ComponentSampleModel) {
      return aSampleModel.getTransferType();
    } else if (aSampleModel instanceof SinglePixelPackedSampleModel ||
               aSampleModel instanceof MultiPixelPackedSampleModel) {
      int maxBandSize = 0;
      for (int i = 0; i < aSampleModel.getNumBands(); i++) {
        maxBandSize = Math.max(maxBandSize, aSampleModel.getSampleSize(i));
      }
      if (maxBandSize <= 8) {
        return DataBuffer.TYPE_BYTE;
      } else if (maxBandSize <= 16) {
        return DataBuffer.TYPE_USHORT;
      } else {
        return DataBuffer.TYPE_INT;
      }
    } else {
      throw new IllegalArgumentException("Cannot determine band transfer type for " + aSampleModel);
    }
  }

  public static boolean eqValues(Number aNumber1, Number aNumber2) {
    // Two nulls are equal, and exactly one null is unequal. Double.compare treats NaN as equal to
    // NaN and 0.0 as unequal to -0.0.
    if ((aNumber1 == null) ^ (aNumber2 == null)) {
      return false;
    }
    return (aNumber1 == null) || Double.compare(aNumber1.doubleValue(), aNumber2.doubleValue()) == 0;
  }

  /**
   * Heuristic method to determine whether the given band set may represent elevation data.
   * <p>
   * Elevation data is typically represented as a single band of signed short values (with height in meters).
   *
   * @param aSemantics an image band set
   *
   * @return whether the band set may represent elevation data
   *
   * @see #isAssumedElevation(ALcdBandMeasurementSemantics)
   */
  public static boolean isAssumedElevation(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 1) {
      return false;
    }
    ALcdBandSemantics bandSemantics = aSemantics.get(0);
    if (!(bandSemantics instanceof ALcdBandMeasurementSemantics)) {
      return false;
    }
    return isAssumedElevation((ALcdBandMeasurementSemantics) bandSemantics);
  }

  /**
   * Heuristic method to determine whether the given band set may represent elevation data.
   * <p>
   * This method returns true if the band semantics are clearly marked as elevation data, or if their unit of
   * measure is unknown and their data type is signed.
   * Interpreting data that looks like elevation depends on the application's needs - hence the name of this method.
   * <p>
   * Elevation data is typically represented as a single band of signed short values (with height in meters).
   *
   * @param aBandSemantics the image band semantics to be checked.
   *
   * @return true if the given semantics may represent elevation data, false otherwise
   *
   * @see #isElevation(ALcdBandMeasurementSemantics)
   * @see #isUnknown(ALcdBandMeasurementSemantics)
   */
  public static boolean isAssumedElevation(ALcdBandMeasurementSemantics aBandSemantics) {
    // Data with an unknown unit is assumed to be elevation only when its type is signed.
    return isElevation(aBandSemantics) || (isUnknown(aBandSemantics) && aBandSemantics.getDataType().isSigned());
  }

  /**
   * Returns whether the band set represents elevation data, i.e. a unit of measurement with type {@link TLcdISO19103MeasureTypeCodeExtension#TERRAIN_HEIGHT}
   */
  public static boolean isElevation(ALcdBandMeasurementSemantics aBandSemantics) {
    return TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT.equals(aBandSemantics.getUnitOfMeasure().getMeasureType());
  }

  /**
   * Returns whether they represent data of which the interpretation is unknown, i.e. their unit of measurement is {@link #UNKNOWN_UOM unknown}.
   *
   * @param aBandSemantics the band semantics
   *
   * @return whether they represent data of which the interpretation is unknown
   */
  public static boolean isUnknown(ALcdBandMeasurementSemantics aBandSemantics) {
    return aBandSemantics.getUnitOfMeasure().equals(UNKNOWN_UOM);
  }

  /**
   * Returns whether the given image band set is an indexed color image.
   *
   * @param aSemantics an image band set
   *
   * @return whether the given image band set is an indexed color image
   */
  public static boolean isIndexedColorImage(List<ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 1) {
      return false;
    }
    ALcdBandSemantics band = aSemantics.get(0);
    return band instanceof ALcdBandColorSemantics &&
           ((ALcdBandColorSemantics) band).getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX;
  }

  /**
   * Helper method to throw an exception if the given data type cannot be used for the given number
   * of valid bits.
   * <p>
   * For instance, using a FLOAT data type with 1 bit is not possible.
   *
   * @param aDataType          the data type
   * @param aNumSignificantBits the number of valid bits
   */
  public static void verifyDataType(ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    if (aDataType == null) {
      throw new IllegalArgumentException("Data type must not be null");
    }
    if (isFloatingPoint(aDataType)) {
      // Floating-point bands must use every bit of their type. Integer bands need between 1 and
      // the type's width.
      if (aNumSignificantBits != aDataType.getSizeInBits()) {
        throw new IllegalArgumentException("Incorrect number of significant bits " + aNumSignificantBits +
                                           " for data type " + aDataType + ". It should be " + aDataType.getSizeInBits());
      }
    } else {
      if (aNumSignificantBits <= 0 || aNumSignificantBits > aDataType.getSizeInBits()) {
        throw new IllegalArgumentException("Incorrect number of significant bits " + aNumSignificantBits +
                                           " for data type " + aDataType + ". It should be in [1," + aDataType.getSizeInBits() + "]");
      }
    }
  }
}
