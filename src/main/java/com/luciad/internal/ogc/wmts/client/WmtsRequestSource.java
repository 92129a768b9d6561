package com.luciad.internal.ogc.wmts.client;

import com.luciad.ogc.common.client.TileResponse;
import com.luciad.ogc.common.client.WmtsParseException;
import com.luciad.ogc.common.client.WmtsRequestException;
import com.luciad.ogc.common.client.WmtsServiceException;

import java.net.URI;
import java.util.Map;

/**
 * Interface for classes that can request WMTS tiles
 */
public interface WmtsRequestSource {
  /**
   * Fetches a tile.
   *
   * @param layer  the requested layer
   * @param matrixSet the matrix set
   * @param matrix the tile matrix
   * @param row the tile row
   * @param column the tile column
   * @param format the image format
   * @param style the style
   * @param dimensions the dimension parameters
   * @return the response
   */
  TileResponse fetch(String layer,
                     String matrixSet,
                     String matrix,
                     long row,
                     long column,
                     String format,
                     String style,
                     Map<String, String> dimensions) throws WmtsParseException, WmtsServiceException, WmtsRequestException;

  /**
   * Returns the URI of the source.
   * @return the URI of the source
   */
  java.net.URI getURI();
}
