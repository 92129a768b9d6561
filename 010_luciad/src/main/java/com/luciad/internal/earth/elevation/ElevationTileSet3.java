/*
 * Wraps a tile set and adds one extra coverage, listed first, whose tiles are elevation grids
 * computed from the base coverage's terrain vertex tiles. Requests for that coverage go to the
 * base coverage in format TILE_TYPE_E, and an ElevationTileListener converts each delivered tile
 * through createElevationTile; other coverages pass straight to the wrapped set. Each elevation
 * tile keeps its source tile, so updateTile can refresh the source and reuse the elevation tile
 * when the source comes back unchanged.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.DerivableWrapperTile;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tile.VertexBufferAccessor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.shape3D.GeodeticBounds;
import com.luciad.shape.shape3D.ModelRect;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;

import java.io.IOException;

/**
 * Decorating tile set that offers an elevation coverage derived from a base coverage.
 */
public class ElevationTileSet3 extends DelegatingTileSet {
  private final FeatureCoverage baseTileSet;
  final FeatureCoverage elevationTileSet;

  public ElevationTileSet3(TileSet aTileSet, FeatureCoverage aTileSetType, ILcdGeoReference aReference) {
    super(aTileSet);
    baseTileSet = aTileSetType;
    elevationTileSet = new ElevationTileSetInfo(baseTileSet, aReference);
  }

  @Override
  public void produceTile(TileSetCoverage aLayer, int aLevel, long aTx, long aTy,
                          ILcdGeoReference aRef, TileDescriptor aType, ExecutionMode aOptions, TileListener aListener, Object aUserObject) {
    if (aLayer == elevationTileSet) {
      // The base request uses the caller's reference only if the base coverage supports it,
      // otherwise its native one; the listener still gets the caller's reference, so
      // createElevationTile transforms vertices into it.
      final ILcdGeoReference ref = super.isGeoReferenceSupported(baseTileSet, aRef) ? aRef : baseTileSet.getNativeGeoReference();
      TileListener listener = new ElevationTileListener(elevationTileSet, aListener, aRef);
      super.produceTile(baseTileSet, aLevel, aTx, aTy, ref, CoverageLookup.TILE_TYPE_E, aOptions, listener, aUserObject);
    } else {
      super.produceTile(aLayer, aLevel, aTx, aTy, aRef, aType, aOptions, aListener, aUserObject);
    }
  }

  /**
   * Produces an elevation tile in a synchronous way.
   */
  @Override
  public Tile produceTile(TileSetCoverage aLayer, int aLevel, long aTx, long aTy,
                          ILcdGeoReference aRef, TileDescriptor aType, Object aUserObject) throws IOException {
    // Runs the asynchronous overload with FORCE_SYNCHRONOUS and a SyncTileCallback, then returns
    // the result collected by that callback.
    if (aLayer == elevationTileSet) {
      SyncTileCallback listener = new SyncTileCallback();
      produceTile(aLayer, aLevel, aTx, aTy, aRef, aType, ExecutionMode.FORCE_SYNCHRONOUS, listener, aUserObject);
      return listener.getResultAsIo();
    }
    return super.produceTile(aLayer, aLevel, aTx, aTy, aRef, aType, aUserObject);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode aOptions, TileListener aListener, Object aUserObject) {
    if (aTile.getCoverage() == elevationTileSet) {
      // Elevation tiles are built as DerivableWrapperTile by createElevationTile, which records
      // the base tile used as input.
      Tile t = ((DerivableWrapperTile) aTile).getOriginalTile();
      if (t != null) {
        // Refreshes the base tile; UpdatedTileListener passes on the existing elevation tile when
        // the wrapped set returns the very same base tile, and builds a new one otherwise.
        super.updateTile(t, aOptions, new UpdatedTileListener(this, aTile, t, aListener), aUserObject);
      } else {
        // Without a recorded base tile, the elevation tile is produced from scratch with its own
        // level, index, reference and grid.
        produceTile(aTile.getCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(),
                aTile.getReference(), aTile.getTileGrid(), aOptions, aListener, aUserObject);
      }
    } else {
      super.updateTile(aTile, aOptions, aListener, aUserObject);
    }
  }

  /**
   * Updates a tile in a synchronous way.
   */
  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    if (aTile.getCoverage() == elevationTileSet) {
      SyncTileCallback listener = new SyncTileCallback();
      updateTile(aTile, ExecutionMode.FORCE_SYNCHRONOUS, listener, aUserObject);
      return listener.getResultAsIo();
    }
    return super.updateTile(aTile, aUserObject);
  }

  @Override
  public boolean containsTile(TileSetCoverage aLayer, int aLevel, long aTx, long aTy, Object aUserObject) {
    // An elevation tile is reported wherever a base tile exists.
    return super.containsTile(aLayer == elevationTileSet ? baseTileSet : aLayer, aLevel, aTx, aTy, aUserObject);
  }

  @Override
  public void cancelTile(int aLevel, long aTx, long aTy,
                         TileSetCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType, TileListener aListener, Object aUserObject) {
    if (aLayer == elevationTileSet) {
      // Mirrors produceTile's choice of reference and format so the same base request is named.
      // The new listener equals the one made in produceTile because ElevationTileListener.equals
      // compares only delegate and reference, not coverage.
      super.cancelTile(aLevel, aTx, aTy, baseTileSet, super.isGeoReferenceSupported(baseTileSet, aRef) ? aRef : baseTileSet.getNativeGeoReference(), CoverageLookup.TILE_TYPE_E, new ElevationTileListener(null, aListener, aRef), aUserObject);
    } else {
      super.cancelTile(aLevel, aTx, aTy, aLayer, aRef, aType, aListener, aUserObject);
    }
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    return elevationTileSet.getName().equals(aName) || super.containsTileSetCoverage(aName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    return elevationTileSet.getName().equals(aName) ? elevationTileSet : super.getTileSetCoverage(aName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    // Index 0 is the elevation coverage and each wrapped index is shifted up by one, e.g. index 2
    // maps to the wrapped set's index 1; getTileSetCoverageCount adds one to match.
    return aIndex == 0 ? elevationTileSet : super.getTileSetCoverage(aIndex - 1);
  }

  @Override
  public int getTileSetCoverageCount() {
    return super.getTileSetCoverageCount() + 1;
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aLayer, ILcdGeoReference aRef) {
    if (aLayer == elevationTileSet) {
      // Beyond what the base coverage supports, any geodetic or grid reference is accepted because
      // createElevationTile transforms the vertices into the requested reference.
      return super.isGeoReferenceSupported(baseTileSet, aRef) || aRef instanceof ILcdGeodeticReference || aRef instanceof ILcdGridReference;
    }
    return super.isGeoReferenceSupported(aLayer, aRef);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aLayer, TileDescriptor aFormat) {
    if (aLayer == elevationTileSet) {
      // Accepts TILE_TYPE_A or any format whose type is SingleParameterGrid or one of its
      // supertypes, since the tile data built here is a SingleParameterGrid.
      return aFormat.equals(CoverageLookup.TILE_TYPE_A) ||
             aFormat.getType() != null && aFormat.getType().isAssignableFrom(SingleParameterGrid.class);
    }
    return super.isFormatSupported(aLayer, aFormat);
  }

  public FeatureCoverage getElevationTileSet() {
    return elevationTileSet;
  }

  public FeatureCoverage getBaseTileSet() {
    return baseTileSet;
  }

  /**
   * Returns null when the vertex buffer holds fewer than width squared vertices. Each vertex is
   * transformed into aRef and its Z kept as a height, and the bounds grow to include every
   * transformed point; heights are then averaged to cell centres, giving a grid one smaller per
   * side.
   */
  static Tile createElevationTile(Tile aOriginal, ILcdGeoReference aRef, FeatureCoverage aTileSetType) {
    // The base tile must carry a TerrainVertexArray as its user object; the grid is taken as
    // square, with the tile width used for both sides.
    TerrainVertexArray buffers = (TerrainVertexArray) aOriginal.getUserObject();
    int dim = buffers.getTileWidth();
    double[] heights = new double[dim * dim];

    // Geodetic targets get geodetic bounds, any other reference a plain model rectangle.
    ModelShape bounds = aRef instanceof ILcdGeodeticReference ? new GeodeticBounds() : new ModelRect();

    VertexBufferAccessor acc = new VertexBufferAccessor(buffers);
    if (acc.getVertexCount() < heights.length) {
      return null;
    }

    ReferenceTransformation t = new ReferenceTransformation(aOriginal.getReference(), aRef);

    // A copy of the buffer's location serves as a reusable vertex, filled by getVertex on each
    // pass.
    Vertex source = buffers.getBounds().getLocation().cloneAs3DEditablePoint();
    Point3D dest = new Point3D();
    for (int i = 0; i < heights.length; i++) {
      acc.getVertex(i, source);
      try {
        t.transform(source, dest);
        heights[i] = dest.getZ();
        // Collapses the bounds onto the first point so expandToInclude grows them only from
        // transformed vertices.
        if (i == 0) {
          bounds.move3D(dest);
          bounds.setWidth(0);
          bounds.setHeight(0);
          bounds.setDepth(0);
        }

        bounds.expandToInclude(dest);
      } catch (TransformException e) {
        //The DEM point's elevation could not be determined, assume sea level.
        heights[i] = 0;
      }
    }

    // Example: dim 5 gives 25 heights and a 4 by 4 grid; cell (0,0) averages heights 0, 1, 5 and
    // 6, and cell (3,3) averages heights 18, 19, 23 and 24.
    int cellDim = dim - 1;
    double[] mapped = new double[cellDim * cellDim];

    // Compute center of each grid cell.
    for (int y = 0; y < cellDim; y++) {
      for (int x = 0; x < cellDim; x++) {
        //noinspection SuspiciousNameCombination
        mapped[x + y * cellDim] = 0.25 * (
                heights[x + dim * y] +
                heights[x + 1 + dim * y] +
                heights[x + dim * (y + 1)] +
                heights[x + 1 + dim * (y + 1)]
        );
      }
    }

    DerivableWrapperTile tile = new DerivableWrapperTile(bounds, new SingleParameterGrid(mapped, cellDim, cellDim),
            aOriginal.getLevel(), aOriginal.getTileX(), aOriginal.getTileY(), aTileSetType, aRef, CoverageLookup.TILE_TYPE_A);
    // Recording the base tile lets updateTile refresh it and UpdatedTileListener recognise an
    // unchanged result.
    tile.setOriginalTile(aOriginal);
    return tile;
  }
}
