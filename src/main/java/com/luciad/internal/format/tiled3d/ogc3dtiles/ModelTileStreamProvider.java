package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Payload provider that retrieves data using an {@link ILcdInputStreamFactory},
 * appending an optional query string to each path.
 */
public class ModelTileStreamProvider implements TileStreamProvider {

  private final ILcdInputStreamFactory factory;
  private final String queryString;

  public ModelTileStreamProvider(ILcdInputStreamFactory aLocalStreamFactory, String aQueryString) {
    this.factory = aLocalStreamFactory;
    queryString = aQueryString;
  }

  /**
   * aCompress is ignored. The query string is appended after "?", so "tile.b3dm" with "key=1"
   * becomes "tile.b3dm?key=1". A null query leaves the path unchanged.
   */
  @Override
  public InputStream openStream(String aPathInfo, boolean aCompress) throws IOException {
    String path = aPathInfo;
    if (queryString != null) {
      path += "?" + queryString;
    }

    return factory.createInputStream(path);
  }
}
