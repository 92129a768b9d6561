/*
 * Chains several payload sources and asks them in the order they were added. The first non-null
 * stream wins, and dispose and close are passed on to every source.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.util.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CompositeTileStreamProvider implements TileStreamProvider {

  private final List<TileStreamProvider> sources = new ArrayList<>();

  public void addSource(TileStreamProvider aSource) {
    sources.add(aSource);
  }

  @Override
  public InputStream openStream(String name, boolean aCompress) throws IOException {
    // An IOException from one source stops the search at once; later sources are not asked.
    for (TileStreamProvider s : sources) {
      InputStream is = s.openStream(name, aCompress);
      if (is != null) {
        return is;
      }
    }
    // This is also reached when no source was ever added.
    throw new IOException("Could not retrieve payload: " + name);
  }

  @Override
  public void dispose() {
    sources.forEach(Disposable::dispose);
  }

  @Override
  public void close() {
    sources.forEach(TileStreamProvider::close);
  }
}
