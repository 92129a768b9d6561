/*
 * Lets the GeoJSON model decoder accept any non-null source name, so that WFS GetFeature answers
 * are decoded as GeoJSON whatever their name; a null name is still refused.
 */
package com.luciad.internal.ogc.wfs.client;

import com.luciad.format.geojson.TLcdGeoJsonModelDecoder;

/**
 * Decodes the GeoJSON answers of a Web Feature Service to GetFeature requests. The answer comes
 * from the service, not from a file, so any source name is taken whatever its extension.
 */
public class TLinWFSGeoJsonModelDecoder extends TLcdGeoJsonModelDecoder {

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return aSourceName != null;
  }
}
