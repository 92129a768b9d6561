/*
 * Supplies payload streams by name. A null stream means the payload was not found, and close and
 * dispose do nothing by default.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.util.Disposable;

import java.io.IOException;
import java.io.InputStream;

public interface TileStreamProvider extends Disposable {
  InputStream openStream(String aName, boolean aCompress) throws IOException;

  default void close(){}

  @Override
  default void dispose() {
  }
}
