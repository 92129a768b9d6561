/*
 * Holds typed MBTiles metadata, parsed once in the constructor from a string key/value map. Keys
 * are matched ignoring case, and unknown keys are skipped. Absent keys keep the field defaults:
 * zoom 0 to 30, version 2, format pbf, default bounds and no JSON. A missing name falls back to a
 * display name derived from the source path.
 */
package com.luciad.internal.format.mbtiles;

import com.luciad.internal.io.IOUtil;
import com.luciad.io.PathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.util.Map;

public class MBTilesMetadata {

  private final String sourceName;
  private String displayName;
  private int minZoom = 0;
  private int maxZoom = 30;
  private ILcdBounds fBounds = MBTilesConstants.DEFAULT_BOUNDS;
  private String version = "2";
  private String format = "pbf"; //by default, let's assume vector tiles
  private String json = null;

  MBTilesMetadata(String aSourceName, Map<String, String> aMetaMap) {
    sourceName = aSourceName;
    for (Map.Entry<String, String> entry : aMetaMap.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      if ("MAXZOOM".equalsIgnoreCase(key)) {
        // A non-numeric zoom value makes the constructor throw NumberFormatException.
        maxZoom = Integer.parseInt(value);
      } else if ("MINZOOM".equalsIgnoreCase(key)) {
        minZoom = Integer.parseInt(value);
      } else if ("NAME".equalsIgnoreCase(key)) {
        displayName = value;
      } else if ("VERSION".equalsIgnoreCase(key)) {
        version = value;
      } else if ("FORMAT".equalsIgnoreCase(key)) {
        format = value;
      } else if ("JSON".equalsIgnoreCase(key)) {
        json = value;
      } else if ("BOUNDS".equalsIgnoreCase(key)) {
        // Example: "[-10, 40, 5, 52]" loses its brackets and splits into four trimmed numbers.
        // This gives origin (-10, 40), width 15 and height 12. Fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        String[] minxminymaxxmaxy = value.replace('[', ' ').replace(']', ' ').split(",");
        double minx = Double.parseDouble(minxminymaxxmaxy[0].trim());
        double miny = Double.parseDouble(minxminymaxxmaxy[1].trim());
        double maxx = Double.parseDouble(minxminymaxxmaxy[2].trim());
        double maxy = Double.parseDouble(minxminymaxxmaxy[3].trim());
        fBounds = new TLcdXYBounds(minx, miny, maxx - minx, maxy - miny);
      }
    }

    if (displayName == null) {
      displayName = IOUtil.toDisplayName(aSourceName, PathUtil.separatorOf(aSourceName));
    }
    // Parsed BOUNDS are never null, so this fallback to lon -180..180 and lat -85..85 applies only
    // when DEFAULT_BOUNDS is null.
    if (fBounds == null) {
      fBounds = new TLcdXYBounds(-180, -85, 360, 170);
    }
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public int getMinZoom() {
    return minZoom;
  }

  public int getMaxZoom() {
    return maxZoom;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public String getVersion() {
    return version;
  }

  public String getFormat() {
    return format;
  }

  public String getJson() {
    return json;
  }
}
