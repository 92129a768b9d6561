package com.luciad.internal.ogc.wmts.client;

import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;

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
   * @return the response, or null when the server has no such tile
   */
  MimeResponseStream fetch(String layer,
                     String matrixSet,
                     String matrix,
                     long row,
                     long column,
                     String format,
                     String style,
                     Map<String, String> dimensions) throws TLcdOWSServerException, TLcdOWSTransportException;

  /**
   * Returns the URI of the source.
   * @return the URI of the source
   */
  java.net.URI getURI();
}
