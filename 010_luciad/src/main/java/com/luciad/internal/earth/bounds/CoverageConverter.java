/*
 * Turns the channels of tile-set coverages, described by ElevationDescriptor, into display
 * settings: color mappings, 16-bit linear raster palettes with matching color models, and
 * parameter icon specs for layers. A static table resolves a descriptor's name to a FormatType
 * without regard to case. That type, together with the descriptor's description, selects a
 * ColorMapping from FormatFactory, with a black-to-white ramp as the fallback. The first and last
 * mapping values give the palette's input range, and the same mapping feeds the color scale, so
 * palette and color model cover the same values. Coverage lookups through CoverageLookup decide
 * which sources supports and lookupFormat handle.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.util.TLcdInterval;
import com.luciad.context.Context;
import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.painter.CachedTileLayer;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.format.raster.LinearRasterPalette;
import com.luciad.format.raster.RasterPalette;
import com.luciad.internal.earth.view.gxy.PaletteTarget;
import com.luciad.internal.earth.view.gxy.colormodel.ColorModelFactory;
import com.luciad.internal.format.AbstractFormat;
import com.luciad.internal.format.ColorMapping;
import com.luciad.internal.format.FormatFactory;
import com.luciad.internal.format.FormatSpec;
import com.luciad.internal.format.FormatType;
import com.luciad.model.ILcdModel;
import com.luciad.util.ColorScale;
import com.luciad.util.DataRange;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.iso19103.ValueType;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CoverageConverter extends AbstractFormat {

  @Override
  public boolean supports(Object source, ILcdModel parent) {
    // Without a parent model there is nothing to judge the source by, so it is rejected.
    if (parent == null) {
      return false;
    }
    // For earth models the source is expected to be a TileSet, and it is accepted only when it
    // offers an elevation coverage and no image coverage.
    if (parent.getModelDescriptor() instanceof EarthModelType) {
      TileSet tileSet = (TileSet) source;
      return findElevationCoverage(tileSet) != null && findImageCoverage(tileSet) == null;
    } else {
      return super.supports(source, parent);
    }
  }

  @Override
  protected ColorMapping lookupFormat(Object source, Context context) {
    // The inherited lookup wins; the coverage-based fallback runs only when it finds nothing and
    // the source is a TileSet.
    ColorMapping format = super.lookupFormat(source, context);
    if (format == null && source instanceof TileSet) {
      TileSet tileSet = (TileSet) source;
      FeatureCoverage coverage = findAnyCoverage(tileSet);
      // findAnyCoverage prefers image, then elevation, then multivalued; a mapping is chosen only
      // if the coverage it returns passes the single-channel grid test, using that coverage's only
      // descriptor.
      if (isSingleValueCoverage(tileSet, coverage)) {
        ElevationDescriptor descriptor = ((TileSetInfo) coverage).getLevelInfos().get(0);
        format = FormatFactory.findColorMapping(getParameter(descriptor), descriptor.getDescription());
      }
    }
    return format;
  }

  /**
   * The case-insensitive ordering makes lookups ignore case, so "wind speed" and "Wind speed" give
   * the same type; names absent from the table map to null.
   */
  private static final Map<String, FormatType> parameterByName = new TreeMap<String, FormatType>(String.CASE_INSENSITIVE_ORDER);

  static {
    parameterByName.put("Thunderstorm probability", FormatType.THUNDERSTORM_PROBABILITY);
    parameterByName.put("Vegetation", FormatType.VEGETATION);
    parameterByName.put("Ice-free water surface", FormatType.ICE_FREE_WATER_SURFACE);
    parameterByName.put("Relative humidity", FormatType.RELATIVE_HUMIDITY);
    parameterByName.put("Moisture availability", FormatType.MOISTURE_AVAILABILITY);
    parameterByName.put("u-component of wind", FormatType.U_WIND);
    parameterByName.put("v-component of wind", FormatType.V_WIND);
    parameterByName.put("Wind direction (from which blowing)", FormatType.WIND_DIRECTION);
    parameterByName.put("Wind speed", FormatType.WIND_SPEED);
    parameterByName.put("Vertical u-component shear", FormatType.VERTICAL_U_SHEAR);
    parameterByName.put("Vertical v-component shear", FormatType.VERTICAL_V_SHEAR);
    parameterByName.put("u-component of current", FormatType.U_CURRENT);
    parameterByName.put("v-component of current", FormatType.V_CURRENT);
    parameterByName.put("Direction of current", FormatType.CURRENT_DIRECTION);
    parameterByName.put("Speed of current", FormatType.CURRENT_SPEED);
    parameterByName.put("u-component of ice drift", FormatType.U_ICE_DRIFT);
    parameterByName.put("v-component of ice drift", FormatType.V_ICE_DRIFT);
    parameterByName.put("Direction of ice drift", FormatType.ICE_DRIFT_DIRECTION);
    parameterByName.put("Speed of ice drift", FormatType.ICE_DRIFT_SPEED);
    parameterByName.put("Momentum flux, u component", FormatType.MOMENTUM_FLUX_U);
    parameterByName.put("Momentum flux, v component", FormatType.MOMENTUM_FLUX_V);
    parameterByName.put("Direction of wind waves (from which)", FormatType.WIND_WAVE_DIRECTION);
    parameterByName.put("Significant height of wind waves", FormatType.WIND_WAVE_HEIGHT);
    parameterByName.put("Direction of swell waves", FormatType.SWELL_DIRECTION);
    parameterByName.put("Significant height of swell waves", FormatType.SWELL_HEIGHT);
    parameterByName.put("Primary wave direction", FormatType.PRIMARY_WAVE_DIRECTION);
    parameterByName.put("Primary wave mean period", FormatType.PRIMARY_WAVE_PERIOD);
    parameterByName.put("Secondary wave direction", FormatType.SECONDARY_WAVE_DIRECTION);
    parameterByName.put("Secondary wave mean period", FormatType.SECONDARY_WAVE_PERIOD);
  }

  /**
   * Returns null for any name not in the table, and callers pass that null on to FormatFactory.
   */
  public static FormatType getParameter(ElevationDescriptor descriptor) {
    return parameterByName.get(descriptor.getName());
  }

  /**
   * The description serves as both the first and the third argument, with the name between them
   * and no fourth value.
   */
  public static ValueType getDescription(ElevationDescriptor descriptor) {
    return FormatFactory.createValueType(descriptor.getDescription(), descriptor.getName(), descriptor.getDescription(), null);
  }

  /**
   * @return true if palette has been changed, false otherwise.
   */
  public static boolean applyColorModel(PaletteTarget target, ElevationDescriptor descriptor) {
    // Palette and color model both derive from the descriptor's mapping, and the palette is handed
    // to createColorModel so the model's 16-bit indices follow the same scaling.
    if (createColorMap(descriptor) != null) {
      RasterPalette scaling = createRasterPalette(descriptor);
      ColorModel colorModel = createColorModel(descriptor, scaling);

      target.setPalette(scaling);
      target.setColorModel(colorModel);
      return true;
    }
    return false;
  }

  public static RasterPalette createRasterPalette(ElevationDescriptor descriptor) {
    ColorMapping format = getFormat(descriptor);
    double[] values = format.getValues();
    // The first and last mapping values bound the input range; with the fallback mapping that
    // range is -1000000 to 1000000.
    double inMin = values[0];
    double inMax = values[values.length - 1];
    return createScaling(inMin, inMax, getDescription(descriptor));
  }

  /**
   * Maps the input interval linearly onto signed 16-bit codes and keeps the top code free for
   * no-data.
   */
  private static RasterPalette createScaling(double inMin, double inMax, ValueType unit) {
    int bitCount = 16;
    int valueCount = 1 << bitCount;

    double inRange = inMax - inMin;
    double outRangeMax = valueCount / 2 - 2; // 0x7FFE
    double outRangeMin = -(valueCount / 2); //0x8000;
    double outRange = outRangeMax - outRangeMin;
    // ratio and offset are chosen so that inMin*ratio+offset equals outRangeMin and
    // inMax*ratio+offset equals outRangeMax. Example with inMin -1000000 and inMax 1000000:
    // outRange is 32766-(-32768)=65534, ratio is 0.032767 and offset is 1000000*0.032767-32768 =
    // -1. Then -1000000 gives -32768 and 1000000 gives 32766.
    double ratio = outRange / inRange;
    double offset = -inMin * ratio + outRangeMin;
    // 32767 lies one above outRangeMax, so no scaled data value lands on the no-data code.
    int dataNoData = (valueCount / 2) - 1; //0x7FFF; // largest positive value, used as no-data
    RasterPalette scaling = new LinearRasterPalette((int) outRangeMin, (int) outRangeMax, offset, ratio, dataNoData, unit);
    return scaling;
  }

  public static ColorModel createColorModel(ElevationDescriptor descriptor, RasterPalette scaling) {
    ColorScale scale = createColorMap(descriptor);
    int bitCount = 16;
    int valueCount = 1 << bitCount;
    // The color scale is rebuilt from the descriptor rather than passed in; the bit count and
    // entry count (65536) match those in createScaling, so every 16-bit code gets a color.
    ColorModel colorModel = ColorModelFactory.createColorModel(scale, bitCount, valueCount, scaling);
    return colorModel;
  }

  /**
   * Given a color scale, a palette and color model are created to emulate it.
   */
  public static void applyColorScale(PaletteTarget target, ColorScale scale) {
    DataRange range = scale.getDataRange();
    int bitCount = 16;
    int valueCount = 1 << bitCount;

    // The scale's own data range sets the palette's input range, and no unit is attached, unlike
    // the descriptor-based path.
    RasterPalette scaling = createScaling(range.getMin(), range.getMax(), null);
    ColorModel colorModel = ColorModelFactory.createColorModel(scale, bitCount, valueCount, scaling);
    target.setPalette(scaling);
    target.setColorModel(colorModel);
  }

  /**
   * @return true if the layer has been changed, false otherwise.
   */
  public static boolean applyParameterStyle(CachedTileLayer layer, List<ElevationDescriptor> parameters) {
    // toFormat gives null unless the list holds one or two descriptors, and the layer is then left
    // untouched.
    FormatSpec format = toFormat(parameters);
    if (format != null) {
      layer.setParameterizedIcon(createIcon(format));
      layer.setDeltaX(format.deltaX);
      layer.setDeltaY(format.deltaY);
      return true;
    }
    return false;
  }

  public static FormatSpec toFormat(List<ElevationDescriptor> parameters) {
    FormatSpec format = null;
    // One descriptor gives a single-parameter spec and two give a paired spec with the first
    // descriptor's type and description first; any other count, including an empty list, yields
    // null.
    if (parameters.size() == 1) {
      ElevationDescriptor param0 = parameters.get(0);
      format = FormatFactory.createSpec(getParameter(param0), param0.getDescription(), 1, false);
    } else if (parameters.size() == 2) {
      ElevationDescriptor param0 = parameters.get(0);
      ElevationDescriptor param1 = parameters.get(1);
      FormatType featureCode0 = getParameter(param0);
      FormatType featureCode1 = getParameter(param1);
      format = FormatFactory.createSpec(featureCode0, param0.getDescription(), featureCode1, param1.getDescription());
    }
    return format;
  }

  public static ColorScale createColorMap(ElevationDescriptor descriptor) {
    ColorMapping format = getFormat(descriptor);
    double[] values = format.getValues();
    Color[] colors = format.getColors();
    // The interval runs from the first to the last mapping value, while all the values and colors
    // are passed to the scale whole.
    return new ColorScale(new TLcdInterval(values[0], values[values.length - 1], null), values, colors);
  }

  private static ColorMapping getFormat(ElevationDescriptor descriptor) {
    ColorMapping format = FormatFactory.findColorMapping(getParameter(descriptor), descriptor.getDescription());
    // The fallback spans -1000000 to 1000000 from black to white, so descriptors of unknown type
    // still get a grayscale mapping.
    if (format == null) {
      format = new ColorMapping(new double[]{-1000000, 1000000}, new Color[]{Color.BLACK, Color.WHITE});
    }
    return format;
  }

  public static FeatureCoverage findImageCoverage(TileSet tileSet) {
    return CoverageLookup.findTileSetByType(tileSet, CoverageLookup.IMAGE_TYPE, null, CoverageType.IMAGE);
  }

  public static FeatureCoverage findElevationCoverage(TileSet tileSet) {
    return CoverageLookup.findTileSetByType(tileSet, CoverageLookup.TILE_TYPE_A, null, CoverageType.ELEVATION);
  }

  public static FeatureCoverage findMultivaluedCoverage(TileSet tileSet) {
    return CoverageLookup.findTileSetByType(tileSet, CoverageLookup.TILE_TYPE_C, null, CoverageType.MULTIVALUED);
  }

  public static boolean isSingleValueCoverage(TileSet tileSet, FeatureCoverage coverage) {
    // The instanceof check inside isGridCoverage runs before the cast here, because && stops at
    // the first false.
    return isGridCoverage(tileSet, coverage) && ((TileSetInfo) coverage).getLevelInfos().size() == 1;
  }

  public static boolean isGridCoverage(TileSet tileSet, FeatureCoverage coverage) {
    // A coverage counts as a grid only when CoverageLookup matches it as multivalued under
    // TILE_TYPE_C and it carries TileSetInfo level descriptors.
    return CoverageLookup.matchesCoverage(tileSet, CoverageLookup.TILE_TYPE_C, null, CoverageType.MULTIVALUED, coverage) && coverage instanceof TileSetInfo;
  }

  public static FeatureCoverage findAnyCoverage(TileSet tileSet) {
    // The priority is image, then elevation, then multivalued, and the result is null when the
    // tile set has none of them.
    FeatureCoverage coverage = findImageCoverage(tileSet);
    if (coverage == null) {
      coverage = findElevationCoverage(tileSet);
    }
    if (coverage == null) {
      coverage = findMultivaluedCoverage(tileSet);
    }
    return coverage;
  }
}
