/*
 * Builds GXY painters and color maps for weather raster models. createRasterLayer locks the model
 * only long enough to read its first element and descriptor. It then uses the descriptor's
 * variables and any RasterDisplayHints to choose between a halo-styled icon painter for
 * two-component data and a tiled raster painter with an optional color operator chain. Color maps
 * come from a unit-based color table, else from the first numeric variable's minimum and maximum,
 * else from its measure bounds. createRasterSource separately stacks icon painter wrappers
 * described by RasterParams.
 */
package com.luciad.internal.format;

import com.luciad.data.DataDescriptor;
import com.luciad.data.DataVariable;
import com.luciad.data.LayerDescription;
import com.luciad.data.MeasureAccess;
import com.luciad.data.NumericVariable;
import com.luciad.data.processing.OperatorChain;
import com.luciad.data.processing.color.ColorOperator;
import com.luciad.format.raster.ElevationColorSupport;
import com.luciad.format.raster.ImageModelDescriptor;
import com.luciad.format.raster.LabelPainter;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.internal.format.raster.ArrowIconPainter;
import com.luciad.internal.format.raster.SampledLabelPainter;
import com.luciad.internal.format.raster.VectorEncoding;
import com.luciad.internal.format.raster.WindIconPainter;
import com.luciad.internal.imaging.RasterDisplayHints;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.samples.common.weather.ScaledPainterWrapper;
import com.luciad.internal.samples.common.weather.WeatherObjects;
import com.luciad.internal.util.ColorMapUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ColorMap;
import com.luciad.util.InterpolationType;
import com.luciad.util.TLcdInterval;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.editor.ImageIconPainter;
import com.luciad.view.gxy.editor.RasterGXYPainter;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Enumeration;
import java.util.List;

public class WeatherLayerFactory {

  /**
   * Shared and built once at class load; createColorModel passes this same instance to
   * ElevationColorSupport for every supported model.
   */
  public static final ColorMap elevationColorMap = ElevationColorSupport.createElevationColorMap();

  /**
   * Returns the first element of the model that is a weather object, and throws
   * IllegalArgumentException when none is, so callers never receive null.
   */
  public static Object getWeatherObject(ILcdModel aModel) {
    Object result = findFirstWeatherObject(aModel);
    if (result == null) {
      throw new IllegalArgumentException("Not a NetCDF model: " + aModel);
    }
    return result;
  }

  /**
   * Scans elements in enumeration order while holding the model lock; try-with-resources also
   * releases the lock on the early return. Returns null when the model is empty or no element
   * qualifies.
   */
  private static Object findFirstWeatherObject(ILcdModel aModel) {
    try (Releasable lock = ResourceTracker.acquire(aModel)) {
      for (Enumeration<?> elements = aModel.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        if (findWeatherDescriptor(element) != null) {
          return element;
        }
      }
      return null;
    }
  }

  /**
   * The answer rests only on the flag of the model descriptor, and aObject is not consulted. A
   * null model, or a descriptor of any other type, yields false.
   */
  public boolean isSupportedModel(Object aObject, ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }

    if (aModel.getModelDescriptor() instanceof RasterModelBase) {
      return ((RasterModelBase) aModel.getModelDescriptor()).getFlag();
    } else if (aModel.getModelDescriptor() instanceof ImageModelDescriptor) {
      return ((ImageModelDescriptor) aModel.getModelDescriptor()).getFlag();
    } else {
      return false;
    }
  }

  /**
   * Picks a color table by the unit of the first numeric variable. A null descriptor gives null,
   * which makes getColorMap fall back to range-based maps.
   */
  protected ColorTable findColorTable(Object aObject, DataDescriptor aWeatherDescription) {
    if (aWeatherDescription != null) {
      ILcdISO19103UnitOfMeasure crs = getReferenceSystem(aWeatherDescription);
      return DefaultColorTables.forUnit(crs);
    } else {
      return null;
    }
  }


  /**
   * Tries three sources in order: the unit-based color table, a linear map over the first numeric
   * variable's minimum and maximum, then a linear map over that variable's measure bounds. Returns
   * null if the descriptor is null or has no numeric variable.
   */
  public ColorMap getColorMap(Object aObject, DataDescriptor aDescriptor) {
    ColorTable colorTable = findColorTable(aObject, aDescriptor);
    ColorMap colorMap = toColorMap(colorTable);

    if (colorMap != null) {
      return colorMap;
    }

    if (aDescriptor == null) {
      return null;
    }

    Color[] colors = colorTable != null ? colorTable.getColors() : DefaultColorTables.defaultColors;

    // Needs a minimum strictly below the maximum; for example, minimum 5 and maximum 5 falls
    // through to the measure bounds.
    ColorMap result = createColorMapFromRange(colors, aDescriptor);
    if (result != null) {
      return result;
    }

    result = createColorMapFromDescriptor(colors, aDescriptor);

    return result;
  }

  /**
   * Creates the layer for the raster data.
   *
   * @param aModel            the model containing the raster data
   * @param aLayerDescription the layer description
   * @return the GXY layer, or <code>null</code> if the model has no elements
   */
  public AbstractGXYPainter createRasterLayer(ILcdModel aModel, LayerDescription aLayerDescription) {
    Object weatherObject;
    DataDescriptor weatherDescriptor = null;
    boolean moreElements;
    // Only the first element is read under the lock, and the lock is released before any painter
    // is built. moreElements later decides whether the outline area is filled.
    try (Releasable lock = ResourceTracker.acquire(aModel)) {
      Enumeration<?> elements = aModel.elements();
      if (elements.hasMoreElements()) {
        weatherObject = elements.nextElement();
        weatherDescriptor = DataDescriptor.forObject(weatherObject);
        moreElements = elements.hasMoreElements();
      } else {
        // An empty model yields null instead of a painter.
        return null;
      }
    }

    boolean onlyScalars = false;
    boolean isArrow = false;
    boolean windPair = false;

    // This is non-null only for models whose descriptor flag marks them as supported, and a
    // non-null color model skips the band classification below.
    ColorModel colorModel = createColorModel(weatherObject, aModel);

    if (weatherDescriptor != null) {
      List variableDescriptors = weatherDescriptor.getStructure().getVariables();
      // Classification applies only when every variable is a component band and no color model
      // exists. For example, two bands give windPair, one angle band gives isArrow, and any other
      // single band gives onlyScalars.
      if (RasterSemantics.allComponentBands(variableDescriptors) && colorModel == null) {
        isArrow = RasterSemantics.isSingleAngleBand(variableDescriptors);
        windPair = variableDescriptors.size() == 2;
        onlyScalars = variableDescriptors.size() == 1 && !isArrow;
      }
    }

    Double switchFactor = null;
    Integer warpBlockSize = null;
    InterpolationType interpolationType = null;
    Double startResolutionFactor = null;
    Double stopResolutionFactor = null;

    // Display hints are optional, and each null hint leaves the painter's own default in place.
    if (weatherObject instanceof RasterDisplayHints) {
      RasterDisplayHints provider = (RasterDisplayHints) weatherObject;
      switchFactor = provider.getLevelSwitchFactor();
      warpBlockSize = provider.getWarpBlockSize();
      interpolationType = provider.getInterpolationType();
      startResolutionFactor = provider.getStartResolutionFactor();
      stopResolutionFactor = provider.getStopResolutionFactor();
    }

    // Two-component data is drawn as icons in blocks of style.blockSize pixels with a one-pixel
    // halo, instead of as a colored raster.
    if (windPair) {
      HaloStyle style = createHaloStyle(weatherObject);
      ImageIconPainter icons = new ImageIconPainter();
      icons.setRaster(style.rasterStyle);
      icons.setTileWidth(style.blockSize);
      icons.setTileHeight(style.blockSize);
      icons.setHaloThickness(1);
      icons.setHaloColor(style.fHaloColor);
      if (interpolationType != null) {
        icons.setInterpolationType(interpolationType);
      }
      return icons;
    } else {
      RasterGXYPainter layer = new RasterGXYPainter(aLayerDescription);
      layer.setAsynchronousTileRequestAllowed(true);
      layer.setRepaintViewWhenTileAvailable(true);
      // The outline area is filled only when the model holds a single element.
      layer.setFillOutlineArea(!moreElements);
      layer.setPaintOutline(true);
      layer.setOutlineColor(Color.RED);
      layer.setAvoidOpaqueBorder(true);
      if (switchFactor != null) {
        layer.setLevelSwitchFactor(switchFactor);
      }
      if (warpBlockSize != null) {
        layer.setWarpBlockSize(warpBlockSize);
      }
      if (startResolutionFactor != null) {
        layer.setStartResolutionFactor(startResolutionFactor);
      }
      if (stopResolutionFactor != null) {
        layer.setStopResolutionFactor(stopResolutionFactor);
      }

      // The index color model is applied over -32768..32767, the full range of a Java short.
      if (colorModel instanceof IndexColorModel) {
        layer.setOperatorChain(OperatorChain.newBuilder().add(ColorOperator.builder().indexColorModel((IndexColorModel) colorModel).inputRange(-32768.0, 32767.0).build()).build());
      } else {
        // Without an index color model, arrows get a fresh elevation color map and single scalar
        // bands get the descriptor-based default map. Every other case, including a non-index
        // color model, gets no operator chain.
        ColorMap cmp = null;
        if (isArrow) {
          cmp = ElevationColorSupport.createElevationColorMap();
        } else if (onlyScalars) {
          cmp = createDefaultColorMap(weatherObject);
        }
        if (cmp != null) {
          layer.setOperatorChain(OperatorChain.newBuilder().add(ColorOperator.builder().colorMap(cmp).build()).build());
        }
      }
      return layer;
    }
  }

  /**
   * Throws IllegalArgumentException for objects that are not weather objects. Wind pairs get wind
   * icons with both components scaled by -s, in 50-pixel blocks with a translucent grey halo
   * (alpha 100). Other data gets arrows colored by a max-abs map, in 30-pixel blocks with a black
   * halo.
   */
  public static HaloStyle createHaloStyle(Object aWeatherObject) {

    if (RasterSemantics.isWindPair(getWeatherDescriptor(aWeatherObject).getStructure().getVariables())) {
      WindIconPainter windIconPainter = new WindIconPainter(VectorEncoding.STRENGTH_2D, Color.black);
      double s = 1.9438444924406046;
      LabelPainter iconPainter = new ScaledPainterWrapper(windIconPainter, new double[]{-s, -s}, null);
      return new HaloStyle(iconPainter, 50, new Color(180, 180, 180, 100));
    } else {
      ColorMap colorMap = createDefaultStyleColorMap(aWeatherObject);
      LabelPainter arrowPainter = new ArrowIconPainter(VectorEncoding.STRENGTH_2D, colorMap);
      return new HaloStyle(arrowPainter, 30, Color.black);
    }
  }

  private static DataDescriptor getWeatherDescriptor(Object aWeatherObject) {
    DataDescriptor result = findWeatherDescriptor(aWeatherObject);
    if (result == null) {
      throw new IllegalArgumentException("Not a weather object: " + aWeatherObject);
    }
    return result;
  }

  /**
   * Null signals a non-weather object, and getWeatherDescriptor turns that into an exception.
   */
  private static DataDescriptor findWeatherDescriptor(Object aObject) {
    if (WeatherObjects.isWeatherObject(aObject)) {
      return DataDescriptor.forObject(aObject);
    }
    return null;
  }

  /**
   * Prefers a map from 0 to the largest absolute bound. If every bound is missing or zero, it
   * falls back to the first numeric variable's measure bounds.
   */
  private static ColorMap createDefaultStyleColorMap(Object aWeatherObject) {
    DataDescriptor layerDescription = DataDescriptor.forObject(aWeatherObject);
    Color[] colors = DefaultColorTables.styleColors;
    ColorMap result = createMaxAbsColorMap(colors, layerDescription);
    if (result != null) {
      return result;
    } else {
      return createColorMapFromDescriptor(colors, layerDescription);
    }
  }

  /**
   * Same as getColorMap, using the object's own descriptor.
   */
  public ColorMap createDefaultColorMap(Object aWeatherObject) {
    return getColorMap(aWeatherObject, DataDescriptor.forObject(aWeatherObject));
  }

  /**
   * Uses the unit of the first numeric variable only, and ignores later variables. Returns null
   * when no variable is numeric.
   */
  private static ILcdISO19103UnitOfMeasure getReferenceSystem(DataDescriptor aLayerDesription) {
    for (DataVariable variable : aLayerDesription.getStructure().getVariables()) {
      if (variable instanceof NumericVariable) {
        NumericVariable rangeVariable = (NumericVariable) variable;
        return rangeVariable.getUnit();
      }
    }
    return null;
  }


  private static ColorMap createColorMapFromRange(Color[] aColors, DataDescriptor aDescriptor) {
    NumericVariable rangeDescriptor = findRangeDescriptor(aDescriptor);
    if (rangeDescriptor != null) {
      Number lower = rangeDescriptor.getMinimum();
      Number upper = rangeDescriptor.getMaximum();
      // Both bounds must exist and be strictly ordered. Equal or reversed bounds return null so
      // that the caller tries the next source.
      if (lower != null && upper != null && lower.doubleValue() < upper.doubleValue()) {
        return createLinearColorMap(aColors, lower.doubleValue(), upper.doubleValue());
      }
    }
    return null;
  }

  private static ColorMap toColorMap(ColorTable aColorTable) {
    if (aColorTable != null) {
      double[] lLevels = aColorTable.getLevels();
      Color[] colors = aColorTable.getColors();
      // Levels must hold at least one value, and the interval runs from the first level to the
      // last.
      TLcdInterval interval = new TLcdInterval(lLevels[0], lLevels[lLevels.length - 1]);
      return new ColorMap(interval, lLevels, colors);
    } else {
      return null;
    }
  }


  /**
   * Returns null when the descriptor has no numeric variable; otherwise maps linearly over that
   * variable's measure bounds.
   */
  private static ColorMap createColorMapFromDescriptor(Color[] aColors, DataDescriptor aDescriptor) {
    NumericVariable rangeDescriptor = findRangeDescriptor(aDescriptor);
    if (rangeDescriptor == null) {
      return null;
    }

    MeasureAccess values = rangeDescriptor.getMeasureAccess();
    return createLinearColorMap(aColors, values.getLowerBound().doubleValue(), values.getUpperBound().doubleValue());
  }

  private static NumericVariable findRangeDescriptor(DataDescriptor aDescriptor) {
    for (DataVariable variable : aDescriptor.getStructure().getVariables()) {
      if (variable instanceof NumericVariable) {
        return (NumericVariable) variable;
      }
    }
    return null;
  }

  private static ColorMap createMaxAbsColorMap(Color[] aColors, DataDescriptor aDescription) {
    // Collects the largest absolute value among the minima and maxima of all numeric variables.
    // For example, bounds -12 and 8 give 12, so the map spans 0..12.
    double absFactor = 0;
    for (DataVariable variable : aDescription.getStructure().getVariables()) {
      if (variable instanceof NumericVariable) {
        NumericVariable rangeDescriptor = (NumericVariable) variable;
        Number lower = rangeDescriptor.getMinimum();
        if (lower != null) {
          absFactor = Math.max(absFactor, Math.abs(lower.doubleValue()));
        }
        Number upper = rangeDescriptor.getMaximum();
        if (upper != null) {
          absFactor = Math.max(absFactor, Math.abs(upper.doubleValue()));
        }
      }
    }

    // Zero means no bounds were found or all of them were zero, and the caller then uses another
    // source.
    if (absFactor == 0.0) {
      return null;
    }

    return createLinearColorMap(aColors, 0.0, absFactor);
  }

  private static ColorMap createLinearColorMap(Color[] aColors, double aLower, double aUpper) {
    double[] levels = new double[aColors.length];
    // Makes one level per color, evenly spaced. For example, 5 colors over 0..10 give delta 10/4 -
    // 0/4 = 2.5 and levels 0, 2.5, 5, 7.5, 10.
    double delta = aUpper / (levels.length - 1) - aLower / (levels.length - 1);
    for (int i = 0; i < levels.length; i++) {
      if (i == 0) {
        levels[i] = aLower;
      } else if (i == levels.length - 1) {
        // The last level is set to exactly aUpper, so accumulated additions cannot shift the top
        // of the scale.
        levels[i] = aUpper;
      } else {
        levels[i] = levels[i - 1] + delta;
      }
    }
    // Equal bounds would give an empty interval. Only the interval is widened by 0.00001, so the
    // levels, which all equal aLower here, stay unchanged.
    if (aLower == aUpper) {
      aUpper += 0.00001;
    }
    return new ColorMap(new TLcdInterval(aLower, aUpper), levels, aColors);
  }


  /**
   * Only supported models get a color model. The elevation-based one is tried first, then the DTED
   * factory's default.
   */
  private ColorModel createColorModel(Object aObject, ILcdModel aOwner) {
    if (isSupportedModel(aObject, aOwner)) {
      ColorModel result = null;
      if (aOwner != null) {
        result = ElevationColorSupport.createColorModel(aOwner, elevationColorMap);
      }
      if (result == null) {
        result = TLcdDTEDColorModelFactory.getInstance().createColorModel();
      }
      return result;
    } else {
      return null;
    }
  }

  /**
   * Creates a {@link LabelPainter} for the given parameters. Optionally, sampling is applied
   * and the first two values are swapped.
   */
  public static LabelPainter createRasterSource(RasterParams aParams) {
    // Wrappers stack outward as base painter, then sampling, then reversal, so swapping the first
    // two values is the outermost step applied to incoming values.
    LabelPainter source = createBaseRasterSource(aParams);
    if (aParams.hasSampling()) {
      // The sampling wrapper receives the encoding that toRasterType derives from the same
      // windType used for the base painter.
      VectorEncoding type = toRasterType(aParams.windType);
      source = new SampledLabelPainter(source, type, aParams.offsetX, aParams.offsetY, aParams.blockWidth, aParams.blockHeight);
    }
    if (aParams.reversed) {
      source = new ReversedIconPainter(source);
    }
    return source;
  }

  /**
   * U/V types map to STRENGTH_2D, angle-and-strength types map to ANGLE_AND_STRENGTH, and
   * ARROW_ANGLE maps to ANGLE. Any other value throws IllegalStateException, and a null type makes
   * the switch throw NullPointerException.
   */
  public static VectorEncoding toRasterType(WindType aWindType) {
    switch (aWindType) {
      case WIND_U_V:
      case ARROW_U_V:
        return VectorEncoding.STRENGTH_2D;
      case WIND_ANGLE_AND_STRENGTH:
      case ARROW_ANGLE_AND_STRENGTH:
        return VectorEncoding.ANGLE_AND_STRENGTH;
      case ARROW_ANGLE:
        return VectorEncoding.ANGLE;
      default:
        throw new IllegalStateException("Unknown type " + aWindType);
    }
  }

  /**
   * Wind types wrap a WindIconPainter in a ScaledIconPainter, while arrow types build an
   * ArrowIconPainter colored from the arrow bounds in the parameters.
   */
  private static LabelPainter createBaseRasterSource(RasterParams aParams) {
    switch (aParams.windType) {
      case WIND_U_V: {
        WindIconPainter windIconPainter = new WindIconPainter(VectorEncoding.STRENGTH_2D);
        // Both U and V are multiplied by the negated strengthScale; for example, a scale of 2
        // turns (3, 4) into (-6, -8).
        return new ScaledIconPainter(windIconPainter, -aParams.strengthScale, -aParams.strengthScale);
      }
      case ARROW_U_V:
        return new ArrowIconPainter(VectorEncoding.STRENGTH_2D, ColorMapUtil.createColorMap(aParams.arrowMinX, aParams.arrowMinY, aParams.arrowMaxX, aParams.arrowMaxY));
      case WIND_ANGLE_AND_STRENGTH: {
        WindIconPainter windIconPainter = new WindIconPainter(VectorEncoding.ANGLE_AND_STRENGTH);
        // The first value is scaled by angleScale and the second by strengthScale.
        return new ScaledIconPainter(windIconPainter, aParams.angleScale, aParams.strengthScale);
      }
      case ARROW_ANGLE_AND_STRENGTH:
        return new ArrowIconPainter(VectorEncoding.ANGLE_AND_STRENGTH, ColorMapUtil.createColorMap(aParams.arrowMinX, aParams.arrowMinY, aParams.arrowMaxX, aParams.arrowMaxY));
      case ARROW_ANGLE:
        return new ArrowIconPainter(VectorEncoding.ANGLE, ColorMapUtil.createColorMap(aParams.arrowMinX, aParams.arrowMinY, aParams.arrowMaxX, aParams.arrowMaxY));
      default:
        throw new IllegalStateException("Unknown type " + aParams.windType);
    }
  }
}
