package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeInterpretation;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.util.Arrays;

/**
 * Defines color maps that can be applied to calculation data with all possible values.
 * In particular, the data can contain values for invisible areas, as well as values for areas
 * that could not be computed due to unknown elevation or uncertain visibility.
 * This class should be used to translate from the special values found in the data (such as
 * {@link TLcdAltitudeDescriptor#getSpecialValue(com.luciad.tea.TLcdAltitudeInterpretation)}) to the colors
 * to be used for them in a color map.
 */
public class TeaColorMaps {

  // Basic type values

  /**
   * Type for color maps that should include constant values for unknown and invisible levels in addition to the values
   * from a base color map.
   */
  public static final int TYPE_WITH_UNKNOWN = 0;

  /**
   * Type for color maps that should include a constant value for invisible levels in addition to the values
   * from a base color map.
   */
  public static final int TYPE_INVISIBLE_ONLY = 1;

  /**
   * Type for color maps that have a fixed set of values for the invisible, unknown, cone of silence and visible levels.
   */
  public static final int TYPE_VISIBILITY = 2;


  /**
   * Transparent color.
   */
  private static final Color TRANSPARENT = new Color( 0, 0, 0, 0 );

  // Defaults for the color map to use for altitude values

  public static final String COLOR_MAP_KEY = "colorMap";

  /**
   * Built once at class initialization; these are used as fallbacks when the properties hold no
   * color map under the key.
   */
  public static final TLcdColorMap DEFAULT_ALTITUDE_COLOR_MAP = createDefaultAltitudeColorMap();
  public static final TLcdColorMap DEFAULT_HEIGHT_COLOR_MAP = createDefaultHeightColorMap();
  public static final TLcdColorMap DEFAULT_COVERAGE_COLOR_MAP = createDefaultCoverageColorMap();
  private static TLcdColorMap createDefaultAltitudeColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(-32667, Short.MAX_VALUE),
        new double[]{
            0.0,
            0.1,
            200,
            400,
            600,
            800,
            1000,
            1200,
            1400,
            1800,
            2800
        },
        new Color[]{
            new Color(0xA0E0E0),
            new Color(0x8C96D2),
            new Color(0x55793D),
            new Color(0x75A552),
            new Color(0xEDD283),
            new Color(0xEDB54F),
            new Color(0xE7AA50),
            new Color(0xC88C3D),
            new Color(0xB48352),
            new Color(0x9A4E2E),
            new Color(0x909090),
            Color.white
        }
    );
  }
  private static TLcdColorMap createDefaultHeightColorMap(){
    return new TLcdColorMap(
        new TLcdInterval(0, Short.MAX_VALUE),
        new double[]{
            1, 50, 100, 250, 500
        },
        new Color[]{
            new Color(0xFF0000),
            new Color(0xDC640A),
            new Color(0xFFFF00),
            new Color(0x00FF00),
            new Color(0x14A01E),
            new Color(0x14501E)
        }
    );
  }
  private static TLcdColorMap createDefaultCoverageColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(0, 255),
        new double[]{
            0,
            255
        },
        new Color[]{
            new Color(0xFF282828, true),
            new Color(0x00000000, true)
        }
    );
  }


  public static final String COLOR_UNKNOWN_KEY = "colorUnknown";

  public static final Color DEFAULT_ALTITUDE_UNKNOWN_COLOR = Color.blue;
  public static final Color DEFAULT_UNKNOWN_COLOR = Color.blue;

  // color to use when the visibility is uncertain.
  public static final Color DEFAULT_VISIBILITY_UNCERTAIN_COLOR = Color.orange;


  // color to use for areas that are in cone of silence.
  public static final String COLOR_CONE_OF_SILENCE_KEY = "colorConeOfSilence";
  public static final Color DEFAULT_CONE_OF_SILENCE_COLOR = Color.red;

  public static final String COLOR_INVISIBLE_KEY = "colorInvisible";

  // color to use to signal invisible areas in color maps based on altitude.
  public static final Color DEFAULT_INVISIBLE_COLOR = TRANSPARENT;
  // color to use to signal invisible areas in color maps based on visibility.
  public static final Color DEFAULT_VISIBILITY_INVISIBLE_COLOR = Color.red;

  public static final String COLOR_VISIBLE_KEY = "colorVisible";

  // color to use to signal visible areas in color maps based on altitude.
  public static final Color DEFAULT_ALTITUDE_VISIBLE_COLOR = Color.green;
  // color to use to signal visible areas in color maps based on visibility.
  public static final Color DEFAULT_VISIBILITY_VISIBLE_COLOR = Color.green;


  /**
   * Returns a color map to be used for values based on a matrix view.
   *
   * The map includes colors for the out-of-shape and the unknown values, placed in front of the levels
   * of the stored color map.
   *
   * @param aProperties the set of properties containing the color specifications
   * @param aPrefix an optional prefix indicating which level of specifications is wanted in case the properties contain different levels
   * @param aAltitudeDescriptor the altitude descriptor that contains the special value specifications for the unknown and outside values. This
   *                            has to be the same as the one used in the matrix view for which colors are to be specified.
   *
   * @return a color map with all possible values.
   */
  public static TLcdColorMap getAltitudeColorMap(ALcyProperties aProperties, String aPrefix, TLcdAltitudeDescriptor aAltitudeDescriptor) {
    TLcdColorMap color_map = (TLcdColorMap) aProperties.get(aPrefix + COLOR_MAP_KEY, TeaColorMaps.DEFAULT_ALTITUDE_COLOR_MAP, TLcdColorMap.class);

    // copy the values of the stored colormap, but add the necessary values for unknown and out-of-shape, based on
    // the given altitude descriptor.

    double[] levels = new double[color_map.getLevelCount() + 2];
    // Slots 0 and 1 hold the descriptor's two special values; the stored levels are copied after
    // them.
    levels[0] = aAltitudeDescriptor.getSpecialValue(TLcdAltitudeInterpretation.UNKNOWN_ELEVATION);
    levels[1] = aAltitudeDescriptor.getSpecialValue(TLcdAltitudeInterpretation.OUTSIDE_SHAPE);
    // The colors for slots 0 and 1 are looked up from the level values themselves, so they follow
    // whatever order this sort produced.
    Arrays.sort(levels);
    // Two extra colors for the special values. For example, the default altitude map (11 levels,
    // 12 colors) becomes 13 levels and 14 colors.
    Color[] colors = new Color[color_map.getColorCount()+2];

    for (int i=0; i<2; i++) {
      colors[i] = getAltitudeColor(aProperties, aPrefix, aAltitudeDescriptor, levels[i]);
    }

    for (int i=0; i<color_map.getLevelCount(); i++) {
      levels[i+2] = color_map.getLevel(i);
    }
    for (int i=0; i<color_map.getColorCount(); i++) {
      colors[i+2] = color_map.getColor(i);
    }

    // The result covers the full short range -32768..32767 and keeps the stored map's master
    // opacity.
    TLcdColorMap result = new TLcdColorMap(new TLcdInterval(Short.MIN_VALUE, Short.MAX_VALUE), levels, colors);
    result.setMasterOpacity(color_map.getMasterOpacity());
    return result;
  }

  private static Color getAltitudeColor( ALcyProperties aProperties, String aPrefix, TLcdAltitudeDescriptor aAltitudeDescriptor, double aAltitudeValue ) {
    // Only UNKNOWN_ELEVATION gets a configurable color; every other special value, such as
    // OUTSIDE_SHAPE, is transparent.
    TLcdAltitudeInterpretation interpretation = aAltitudeDescriptor.getSpecialValueInterpretation( aAltitudeValue );
    if (TLcdAltitudeInterpretation.UNKNOWN_ELEVATION.equals( interpretation )) {
      return aProperties.getColor(aPrefix + TeaColorMaps.COLOR_UNKNOWN_KEY, TeaColorMaps.DEFAULT_ALTITUDE_UNKNOWN_COLOR);
    } else {
      return TRANSPARENT;
    }
  }

  /**
   * Returns a color map to be used for visibility values based on a matrix view.
   *
   * @param aProperties the set of properties containing the color specifications.
   * @param aPrefix an optional prefix indicating which level of specifications is wanted in case the properties contain different levels.
   * @param aVisibilityDescriptor the descriptor that really defines the special values used to
   *                              indicate the special cases of the visibility.
   *
   * @return a color map with all possible values.
   */
  public static TLcdColorMap getVisibilityColorMap(ALcyProperties aProperties,  String aPrefix, TLcdVisibilityDescriptor aVisibilityDescriptor) {
    // the special values are put in sorted order to be compatible with the indices.
    double[] levels = {
        aVisibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.VISIBLE),
        aVisibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.INVISIBLE),
        aVisibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.UNCERTAIN),
        aVisibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.OUTSIDE_SHAPE),
    };
    // Sorted ascending so the levels are in order. Colors are then looked up per sorted value, so
    // the order of the descriptor's values does not matter.
    Arrays.sort(levels);
    Color[] colors = new Color[levels.length];
    for (int i=0; i<levels.length; i++) {
      colors[i] = getVisibilityColor(aProperties, aPrefix, aVisibilityDescriptor, levels[i]);
    }
    // Four levels and four colors, one per visibility interpretation.
    return new TLcdColorMap(new TLcdInterval(Short.MIN_VALUE, Short.MAX_VALUE), levels, colors);
  }

  private static Color getVisibilityColor( ALcyProperties aProperties, String aPrefix, TLcdVisibilityDescriptor aVisibilityDescriptor, double aVisibilityValue ) {
    TLcdVisibilityInterpretation interpretation = aVisibilityDescriptor.getSpecialValueInterpretation( aVisibilityValue );
    // UNCERTAIN reuses the unknown color key, with orange as its default.
    if (TLcdVisibilityInterpretation.VISIBLE.equals( interpretation )) {
      return aProperties.getColor(aPrefix + TeaColorMaps.COLOR_VISIBLE_KEY, TeaColorMaps.DEFAULT_VISIBILITY_VISIBLE_COLOR);
    } else if (TLcdVisibilityInterpretation.INVISIBLE.equals( interpretation )) {
      return aProperties.getColor(aPrefix + TeaColorMaps.COLOR_INVISIBLE_KEY, TeaColorMaps.DEFAULT_VISIBILITY_INVISIBLE_COLOR);
    } else if (TLcdVisibilityInterpretation.UNCERTAIN.equals( interpretation )) {
      return aProperties.getColor(aPrefix + TeaColorMaps.COLOR_UNKNOWN_KEY, TeaColorMaps.DEFAULT_VISIBILITY_UNCERTAIN_COLOR);
    } else {
      // OUTSIDE_SHAPE and any value without a matching interpretation are transparent.
      return TRANSPARENT;
    }
  }

  /**
   * Returns a color map to be used to render unsigned byte coverage values (values between 0 and 255).
   *
   * @param aProperties the set of properties containing the color specifications.
   * @param aPrefix an optional prefix indicating which level of specifications is wanted in case the properties contain different levels.
   *
   * @return a color map with possible values from 0 to 255.
   */
  public static TLcdColorMap getCoverageColorMap(ALcyProperties aProperties, String aPrefix) {
    // For the coverage data, where there are no values for unknown elevation and out of shape, we use the map as specified.
    TLcdColorMap color_map = (TLcdColorMap) aProperties.get(aPrefix + COLOR_MAP_KEY, DEFAULT_COVERAGE_COLOR_MAP, TLcdColorMap.class);
    // Re-applies the stored master opacity.
    color_map.setMasterOpacity(color_map.getMasterOpacity());
    return color_map;
  }


  /**
   * Returns a color map for values in the range (-32768..32767) of the given type.
   *
   * @param aType The type of the color map.
   * @param aProperties the set of properties containing the color specifications.
   * @param aPrefix an optional prefix indicating which level of specifications is wanted in case the properties contain different levels.
   *
   * @return the color map of the given type, or null if the type is not known.
   */
  public static TLcdColorMap getColorMap(int aType, ALcyProperties aProperties, String aPrefix) {
    switch (aType) {
      case TYPE_WITH_UNKNOWN:  return getUnknownLevelsColorMap(aProperties, aPrefix); 
      case TYPE_INVISIBLE_ONLY: return getInvisibleLevelsColorMap(aProperties, aPrefix);
      case TYPE_VISIBILITY: return getFixedVisibilityColorMap(aProperties, aPrefix); 
      // Callers must handle null for any type other than the three constants.
      default: return null;
    }
  }

  private static TLcdColorMap getUnknownLevelsColorMap(ALcyProperties aProperties, String aPrefix) {
    TLcdColorMap color_map = (TLcdColorMap) aProperties.get(aPrefix + COLOR_MAP_KEY, DEFAULT_HEIGHT_COLOR_MAP, TLcdColorMap.class);

    double[] levels = new double[color_map.getLevelCount() + 2];
    // -Short.MAX_VALUE is -32767, so the special slots are -32767 (invisible) and -32766
    // (unknown).
    levels[0] = -Short.MAX_VALUE;
    levels[1] = levels[0] + 1;

    // For example, the default height map's levels 1, 50, 100, 250, 500 become -32767, -32766, 1,
    // 50, 100, 250, 500, and its 6 colors become 8.
    for (int i=0; i<color_map.getLevelCount(); i++) {
      levels[i+2] = color_map.getLevel(i);
    }

    Color[] colors = new Color[color_map.getColorCount()+2];
    // The color order must match the level order: invisible first, then unknown.
    colors[0] = aProperties.getColor(aPrefix + TeaColorMaps.COLOR_INVISIBLE_KEY, TeaColorMaps.DEFAULT_INVISIBLE_COLOR);
    colors[1] = aProperties.getColor(aPrefix + TeaColorMaps.COLOR_UNKNOWN_KEY, TeaColorMaps.DEFAULT_UNKNOWN_COLOR);
    for (int i=0; i<color_map.getColorCount(); i++) {
      colors[i+2] = color_map.getColor(i);
    }

    TLcdColorMap result = new TLcdColorMap(new TLcdInterval(Short.MIN_VALUE, Short.MAX_VALUE), levels, colors);
    result.setMasterOpacity(color_map.getMasterOpacity());
    return result;
  }

  private static TLcdColorMap getInvisibleLevelsColorMap(ALcyProperties aProperties, String aPrefix) {
    TLcdColorMap color_map = (TLcdColorMap) aProperties.get(aPrefix + COLOR_MAP_KEY, DEFAULT_HEIGHT_COLOR_MAP, TLcdColorMap.class);
    // Adds a single invisible level and one color at the beginning of the map.

    double[] levels = new double[color_map.getLevelCount() + 1];
    // Only the invisible slot at -32767 is added. For example, the default height map gives 6
    // levels and 7 colors.
    levels[0] = -Short.MAX_VALUE;
    for (int i=0; i<color_map.getLevelCount(); i++) {
      levels[i+1] = color_map.getLevel(i);
    }
    Color[] colors = new Color[color_map.getColorCount()+1];
    colors[0] = aProperties.getColor(aPrefix + TeaColorMaps.COLOR_INVISIBLE_KEY, TeaColorMaps.DEFAULT_INVISIBLE_COLOR);
    for (int i=0; i<color_map.getColorCount(); i++) {
      colors[i+1] = color_map.getColor(i);
    }

    TLcdColorMap result = new TLcdColorMap(new TLcdInterval(Short.MIN_VALUE, Short.MAX_VALUE), levels, colors);
    result.setMasterOpacity(color_map.getMasterOpacity());
    return result;
  }

  private static TLcdColorMap getFixedVisibilityColorMap(ALcyProperties aProperties, String aPrefix) {
    // The same slots as TYPE_WITH_UNKNOWN are used for invisible and unknown (-32767, -32766),
    // followed by cone of silence (-32765) and visible (-32764).
    double[] levels = {
        -32767,
        -32766,
        -32765,
        -32764
    };
    // One color per level, in the same order as the levels. The visible color falls back to the
    // altitude default, not the visibility default.
    Color[] colors = {
        aProperties.getColor(aPrefix + TeaColorMaps.COLOR_INVISIBLE_KEY, TeaColorMaps.DEFAULT_INVISIBLE_COLOR),
        aProperties.getColor(aPrefix + TeaColorMaps.COLOR_UNKNOWN_KEY, TeaColorMaps.DEFAULT_UNKNOWN_COLOR),
        aProperties.getColor(aPrefix + TeaColorMaps.COLOR_CONE_OF_SILENCE_KEY, TeaColorMaps.DEFAULT_CONE_OF_SILENCE_COLOR),
        aProperties.getColor(aPrefix + TeaColorMaps.COLOR_VISIBLE_KEY, TeaColorMaps.DEFAULT_ALTITUDE_VISIBLE_COLOR),
    };
    // Unlike the other maps, no master opacity is copied here; there is no stored map to copy it
    // from.
    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(Short.MIN_VALUE, Short.MAX_VALUE), levels, colors);
    return color_map;
  }
}
