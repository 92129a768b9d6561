/*
 * Lists the Render service tile sets that can be shown. For each one it gives the tile set
 * identifier used in requests, the zoom range the tile source offers, and whether the tiles hold
 * labels or lines.
 */
package com.luciad.format.azuremaps;

/**
 * The raster tile sets of the Azure Maps Render service.
 */
public enum AzureMapsMapStyle {
  BASE_ROAD("microsoft.base.road", 0, 22, true),
  BASE_DARKGREY("microsoft.base.darkgrey", 0, 22, true),
  BASE_HYBRID_ROAD("microsoft.base.hybrid.road", 0, 22, true),
  BASE_HYBRID_DARKGREY("microsoft.base.hybrid.darkgrey", 0, 22, true),
  BASE_LABELS_ROAD("microsoft.base.labels.road", 0, 22, true),
  BASE_LABELS_DARKGREY("microsoft.base.labels.darkgrey", 0, 22, true),
  /**
   * Shaded relief offers levels 0 to 6 only, so a tile source built for it has far fewer levels
   * than the road sets.
   */
  SHADED_RELIEF("microsoft.terra.main", 0, 6, false),
  TRAFFIC_ABSOLUTE("microsoft.traffic.absolute.main", 0, 22, true),
  TRAFFIC_DELAY("microsoft.traffic.delay.main", 0, 22, true),
  TRAFFIC_REDUCED("microsoft.traffic.reduced.main", 0, 22, true),
  WEATHER_INFRARED("microsoft.weather.infrared.main", 0, 15, false),
  WEATHER_RADAR("microsoft.weather.radar.main", 0, 15, false),
  /**
   * Imagery is the only set whose range starts at level 1 instead of 0, and it stops at 19.
   */
  IMAGERY("microsoft.imagery", 1, 19, false);

  private final String fTilesetId;
  private final int fMinZoom;
  private final int fMaxZoom;
  private final boolean fLabeled;

  /**
   * The tile source reads the zoom bounds as the first and last levels it offers.
   */
  AzureMapsMapStyle(String aTilesetId, int aMinZoom, int aMaxZoom, boolean aLabeled) {
    fTilesetId = aTilesetId;
    fMinZoom = aMinZoom;
    fMaxZoom = aMaxZoom;
    fLabeled = aLabeled;
  }

  /**
   * @return the identifier of the tile set in the Render service
   */
  public String getTilesetId() {
    return fTilesetId;
  }

  public int getMinZoom() {
    return fMinZoom;
  }

  public int getMaxZoom() {
    return fMaxZoom;
  }

  /**
   * @return true for tile sets with text or lines (roads, labels, traffic), which are painted with the
   * quality of labeled maps; false for imagery, relief and weather
   */
  public boolean isLabeled() {
    return fLabeled;
  }
}
