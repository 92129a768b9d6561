/*
 * Builds the color maps used to paint altitude, visibility, opacity and elevation rasters. Each
 * factory reads a user color map or color from the properties, under the given name prefix joined
 * to a key constant, and falls back to the defaults held in the static fields. Most factories then
 * add colors for special sentinel values in front of the regular levels. Those maps span the
 * signed 16-bit range -32768..32767, so the negative sentinels fall inside it. createColorMap
 * picks one of three elevation variants using the ELEVATION_MODE_ constants.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeInterpretation;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.util.Arrays;

public class ElevationColorMaps {

  /**
   * These are the selectors for createColorMap; any other value makes it return null.
   */
  public static final int ELEVATION_MODE_UNKNOWN = 0;
  public static final int ELEVATION_MODE_INVISIBLE = 1;
  public static final int ELEVATION_MODE_FIXED = 2;

  /**
   * Fully transparent black, given to special values that must not show.
   */
  private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

  // Keys for the colors

  public static final String COLOR_MAP_KEY = "colorMap";
  /**
   * Built once during class initialisation. The factories use them when the properties hold no map
   * under name + COLOR_MAP_KEY.
   */
  public static final TLcdColorMap DEFAULT_ALTITUDE_COLOR_MAP = createDefaultAltitudeColorMap();
  public static final TLcdColorMap DEFAULT_ELEVATION_COLOR_MAP = createDefaultElevationColorMap();
  public static final TLcdColorMap DEFAULT_OPACITY_COLOR_MAP = createDefaultOpacityColorMap();

  /**
   * The same key serves both the unknown-elevation color and the uncertain visibility color; only
   * the defaults differ.
   */
  public static final String COLOR_UNKNOWN_KEY = "colorUnknown";
  public static final Color DEFAULT_UNKNOWN_ELEVATION_COLOR = Color.blue;
  public static final Color DEFAULT_UNKNOWN_COLOR = Color.blue;
  public static final Color DEFAULT_UNCERTAIN_COLOR = Color.orange;  // For visibility layers

  public static final String CONE_OF_SILENCE_COLOR_KEY = "colorConeOfSilence";
  public static final Color DEFAULT_CONE_OF_SILENCE_COLOR = Color.red;

  public static final String INVISIBLE_COLOR_KEY = "colorInvisible";
  public static final Color DEFAULT_INVISIBLE_ELEVATION_COLOR = TRANSPARENT_COLOR;
  public static final Color DEFAULT_INVISIBLE_COLOR = Color.red;

  public static final String VISIBLE_COLOR_KEY = "colorVisible";
  public static final Color DEFAULT_VISIBLE_ELEVATION_COLOR = Color.green;
  public static final Color DEFAULT_VISIBLE_COLOR = Color.green;

  /**
   * Supplies 11 levels and 12 colors over the interval -32667..32767.
   */
  private static TLcdColorMap createDefaultAltitudeColorMap() {
    return new TLcdColorMap(
            new TLcdInterval(-32667, 32767),
            new double[]{0, 0.1, 200, 400, 600, 800, 1000, 1200, 1400, 1800, 2800},
            new Color[]{
                    new Color(0xa0e0e0),
                    new Color(0x8c96d2),
                    new Color(0x55793d),
                    new Color(0x75a552),
                    new Color(0xedd283),
                    new Color(0xedb54f),
                    new Color(0xe7aa50),
                    new Color(0xc88c3d),
                    new Color(0xb48352),
                    new Color(0x9a4e2e),
                    new Color(0x909090),
                    new Color(0xffffff)}
    );
  }

  /**
   * Supplies 5 levels and 6 colors over the interval 0..32767.
   */
  private static TLcdColorMap createDefaultElevationColorMap() {
    return new TLcdColorMap(
            new TLcdInterval(0, 32767),
            new double[]{1, 50, 100, 250, 500},
            new Color[]{
                    new Color(255, 0, 0),
                    new Color(220, 100, 10),
                    new Color(255, 255, 00),
                    new Color(0, 255, 0),
                    new Color(20, 160, 30),
                    new Color(20, 80, 30)
            }
    );
  }

  /**
   * Runs from opaque dark grey at 0 to fully transparent at 255.
   */
  private static TLcdColorMap createDefaultOpacityColorMap() {
    return new TLcdColorMap(
            new TLcdInterval(0, 255),
            new double[]{0, 255},
            new Color[]{
                    new Color(40, 40, 40, 255),
                    new Color(0, 0, 0, 0)
            }
    );
  }

  /**
   * Puts the descriptor's two special values in front of the user's levels and shifts the user's
   * levels and colors up by two.
   */
  public static TLcdColorMap createAltitudeColorMap(ALcyProperties aProperties, String aName, TLcdAltitudeDescriptor aDescriptor) {
    TLcdColorMap rasterColorMap = (TLcdColorMap) aProperties.get(aName + COLOR_MAP_KEY, DEFAULT_ALTITUDE_COLOR_MAP, TLcdColorMap.class);
    double[] levels = new double[rasterColorMap.getLevelCount() + 2];
    levels[0] = aDescriptor.getSpecialValue(TLcdAltitudeInterpretation.UNKNOWN_ELEVATION);
    levels[1] = aDescriptor.getSpecialValue(TLcdAltitudeInterpretation.OUTSIDE_SHAPE);
    // The sort covers the whole array while every slot after the first two is still 0. The two
    // special values therefore stay in slots 0 and 1 only when neither exceeds 0, and the later
    // loops overwrite the remaining slots.
    Arrays.sort(levels);

    Color[] colors = new Color[rasterColorMap.getColorCount() + 2];
    // Colors are chosen from the sorted values, so each color lines up with its level whatever
    // order the descriptor returns.
    for (int i = 0; i < 2; i++) {
      colors[i] = getAltitudeSpecialColor(aProperties, aName, aDescriptor, levels[i]);
    }

    for (int i = 0; i < rasterColorMap.getLevelCount(); i++) {
      levels[i + 2] = rasterColorMap.getLevel(i);
    }
    for (int i = 0; i < rasterColorMap.getColorCount(); i++) {
      colors[i + 2] = rasterColorMap.getColor(i);
    }

    TLcdColorMap result = new TLcdColorMap(
            new TLcdInterval(-32768, 32767),
            levels,
            colors
    );
    // Carries over the source map's master opacity, and passes the source's gdE to a on the new
    // map.
    result.setMasterOpacity(rasterColorMap.getMasterOpacity());
    result.a(rasterColorMap.gdE());
    return result;
  }

  /**
   * Only the unknown-elevation value gets a configurable color; every other special value, such as
   * outside-shape, is transparent.
   */
  private static Color getAltitudeSpecialColor(ALcyProperties aProperties, String aName, TLcdAltitudeDescriptor aDescriptor, double aSpecialValue) {
    TLcdAltitudeInterpretation interpretation = aDescriptor.getSpecialValueInterpretation(aSpecialValue);
    if (TLcdAltitudeInterpretation.UNKNOWN_ELEVATION.equals(interpretation)) {
      return aProperties.getColor(aName + COLOR_UNKNOWN_KEY, DEFAULT_UNKNOWN_ELEVATION_COLOR);
    } else {
      return TRANSPARENT_COLOR;
    }
  }

  /**
   * Holds only the descriptor's four special values, sorted ascending, each colored by its
   * interpretation. This keeps levels and colors aligned whatever numbers the descriptor uses.
   */
  public static TLcdColorMap createVisibilityColorMap(ALcyProperties aProperties, String aName, TLcdVisibilityDescriptor aDescriptor) {
    double[] levels = new double[]{
            aDescriptor.getSpecialValue(TLcdVisibilityInterpretation.VISIBLE),
            aDescriptor.getSpecialValue(TLcdVisibilityInterpretation.INVISIBLE),
            aDescriptor.getSpecialValue(TLcdVisibilityInterpretation.UNCERTAIN),
            aDescriptor.getSpecialValue(TLcdVisibilityInterpretation.OUTSIDE_SHAPE)
    };
    Arrays.sort(levels);

    Color[] colorMap = new Color[levels.length];
    for (int i = 0; i < levels.length; i++) {
      colorMap[i] = getVisibilityColor(aProperties, aName, aDescriptor, levels[i]);
    }

    TLcdColorMap result = new TLcdColorMap(
            new TLcdInterval(-32768, 32767), levels, colorMap);
    return result;
  }

  /**
   * The uncertain state reads COLOR_UNKNOWN_KEY but defaults to orange, not blue. Any
   * interpretation that is not matched is transparent.
   */
  private static Color getVisibilityColor(ALcyProperties aProperties, String aName, TLcdVisibilityDescriptor aDescriptor, double aSpecialValue) {
    TLcdVisibilityInterpretation interpretation = aDescriptor.getSpecialValueInterpretation(aSpecialValue);
    if (TLcdVisibilityInterpretation.VISIBLE.equals(interpretation)) {
      return aProperties.getColor(aName + VISIBLE_COLOR_KEY, DEFAULT_VISIBLE_COLOR);
    } else if (TLcdVisibilityInterpretation.INVISIBLE.equals(interpretation)) {
      return aProperties.getColor(aName + INVISIBLE_COLOR_KEY, DEFAULT_INVISIBLE_COLOR);
    } else if (TLcdVisibilityInterpretation.UNCERTAIN.equals(interpretation)) {
      return aProperties.getColor(aName + COLOR_UNKNOWN_KEY, DEFAULT_UNCERTAIN_COLOR);
    } else {
      return TRANSPARENT_COLOR;
    }
  }

  /**
   * No new map is built here: the object returned by aProperties.get is handed back after
   * setMasterOpacity.
   */
  public static TLcdColorMap createOpacityColorMap(ALcyProperties aProperties, String aName) {
    TLcdColorMap rasterColorMap = (TLcdColorMap) aProperties.get(aName + COLOR_MAP_KEY, DEFAULT_OPACITY_COLOR_MAP, TLcdColorMap.class);
    rasterColorMap.setMasterOpacity(rasterColorMap.getMasterOpacity());
    return rasterColorMap;
  }

  public static TLcdColorMap createColorMap(int aElevationMode, ALcyProperties aProperties, String aName) {
    switch (aElevationMode) {
      case ELEVATION_MODE_UNKNOWN:
        return createUnknownElevationColorMap(aProperties, aName);
      case ELEVATION_MODE_INVISIBLE:
        return createInvisibleElevationColorMap(aProperties, aName);
      case ELEVATION_MODE_FIXED:
        return createFixedElevationColorMap(aProperties, aName);
    }
    return null;
  }

  /**
   * The two sentinels go in front of the user's levels without sorting. The order stays ascending
   * only while every user level is above -32766; the default levels start at 1.
   */
  private static TLcdColorMap createUnknownElevationColorMap(ALcyProperties aProperties, String aName) {
    TLcdColorMap rasterColorMap = (TLcdColorMap) aProperties.get(aName + COLOR_MAP_KEY, DEFAULT_ELEVATION_COLOR_MAP, TLcdColorMap.class);
    double[] levels = new double[rasterColorMap.getLevelCount() + 2];
    levels[0] = -32767; // Invisible
    levels[1] = -32766; // Unknown
    for (int i = 0; i < rasterColorMap.getLevelCount(); i++) {
      levels[i + 2] = rasterColorMap.getLevel(i);
    }

    Color[] colors = new Color[rasterColorMap.getColorCount() + 2];
    colors[0] = aProperties.getColor(aName + INVISIBLE_COLOR_KEY, DEFAULT_INVISIBLE_ELEVATION_COLOR);
    colors[1] = aProperties.getColor(aName + COLOR_UNKNOWN_KEY, DEFAULT_UNKNOWN_COLOR);
    for (int i = 0; i < rasterColorMap.getColorCount(); i++) {
      colors[i + 2] = rasterColorMap.getColor(i);
    }

    TLcdColorMap result = new TLcdColorMap(
            new TLcdInterval(-32768, 32767),
            levels,
            colors
    );
    result.setMasterOpacity(rasterColorMap.getMasterOpacity());
    result.a(rasterColorMap.gdE());
    return result;
  }

  /**
   * Like the unknown variant, but with only the invisible sentinel, so each array grows by one
   * instead of two.
   */
  private static TLcdColorMap createInvisibleElevationColorMap(ALcyProperties aProperties, String aName) {
    TLcdColorMap rasterColorMap = (TLcdColorMap) aProperties.get(aName + COLOR_MAP_KEY, DEFAULT_ELEVATION_COLOR_MAP, TLcdColorMap.class);
    double[] levels = new double[rasterColorMap.getLevelCount() + 1];
    levels[0] = -32767; // Invisible
    for (int i = 0; i < rasterColorMap.getLevelCount(); i++) {
      levels[i + 1] = rasterColorMap.getLevel(i);
    }


    Color[] colors = new Color[rasterColorMap.getColorCount() + 1];
    colors[0] = aProperties.getColor(aName + INVISIBLE_COLOR_KEY, DEFAULT_INVISIBLE_ELEVATION_COLOR);
    for (int i = 0; i < rasterColorMap.getColorCount(); i++) {
      colors[i + 1] = rasterColorMap.getColor(i);
    }


    TLcdColorMap result = new TLcdColorMap(
            new TLcdInterval(-32768, 32767),
            levels,
            colors
    );
    result.setMasterOpacity(rasterColorMap.getMasterOpacity());
    result.a(rasterColorMap.gdE());
    return result;
  }

  /**
   * Uses no user color map, only four fixed sentinels with one stored color each, and copies no
   * master opacity.
   */
  private static TLcdColorMap createFixedElevationColorMap(ALcyProperties aProperties, String aName) {
    double levels[] = new double[]{
            -32767, // Invisible
            -32766, // Unknown Elevation
            -32765, // Cone of Silence
            -32764  // Visible
    };
    Color[] colors = new Color[]{
            aProperties.getColor(aName + INVISIBLE_COLOR_KEY, DEFAULT_INVISIBLE_ELEVATION_COLOR), // Invisible
            aProperties.getColor(aName + COLOR_UNKNOWN_KEY, DEFAULT_UNKNOWN_COLOR), // Unknown
            aProperties.getColor(aName + CONE_OF_SILENCE_COLOR_KEY, DEFAULT_CONE_OF_SILENCE_COLOR), // Cone of silence
            aProperties.getColor(aName + VISIBLE_COLOR_KEY, DEFAULT_VISIBLE_ELEVATION_COLOR)  // Visible
    };

    TLcdColorMap result = new TLcdColorMap(
            new TLcdInterval(-32768, 32767),
            levels,
            colors
    );
    return result;
  }
}
