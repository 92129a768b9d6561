/*
 * Fetches tile bytes for a source whose metadata is a TileJson document. Each getTile call reads
 * that document through the stream factory from the reader's source. It then fills the first URL
 * template with zoom, column and row, and reads the resulting URL fully. I/O failures are wrapped
 * in SQLException. Subclasses share the protected source reader.
 */
package com.luciad.internal.format.mbtiles;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.format.mbtiles.tilejson.TileJson;
import com.luciad.internal.io.IOUtil;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

abstract class BaseTileSource {

  private static final String XYZ_SCHEME = "xyz";
  private static final String ZOOM_PLACEHOLDER = "{z}";
  private static final String X_PLACEHOLDER = "{x}";
  private static final String Y_PLACEHOLDER = "{y}";

  private final ILcdInputStreamFactory streamFactory;
  protected StreamSourceReader source;

  BaseTileSource(ILcdInputStreamFactory aInputStreamFactory, StreamSourceReader aSource) {
    streamFactory = aInputStreamFactory;
    source = aSource;
  }

  public byte[] getTile(int aZoom, long aTileColumn, long aTileRow) throws SQLException {
    // The metadata is re-read on every call, so each tile costs one metadata fetch plus one tile
    // fetch.
    TileJson metadata = loadMetadata();

    // Only the first template in the tiles list is used. An empty list makes get(0) throw
    // IndexOutOfBoundsException.
    String url = metadata.getTiles().get(0);
    url = url.replace(ZOOM_PLACEHOLDER, Integer.toString(aZoom));
    url = url.replace(X_PLACEHOLDER, Long.toString(aTileColumn));

    // Tile rows are flipped unless the service uses a scheme other than xyz
    if (metadata.getScheme() == null || metadata.getScheme().equals(XYZ_SCHEME)) {
      // The row is flipped within the zoom level. For example, zoom 3 gives 2^3 - 1 = 7, so row 2
      // becomes y 5.
      url = url.replace(Y_PLACEHOLDER, Long.toString((int) Math.pow(2, aZoom) - 1 - aTileRow));
    } else {
      url = url.replace(Y_PLACEHOLDER, Long.toString(aTileRow));
    }

    try {
      return IOUtil.readFully(streamFactory.createInputStream(url));
    } catch (FileNotFoundException e) {
      return null;
    } catch (IOException e) {
      throw new SQLException(e);
    }
  }

  private TileJson loadMetadata() throws SQLException {
    try {
      InputStream is = streamFactory.createInputStream(source.getSource());
      return new ObjectMapper().readValue(is, TileJson.class);
    } catch (IOException e) {
      throw new SQLException(e);
    }
  }

  public boolean isRemote() {
    return false;
  }

  public void close() {
  }
}
