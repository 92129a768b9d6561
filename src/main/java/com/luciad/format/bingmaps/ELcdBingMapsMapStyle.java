/*
 * Lists the Bing Maps imagery sets that can be asked for. Each constant carries the set name used
 * in the metadata request path, which can differ from the constant's own name, as ROAD shows.
 */
package com.luciad.format.bingmaps;

/**
 * The map styles (imagery sets) of Bing Maps.
 */
public enum ELcdBingMapsMapStyle {
  AERIAL("Aerial"),
  ROAD("RoadOnDemand"),
  AERIAL_WITH_LABELS("AerialWithLabelsOnDemand"),
  CANVAS_DARK("CanvasDark"),
  CANVAS_GRAY("CanvasGray"),
  CANVAS_LIGHT("CanvasLight");

  private final String fImagerySet;

  ELcdBingMapsMapStyle(String aImagerySet) {
    fImagerySet = aImagerySet;
  }

  /**
   * @return the name of the imagery set in the Bing Maps REST services
   */
  public String getImagerySet() {
    return fImagerySet;
  }
}
