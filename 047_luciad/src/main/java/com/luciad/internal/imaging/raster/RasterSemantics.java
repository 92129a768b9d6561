package com.luciad.internal.imaging.raster;

import com.luciad.format.raster.ModelTypes;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.format.raster.Tile;
import com.luciad.format.raster.TiledRasterSource;
import com.luciad.internal.imaging.image.ImageBandSource;
import com.luciad.internal.util.UnitUtil;
import com.luciad.model.ILcdModel;
import com.luciad.band.BandBuilder;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.semantics.BandType;
import com.luciad.semantics.ColorBandSemantics;
import com.luciad.semantics.DataType;
import com.luciad.semantics.NamedBandSemantics;
import com.luciad.semantics.RasterDescriptor;
import com.luciad.semantics.SemanticsSource;
import com.luciad.util.UnitConstants;
import com.luciad.util.iso19103.QuantityTypes;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.UnitOfMeasureFactory;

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
 * Contains utility functions for the rich semantics.
 */
public class RasterSemantics {

  /**
   * A default unit for bands of which nothing more is known.
   */
  public static final ILcdISO19103UnitOfMeasure UNKNOWN_NAME = UnitUtil.createUnit("Unknown", "");

  /**
   * Default unit for elevation data.
   */
  public static final ILcdISO19103UnitOfMeasure ELEVATION_UNIT = UnitOfMeasureFactory.createUnitOfMeasure(UnitConstants.ELEVATION_UNIT,
                                                                                     QuantityTypes.ELEVATION);

  private RasterSemantics() {
  }

  // ****************************************************************
  //  Retrieving semantics
  // ****************************************************************

  /**
   * Returns the semantics of the given RenderedImage's color model.
   * If the given RenderedImage doesn't have a color model, this method will fail.
   *
   * @param aImage The image.
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> semanticsOf(RenderedImage aImage) {
    ColorModel cm = aImage.getColorModel();
    if (cm == null) {
      throw new IllegalArgumentException("Cannot determine semantics for RenderedImage's without a ColorModel");
    }
    return semanticsOfColorModel(cm);
  }

  /**
   * Returns the rich semantics for the given raster.
   * The raster must have a colormodel from which the raster semantics can be derived.
   *
   * @param aRaster The raster.
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> rasterSemantics(RasterLevel aRaster) {
    ColorModel cm = colorModelOfRaster(aRaster);
    if (cm != null) {
      return semanticsOfColorModel(cm);
    } else {
      throw new IllegalArgumentException("Cannot determine semantics for ILcdRaster's that are no elevation data and do not have a ColorModel");
    }
  }

  /**
   * Returns the rich semantics for the first level of the given raster set.
   * That level must have a colormodel from which the raster semantics can be derived.
   *
   * @param aRasterSet The raster set.
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> rasterSetSemantics(RasterModel aRasterSet) {
    // Only level 0 is inspected, so the other levels are assumed to share its bands.
    return rasterSemantics(aRasterSet.getLevel(0));
  }

  /**
   * Returns the rich semantics for the given model and first level of the given raster set.
   *
   * @param aSourceModel The model to which the raster set belongs.
   * @param aRasterSet   The raster set.
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> semanticsForSet(ILcdModel aSourceModel, RasterModel aRasterSet) {
    return semanticsForRaster(aSourceModel, aRasterSet.getLevel(0));
  }

  /**
   * Returns the rich semantics for the given model and the given raster.
   *
   * @param aSourceModel The model to which the raster belongs
   * @param aRaster      the raster
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> semanticsForRaster(ILcdModel aSourceModel, RasterLevel aRaster) {
    if (ModelTypes.isElevationModel(aSourceModel) || ModelTypes.isElevationData(aSourceModel)) {
      // Elevation models always get one signed short band, whatever the raster's color model. The
      // raster's default value serves as no-data.
      return Collections.singletonList(BandBuilder.create()
                                                  .setUnitOfMeasure(ELEVATION_UNIT)
                                                  .setDataType(DataType.SIGNED_SHORT)
                                                  .setNoDataValue(aRaster.getDefaultValue())
                                                  .build());
    } else {
      ColorModel cm = colorModelOfRaster(aRaster);
      if (cm == null) {
        throw new IllegalArgumentException("Cannot determine semantics for non-elevation rasters without a ColorModel");
      }
      return semanticsOfColorModel(cm);
    }
  }

  private static ColorModel colorModelOfRaster(RasterLevel aRaster) {
    // For a raster with a single tile, use the color model of that tile, otherwise the one of the raster.
    if (
        aRaster.getTileColumnCount() == 1 &&
        aRaster.getTileRowCount() == 1
    ) {
      // Only a 1x1 tiled raster reaches this, so tile (0, 0) is the whole raster.
      Tile tile = aRaster.retrieveTile(0, 0);
      // A tile backed by a source image reports the image's color model instead of its own.
      if (tile instanceof TiledRasterSource) {
        TiledRasterSource source = (TiledRasterSource) tile;
        return source.getSourceImage().getColorModel();
      } else {
        return tile.getColorModel();
      }
    } else {
      return aRaster.getColorModel();
    }
  }

  /**
   * Returns the semantics of the given object.
   * If the object can not have semantics, the result will be null.
   *
   * @param aObject The object for which to obtain the semantics.
   * @return A list of the band semantics or null
   */
  public static List<ALcdBandSemantics> semanticsOfObject(Object aObject) {
    SemanticsSource source = SemanticsSource.fromObject(aObject);
    if (source == null) {
      return null;
    }
    // This returns the description's band list as it is, with no copy.
    return source.getDescription().getBands();
  }

  /**
   * Returns the semantics within a color model.
   * The color spaces will remain as they are.
   *
   * @param aColorModel The color model.
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> semanticsOfColorModel(ColorModel aColorModel) {
    return
        BandSemanticsBuilder.create()
                            .setColorModel(aColorModel)
                            .createAllBands();
  }

  /**
   * Returns whether the given color model uses a non-ICC color space.
   * If false, the color model uses a color space that can be represented by an ICC color space.
   *
   * @param aColorModel The color model for which to check.
   * @return Whether the given color model uses a non-ICC color space.
   */
  public static boolean usesNonIccSpace(ColorModel aColorModel) {
    return isNotIccSpace(aColorModel.getColorSpace());
  }

  /**
   * Returns whether the given color space cannot be represented by an ICC color space.
   * If false, the color model uses a color space that can be represented by an ICC color space.
   *
   * @param aColorSpace The color space for which to check.
   * @return Whether the given color space cannot be represented by an ICC color space.
   */
  public static boolean isNotIccSpace(ColorSpace aColorSpace) {
    // Any ColorSpace subclass other than ICC_ColorSpace counts as non-ICC, and so does null.
    return !(aColorSpace instanceof ICC_ColorSpace);
  }

  /**
   * Creates an unpacked color model that uses the origin data types.
   *
   * @param aSemantics bands encoded by the component color model
   * @return an unpacked color model that uses the origin data types.
   * @throws IllegalArgumentException if bands have different data types
   */
  public static ColorModel componentColorModel(List<ALcdBandSemantics> aSemantics) {
    ALcdBandSemantics componentSemantics = aSemantics.get(0);

    // all bands must have the same data type
    for (int i = 1; i < aSemantics.size(); i++) {
      // All bands have to share one data type, because a ComponentColorModel has a single transfer
      // type. The first band's type serves as the reference.
      if (aSemantics.get(i).getDataType() != componentSemantics.getDataType()) {
        throw new IllegalArgumentException("Mixed data types are not supported");
      }
    }
    int[] bits = new int[aSemantics.size()];
    for (int i = 0; i < bits.length; i++) {
      bits[i] = aSemantics.get(i).getNumSignificantBits();
    }
    // The result is always opaque with no alpha: every band is a component of the band color
    // space.
    return new ComponentColorModel(
        new BandColorSpace(aSemantics),
        bits,
        false,
        false,
        Transparency.OPAQUE,
        toTransferType(componentSemantics.getDataType())
    );
  }

  // ****************************************************************
  //  For creation
  // ****************************************************************

  /**
   * Returns a band semantics list.
   *
   * @param aNumberOfBands The band count.
   * @param aUnit          The unit.
   * @param aDataType      The data type.
   * @param aNoDataValue   The no-data value.
   * @return A non-null band semantics list.
   */
  public static List<ALcdBandSemantics> createBands(int aNumberOfBands, ILcdISO19103UnitOfMeasure aUnit, DataType aDataType, Number aNoDataValue) {
    List<ALcdBandSemantics> result = new ArrayList<ALcdBandSemantics>(aNumberOfBands);
    for (int i = 0; i < aNumberOfBands; i++) {
      result.add(BandBuilder.create()
                            .setUnitOfMeasure(aUnit)
                            .setDataType(aDataType)
                            .setNoDataValue(aNoDataValue)
                            .build());
    }

    return result;
  }

  /**
   * Returns a band semantics list.
   *
   * @param aNumberOfBands      The band count.
   * @param aSignificantBitSize The significant bits.
   * @param aUnit               The unit.
   * @param aDataType           The data type.
   * @param aNoDataValue        The no-data value.
   * @return A non-null band semantics list.
   */
  public static List<ALcdBandSemantics> createBandsWithSize(int aNumberOfBands, int aSignificantBitSize, ILcdISO19103UnitOfMeasure aUnit, DataType aDataType, Number aNoDataValue) {
    List<ALcdBandSemantics> result = new ArrayList<ALcdBandSemantics>(aNumberOfBands);
    for (int i = 0; i < aNumberOfBands; i++) {
      result.add(BandBuilder.create()
                            .setUnitOfMeasure(aUnit)
                            .setSignificantBits(aSignificantBitSize)
                            .setDataType(aDataType)
                            .setNoDataValue(aNoDataValue)
                            .build());
    }

    return result;
  }

  /**
   * Returns a band semantics list.
   *
   * @param aNumberOfBands      The band count.
   * @param aSignificantBitSize The significant bits per band.
   * @param aUnit               The unit.
   * @param aDataType           The data type.
   * @param aNoDataValue        The no-data value.
   * @return A non-null band semantics list.
   */
  public static List<ALcdBandSemantics> createBandsWithSizes(int aNumberOfBands, int[] aSignificantBitSize, ILcdISO19103UnitOfMeasure aUnit, DataType aDataType, Number aNoDataValue) {
    List<ALcdBandSemantics> result = new ArrayList<ALcdBandSemantics>(aNumberOfBands);
    for (int i = 0; i < aNumberOfBands; i++) {
      // aSignificantBitSize must have at least aNumberOfBands entries.
      result.add(BandBuilder.create()
                            .setUnitOfMeasure(aUnit)
                            .setSignificantBits(aSignificantBitSize[i])
                            .setDataType(aDataType)
                            .setNoDataValue(aNoDataValue)
                            .build());
    }

    return result;
  }

  /**
   * Returns a band semantics list with only one element.
   *
   * @param aUnit        The unit.
   * @param aDataType    The data type.
   * @param aNoDataValue The no-data value.
   * @return A non-null, unmodifiable band semantics list.
   */
  public static List<ALcdBandSemantics> createSingleBand(ILcdISO19103UnitOfMeasure aUnit, DataType aDataType, Number aNoDataValue) {
    return Collections.singletonList((ALcdBandSemantics) BandBuilder.create()
                                                                .setUnitOfMeasure(aUnit)
                                                                .setDataType(aDataType)
                                                                .setNoDataValue(aNoDataValue)
                                                                .build());
  }

  public static List<ALcdBandSemantics> semanticsOfImage(RenderedImage aImage) {
    ColorModel cm = aImage.getColorModel();
    // The color model is only used for packed, component or index models in an RGB or gray space.
    // Other images are described by their sample model alone.
    if (cm != null && isSupportedColorModel(cm)) {
      return semanticsOfColorModel(cm);
    } else {
      SampleModel sampleModel = aImage.getSampleModel();
      DataType dataType;
      if (sampleModel instanceof ComponentSampleModel) {
        // Component layouts store one sample per element, so the buffer type gives the data type
        // directly.
        dataType = RasterSemantics.dataTypeForTransfer(sampleModel.getDataType());
      } else {
        // We don't know the intended component size in terms of the significant bits,
        // but we should choose "a nice size".
        int avSampleSize = sampleModel.getSampleSize(0); // All bands must have the same sample size
        for (int i = 0; i < sampleModel.getNumBands(); i++) {
          if (avSampleSize != sampleModel.getSampleSize(i)) {
            throw new IllegalArgumentException("Unsupported sample model: " + sampleModel);
          }
        }

        // Select the smallest of the supported component data types that has a bit count that can hold the sample
        dataType = null;
        DataType[] componentDataTypes = new DataType[]{
            DataType.UNSIGNED_BYTE,
            DataType.UNSIGNED_SHORT,
            DataType.UNSIGNED_INT
        };

        // The list is ascending, so the first match is the smallest type that holds the
        // sample. Example: a 12-bit sample gives UNSIGNED_SHORT, and a 4-bit sample gives
        // UNSIGNED_BYTE.
        for (DataType t : componentDataTypes) {
          if (dataType == null && t.getBitCount() >= avSampleSize) {
            dataType = t;
          }
        }
        // This is reached for samples wider than 32 bits, because no candidate holds them.
        if (dataType == null) {
          throw new IllegalArgumentException("Could not find data type for " + avSampleSize);
        }
      }
      // Every band gets NaN as its no-data value, whatever integer type was chosen.
      return createBands(
          sampleModel.getNumBands(),
          // All bands get the unknown unit.
          RasterSemantics.UNKNOWN_NAME,
          dataType,
          Float.valueOf(Float.NaN));
    }
  }

  public static boolean isSupportedColorModel(ColorModel aColorModel) {
    return
        (aColorModel instanceof PackedColorModel ||
         aColorModel instanceof ComponentColorModel ||
         aColorModel instanceof IndexColorModel) &&
            (aColorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB ||
             aColorModel.getColorSpace().getType() == ColorSpace.TYPE_GRAY);
  }

  // ****************************************************************
  //  Verifying properties about semantics
  // ****************************************************************

  /**
   * Returns whether the given semantics contains only one palette index band.
   *
   * @param aSemantics The band semantics list.
   * @return Whether the list holds a single palette index band.
   */
  public static boolean isPaletteIndexBand(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 1) {
      return false;
    }
    ALcdBandSemantics band = aSemantics.get(0);
    if (!(band instanceof ColorBandSemantics)) {
      return false;
    }
    ColorBandSemantics colorBand = (ColorBandSemantics) band;
    return colorBand.getBandType() == BandType.PALETTE_INDEX;
  }

  /**
   * Returns whether the given semantics source describes a single color.
   * In other words, if it is backed by a single color model.
   * <p/>
   * This method and {@link #colorModelOfSet(SemanticsSource)} are connected and should keep in sync.
   *
   * @param aSource The semantics source for which to verify this.
   * @return Returns whether the given semantics source describes a single color.
   */
  public static boolean hasSingleColorModel(SemanticsSource aSource) {
    List<ALcdBandSemantics> bands = aSource.getDescription().getBands();
    ColorModel colorModel = singleColorModel(bands);
    return colorModel != null;
  }

  /**
   * Returns whether the given semantics describes a single color.
   * In other words, if it is backed by a single color model.
   * <p/>
   * This method and {@link #singleColorModel(List)} are connected and should keep in sync.
   *
   * @param aBands The band semantics for which to verify this.
   * @return Returns whether the given semantics describes a single color.
   */
  public static boolean describesSingleColor(List<? extends ALcdBandSemantics> aBands) {
    return singleColorModel(aBands) != null;
  }

  // ****************************************************************
  //  For creating color models and sample models
  // ****************************************************************

  /**
   * Returns the auto-detected color model for the given raster semantics.
   *
   * @param aSemantics The semantics source from which to detect the color model.
   * @return A non-null color model.
   */
  public static ColorModel colorModelOfSemanticsRaster(RasterDescriptor aSemantics) {
    return requireColorModel(aSemantics.getLayout().getBands());
  }

  /**
   * Returns an auto-detected color model instance.
   * <p/>
   * If the semantics does not describe an unambiguous single color, an exception will be thrown.
   *
   * @return A non-null color model.
   */
  public static ColorModel requireColorModel(List<? extends ALcdBandSemantics> aSemantics) {
    ColorModel result = singleColorModel(aSemantics);
    if (result == null) {
      throw new IllegalArgumentException("Semantics do not describe a single color: " + aSemantics);
    }
    return result;
  }

  public static ColorModel colorModelOfSet(SemanticsSource aSemantics) {
    return singleColorModel(aSemantics.getDescription().getBands());
  }

  /**
   * Returns an auto-detected color model instance.
   * <p/>
   * If the semantics describes an unambiguous single color, such as RGBa or greyscale, then that color model is returned.
   * <p/>
   * Otherwise, returns null.
   *
   * @return A color model, or null.
   */
  public static ColorModel singleColorModel(List<? extends ALcdBandSemantics> aSemantics) {
    return colorModelFor(aSemantics, null);
  }

  /**
   * Returns an auto-detected color model instance, based on the given semantics and an optional sample model.
   * <p/>
   * If the semantics does not describe an unambiguous single color, null is returned.
   *
   * @return A color model, or null.
   */
  public static ColorModel colorModelFor(List<? extends ALcdBandSemantics> aSemantics, SampleModel aSampleModel) {
    // A single band can only be a palette index or gray. Any other single color band falls through
    // to the general multi-band check below, where a space with one component can still match.
    if (aSemantics.size() == 1) {
      ALcdBandSemantics first = aSemantics.get(0);
      if (!(first instanceof ColorBandSemantics)) {
        // Not a color
        return null;
      }
      ColorBandSemantics colorBand = (ColorBandSemantics) first;
      if (colorBand.getBandType() == BandType.PALETTE_INDEX) {
        return colorBand.getPalette();
      }
      if (colorBand.getBandType() == BandType.GRAY) {
        return new ComponentColorModel(
            colorBand.getColorSpace(),
            new int[]{colorBand.getSignificantBits()},
            false,
            colorBand.isAlphaPremultiplied(),
            Transparency.OPAQUE,
            toTransferType(colorBand.getDataType())
        );
      }
    }
    if (aSemantics.size() < 1) {
      // I fail to find a color model
      return null;
    }
    if (!(aSemantics.get(0) instanceof ColorBandSemantics)) {
      // Not a color
      return null;
    }
    ColorBandSemantics firstAsColor = (ColorBandSemantics) aSemantics.get(0);
    // A palette or alpha band first in a multi-band list cannot start a color model. Palettes are
    // handled only by the single-band branch above.
    if (firstAsColor.getBandType() == BandType.PALETTE_INDEX || firstAsColor.getBandType() == BandType.ALPHA) {
      // Should have been used as singular band
      return null;
    }
    ColorSpace space = firstAsColor.getColorSpace();
    if (space == null) {
      return null;
    }

    // Any band beyond the color space's component count is taken as alpha. The size check below
    // then allows at most one extra band. Example: RGB has 3 components, so 4 bands means alpha
    // and 5 bands returns null.
    boolean hasAlpha = aSemantics.size() > space.getNumComponents();

    if (aSemantics.size() != space.getNumComponents() + (hasAlpha ? 1 : 0)) {
      // A color space that needs more or less components
      return null;
    }

    // Consistent with each other
    for (int b = 0; b < space.getNumComponents(); b++) {
      if (!(aSemantics.get(b) instanceof ColorBandSemantics)) {
        return null;
      }
      ColorBandSemantics colorBandSemantics = (ColorBandSemantics) aSemantics.get(b);
      ColorSpace colorSpace = colorBandSemantics.getColorSpace();
      if (colorSpace == null) {
        return null;
      }
      // Check for consistency with the first color band
      if (!colorSpace.equals(firstAsColor.getColorSpace()) ||
          colorBandSemantics.isAlphaPremultiplied() != firstAsColor.isAlphaPremultiplied() ||
          colorBandSemantics.getDataType() != firstAsColor.getDataType()) {
        return null;
      }
      // Bands must be in component order: band b has to carry component b, and a reordered list
      // yields null.
      if (colorBandSemantics.getComponentIndex() != b) {
        // Not points to the correct component
        return null;
      }
    }

    if (hasAlpha) {
      if (!(aSemantics.get(space.getNumComponents()) instanceof ColorBandSemantics)) {
        return null;
      }
      ColorBandSemantics alphaBand = (ColorBandSemantics) aSemantics.get(space.getNumComponents());
      if (alphaBand.getBandType() != BandType.ALPHA) {
        // Same type
        return null;
      }
      // The alpha band does not take part in the color-space check above, so its data type is
      // compared separately. A different type would need a mixed transfer type.
      if (alphaBand.getDataType() != firstAsColor.getDataType()) {
        // Same data type
        return null;
      }
    }

    // We exhausted all available color models. Resort to create a custom one.
    if (
        aSampleModel instanceof SinglePixelPackedSampleModel &&
            aSampleModel.getNumBands() == aSemantics.size() &&
            isDirectRgbSpace(space)) {
      int[] masks = ((SinglePixelPackedSampleModel) aSampleModel).getBitMasks();
      // The pixel size is the sum of the channel sample sizes. Example: 8+8+8+8 gives 32 with
      // alpha, and 8+8+8 gives 24 without. Index 3 is only read when alpha is present, so a 3-band
      // model is never indexed past its bands.
      int pixelSize =
          aSampleModel.getSampleSize(0) +
              aSampleModel.getSampleSize(1) +
              aSampleModel.getSampleSize(2) +
              (hasAlpha ? aSampleModel.getSampleSize(3) : 0);
      return new DirectColorModel(space,
                                  pixelSize,
                                  masks[0],
                                  masks[1],
                                  masks[2],
                                  hasAlpha ? masks[3] : 0,
                                  firstAsColor.isAlphaPremultiplied(),
                                  aSampleModel.getTransferType());
    } else {
      // ComponentColorModel
      int transferType = toTransferType(firstAsColor.getDataType());
      // The array length equals aSemantics.size(), because the size check above forces exactly
      // components plus the optional alpha band.
      int[] bits = new int[space.getNumComponents() + (hasAlpha ? 1 : 0)];
      for (int i = 0; i < aSemantics.size(); i++) {
        bits[i] = aSemantics.get(i).getNumSignificantBits();
      }
      return new ComponentColorModel(
          space,
          bits,
          hasAlpha,
          firstAsColor.isAlphaPremultiplied(),
          hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
          transferType
      );
    }
  }

  /**
   * This is the only space accepted for DirectColorModel: 3 RGB components, each with range 0..1.
   */
  private static boolean isDirectRgbSpace(ColorSpace colorSpace) {
    return
        colorSpace.getType() == ColorSpace.TYPE_RGB &&
        colorSpace.getNumComponents() == 3 &&
        colorSpace.getMinValue(0) == 0f &&
        colorSpace.getMaxValue(0) == 1f &&
        colorSpace.getMinValue(1) == 0f &&
        colorSpace.getMaxValue(1) == 1f &&
        colorSpace.getMinValue(2) == 0f &&
        colorSpace.getMaxValue(2) == 1f;
  }

  /**
   * Returns the color model of the image if it uses an ICC color space.
   *
   * @return The color model, or null.
   */
  public static ColorModel nonIccColorModel(RenderedImage aImage) {
    ColorModel result = aImage.getColorModel();
    // This returns the model only when its space is an ICC space, despite the method name. A model
    // without an ICC space gives null.
    if (result != null && !usesNonIccSpace(result)) {
      return result;
    }
    return null;
  }

  public static SampleModel sampleModelOfSemantics(RasterDescriptor aSemantics) {
    return sampleModelFor(aSemantics.getLayout().getBands());
  }

  /**
   * Returns a sample model of 256 by 256 for the given semantics.
   */
  public static SampleModel sampleModelFor(List<ALcdBandSemantics> aSemantics) {
    return createSampleModel(aSemantics, 256, 256);
  }

  /**
   * Returns the passed sample model, or a compatible one with a size of 1x1 if its number of elements
   * is negative or exceeds the maximum int value divided by 8 times the number of bands.
   *
   * @param aSampleModel The sample model to limit.
   * @return The given sample model, or a compatible one of 1x1.
   */
  public static SampleModel limitSampleModel(SampleModel aSampleModel) {
    final int bandCount = aSampleModel.getNumBands();
    // The product is computed in long so that large tiles cannot wrap around int. A negative
    // result can still come from a negative width or height.
    long numberOfElements = (long) aSampleModel.getWidth() * aSampleModel.getHeight() * aSampleModel.getNumBands();
    if (
        numberOfElements < 0 ||
            numberOfElements > (Integer.MAX_VALUE / (8 * bandCount))
    ) {
      // The 1x1 model keeps the layout and transfer type and only drops the size. This lets
      // callers reason about the data type without allocating a huge buffer.
      aSampleModel = aSampleModel.createCompatibleSampleModel(1, 1);
    }
    return aSampleModel;
  }

  public static SampleModel sampleModelOfRaster(RasterDescriptor aSemantics) {
    return createSampleModel(aSemantics.getLayout().getBands(), aSemantics.getLayout().getWidth(), aSemantics.getLayout().getHeight());
  }

  public static SampleModel createSampleModel(List<? extends ALcdBandSemantics> aSemantics, int aTileWidth, int aTileHeight) {
    // When the bands form one color model, its own compatible layout is used, which may be packed.
    // Otherwise the bands are pixel-interleaved with one element per band.
    ColorModel colorModel = singleColorModel(aSemantics);
    if (colorModel != null) {
      return colorModel.createCompatibleSampleModel(aTileWidth, aTileHeight);
    }

    // This throws on mixed data types, since an interleaved buffer has a single element type.
    int transferType = transferTypeOf(aSemantics);
    int[] bandOffsets = new int[aSemantics.size()];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }

    // The scanline stride is width times band count and band offsets are 0..n-1. Example: 3 bands
    // at 256 wide gives a stride of 768, with bands at offsets 0, 1 and 2.
    return new PixelInterleavedSampleModel(
        transferType,
        aTileWidth,
        aTileHeight,
        aSemantics.size(),
        aTileWidth * aSemantics.size(),
        bandOffsets
    );
  }

  /**
   * Returns a pixel interleaved sample model of the given data type.
   *
   * @param aDataTypeTransferType The data type transfer type.
   * @param aWidth                The width.
   * @param aHeight               The height.
   * @param aBandCount            The band count.
   * @return A non-null sample model.
   */
  public static PixelInterleavedSampleModel createPixelInterleavedModel(int aDataTypeTransferType, int aWidth, int aHeight, int aBandCount) {
    int[] bandOffsets = new int[aBandCount];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }
    return new PixelInterleavedSampleModel(
        aDataTypeTransferType,
        aWidth,
        aHeight,
        aBandCount,
        aBandCount * aWidth,
        bandOffsets
    );
  }

  /**
   * Returns the common data type of a list of bands, assuming they all have the same data type.
   *
   * @param aSemantics The list of data types.
   * @return A non-null data type.
   */
  public static DataType commonDataType(List<? extends ALcdBandSemantics> aSemantics) {
    DataType commonDataType = aSemantics.get(0).getDataType();
    // The loop includes index 0, which always matches. An empty list throws
    // IndexOutOfBoundsException from get(0) above.
    for (ALcdBandSemantics bandSemantics : aSemantics) {
      if (bandSemantics.getDataType() != commonDataType) {
        throw new IllegalArgumentException("Image with mixed data type: " + aSemantics);
      }
    }
    return commonDataType;
  }

  /**
   * Returns the data type of the given component in the color model.
   *
   * @param aColorModel     The color model.
   * @param aComponentIndex The component index.
   * @return A non-null data type.
   */
  public static DataType dataTypeOfComponent(ColorModel aColorModel, int aComponentIndex) {
    return dataTypeFor(aColorModel.getComponentSize(aComponentIndex), aColorModel.getTransferType(), aColorModel instanceof PackedColorModel);
  }

  public static DataType dataTypeOfSample(SampleModel aSampleModel, int aBand) {
    return dataTypeFor(aSampleModel.getSampleSize(aBand),
                       aSampleModel.getTransferType(),
                       aSampleModel instanceof SinglePixelPackedSampleModel || aSampleModel instanceof MultiPixelPackedSampleModel);
  }

  private static DataType dataTypeFor(int aSampleSize, int aTransferType, boolean aPacked) {
    if (aPacked) {
      // Look at the sample size, if there is one, rather than the transfer type
      if (aSampleSize <= 8) {
        return DataType.UNSIGNED_BYTE;
      } else if (aSampleSize <= 16) {
        return DataType.UNSIGNED_SHORT;
      } else {
        return dataTypeForTransfer(aTransferType);
      }
    } else {
      return dataTypeForTransfer(aTransferType);
    }
  }

  /**
   * Returns the transfer type for a list of bands, assuming they all have the same data type.
   *
   * @param aSemantics The list of bands.
   * @return The transfer type.
   */
  public static int transferTypeOf(List<? extends ALcdBandSemantics> aSemantics) {
    return toTransferType(commonDataType(aSemantics));
  }

  public static int toTransferType(DataType aDataType) {
    int transferType = transferTypeCode(aDataType);

    // The result is never UNDEFINED. For example, UNSIGNED_INT and SIGNED_BYTE have no DataBuffer
    // type here and are rejected.
    if (transferType == DataBuffer.TYPE_UNDEFINED) {
      throw new IllegalArgumentException("No transfer type available for " + aDataType);
    }
    return transferType;
  }

  public static int transferTypeCode(DataType aDataType) {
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

    // Data types not listed above map to UNDEFINED rather than throwing.
    return DataBuffer.TYPE_UNDEFINED;
  }

  public static DataType dataTypeForTransfer(int aTransferType) {
    DataType result = dataTypeFromTransfer(aTransferType);
    if (result == null) {
      throw new IllegalArgumentException("No data type available for transfer type " + aTransferType);
    }
    return result;
  }

  /**
   * Attempts to find a matching data type for the given transfer type.
   *
   * @param aTransferType The transfer type.
   * @return null, if there exists no matching data type.
   */
  public static DataType dataTypeFromTransfer(int aTransferType) {
    switch (aTransferType) {
    case DataBuffer.TYPE_BYTE:
      return DataType.UNSIGNED_BYTE;
    case DataBuffer.TYPE_USHORT:
      return DataType.UNSIGNED_SHORT;
    case DataBuffer.TYPE_INT:
      return DataType.SIGNED_INT;
    case DataBuffer.TYPE_FLOAT:
      return DataType.FLOAT;
    case DataBuffer.TYPE_DOUBLE:
      return DataType.DOUBLE;
    case DataBuffer.TYPE_SHORT:
      return DataType.SIGNED_SHORT;
    }
    // Any other code, including TYPE_UNDEFINED, has no matching data type.
    return null;
  }

  public static Number minValueOf(DataType aDataType, int aBits) {
    // This rejects a bit count wider than the type, which also keeps the shifts below within
    // range. A null data type is reported through the same message.
    if (aDataType == null || aDataType.getBitCount() < aBits) {
      throw new IllegalArgumentException(String.format("Data type [%s] too small to hold %d bits", aDataType, aBits));
    }
    // Float and double ignore aBits, and a type whose full width is significant uses its own
    // bound. Only narrower integer layouts get a computed minimum.
    if (aDataType.equals(DataType.FLOAT) || aDataType.equals(DataType.DOUBLE) ||
        aDataType.getBitCount() == aBits) {
      return aDataType.getMinValue();
    }
    // Precondition: `aBits <= aDataType.getBitCount()`.
    if (aDataType.isSigned()) {
      // The leftmost of the significant bits is the sign bit.
      return -(1L << (aBits - 1));
    } else {
      // For unsigned numbers, all numbers up to `2^n - 1` are representable. This interval starts at 0.
      return 0;
    }
  }

  public static Number maxValueOf(DataType aDataType, int aBits) {
    if (aDataType == null || aDataType.getBitCount() < aBits) {
      throw new IllegalArgumentException(String.format("Data type [%s] too small to hold %d bits", aDataType, aBits));
    }
    // Float and double ignore aBits, and so does a type whose full width is significant; the bound
    // then comes from the data type itself rather than from a mask.
    if (aDataType.equals(DataType.FLOAT) || aDataType.equals(DataType.DOUBLE) ||
        aDataType.getBitCount() == aBits) {
      return aDataType.getMaxValue();
    }
    // Precondition: `aBits <= aDataType.getBitCount()`.
    if (aDataType.isSigned()) {
      // The largest value is `2^(n-1) - 1`, as the leftmost bit is the sign bit.
      return -1L >>> (65 - aBits);
    } else {
      // All numbers up to `2^n - 1` are representable. Create a mask for the first n rightmost bits.
      return -1L >>> (64 - aBits);
    }
  }

  public static int bandIndexFor(List<ALcdBandSemantics> aBands, ColorModel aColorModel, SampleModel aSampleModel, int aComponentIndex) {
    if (aColorModel == null) {
      // With no color model, component and band index are taken to be the same.
      return aComponentIndex;
    } else if (aColorModel instanceof IndexColorModel) {
      // Ignore the possiblity of a second palette
      return 0;
    } else {
      // Color components map through their component index, and any index past the color
      // components is taken to be alpha.
      if (aComponentIndex < aColorModel.getNumColorComponents()) {
        return colorBandIndex(aBands, aComponentIndex);
      } else {
        return bandIndexOfType(aBands, BandType.ALPHA);
      }
    }
  }

  public static int colorBandIndex(List<ALcdBandSemantics> aBands, int aIndex) {
    int result = findComponentBand(aBands, aIndex);
    if (result == -1) {
      throw new IllegalArgumentException("Cannot find color band with component index " + aIndex + " in " + aBands);
    }
    return result;
  }

  public static int bandIndexOfType(List<ALcdBandSemantics> aBands, BandType aBandType) {
    int result = findBandOfType(aBands, aBandType);
    if (result == -1) {
      throw new IllegalArgumentException("Cannot find color band with type " + aBandType + " in " + aBands);
    }
    return result;
  }

  /**
   * Finds the first color band with the given component index.
   *
   * @return The index of that band, or -1.
   */
  public static int findComponentBand(List<ALcdBandSemantics> aBands, int aIndex) {
    for (int i = 0; i < aBands.size(); i++) {
      ALcdBandSemantics bandSemantics = aBands.get(i);
      if (bandSemantics instanceof ColorBandSemantics) {
        ColorBandSemantics colorBandSemantics = (ColorBandSemantics) bandSemantics;
        if (colorBandSemantics.getComponentIndex() == aIndex) {
          return i;
        }
      }
    }
    return -1;
  }

  public static int findBandOfType(List<ALcdBandSemantics> aBands, BandType aBandType) {
    for (int i = 0; i < aBands.size(); i++) {
      ALcdBandSemantics bandSemantics = aBands.get(i);
      if (bandSemantics instanceof ColorBandSemantics) {
        ColorBandSemantics colorBandSemantics = (ColorBandSemantics) bandSemantics;
        if (colorBandSemantics.getBandType() == aBandType) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Returns whether the component data type is a float data type.
   *
   * @param aDataType The data type.
   * @return false if simple byte, short or int data type.
   */
  public static boolean isFloatType(DataType aDataType) {
    return aDataType == DataType.FLOAT || aDataType == DataType.DOUBLE;
  }

  /**
   * Returns whether the component data type is a int data type.
   *
   * @param aDataType The data type.
   * @return false if float or double data type.
   */
  public static boolean isIntegerType(DataType aDataType) {
    return !isFloatType(aDataType);
  }

  /**
   * Returns the actual band transfer type used when storing data.
   * For packed sample models, it is derived from the largest sample size.
   */
  public static int transferTypeOfModel(SampleModel aSampleModel) {
    if (aSampleModel instanceof ComponentSampleModel) {
      return aSampleModel.getTransferType();
    } else if (
        aSampleModel instanceof SinglePixelPackedSampleModel ||
            aSampleModel instanceof MultiPixelPackedSampleModel) {
      // Since the transfer type here only represents a packed single sample or a single pixel, it cannot be used unconditionally
      int maxSampleSize = 0;
      for (int i = 0; i < aSampleModel.getNumBands(); i++) {
        maxSampleSize = Math.max(maxSampleSize, aSampleModel.getSampleSize(i));
      }
      // The packed transfer type describes a whole pixel. This takes instead the smallest type
      // that holds the largest single sample. Example: 5-6-5 RGB has a maximum of 6, so it gives
      // TYPE_BYTE.
      return maxSampleSize <= 8 ? DataBuffer.TYPE_BYTE : maxSampleSize <= 16 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_INT;
    } else {
      throw new IllegalArgumentException("Cannot determine band transfer type for " + aSampleModel);
    }
  }

  /**
   * Returns the band image model for the given model.
   *
   * @param aModel The source model.
   * @return The created image model.
   */
  public static ImageBandSource createRasterImageModel(ILcdModel aModel) {
    return new ModelBandProvider(aModel);
  }

  // ****************************************************************
  //  Miscellaneous
  // ****************************************************************

  /**
   * Returns whether the given numbers are equal to each other.
   *
   * @param aValue1 The first number.
   * @param aValue2 The second number.
   * @return Whether the given numbers are equal to each other.
   */
  public static boolean numbersEqual(Number aValue1, Number aValue2) {
    // Exactly one null gives false, and two nulls give true.
    if ((aValue1 == null) ^ (aValue2 == null)) {
      return false;
    } else {
      return
          aValue1 == null ||
              Double.compare(aValue1.doubleValue(), aValue2.doubleValue()) == 0;
    }
  }

  /**
   * Returns whether the band semantics describes a single band with
   * the elevation quantity type.
   */
  public static boolean hasSingleSpecialBand(SemanticsSource aSource) {
    List<ALcdBandSemantics> bands = aSource.getDescription().getBands();
    return isSingleSpecialBand(bands);
  }

  /**
   * Returns whether the band semantics describes a single band with
   * the elevation quantity type.
   */
  public static boolean isSingleSpecialBand(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 1) {
      return false;
    }
    ALcdBandSemantics semantics = aSemantics.get(0);
    if (!(semantics instanceof NamedBandSemantics)) {
      return false;
    }
    return hasUnitValue((NamedBandSemantics) semantics);
  }

  /**
   * Returns whether the band semantics describes a single band with
   * the elevation quantity type, or a single signed band with the unknown unit.
   */
  public static boolean isSingleAngleBand(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 1) {
      return false;
    }
    ALcdBandSemantics semantics = aSemantics.get(0);
    if (!(semantics instanceof NamedBandSemantics)) {
      return false;
    }
    return isFloatOrUnitBand((NamedBandSemantics) semantics);
  }

  /**
   * Returns true if the bands represent an RGB color: either by a single color, or by 3 separate unsigned bytes with the unknown unit.
   */
  public static boolean isRgbBands(List<? extends ALcdBandSemantics> aSemantics) {
    if (describesSingleColor(aSemantics)) {
      return true;
    }
    if (aSemantics.size() != 3) {
      return false;
    }
    for (ALcdBandSemantics semantics : aSemantics) {
      if (!(semantics instanceof NamedBandSemantics)) {
        return false;
      }
      if (semantics.getNumSignificantBits() != 8) {
        return false;
      }
      if (semantics.getDataType() != DataType.UNSIGNED_BYTE) {
        return false;
      }
      // Only bands with the unknown unit qualify. Named bands carrying a real unit are not treated
      // as RGB.
      if (!(hasDefaultName((NamedBandSemantics) semantics))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if the list is not empty and all the semantics are of the NamedBandSemantics type
   */
  public static boolean allComponentBands(List<? extends ALcdBandSemantics> aSemantics) {
    for (ALcdBandSemantics semantics : aSemantics) {
      if (!(semantics instanceof NamedBandSemantics)) {
        return false;
      }
    }
    // An empty list gives false even though the loop finds no mismatch.
    return !aSemantics.isEmpty();
  }

  public static boolean isPairOfUnitBands(List<? extends ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 2) {
      return false;
    }
    for (ALcdBandSemantics semantics : aSemantics) {
      if (!(semantics instanceof NamedBandSemantics)) {
        return false;
      }
      NamedBandSemantics namedBandSemantics = (NamedBandSemantics) semantics;
      if (namedBandSemantics.getUnit().getQuantityType() == null) {
        return false;
      }
    }
    return true;
  }

  public static boolean isWindPair(List<? extends ALcdBandSemantics> aSemantics) {
    if (isPairOfUnitBands(aSemantics)) {
      for (ALcdBandSemantics semantics : aSemantics) {
        NamedBandSemantics namedBandSemantics = (NamedBandSemantics) semantics;
        // The check matches if either band's quantity type name contains "wind", in any letter
        // case. isPairOfUnitBands has already ensured both bands are named and have a non-null
        // quantity type, so the cast and getName call cannot fail on type.
        if (namedBandSemantics.getUnit().getQuantityType().getName().toLowerCase().contains("wind")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns true for band semantics with the elevation quantity type, or for signed bands with the unknown unit.
   */
  public static boolean isFloatOrUnitBand(NamedBandSemantics aSemantics) {
    // && binds tighter than ||. So a band counts if it is elevation, or if it has the unknown unit
    // and a signed data type.
    return hasUnitValue(aSemantics) || hasDefaultName(aSemantics) && aSemantics.getDataType().isSigned();
  }

  /**
   * Returns true if the unit of the given semantics has the elevation quantity type.
   */
  public static boolean hasUnitValue(NamedBandSemantics aSemantics) {
    return QuantityTypes.ELEVATION.equals(aSemantics.getUnit().getQuantityType());
  }

  public static boolean hasDefaultName(NamedBandSemantics aSemantics) {
    return aSemantics.getUnit().equals(UNKNOWN_NAME);
  }

  public static boolean isPaletteIndexList(List<ALcdBandSemantics> aSemantics) {
    if (aSemantics.size() != 1) {
      return false;
    }
    ALcdBandSemantics band = aSemantics.get(0);
    return band instanceof ColorBandSemantics &&
        ((ColorBandSemantics) band).getBandType() == BandType.PALETTE_INDEX;
  }

  public static ALcdBandSemantics bandWithValue(ALcdBandSemantics aSemantics, Number aNoDataValue) {
    // The no-data value is first converted to the band's own data type. Example: -1 becomes 255
    // for an unsigned byte band.
    Number castedNumber = castToDataType(aNoDataValue, aSemantics.getDataType());
    // Color bands are rebuilt with the color builder so that their color-specific properties
    // survive the copy.
    if (aSemantics instanceof ColorBandSemantics) {
      return BandSemanticsBuilder.create()
                                 .copyFrom(aSemantics)
                                 .setNoDataValue(castedNumber)
                                 .build();
    } else {
      return BandBuilder.create()
                        .copyFrom(aSemantics)
                        .setNoDataValue(castedNumber)
                        .build();
    }
  }

  private static Number castToDataType(Number aNumber, DataType aDataType) {
    switch (aDataType) {
    case SIGNED_BYTE:
      return aNumber.byteValue();
    case UNSIGNED_BYTE:
      // Masking reinterprets the value's low bits as unsigned. Example: -1 becomes 255 for a byte
      // and 65535 for a short.
      return aNumber.intValue() & 0xFF;
    case SIGNED_SHORT:
      return aNumber.shortValue();
    case UNSIGNED_SHORT:
      return aNumber.intValue() & 0xFFFF;
    case SIGNED_INT:
      return aNumber.intValue();
    case UNSIGNED_INT:
      // The result is widened to long, because unsigned 32-bit values above Integer.MAX_VALUE do
      // not fit in an int.
      return aNumber.longValue() & 0xFFFFFFFFl;
    case FLOAT:
      return aNumber.floatValue();
    case DOUBLE:
      return aNumber.doubleValue();
    }
    // This is reached for any data type without a case above.
    throw new IllegalArgumentException("Invalid data type: " + aDataType);
  }

  public static void checkSignificantBits(DataType aDataType, int aSignificantBits) {
    if (aDataType == null) {
      throw new IllegalArgumentException("Data type must not be null");
    }
    if (isFloatType(aDataType)) {
      if (aSignificantBits != aDataType.getBitCount()) {
        throw new IllegalArgumentException("Incorrect number of significant bits " + aSignificantBits + 
                                           " for data type " + aDataType + ". It should be " + aDataType.getBitCount());
      }
    } else {
      // Integer types accept 1 up to the type's width. Float types must use their full width,
      // because partial precision has no meaning for them.
      if (aSignificantBits <= 0 || aSignificantBits > aDataType.getBitCount()) {
        throw new IllegalArgumentException("Incorrect number of significant bits " + aSignificantBits + 
                                           " for data type " + aDataType + 
                                           ". It should be in [1," + aDataType.getBitCount()+"]");
      }
    }
  }
}
