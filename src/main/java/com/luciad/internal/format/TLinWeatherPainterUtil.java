/*
 * Builds GXY painters and parameterized icons for gridded weather and elevation data held in a
 * model. createGXYImagePainter looks only at the model's first element: an elevation descriptor
 * gives a color-model lookup, a two-band measurement image gives an icon painter set up by
 * createDefaultWeatherIcon, and other measurement images get an elevation or unit-based color map
 * applied through an image operator chain. Color maps are derived in a fixed fallback order: a
 * unit-of-measure configuration, then the declared band min/max, then the band data type's full
 * range, the last two built by createColorMapBetween. createWeatherIcon builds icons from a
 * configuration by stacking wrappers: a base wind or arrow icon, optionally a sparse icon,
 * optionally a parameter-swapping ReversedIcon.
 */
package com.luciad.internal.format;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.format.raster.ALin2DVectorIcon;
import com.luciad.internal.format.raster.ALinParameterizedIcon;
import com.luciad.internal.format.raster.TLinArrowIcon;
import com.luciad.internal.format.raster.TLinSparseIcon;
import com.luciad.internal.format.raster.TLinWindIcon;
import com.luciad.internal.imaging.TLinHasAnImageDataObject;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinArrowIconUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYImageIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Enumeration;
import java.util.List;

public class TLinWeatherPainterUtil {
  // given weather objects, try to find out how the icon painter or image painter for it should be configured
  public static class WeatherIcon {
    /**
     * As built by createDefaultWeatherIcon, a ScaledIcon around a wind icon for wind data,
     * otherwise an arrow icon colored through a color map.
     */
    public final ILcdParameterizedIcon fIcon;
    /**
     * Used for both the horizontal and the vertical delta of the icon painter in
     * createGXYImagePainter, so icons sit on a square grid; 50 for wind icons and 30 for arrow
     * icons.
     */
    public final int fSpacing;
    /**
     * createGXYImagePainter pairs this color with a halo thickness of 1.
     */
    public final Color fHaloColor;

    public WeatherIcon(ILcdParameterizedIcon aIcon, int aSpacing, Color aHaloColor) {
      fIcon = aIcon;
      fSpacing = aSpacing;
      fHaloColor = aHaloColor;
    }
  }

  /**
   * Built once at class load and passed to TLcdColorModelFactory.createColorModel when an
   * elevation model's own color model is looked up.
   */
  public static final TLcdColorMap DEFAULT_ELEVATION_COLOR_MAP = TLcdColorModelFactory.createElevationColorMap();

  /**
   * Returns the model element itself, not its image, so callers keep the domain object; throws
   * IllegalArgumentException when no element qualifies instead of returning null.
   */
  public static Object getFirstImageObject(ILcdModel aModel) {
    Object imageObject = findFirstImageObject(aModel);
    if (imageObject == null) {
      throw new IllegalArgumentException("Not a NetCDF model: " + aModel);
    }
    return imageObject;
  }

  /**
   * Scans the elements in enumeration order and stops at the first one that findImage accepts,
   * meaning it passes the weather-object check and yields a non-null image; returns null for an
   * empty model or when none qualify.
   */
  private static Object findFirstImageObject(ILcdModel aModel) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object lElement = elements.nextElement();
      ALcdImage lImage = findImage(lElement);
      if (lImage != null) {
        return lElement;
      }
    }
    return null;
  }

  /**
   * Decided purely from the model descriptor's elevation flag; only the two raster descriptor
   * types are recognised, so any other descriptor, or a null model, gives false.
   */
  public boolean isElevationOnly(Object aObject, ILcdModel aModel) {
    if (aModel == null) return false;
    if (aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      return (((TLcdRasterModelDescriptor)aModel.getModelDescriptor()).isElevation());
    } else if (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
      return (((TLcdMultilevelRasterModelDescriptor)aModel.getModelDescriptor()).isElevation());
    } else {
      return false;
    }
  }

  /**
   * Derives the configuration from the unit of measure of the first measurement band; with no
   * image it returns null, and createDefaultColorMap then returns null as well.
   */
  protected TLinWeatherUtil.WeatherColorConfig getWeatherColorConfig(Object aObject, ALcdImage aImage /*may be null*/) {
    TLinWeatherUtil.WeatherColorConfig lConfig;
    if (aImage != null) {
      ILcdISO19103UnitOfMeasure lUnitOfMeasure = getUnitOfMeasure(aImage);
      lConfig = TLinWeatherUtil.createWeatherColorConfig(lUnitOfMeasure);
    } else {
      lConfig = null;
    }
    return lConfig;
  }


  /**
   * Only the first element decides the painter type, and null is returned for an empty model. The
   * elevation color model is computed first: when it is non-null all three flags stay false, so an
   * elevation raster always ends in the image painter branch.
   */
  public ALcdGXYPainter createGXYImagePainter(ILcdModel aModel, ALcdImagingEngine aImagingEngine) {
    Enumeration elements = aModel.elements();
    if (elements.hasMoreElements()) {
      Object lObject = elements.nextElement();
      ALcdImage lImage = ALcdImage.fromDomainObject(lObject);

      boolean lCreateIconPainter = false;
      boolean lCreateElevationColormap = false;
      boolean lCreateWeatherColormap = false;

      ColorModel lColorModel = createElevationColorModel(lObject, aModel);

      if (lImage != null) {
        List<ALcdBandSemantics> lSemantics = lImage.getConfiguration().getSemantics();
        // Flags are only set for measurement bands. Two bands select the icon painter, one band
        // not assumed to be elevation selects a weather color map, and a band assumed to be
        // elevation selects the default elevation color map. The icon branch is tested first, so
        // it wins whenever there are two bands.
        if (TLinImageSemanticsUtil.isMeasurement(lSemantics) && lColorModel == null) {
          lCreateElevationColormap = TLinImageSemanticsUtil.isAssumedElevation(lSemantics);
          lCreateIconPainter = lSemantics.size() == 2;
          lCreateWeatherColormap = lSemantics.size() == 1 && !lCreateElevationColormap;
        }
      }


      Double lLevelSwitchFactor = null;
      Integer lWarpBlockSize = null;
      ELcdInterpolationType lInterpolationType = null;
      Double lStartResolutionFactor = null;
      Double lStopResolutionFactor = null;

      // Each default stays null when the object is not a TLinHasAnImageDataObject, and a null
      // default leaves the painter's own setting untouched below.
      if (lObject instanceof TLinHasAnImageDataObject) {
        TLinHasAnImageDataObject lHasAnImageDataObject = (TLinHasAnImageDataObject)lObject;
        lLevelSwitchFactor = lHasAnImageDataObject.getDefaultLevelSwitchFactor();
        lWarpBlockSize = lHasAnImageDataObject.getDefaultWarpBlockSize();
        lInterpolationType = lHasAnImageDataObject.getDefaultInterpolation();
        lStartResolutionFactor = lHasAnImageDataObject.getDefaultStartResolutionFactor();
        lStopResolutionFactor = lHasAnImageDataObject.getDefaultStopResolutionFactor();
      }

      // The icon painter takes none of the warp, level switch or resolution defaults; only the
      // interpolation type is carried over.
      if (lCreateIconPainter) {
        WeatherIcon lWeatherIcon = createDefaultWeatherIcon(lObject);
        TLcdGXYImageIconPainter iconPainter = new TLcdGXYImageIconPainter();
        iconPainter.setParameterizedIcon(lWeatherIcon.fIcon);
        iconPainter.setDeltaX(lWeatherIcon.fSpacing);
        iconPainter.setDeltaY(lWeatherIcon.fSpacing);
        iconPainter.setHaloThickness(1);
        iconPainter.setHaloColor(lWeatherIcon.fHaloColor);
        if (lInterpolationType != null) {
          iconPainter.setInterpolationType(lInterpolationType);
        }

        return iconPainter;
      } else {
        TLcdGXYImagePainter imagePainter = new TLcdGXYImagePainter(aImagingEngine);
        imagePainter.setAsynchronousTileRequestAllowed(true);
        imagePainter.setRepaintViewWhenTileAvailable(true);
        imagePainter.setFillOutlineArea(true);
        imagePainter.setPaintOutline(true);
        imagePainter.setOutlineColor(Color.RED);
        imagePainter.setAvoidOpaqueBorder(true);
        if (lLevelSwitchFactor != null) {
          imagePainter.setLevelSwitchFactor(lLevelSwitchFactor);
        }
        if (lWarpBlockSize != null) {
          imagePainter.setWarpBlockSize(lWarpBlockSize);
        }
        if (lStartResolutionFactor != null) {
          imagePainter.setStartResolutionFactor(lStartResolutionFactor);
        }
        if (lStopResolutionFactor != null) {
          imagePainter.setStopResolutionFactor(lStopResolutionFactor);
        }

        // An indexed elevation color model is read as signed and mapped over -32768 to 32767, the
        // range of a signed 16-bit sample, to form the index lookup.
        if (lColorModel instanceof IndexColorModel) {
          ALcdImageOperatorChain lColorModelLookupOperator = ALcdImageOperatorChain.newBuilder()
                                                                                   .indexLookup(TLcdLookupTable.newBuilder()
                                                                                                               .fromSignedIndexColorModel(
                                                                                                                       (IndexColorModel) lColorModel)
                                                                                                               .mappedInterval(-32768., 32767.)
                                                                                                               .build())
                                                                                   .build();
          imagePainter.setOperatorChain(lColorModelLookupOperator);
        } else {
          // Any other case, including a non-indexed elevation color model, falls back to a color
          // map chosen by the flags; when no flag is set, no operator chain is installed and the
          // painter keeps its default rendering.
          final TLcdColorMap lColorMap;
          if (lCreateElevationColormap) {
            lColorMap = TLcdColorModelFactory.createElevationColorMap();
          } else if (lCreateWeatherColormap) {
            // createDefaultColorMap may return null, in which case no lookup is installed either.
            lColorMap = createDefaultColorMap(lObject);
          } else {
            lColorMap = null;
          }

          if (lColorMap != null) {
            ALcdImageOperatorChain lColorModelLookupOperator = ALcdImageOperatorChain.newBuilder()
                                                                                     .indexLookup(TLcdLookupTable.newBuilder()
                                                                                                                 .fromColorMap(
                                                                                                                         lColorMap)
                                                                                                                 .build())
                                                                                     .build();
            imagePainter.setOperatorChain(lColorModelLookupOperator);
          }
        }
        return imagePainter;
      }
    }
    return null;
  }

  public static WeatherIcon createDefaultWeatherIcon(Object aObject) {
    // Throws IllegalArgumentException through getWeatherImage when the object is not a weather
    // object with an image.
    ALcdImage lImage = getWeatherImage(aObject);
    List<ALcdBandSemantics> lSemantics = lImage.getConfiguration().getSemantics();


    // Wind data gets a wind icon whose two parameters are both multiplied by the negated knot
    // factor: 10 m/s becomes about -19.44, so values reach the icon in knots with the vector's
    // sign flipped.
    if (TLinImageSemanticsUtil.isWind(lSemantics)) {
      TLinWindIcon lWindIcon = new TLinWindIcon(ALin2DVectorIcon.Parameterization.STRENGTH_2D, Color.black);
      final double lMsToKnots = 1.9438444924406046; // 1 m/s to knot(nautical mile per hour)
      ScaledIcon lScaledIcon = new ScaledIcon(
          lWindIcon,
          new double[]{
              -lMsToKnots, -lMsToKnots
          });
      // Wind icons use the wider spacing of 50 and a translucent grey halo with alpha 100 out of
      // 255.
      return new WeatherIcon(lScaledIcon, 50, new Color(180, 180, 180, 100));
    } else {
      // Non-wind data is drawn as arrows colored by strength, on a map from 0 to the largest
      // absolute band bound or, failing that, over the data type range.
      TLcdColorMap lColorMap = createWeatherColorMap(aObject);
      TLinArrowIcon lArrowIcon = new TLinArrowIcon(ALin2DVectorIcon.Parameterization.STRENGTH_2D, lColorMap);
      return new WeatherIcon(lArrowIcon, 30, Color.black);
    }
  }

  private static ALcdImage getWeatherImage(Object aNetCDFObject) {
    // Unlike findImage, this fails with IllegalArgumentException instead of returning null.
    ALcdImage lImage = findImage(aNetCDFObject);
    if (lImage == null) {
      throw new IllegalArgumentException("Not a weather object: " + aNetCDFObject);
    }
    return lImage;
  }

  /**
   * An image is only extracted for objects the weather-object check accepts; anything else yields
   * null even if it could provide an image.
   */
  private static ALcdImage findImage(Object aDomainObject) {
    if (com.luciad.internal.samples.common.weather.WeatherObjectUtil.isWeatherObject(aDomainObject)) {
      return ALcdImage.fromDomainObject(aDomainObject);
    } else {
      return null;
    }
  }

  /**
   * Always uses the two-color palette; the max-abs map is preferred, and the data-type range is
   * the fallback when no band declares a non-zero bound.
   */
  private static TLcdColorMap createWeatherColorMap(Object aNetCDFObject) {
    ALcdImage lImage = ALcdImage.fromDomainObject(aNetCDFObject);
    Color[] lColors = TLinWeatherUtil.TWO_COLORS;
    TLcdColorMap lColorMap;
    lColorMap = createColorMapForMaxAbs(lColors, lImage);
    if (lColorMap != null) {
      return lColorMap;
    }
    return createColorMapForDataType(lColors, lImage);
  }

  /**
   * Resolves the image from the object; if the object yields no image, the two-argument version
   * returns null.
   */
  public TLcdColorMap createDefaultColorMap(Object aObject) {
    ALcdImage lImage = ALcdImage.fromDomainObject(aObject);
    return createDefaultColorMap(aObject, lImage);
  }

  /**
   * Tries three sources in order and returns the first non-null map: the unit-based configuration,
   * the declared min/max of the first measurement band, then the data type range of that band.
   */
  public TLcdColorMap createDefaultColorMap(Object aObject, ALcdImage aImage) {
    TLcdColorMap lColorMap;
    final TLinWeatherUtil.WeatherColorConfig lColorConfig = getWeatherColorConfig(aObject, aImage);
    lColorMap = createColorMapFromConfig(lColorConfig);
    if (lColorMap != null) {
      return lColorMap;
    }

    if (aImage == null) {
      return null;
    }

    Color[] lColors = lColorConfig != null ? lColorConfig.getColors() : TLinWeatherUtil.COLORS_DEFAULT;
    lColorMap = createColorMapForRange(lColors, aImage);
    if (lColorMap != null) {
      return lColorMap;
    }

    return createColorMapForDataType(lColors, aImage);
  }

  /**
   * Only the first measurement band's unit counts; later bands are ignored, and null is returned
   * when no band is a measurement band.
   */
  private static ILcdISO19103UnitOfMeasure getUnitOfMeasure(ALcdImage aImage) {
    List<ALcdBandSemantics> lSemantics = aImage.getConfiguration().getSemantics();
    for (ALcdBandSemantics lSemantics1 : lSemantics) {
      if (lSemantics1 instanceof ALcdBandMeasurementSemantics) {
        ALcdBandMeasurementSemantics lMeasurementSemantics = (ALcdBandMeasurementSemantics)lSemantics1;
        return lMeasurementSemantics.getUnitOfMeasure();
      }
    }
    return null;
  }

  /**
   * Uses the first measurement band's declared bounds and returns null unless both are present,
   * leaving the caller to try the data type range.
   */
  private static TLcdColorMap createColorMapForRange(Color[] aColors, ALcdImage aImage) {
    ALcdBandMeasurementSemantics lMeasurementSemantics = getMeasurementSemantics(aImage);
    if (lMeasurementSemantics != null) {
      final Number lMinimum = lMeasurementSemantics.getMinValue();
      final Number lMaximum = lMeasurementSemantics.getMaxValue();
      if (lMinimum != null && lMaximum != null) {
        return createColorMapBetween(aColors, lMinimum.doubleValue(), lMaximum.doubleValue());
      }
    }
    return null;
  }

  /**
   * The config's values are the color stops, and their first and last entries bound the interval,
   * so the values array must hold at least one entry or the indexing throws.
   */
  private static TLcdColorMap createColorMapFromConfig(TLinWeatherUtil.WeatherColorConfig aColorConfig) {
    TLcdColorMap lColorMap = null;
    if (aColorConfig != null) {
      double[] lValues = aColorConfig.getValues();
      Color[] lColors = aColorConfig.getColors();

      TLcdInterval lInterval = new TLcdInterval(lValues[0], lValues[lValues.length - 1]);
      lColorMap = new TLcdColorMap(lInterval, lValues, lColors);
    }
    return lColorMap;
  }

  /**
   * Last resort, spanning the first measurement band's whole data type range from its minimum to
   * its maximum value; null only when there is no measurement band.
   */
  private static TLcdColorMap createColorMapForDataType(Color[] aColors, ALcdImage aImage) {
    ALcdBandMeasurementSemantics lMeasurementSemantics = getMeasurementSemantics(aImage);
    if (lMeasurementSemantics == null) {
      return null;
    }
    ALcdBandSemantics.DataType lDataType = lMeasurementSemantics.getDataType();
    return createColorMapBetween(aColors, lDataType.getMinValue().doubleValue(), lDataType.getMaxValue().doubleValue());
  }

  /**
   * Same first-match rule as getUnitOfMeasure: the first measurement band in semantics order is
   * returned, or null.
   */
  private static ALcdBandMeasurementSemantics getMeasurementSemantics(ALcdImage aImage) {
    List<ALcdBandSemantics> lSemantics = aImage.getConfiguration().getSemantics();
    for (ALcdBandSemantics lSemantics1 : lSemantics) {
      if (lSemantics1 instanceof ALcdBandMeasurementSemantics) {
        ALcdBandMeasurementSemantics lMeasurementSemantics = (ALcdBandMeasurementSemantics)lSemantics1;
        return lMeasurementSemantics;
      }
    }
    return null;
  }

  /**
   * Creates a color map from 0 to the highest absolute minimum or maximum value
   * of the measurement bands, for example: min in [-15ms,-5ms], max in [3m/s, 7m/s]
   * gives a color map from 0ms to 15ms.
   * Returns null when that highest absolute value is 0.
   */
  private static TLcdColorMap createColorMapForMaxAbs(Color[] aColors, ALcdImage aImage) {
    // Starting at 0 keeps the result non-negative, and a band with only null bounds leaves it
    // unchanged; every measurement band contributes, not just the first.
    double lMaxVal = 0;
    List<ALcdBandSemantics> lSemantics = aImage.getConfiguration().getSemantics();
    for (ALcdBandSemantics lSemantics1 : lSemantics) {
      if (lSemantics1 instanceof ALcdBandMeasurementSemantics) {
        ALcdBandMeasurementSemantics lMeasurementSemantics = (ALcdBandMeasurementSemantics)lSemantics1;
        final Number lMinimum = lMeasurementSemantics.getMinValue();
        if (lMinimum != null) {
          lMaxVal = Math.max(lMaxVal, Math.abs(lMinimum.doubleValue()));
        }
        final Number lMaximum = lMeasurementSemantics.getMaxValue();
        if (lMaximum != null) {
          lMaxVal = Math.max(lMaxVal, Math.abs(lMaximum.doubleValue()));
        }
      }
    }

    // Returning null here lets createWeatherColorMap fall back to the data type range.
    if (lMaxVal == 0.0) {
      return null;
    }

    return createColorMapBetween(aColors, 0, lMaxVal);
  }

  /**
   * Spreads one stop per color evenly over the range. Example: 3 colors from 0 to 10 give step
   * 10/2 - 0/2 = 5 and stops 0, 5, 10. The ends are assigned exactly rather than accumulated, so
   * rounding in the step never moves the last stop off the maximum.
   */
  private static TLcdColorMap createColorMapBetween(Color[] aColors, double aMinValue, double aMaxValue) {
    double[] lVNorm = new double[aColors.length];
    double lStep = aMaxValue / (lVNorm.length - 1) - aMinValue / (lVNorm.length - 1);
    for (int i = 0; i < lVNorm.length; ++i) {
      if (i == 0) {
        lVNorm[i] = aMinValue;
      } else if (i == lVNorm.length - 1) {
        lVNorm[i] = aMaxValue;
      } else {
        lVNorm[i] = lVNorm[i - 1] + lStep;
      }
    }

    // A zero-width range is widened only for the interval, after the stops are set, so all stops
    // stay at the single value; for example 5 to 5 gives the interval 5 to 5.00001.
    if (aMinValue == aMaxValue) {
      aMaxValue += 0.00001;
    }

    TLcdInterval lInterval = new TLcdInterval(aMinValue, aMaxValue);
    return new TLcdColorMap(lInterval, lVNorm, aColors);
  }

  /**
   * Returns null for non-elevation models, which lets createGXYImagePainter classify the image by
   * its band semantics instead.
   */
  private ColorModel createElevationColorModel(Object aObject, ILcdModel aModel) {
    if (isElevationOnly(aObject, aModel)) {
      // try finding the color model for the model, falling back to the shared DTED color model
      ColorModel lFoundColorModel = null;
      if (aModel != null) {
        lFoundColorModel = TLcdColorModelFactory.createColorModel(aModel, DEFAULT_ELEVATION_COLOR_MAP);
      }
      return lFoundColorModel != null ?
             lFoundColorModel :
             TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();
    }
    return null;
  }

  /**
   * Wrapping order matters: the sparse icon wraps the base icon and the reversed icon wraps the
   * result, so the parameter swap is applied before the sparse wrapper and the base icon receive
   * the values.
   */
  public static ILcdParameterizedIcon createWeatherIcon(TLinWeatherUtil.WeatherIconConfig aConfig) {
    ILcdParameterizedIcon lParameterizedIcon = createBaseIcon(aConfig);
    if (aConfig.isSparse()) {
      // The sparse wrapper gets the parameterization matching the base icon type, along with the
      // configured deltas and sparse strength bounds.
      ALin2DVectorIcon.Parameterization lVectorParameterization = getSparseIconType(aConfig.fIconType);
      lParameterizedIcon =
          new TLinSparseIcon(lParameterizedIcon, lVectorParameterization, aConfig.fDeltaX, aConfig.fDeltaY,
                             aConfig.fSparseIconMinStrength, aConfig.fSparseIconMaxStrength);
    }

    if (aConfig.fReverse) {
      lParameterizedIcon = new ReversedIcon(lParameterizedIcon);
    }

    return lParameterizedIcon;
  }

  /**
   * Wind and arrow variants of the same input layout share a parameterization: U/V components map
   * to 2D strength, angle-and-strength to itself, and angle only to angle. Any type without a case
   * ends in IllegalStateException.
   */
  public static ALin2DVectorIcon.Parameterization getSparseIconType(TLinWeatherUtil.IconType aIconType) {
    switch (aIconType) {
    case WIND_U_V:
    case ARROW_U_V:
      return ALin2DVectorIcon.Parameterization.STRENGTH_2D;
    case WIND_ANGLE_AND_STRENGTH:
    case ARROW_ANGLE_AND_STRENGTH:
      return ALin2DVectorIcon.Parameterization.ANGLE_AND_STRENGTH;
    case ARROW_ANGLE:
      return ALin2DVectorIcon.Parameterization.ANGLE;
    }
    throw new IllegalStateException("Unknown type " + aIconType);
  }

  /**
   * Wind icons are wrapped in ScaledIcon: the U/V variant multiplies both components by the
   * negated strength scale, flipping the vector, while the angle-and-strength variant scales angle
   * and strength by their own factors without negation. Arrow variants instead color by strength
   * through a map built from the configured minimum and maximum strengths and colors.
   */
  private static ILcdParameterizedIcon createBaseIcon(TLinWeatherUtil.WeatherIconConfig aConfig) {
    switch (aConfig.fIconType) {
    case WIND_U_V:
      TLinWindIcon lWindIconUV = new TLinWindIcon(ALin2DVectorIcon.Parameterization.STRENGTH_2D);
      return new ScaledIcon(lWindIconUV, -aConfig.fStrengthScale, -aConfig.fStrengthScale);
    case ARROW_U_V:
      return new TLinArrowIcon(ALin2DVectorIcon.Parameterization.STRENGTH_2D,
                               TLinArrowIconUtil.createColorMap(aConfig.fIconMinStrength, aConfig.fIconMaxStrength,
                                                                aConfig.fIconMinStrengthColor,
                                                                aConfig.fIconMaxStrengthColor));
    case WIND_ANGLE_AND_STRENGTH:
      TLinWindIcon lWindIconASQ = new TLinWindIcon(ALin2DVectorIcon.Parameterization.ANGLE_AND_STRENGTH);
      return new ScaledIcon(lWindIconASQ, aConfig.fAngleScale, aConfig.fStrengthScale);
    case ARROW_ANGLE_AND_STRENGTH:
      return new TLinArrowIcon(ALin2DVectorIcon.Parameterization.ANGLE_AND_STRENGTH,
                               TLinArrowIconUtil.createColorMap(aConfig.fIconMinStrength, aConfig.fIconMaxStrength,
                                                                aConfig.fIconMinStrengthColor,
                                                                aConfig.fIconMaxStrengthColor));
    case ARROW_ANGLE:
      return new TLinArrowIcon(ALin2DVectorIcon.Parameterization.ANGLE,
                               TLinArrowIconUtil.createColorMap(aConfig.fIconMinStrength, aConfig.fIconMaxStrength,
                                                                aConfig.fIconMinStrengthColor,
                                                                aConfig.fIconMaxStrengthColor));
    }
    throw new IllegalStateException("Unknown type " + aConfig.fIconType);
  }

  /**
   * Multiplies each icon parameter by the factor at the same index before painting or anchoring;
   * width and height queries pass the raw parameters through unchanged.
   */
  private static class ScaledIcon extends ALinParameterizedIcon implements ILcdOriented {

    private final ILcdParameterizedIcon delegate;
    /**
     * Indexed in step with the parameter array, so a parameterization longer than this array
     * throws ArrayIndexOutOfBoundsException.
     */
    private final double[] scaleFactors;

    public ScaledIcon(ILcdParameterizedIcon aDelegate, double... aScaleFactors) {
      delegate = aDelegate;
      scaleFactors = aScaleFactors;
    }

    @Override
    public void paintIcon(Graphics aGraphics, int aScaledTopLeftX, int aScaledTopLeftY, double[] aParameterization) {
      double[] lScaledParams = scaleParameters(aParameterization);
      delegate.paintIcon(aGraphics, aScaledTopLeftX, aScaledTopLeftY, lScaledParams);
    }

    @Override
    public int getWidth(double[] aParameterization) {
      return delegate.getWidth(aParameterization);
    }

    @Override
    public int getHeight(double[] aParameterization) {
      return delegate.getHeight(aParameterization);
    }

    @Override
    public void anchorPointSFCT(double[] aParameterization, Point aPointSFCT) {
      double[] lScaledParams = scaleParameters(aParameterization);
      delegate.anchorPointSFCT(lScaledParams, aPointSFCT);
    }

    private double[] scaleParameters(double[] aParameterization) {
      // Works on a clone so the caller's parameter array is never modified.
      double[] lScaledParams = aParameterization.clone();
      for (int lIx = 0; lIx < lScaledParams.length; ++lIx) {
        lScaledParams[lIx] *= scaleFactors[lIx];
      }

      return lScaledParams;
    }

    @Override
    public double getOrientation() {
      // Reports the delegate's orientation when the delegate is ILcdOriented, otherwise NaN.
      ILcdOriented oriented = delegate instanceof ILcdOriented? (ILcdOriented)delegate : null;
      return oriented != null ? oriented.getOrientation() : Double.NaN;
    }
  }

  /**
   * Swaps the first two icon parameters before painting or anchoring, e.g. (3, 7) reaches the
   * wrapped icon as (7, 3); only those two entries are forwarded, and width and height queries see
   * the unswapped values.
   */
  private static class ReversedIcon extends ALinParameterizedIcon implements ILcdOriented {
    private final ILcdParameterizedIcon fIcon;
    /**
     * Every swap overwrites and returns this same array, so its contents hold only until the next
     * call on this instance.
     */
    private final double[] swappedParameters = new double[2];

    public ReversedIcon(ILcdParameterizedIcon aIcon) {
      fIcon = aIcon;
    }

    @Override
    public void paintIcon(Graphics aGraphics, int aScaledTopLeftX, int aScaledTopLeftY, double[] aParameterization) {
      fIcon.paintIcon(aGraphics, aScaledTopLeftX, aScaledTopLeftY, swapParameters(aParameterization));
    }

    @Override
    public int getWidth(double[] aParameterization) {
      return fIcon.getWidth(aParameterization);
    }

    @Override
    public int getHeight(double[] aParameterization) {
      return fIcon.getHeight(aParameterization);
    }

    @Override
    public void anchorPointSFCT(double[] aParameterization, Point aPointSFCT) {
      fIcon.anchorPointSFCT(swapParameters(aParameterization), aPointSFCT);
    }

    private double[] swapParameters(double[] aParameterization) {
      swappedParameters[0] = aParameterization[1];
      swappedParameters[1] = aParameterization[0];
      return swappedParameters;
    }


    @Override
    public double getOrientation() {
      ILcdOriented oriented = fIcon instanceof ILcdOriented? (ILcdOriented)fIcon : null;
      return oriented != null ? oriented.getOrientation() : Double.NaN;
    }
  }

}
