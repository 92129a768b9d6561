/*
 * Holds one shared elevation colour map, built once when the class loads, for the weather
 * painters.
 */
package com.luciad.internal.format;

import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.util.TLcdColorMap;

/**
 * Constants used by the weather painters.
 */
public class TLinWeatherPainterUtil {

  public static final TLcdColorMap DEFAULT_ELEVATION_COLOR_MAP = TLcdColorModelFactory.createElevationColorMap();

}
