/*
 * Callback that turns the values AbstractTileLocator resolves (layer, style, tile matrix, tile
 * indices, format, dimensions, pixel position and info format) into a TileRequest.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.ogc.wmts.client.TileRequest;

import java.util.Map;

@FunctionalInterface
public interface WmtsContextCreator {
  /**
   * Its result is returned unchanged by AbstractTileLocator.locateTile.
   */
  TileRequest createContext(String layer, String style, String tileMatrixSet, String tileMatrix, long row, long column, String format, Map<String, String> dimensions,
                                               int tileI, int tileJ, String infoFormat);
}
