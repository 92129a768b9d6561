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
import com.luciad.internal.imaging.image.ILinImageSemanticsStrategy;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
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
import java.awt.image.PackedColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides utility methods to {@link com.luciad.imaging.ALcdImage} and its various related
 * {@link java.awt.image.ColorModel ColorModels} and
 * {@link java.awt.image.SampleModel SampleModels}.
 */
public class TLinImageSemanticsUtil {

  public static final ILcdISO19103UnitOfMeasure UNKNOWN_UOM = TLinUnitOfMeasureRegistry.get("Unknown", "");
  /**
   * Unit used for every elevation band created by getSemantics(ILcdModel, ILcdRaster).
   */
  public static final ILcdISO19103UnitOfMeasure TERRAIN_HEIGHT_METRE = TLcdUnitOfMeasureFactory.deriveUnitOfMeasure(
      TLcdAltitudeUnit.METRE, TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT);

  /**
   * Holds only static helpers and is not meant to be instantiated.
   */
  private TLinImageSemanticsUtil() {
  }

  public static List<ALcdBandSemantics> getSemantics(RenderedImage aRenderedImage) {
    ColorModel colorModel = aRenderedImage.getColorModel();
    // The semantics are derived from the color model alone, so an image without one is rejected.
    if (colorModel == null) {
      throw new IllegalArgumentException("Cannot determine semantics for RenderedImage's without a ColorModel");
    }
    return createSemantics(colorModel);
  }

  public static List<ALcdBandSemantics> getSemantics(ILcdRaster aRaster) {
    ColorModel colorModel = getRasterColorModel(aRaster);
    if (colorModel == null) {
      throw new IllegalArgumentException("Cannot determine semantics for ILcdRaster's that are no elevation data and do not have a ColorModel");
    }
    return createSemantics(colorModel);
  }

  public static List<ALcdBandSemantics> getSemantics(ILcdMultilevelRaster aMultilevelRaster) {
    // Only level 0 is inspected; all levels are assumed to share its semantics.
    return getSemantics(aMultilevelRaster.getRaster(0)); //consider pyramid is consistent from level to level!
  }

  public static List<ALcdBandSemantics> getSemantics(ILcdModel aModel, ILcdMultilevelRaster aMultilevelRaster) {
    return getSemantics(aModel, aMultilevelRaster.getRaster(0)); //consider pyramid is consistent from level to level!
  }

  public static List<ALcdBandSemantics> getSemantics(ILcdModel aModel, ILcdRaster aRaster) {
    // Elevation models never consult a color model. They always get one signed-short band in
    // terrain-height metres, with the raster's default value as no-data, so elevation rasters
    // without a color model still work.
    if (TLcdElevationUtil.isSinglelevelElevationModel(aModel)
        || TLcdElevationUtil.isMultilevelElevationModel(aModel)) {
      return Collections.<ALcdBandSemantics>singletonList(TLcdBandMeasurementSemanticsBuilder.newBuilder().
          unitOfMeasure(TERRAIN_HEIGHT_METRE).dataType(ALcdBandSemantics.DataType.SIGNED_SHORT).
          noDataValue(aRaster.getDefaultValue()).build());
    }
    ColorModel colorModel = getRasterColorModel(aRaster);
    if (colorModel == null) {
      throw new IllegalArgumentException("Cannot determine semantics for non-elevation rasters without a ColorModel");
    }
    return createSemantics(colorModel);
  }

  // A raster with a single tile takes the color model of that tile.
  private static ColorModel getRasterColorModel(ILcdRaster aRaster) {
    // Only a raster of exactly one tile takes the color model from that tile, or from the tile's
    // rendered image. Larger rasters use the raster's own color model, which may be null.
    if (aRaster.getTileColumnCount() == 1 && aRaster.getTileRowCount() == 1) {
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
   * Tries to retrieve the semantics of the given domain object, if it is a
   * {@link ALcdImage}. Returns <code>null</code> if it could not be retrieved.
   */
  public static List<ALcdBandSemantics> getDirectSemanticsOrNull(Object aObject) {
    // Objects that cannot be viewed as an image yield null, not an exception.
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    if (image == null) {
      return null;
    }

    return image.getConfiguration().getSemantics();
  }

  public static List<ALcdBandSemantics> createSemantics(ColorModel aColorModel) {
    return TLcdBandColorSemanticsBuilder.newBuilder().colorModel(aColorModel).buildSemantics();
  }

  /**
   * Preferably use regular {@link ColorModel}s to store image data, instead of the "fake" {@link ColorModel} generated
   * by {@link #createFakeColorModel(List)}. Using a regular {@link ColorModel} offers the following advantages:
   * <ul>
   *   <li>The {@link ColorModel} knows how to interpret the data of the image</li>
   *   <li>It allows converting the image data to another {@link ColorModel}, which is important when rendering to
   *       the screen, as the screen-data will most likely not be compatible with the image-data</li>
   * </ul>
   *
   * @param aColorModel A {@link ColorModel}
   * @return Whether the {@link ColorModel} was generated by {@link #createFakeColorModel(List)}.
   */
  public static boolean isFakeColorModel(ColorModel aColorModel) {
    return isFakeColorSpace(aColorModel.getColorSpace());
  }

  public static boolean isFakeColorSpace(ColorSpace aColorSpace) {
    // Any color space that is not an ICC_ColorSpace counts as fake, not only TLinFakeColorSpace.
    return !(aColorSpace instanceof ICC_ColorSpace);
  }

  // Creates an opaque color model on a fake color space for bands that all share one data type.
  public static ColorModel createFakeColorModel(List<ALcdBandSemantics> aSemantics) {
    // Precondition: the list is not empty, otherwise get(0) throws. All bands must share band 0's
    // data type, because the model gets one transfer type.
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
    // The fake model has no alpha, is not premultiplied and is opaque, and it carries each band's
    // significant bits.
    return new ComponentColorModel(new TLinFakeColorSpace(aSemantics),
                                   significantBits,
                                   false, false,
                                   ComponentColorModel.OPAQUE,
                                   getTransferType(refBand.getDataType()));
  }

  public static List<ALcdBandSemantics> createSemantics(int aNumBands, ILcdISO19103UnitOfMeasure aUnitOfMeasure, ALcdBandSemantics.DataType aDataType, Number aNoDataValue) {
    // Zero bands give an empty list. Each band gets its own semantics instance.
    ArrayList<ALcdBandSemantics> semanticses = new ArrayList<>(aNumBands);
    for (int i = 0; i < aNumBands; i++) {
      semanticses.add(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                          .unitOfMeasure(aUnitOfMeasure)
                          .dataType(aDataType)
                          .noDataValue(aNoDataValue)
                          .build());
    }
    return semanticses;
  }

  public static List<ALcdBandSemantics> createSemantics(ILcdISO19103UnitOfMeasure aUnitOfMeasure, ALcdBandSemantics.DataType aDataType, Number aNoDataValue) {
    return Collections.<ALcdBandSemantics>singletonList(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                            .unitOfMeasure(aUnitOfMeasure)
                                                            .dataType(aDataType)
                                                            .noDataValue(aNoDataValue)
                                                            .build());
  }

  /**
   * Creates semantics for the given image based on whatever information is available. If
   * a supported color model is found, it is interpreted as a regular color image. If none,
   * a number of bands with an unknown unit of measure is returned, and the data type is taken
   * from the image's sample model.
   * <p/>
   * This method should be used as a sort of last resort, when it is the best you can do
   * to provide image semantics. Therefore, this method has the {@code ColorOrUnknown} in the name.
   * <p/>
   * The no-data value of the unknown bands is NaN.
   *
   * @param aImage The image that needs semantics
   * @return Color semantics, or unknown measurement semantics for non-color images.
   */
  public static List<ALcdBandSemantics> createColorOrUnknownSemantics(RenderedImage aImage) {
    ColorModel colorModel = aImage.getColorModel();
    // The null check must come first, because isSupportedColorModel dereferences the color space.
    if (colorModel != null && isSupportedColorModel(colorModel)) {
      return createSemantics(colorModel);
    }
    SampleModel sampleModel = aImage.getSampleModel();
    ALcdBandSemantics.DataType dataType;
    // Component sample models hold one band per element, so their transfer type maps directly to a
    // data type.
    if (sampleModel instanceof ComponentSampleModel) {
      dataType = TLinImageSemanticsUtil.getDataType(sampleModel.getDataType());
    } else {
      // Packed (non-component) sample models are only accepted when every band has the same sample
      // size, because one data type is chosen for all bands. Mixed sizes are rejected.
      int bandSize = sampleModel.getSampleSize(0);
      for (int i = 0; i < sampleModel.getNumBands(); i++) {
        if (bandSize != sampleModel.getSampleSize(i)) {
          throw new IllegalArgumentException("Unsupported sample model: " + sampleModel);
        }
      }

      dataType = null;
      // The list is walked in order, and the first type whose size is at least bandSize is
      // taken, so the smallest type that holds the band wins. If no type fits the band size, the
      // call fails below.
      for (ALcdBandSemantics.DataType type : new ALcdBandSemantics.DataType[]{
          ALcdBandSemantics.DataType.UNSIGNED_BYTE,
          ALcdBandSemantics.DataType.UNSIGNED_SHORT,
          ALcdBandSemantics.DataType.UNSIGNED_INT}) {
        if (dataType == null && type.getSizeInBits() >= bandSize) {
          dataType = type;
        }
      }
      if (dataType == null) {
        throw new IllegalArgumentException("Could not find data type for " + bandSize);
      }
    }
    // Every band gets the unknown unit and a NaN no-data value.
    return TLinImageSemanticsUtil.createSemantics(sampleModel.getNumBands(), UNKNOWN_UOM, dataType, Float.NaN);
  }

  /**
   * Returns whether the given color model is part of a type that is supported by
   * {@link #createColorOrUnknownSemantics(java.awt.image.RenderedImage)}.
   * <p/>
   * The following two conditions should hold if this method returns <code>true</code>:
   * <ul>
   * <li>The {@link ColorModel#getColorSpace() ColorSpace}'s type is
   * RGB or GRAY</li>
   * <li>The {@link ColorModel} is a {@link PackedColorModel},
   * {@link java.awt.image.ComponentColorModel ComponentColorModel} or
   * {@link IndexColorModel IndexColorModel}.</li>
   * </ul>
   *
   * @param aColorModel The color model
   * @return Whether the given color model is part of a supported type (e.g. only RGB and GRAY are supported).
   */
  public static boolean isSupportedColorModel(ColorModel aColorModel) {
    return (aColorModel instanceof PackedColorModel || aColorModel instanceof ComponentColorModel || aColorModel instanceof IndexColorModel) &&
           (aColorModel.getColorSpace().getType() == ColorSpace.TYPE_GRAY || aColorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB);
  }

  /**
   * Returns whether the semantics of the given image describe a single color.
   *
   * @param aImage The image
   * @return Whether a color model can be derived from the image's semantics.
   *
   * @see #getColorModel(com.luciad.imaging.ALcdBasicImage)
   * @see #getColorModelOrNull(com.luciad.imaging.ALcdImage)
   */
  public static boolean isColor(ALcdBasicImage aImage) {
    return getColorModelOrNull(aImage.getConfiguration().getSemantics()) != null;
  }

  /**
   * @see #isColor(com.luciad.imaging.ALcdBasicImage)
   */
  @SuppressWarnings("unchecked")
  public static boolean isColor(List<? extends ALcdBandSemantics> aSemantics) {
    return getColorModelOrNull((List<ALcdBandSemantics>) aSemantics) != null;
  }

  /**
   * Returns the single {@link ColorModel} of the given image. This means that
   * the actual values stored in the raster are color indices, which are converted
   * to a single color using the color model.
   *
   * @param aImage The image
   * @return The color model
   * @throws IllegalArgumentException When {@link #isColor(com.luciad.imaging.ALcdBasicImage)} is <code>false</code>.
   */
  public static ColorModel getColorModel(ALcdBasicImage aImage) {
    return getColorModel(aImage.getConfiguration().getSemantics());
  }

  /**
   * @see #getColorModel(com.luciad.imaging.ALcdBasicImage)
   */
  public static ColorModel getColorModel(List<ALcdBandSemantics> aSemantics) {
    ColorModel cm = getColorModelOrNull(aSemantics);
    if (cm == null) {
      throw new IllegalArgumentException("Semantics do not describe a single color: " + aSemantics);
    }
    return cm;
  }

  /**
   * Returns the single {@link ColorModel} of the given image. This means that
   * the actual values stored in the raster are color indices, which are converted
   * to a single color using the color model, or <code>null</code> if no
   * single-color color model is present.
   *
   * @param aImage The image
   * @return The color model, or <code>null</code>.
   */
  public static ColorModel getColorModelOrNull(ALcdImage aImage) {
    return getColorModelOrNull(aImage.getConfiguration().getSemantics());
  }

  /**
   * @see #getColorModelOrNull(com.luciad.imaging.ALcdImage)
   */
  public static ColorModel getColorModelOrNull(List<ALcdBandSemantics> aSemantics) {
    return getColorModelOrNull(aSemantics, null);
  }

  /**
   * @param aSemantics   The semantics for which the color model should be returned.
   * @param aSampleModel If not null,
   *                     <ul>
   *                     <li>only a {@link SinglePixelPackedSampleModel} will be taken into account as a reference.</li>
   *                     <li>This implies that if <code>aSampleModel ==
   *                     {code null}</code>, no special preference is given to a {@link DirectColorModel}, regardless
   *                     of the image samples.</li>
   *                     </ul>
   * @return The ColorModel, if aSemantics represent a single color.
   * @see #getColorModelOrNull(com.luciad.imaging.ALcdImage)
   */
  @SuppressWarnings("SuspiciousNameCombination")
  public static ColorModel getColorModelOrNull(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel) {
    // A single palette band yields its palette, and a single gray band yields an opaque
    // one-component model. Any other single color band falls through to the multi-band check
    // below.
    if (aSemantics.size() == 1) {
      ALcdBandSemantics semantics = aSemantics.get(0);
      if (!(semantics instanceof ALcdBandColorSemantics)) {
        return null;
      }
      ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantics;
      if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
        return colorSemantics.getPalette();
      } else if (colorSemantics.getType() == ALcdBandColorSemantics.Type.GRAY) {
        return new ComponentColorModel(
            colorSemantics.getColorSpace(),
            new int[]{colorSemantics.getNumSignificantBits()},
            false,
            colorSemantics.isAlphaPremultiplied(),
            ColorModel.OPAQUE,
            getTransferType(colorSemantics.getDataType()));
      }
    }

    //check if the bands describe one color space
    if (aSemantics.size() >= 1 && aSemantics.get(0) instanceof ALcdBandColorSemantics) {
      ALcdBandColorSemantics refColorBand = (ALcdBandColorSemantics) aSemantics.get(0);

      // A palette or alpha band cannot start a multi-band color model.
      if (refColorBand.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX ||
          refColorBand.getType() == ALcdBandColorSemantics.Type.ALPHA) {
        return null;
      }

      ColorSpace cs = refColorBand.getColorSpace();
      // Without a color space there is no component count to validate the bands against.
      if (cs == null) {
        return null;
      }

      //check the number of bands
      boolean gotAlpha = aSemantics.size() > cs.getNumComponents();
      if (aSemantics.size() != cs.getNumComponents() + (gotAlpha ? 1 : 0)) {
        return null;
      }

      //check if the other bands have the same data type, color space and alpha
      //and they appear in order
      for (int i = 0; i < cs.getNumComponents(); i++) {
        ALcdBandSemantics semantic = aSemantics.get(i);
        if (!(semantic instanceof ALcdBandColorSemantics)) {
          return null;
        }
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantic;
        ColorSpace bandCs = colorSemantics.getColorSpace();
        if (bandCs == null) {
          return null;
        }
        if (!bandCs.equals(refColorBand.getColorSpace()) ||
            colorSemantics.isAlphaPremultiplied() != refColorBand.isAlphaPremultiplied() ||
            colorSemantics.getDataType() != refColorBand.getDataType()) {
          return null;
        }

        //check number of color bands and position
        if (colorSemantics.getComponentIndex() != i) {
          return null;
        }
      }

      //check if alpha has the same data type
      if (gotAlpha) {
        // The extra band must be of type ALPHA and have the same data type as the color bands,
        // since one transfer type is used for the whole model.
        ALcdBandSemantics semantic = aSemantics.get(cs.getNumComponents());
        if (!(semantic instanceof ALcdBandColorSemantics)) {
          return null;
        }
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantic;
        if (colorSemantics.getType() != ALcdBandColorSemantics.Type.ALPHA ||
            colorSemantics.getDataType() != refColorBand.getDataType()) {
          return null;
        }
      }

      // A packed sample model with a normalized RGB color space gets a DirectColorModel using its bit masks
      if (aSampleModel instanceof SinglePixelPackedSampleModel &&
          aSampleModel.getNumBands() == aSemantics.size() &&
          isNormalizedRgb(cs)) {
        int[] bitMasks = ((SinglePixelPackedSampleModel) aSampleModel).getBitMasks();
        // The pixel depth is the sum of the R, G, B (and alpha) sample sizes. For example, 8+8+8+8
        // gives 32 bits.
        int numBits = aSampleModel.getSampleSize(0) +
                      aSampleModel.getSampleSize(1) +
                      aSampleModel.getSampleSize(2) +
                      (gotAlpha ? aSampleModel.getSampleSize(3) : 0);
        return new DirectColorModel(
            cs,
            numBits,
            bitMasks[0],
            bitMasks[1],
            bitMasks[2],
            gotAlpha ? bitMasks[3] : 0,
            refColorBand.isAlphaPremultiplied(),
            aSampleModel.getTransferType()
        );
      } else {
        //create the color model
        int transferType = getTransferType(refColorBand.getDataType());
        // The array length equals aSemantics.size(), which was checked above, so the loop cannot
        // overrun it.
        int[] bits = new int[cs.getNumComponents() + (gotAlpha ? 1 : 0)];
        for (int i = 0; i < aSemantics.size(); ++i) {
          bits[i] = aSemantics.get(i).getNumSignificantBits();
        }
        return new ComponentColorModel(
            cs,
            bits,
            gotAlpha,
            refColorBand.isAlphaPremultiplied(),
            gotAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
            transferType);
      }
    }

    // Reached when the first band is not a color band, or when the list is empty.
    return null;
  }

  /**
   * Applies to CS_sRGB, CS_LINEAR_RGB, and other non-standard ColorSpaces with type TYPE_RGB for which
   * the components range from 0 to 1.
   */
  private static boolean isNormalizedRgb(ColorSpace aCs) {
    return aCs.getType() == ColorSpace.TYPE_RGB &&
           aCs.getNumComponents() == 3 &&
           aCs.getMinValue(0) == 0f &&
           aCs.getMaxValue(0) == 1f &&
           aCs.getMinValue(1) == 0f &&
           aCs.getMaxValue(1) == 1f &&
           aCs.getMinValue(2) == 0f &&
           aCs.getMaxValue(2) == 1f;
  }

  public static SampleModel getExampleSampleModel(ALcdBasicImage aImage) {
    return getExampleSampleModel(aImage.getConfiguration().getSemantics());
  }

  public static SampleModel getExampleSampleModel(List<ALcdBandSemantics> aSemantics) {
    // 256x256 only gives the layout a concrete size; callers use it for its band structure.
    return getSampleModel(aSemantics, 256, 256);
  }

  public static SampleModel getSampleModel(ALcdBasicImage aImage) {
    return getSampleModel(aImage.getConfiguration().getSemantics(), aImage.getConfiguration().getWidth(), aImage.getConfiguration().getHeight());
  }

  public static SampleModel getSampleModel(List<ALcdBandSemantics> aSemantics, int aWidth, int aHeight) {
    ColorModel cm = getColorModelOrNull(aSemantics);
    if (cm != null) {
      return cm.createCompatibleSampleModel(aWidth, aHeight);
    } else {
      int transferType = getTransferType(aSemantics);
      int[] bandOffsets = new int[aSemantics.size()];
      for (int i = 0; i < bandOffsets.length; i++) {
        bandOffsets[i] = i;
      }
      // Fallback for non-color semantics: pixel-interleaved, with band i at offset i and one row
      // spanning width times bands. For 3 bands at width 256 the stride is 768 and the offsets are
      // {0,1,2}. Mixed data types throw in getTransferType.
      return new PixelInterleavedSampleModel(
          transferType,
          aWidth,
          aHeight,
          aSemantics.size(),
          aWidth * aSemantics.size(),
          bandOffsets
      );
    }
  }

  public static ALcdBandSemantics.DataType getDataType(List<ALcdBandSemantics> aSemantics) {
    // Precondition: the list is not empty, otherwise get(0) throws. Any band whose type differs
    // from band 0 makes the call throw.
    ALcdBandSemantics.DataType dataType = aSemantics.get(0).getDataType();
    for (ALcdBandSemantics semantics : aSemantics) {
      ALcdBandSemantics.DataType otherDataType = semantics.getDataType();
      if (otherDataType != dataType) {
        throw new IllegalArgumentException("Image with mixed data type: " + aSemantics);
      }
    }
    return dataType;
  }

  public static ALcdBandSemantics.DataType getDataType(ColorModel aColorModel, int aBand) {
    return getDataTypeFor(aColorModel.getComponentSize(aBand),
                          aColorModel.getTransferType(),
                          aColorModel instanceof PackedColorModel);
  }

  public static ALcdBandSemantics.DataType getDataType(SampleModel aSampleModel, int aBand) {
    // The third argument is true when bands share data elements (numDataElements differs from
    // numBands). In that case the sample size picks the data type; otherwise the transfer type
    // does.
    return getDataTypeFor(aSampleModel.getSampleSize(aBand),
                          aSampleModel.getTransferType(),
                          aSampleModel.getNumDataElements() != aSampleModel.getNumBands());
  }

  private static ALcdBandSemantics.DataType getDataTypeFor(int aComponentSize,
                                                           int aTransferType,
                                                           boolean aIsPacked) {
    // When the flag is set, the component size wins over the transfer type up to 16 bits. A 5-bit
    // component gives UNSIGNED_BYTE and a 12-bit one gives UNSIGNED_SHORT, even if the transfer
    // type is signed or wider. Sizes above 16 fall back to the transfer type.
    if (aIsPacked) {
      if (aComponentSize <= 8) {
        return ALcdBandSemantics.DataType.UNSIGNED_BYTE;
      } else if (aComponentSize <= 16) {
        return ALcdBandSemantics.DataType.UNSIGNED_SHORT;
      } else {
        return getDataType(aTransferType);
      }
    } else {
      return getDataType(aTransferType);
    }
  }


  public static int getTransferType(List<ALcdBandSemantics> aSemantics) {
    ALcdBandSemantics.DataType dataType = getDataType(aSemantics);
    return getTransferType(dataType);
  }

  public static int getTransferType(ALcdBandSemantics.DataType aDataType) {
    int transferType = getTransferTypeOrUndefined(aDataType);
    // TYPE_UNDEFINED is turned into an exception here, so callers never get it back.
    if (transferType == DataBuffer.TYPE_UNDEFINED) {
      throw new IllegalArgumentException("No transfer type available for " + aDataType);
    }
    return transferType;
  }

  public static int getTransferTypeOrUndefined(ALcdBandSemantics.DataType aDataType) {
    // UNSIGNED_INT has no case here, so it yields TYPE_UNDEFINED, and getTransferType then throws
    // for it.
    switch (aDataType) {
      case UNSIGNED_BYTE:
        return DataBuffer.TYPE_BYTE;
      case UNSIGNED_SHORT:
        return DataBuffer.TYPE_USHORT;
      case SIGNED_SHORT:
        return DataBuffer.TYPE_SHORT;
      case SIGNED_INT:
        return DataBuffer.TYPE_INT;
      case FLOAT:
        return DataBuffer.TYPE_FLOAT;
      case DOUBLE:
        return DataBuffer.TYPE_DOUBLE;
    }
    return DataBuffer.TYPE_UNDEFINED;
  }

  public static ALcdBandSemantics.DataType getDataType(int aTransferType) {
    ALcdBandSemantics.DataType dataType = getDataTypeOrNull(aTransferType);
    if (dataType == null) {
      throw new IllegalArgumentException("No data type available for transfer type " + aTransferType);
    }
    return dataType;
  }

  /**
   * Returns the most corresponding {@link com.luciad.imaging.ALcdBandSemantics.DataType} for the given {@link DataBuffer} type.
   *
   * @param aDataBufferType The {@link DataBuffer} type (e.g. {@link DataBuffer#TYPE_SHORT} or
   *                        {@link DataBuffer#TYPE_FLOAT}).
   * @return The {@link com.luciad.imaging.ALcdBandSemantics.DataType} or <code>null</code> when none could be found.
   */
  public static ALcdBandSemantics.DataType getDataTypeOrNull(int aDataBufferType) {
    // This is not a full inverse of getTransferTypeOrUndefined. TYPE_BYTE maps to unsigned and
    // TYPE_INT to signed. Any other buffer type, such as TYPE_UNDEFINED, gives null.
    switch (aDataBufferType) {
      case DataBuffer.TYPE_BYTE:
        return ALcdBandSemantics.DataType.UNSIGNED_BYTE;
      case DataBuffer.TYPE_SHORT:
        return ALcdBandSemantics.DataType.SIGNED_SHORT;
      case DataBuffer.TYPE_USHORT:
        return ALcdBandSemantics.DataType.UNSIGNED_SHORT;
      case DataBuffer.TYPE_INT:
        return ALcdBandSemantics.DataType.SIGNED_INT;
      case DataBuffer.TYPE_DOUBLE:
        return ALcdBandSemantics.DataType.DOUBLE;
      case DataBuffer.TYPE_FLOAT:
        return ALcdBandSemantics.DataType.FLOAT;
    }
    return null;
  }

  /**
   * Returns a number that can be used as minimum range value, based on the
   * given {@link com.luciad.imaging.ALcdBandSemantics.DataType} and number of significant bits, whereby the data type
   * is able to contain all of the numbers (preferably the smallest one). For example:
   * <ul>
   * <li>Data type of {@link com.luciad.imaging.ALcdBandSemantics.DataType#SIGNED_SHORT} with 8 bits as a signed number
   * would derivate a minimum value of -128.</li>
   * </ul>
   *
   * @param aDataType The data type
   * @param aBits     The number of significant bits
   * @return The minimum value
   */
  public static Number getRangeMinimum(ALcdBandSemantics.DataType aDataType, int aBits) {
    // Precondition: the data type is not null and is at least aBits wide. Floating-point types and
    // types filled to their full width return the type's own minimum, because the significant bits
    // do not narrow their range.
    if (aDataType == null || aDataType.getSizeInBits() < aBits) {
      throw new IllegalArgumentException(String.format("Data type [%s] too small to hold %d bits", aDataType, aBits));
    } else if (aDataType.equals(ALcdBandSemantics.DataType.FLOAT) || aDataType.equals(ALcdBandSemantics.DataType.DOUBLE) || aDataType.getSizeInBits() == aBits) {
      return aDataType.getMinValue();
    } else if (!aDataType.isSigned()) {
      return 0;
    } else {
      // Signed range minimum of aBits two's-complement bits. For aBits 8 this is -(1 << 7) = -128;
      // for aBits 12 it is -2048.
      return -(1L << (aBits - 1));
    }
  }

  /**
   * Returns a number that can be used as maximum range value, based on the
   * given {@link com.luciad.imaging.ALcdBandSemantics.DataType} and number of significant bits, whereby the data type
   * is able to contain all of the numbers (preferably the smallest one). For example:
   * <ul>
   * <li>Data type of {@link com.luciad.imaging.ALcdBandSemantics.DataType#SIGNED_SHORT} with 8 bits as a signed number
   * would derivate a maximum value of 127.</li>
   * <li>Data type of {@link com.luciad.imaging.ALcdBandSemantics.DataType#UNSIGNED_SHORT} with 8 bits as an unsigned number
   * would derivate a maximum value of 255.</li>
   * <li>Data type of {@link com.luciad.imaging.ALcdBandSemantics.DataType#UNSIGNED_SHORT} with 16 bits as an unsigned number
   * would derivate a maximum value of 65535.</li>
   * </ul>
   *
   * @param aDataType The data type
   * @param aBits     The number of significant bits
   * @return The maximum value
   */
  public static Number getRangeMaximum(ALcdBandSemantics.DataType aDataType, int aBits) {
    if (aDataType == null || aDataType.getSizeInBits() < aBits) {
      throw new IllegalArgumentException(String.format("Data type [%s] too small to hold %d bits", aDataType, aBits));
    } else if (aDataType.equals(ALcdBandSemantics.DataType.FLOAT) || aDataType.equals(ALcdBandSemantics.DataType.DOUBLE) || aDataType.getSizeInBits() == aBits) {
      return aDataType.getMaxValue();
    } else if (!aDataType.isSigned()) {
      // Unsigned range maximum: all 64 bits set, shifted right so only aBits ones remain. For
      // aBits 8 the shift is 56, giving 255; for aBits 12 it gives 4095. A full-width type never
      // gets here because it returns the type's own maximum above.
      return (0xFFFFFFFFFFFFFFFFL >>> (64 - aBits));
    } else {
      // Signed range maximum: one bit more is shifted out, which leaves aBits - 1 ones. For aBits
      // 8 the shift is 57, giving 127; for aBits 12 it gives 2047.
      return (0xFFFFFFFFFFFFFFFFL >>> (65 - aBits));
    }
  }

  /**
   * Maps a color-model component index to a position in the semantics list. Without a color model
   * the index is kept as it is. Every component of an indexed model lives in band 0. Indices past
   * the color components refer to the alpha band.
   */
  public static int getSemanticsBandIndex(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, int aIdx) {
    if (aColorModel == null) {
      return aIdx;
    }
    if (aColorModel instanceof IndexColorModel) {
      return 0;
    }
    if (aIdx < aColorModel.getNumColorComponents()) {
      return getColorBandIdx(aSemantics, aIdx);
    } else {
      return getColorBandIdx(aSemantics, ALcdBandColorSemantics.Type.ALPHA);
    }
  }

  public static int getColorBandIdx(List<ALcdBandSemantics> aSemantics, int aComponentIndex) {
    int idx = getColorBandIdxOrInvalid(aSemantics, aComponentIndex);
    // -1 is the not-found result of the OrInvalid variant.
    if (idx == -1) {
      throw new IllegalArgumentException("Cannot find color band with component index " + aComponentIndex + " in " + aSemantics);
    }
    return idx;
  }

  public static int getColorBandIdx(List<ALcdBandSemantics> aSemantics, ALcdBandColorSemantics.Type aType) {
    int idx = getColorBandIdxOrInvalid(aSemantics, aType);
    if (idx == -1) {
      throw new IllegalArgumentException("Cannot find color band with type " + aType + " in " + aSemantics);
    }
    return idx;
  }

  public static int getColorBandIdxOrInvalid(List<ALcdBandSemantics> aSemantics, int aComponentIndex) {
    for (int i = 0; i < aSemantics.size(); i++) {
      ALcdBandSemantics semantic = aSemantics.get(i);
      if (semantic instanceof ALcdBandColorSemantics
          && ((ALcdBandColorSemantics) semantic).getComponentIndex() == aComponentIndex) {
        return i;
      }
    }
    return -1;
  }

  public static int getColorBandIdxOrInvalid(List<ALcdBandSemantics> aSemantics, ALcdBandColorSemantics.Type aType) {
    for (int i = 0; i < aSemantics.size(); i++) {
      ALcdBandSemantics semantic = aSemantics.get(i);
      if (semantic instanceof ALcdBandColorSemantics
          && ((ALcdBandColorSemantics) semantic).getType() == aType) {
        return i;
      }
    }
    return -1;
  }

  public static boolean isFloatingPoint(ALcdBandSemantics.DataType aDataType) {
    return aDataType == ALcdBandSemantics.DataType.FLOAT || aDataType == ALcdBandSemantics.DataType.DOUBLE;
  }

  public static boolean isInteger(ALcdBandSemantics.DataType aDataType) {
    // Anything that is not FLOAT or DOUBLE counts as integer, including null.
    return !isFloatingPoint(aDataType);
  }

  /**
   * Gets the transfer type for the bands described by the given sample model. Note that this returns the
   * type for the bands, which is not necessarily equal to the transfer type that is used in the {@link java.awt.image.Raster}
   * and {@link java.awt.image.DataBuffer}.
   * For example, for a {@link ComponentSampleModel}, the band transfer type is equal to the transfer type, but for
   * packed sample models, the transfer type <i>might</i> be different than the band transfer type.
   *
   * @param aSampleModel The sample model
   * @return The band transfer type of the given sample model
   */
  public static int getBandTransferType(SampleModel aSampleModel) {
    if (aSampleModel instanceof ComponentSampleModel) {
      return aSampleModel.getTransferType();
    } else if (aSampleModel instanceof SinglePixelPackedSampleModel || aSampleModel instanceof MultiPixelPackedSampleModel) {
      // Get highest band depth
      int maxBandSize = 0;
      for (int i = 0; i < aSampleModel.getNumBands(); i++) {
        maxBandSize = Math.max(maxBandSize, aSampleModel.getSampleSize(i));
      }

      // Picks the narrowest buffer type that holds the deepest band. For example, 5/6/5 bits gives
      // TYPE_BYTE, 10 bits gives TYPE_USHORT, and more than 16 bits gives TYPE_INT.
      return maxBandSize <= 8 ? DataBuffer.TYPE_BYTE : maxBandSize <= 16 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_INT;
    } else {
      throw new IllegalArgumentException("Cannot determine band transfer type for " + aSampleModel);
    }
  }

  /**
   * Creates a strategy to obtain the semantics of an image, based on the given model.
   *
   * @param aModel The given model.
   * @return The semantics strategy
   */
  public static ILinImageSemanticsStrategy createSemanticsStrategy(ILcdModel aModel) {
    return new ModelSemanticsStrategy(aModel);
  }

  /**
   * Checks whether values are equal. Null values are also allowed.
   */
  public static boolean eqValues(Number aNumber1, Number aNumber2) {
    // Exactly one null gives false, and two nulls count as equal. Double.compare treats NaN as
    // equal to NaN, which matters because NaN is used as a no-data value, and it tells 0.0 and
    // -0.0 apart.
    if ((aNumber1 == null) ^ (aNumber2 == null)) {
      return false;
    } else {
      return (aNumber1 == null) || (Double.compare(aNumber1.doubleValue(), aNumber2.doubleValue()) == 0);
    }
  }

  /**
   * Checks whether the band semantics define an elevation image.
   */
  public static boolean isElevation(List<ALcdBandSemantics> aSemantics) {
    // Elevation requires exactly one band, and that band must hold measurement semantics.
    if (aSemantics.size() != 1) {
      return false;
    }

    ALcdBandSemantics bandSemantics = aSemantics.get(0);
    if (!(bandSemantics instanceof ALcdBandMeasurementSemantics)) {
      return false;
    }

    return isElevation((ALcdBandMeasurementSemantics) bandSemantics);
  }

  /**
   * Checks whether the given bandsemantics reflect the semantics for an elevation image.
   */
  public static boolean isElevation(ALcdBandMeasurementSemantics aBandSemantics) {
    // Only the measure type is compared, by identity; the unit itself, such as metre or foot, does
    // not matter.
    return aBandSemantics.getUnitOfMeasure().getMeasureType() == TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT;
  }

  /**
   * Returns true if there is at least one band and every band holds measurement semantics.
   */
  public static boolean isMeasurement(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.isEmpty()) {
      return false;
    }
    for (ALcdBandSemantics bandSemantics : aSemantics) {
      if (!(bandSemantics instanceof ALcdBandMeasurementSemantics)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true for two measurement bands (the two components of a vector) of which one has a
   * measure type whose name mentions wind.
   */
  public static boolean isWind(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 2 || !isMeasurement(aSemantics)) {
      return false;
    }
    for (ALcdBandSemantics bandSemantics : aSemantics) {
      TLcdISO19103MeasureTypeCode measureType = ((ALcdBandMeasurementSemantics) bandSemantics).getUnitOfMeasure().getMeasureType();
      if (measureType != null && measureType.getName() != null && measureType.getName().toLowerCase().contains("wind")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true for exactly two measurement bands: the two components of a vector field (such as
   * wind or current), which is painted with icons.
   */
  public static boolean isDualBandWeather(List<? extends ALcdBandSemantics> aSemantics) {
    return aSemantics.size() == 2 && isMeasurement(aSemantics);
  }

  /**
   * Heuristic method to determine whether the given band set may represent color data although it
   * is not marked as such: three (RGB) or four (RGBA) measurement bands of unsigned 8-bit values of
   * unknown unit, as images without a color model are decoded.
   *
   * @param aSemantics an image band set
   *
   * @return whether the band set may represent color data
   */
  public static boolean isAssumedColor(List<? extends ALcdBandSemantics> aSemantics) {
    if ((aSemantics.size() != 3 && aSemantics.size() != 4) || !isMeasurement(aSemantics)) {
      return false;
    }
    for (ALcdBandSemantics bandSemantics : aSemantics) {
      ALcdBandMeasurementSemantics measurement = (ALcdBandMeasurementSemantics) bandSemantics;
      if (!isUnknown(measurement) || measurement.getDataType().isSigned() || measurement.getNumSignificantBits() > 8) {
        return false;
      }
    }
    return true;
  }

  public static boolean isUnknown(ALcdBandMeasurementSemantics aBandSemantics) {
    // Only bands built with UNKNOWN_UOM, as by createColorOrUnknownSemantics, match.
    return aBandSemantics.getUnitOfMeasure().equals(UNKNOWN_UOM);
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
   * Returns whether the given image band set is an indexed color image.
   *
   * @param aSemantics an image band set
   *
   * @return whether the given image band set is an indexed color image
   */
  public static boolean isIndexedColorImage(List<? extends ALcdBandSemantics> aSemantics) {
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

  /**
   * Binds a model so that raster semantics can detect elevation models, which the model-less
   * getSemantics overloads cannot.
   */
  private static class ModelSemanticsStrategy implements ILinImageSemanticsStrategy {
    private final ILcdModel model;

    public ModelSemanticsStrategy(ILcdModel aModel) {
      model = aModel;
    }

    @Override
    public List<ALcdBandSemantics> getSemantics(ILcdRaster aRaster) {
      return TLinImageSemanticsUtil.getSemantics(model, aRaster);
    }

    @Override
    public List<ALcdBandSemantics> getSemantics(ILcdMultilevelRaster aMultilevelRaster) {
      return TLinImageSemanticsUtil.getSemantics(model, aMultilevelRaster);
    }
  }
}
