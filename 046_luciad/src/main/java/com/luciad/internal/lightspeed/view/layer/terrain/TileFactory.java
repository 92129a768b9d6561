/*
 * Builds terrain tiles by asking a hit filter generator for a tile's vertex data and wrapping the
 * result in a TerrainTile. Every generate call receives the reference, source, depth, scale and
 * offset given at construction. The same generator answers the questions about tile bounds,
 * compatibility and acceptance.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tiling.Level;
import com.luciad.earth.tiling.Tile;
import com.luciad.earth.tiling.TileBounds;
import com.luciad.earth.tiling.TileGeometry;
import com.luciad.internal.earth.tiling.core.TerrainTile;
import com.luciad.internal.earth.tiling.core.TileContext;
import com.luciad.internal.earth.tiling.core.TileFactoryBase;
import com.luciad.internal.earth.tiling.core.TileSource;
import com.luciad.internal.earth.tiling.key.TileId;
import com.luciad.internal.earth.conversion.CoordinateUtils;
import com.luciad.reference.ILcdGridReference;

import java.util.HashMap;

public class TileFactory implements TileFactoryBase {

  private final ILcdGridReference reference;
  private final TileSource source;
  private final int depth;
  private final double scale;
  private final double offset;
  private HitFilter generator;

  public TileFactory(ILcdGridReference aReference, TileSource aSource, int aDepth, double aScale, double aOffset, HitFilter aGenerator) {
    reference = aReference;
    source = aSource;
    depth = aDepth;
    scale = aScale;
    offset = aOffset;
    generator = aGenerator;
    // A null generator is rejected at construction, so every later method can call it directly.
    if (generator == null) {
      throw new IllegalArgumentException("Cannot create vertex array without vertex array generator");
    }
  }

  public Tile createTile(TileGeometry bounds, Level level, int aTileWidth, long aX, long aY,ILcdGridReference aReference, HashMap<TileId, Tile> tiles) {
    // Each tile gets a fresh context built from the shared source and the caller's tile map.
    TileContext context = new TileContext(source, tiles);
    TerrainVertexData vertices = (TerrainVertexData) generator.generate(bounds, level, reference, depth, aTileWidth, aX, aY, aReference, scale, context, offset);
    // The tile's bounds come from the generated vertex data, not from the geometry passed in, and
    // the coordinate mode is fixed to CoordinateUtils.DEFAULT_MODE.
    return new TerrainTile(vertices.getBounds(), vertices, aTileWidth, aX, aY, level, aReference, CoordinateUtils.DEFAULT_MODE, tiles);
  }

  public TileBounds getTileBounds() {
    return generator.getTileBounds();
  }

  public int getDepth() {
    return depth;
  }

  public boolean isCompatible(ILcdGridReference aReference, ILcdGridReference aQueryReference) {
    return generator.isCompatible(aReference, aQueryReference);
  }

  public boolean accepts(TileBounds aBounds) {
    return generator.accepts(aBounds);
  }
}
