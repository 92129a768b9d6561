/*
 * Interface for an earth tile-set repository. The repository decoder treats a null from
 * resolveName as an unknown source, then asks isAvailable on the result, and decodes through
 * openAccessor with tile-set caching turned on.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.RepositoryTileSet;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

public interface EarthRepository {

  SourceDescriptor[] getTypes();

  String getDefaultType();

  String resolveName(String name);

  String resolveUrl(String source);

  /**
   * The decoder's canDecodeSource reports false when this throws.
   */
  boolean isAvailable(String source) throws IOException;

  ModelAccessor createAccessor(String source, TileSet tileSet,
                               ILcdGeoReference modelReference, boolean selectCoverages, ILcdModel modelOfTileSet) throws IOException;

  ModelAccessor openAccessor(String source, boolean cacheTileSets) throws IOException;

  void putTileSet(RepositoryTileSet tileSet, ILcdEarthTileSetCoverage coverage, String format, ILcdGeoReference reference);
}
