package com.luciad.earth.subtile;

import com.luciad.earth.tile.SubTile;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ModelShape;

import java.io.IOException;

/**
 * Sub tiles are addressed in the parent's grid: at relative level lod a parent covers 2^lod by
 * 2^lod children, and subclasses only supply sampling, bounds and the tile instance.
 */
public abstract class AbstractSubTileSource implements SubTileSource {

  @Override
  public Tile getSubTile(Tile aTile, int aRequestedLOD, long aRequestedTileU, long aRequestedTileV)
      throws IOException {
    // Relative depth below aTile; zero or negative means the request is not strictly below the
    // parent and is rejected further down.
    int lod = aRequestedLOD - aTile.getLevel();
    // Child index relative to the parent's first child. Example: parent at U=3, lod 2, requested
    // U=13 gives 13 - 4*3 = 1.
    int subTileU = (int) (aRequestedTileU - ((1 << lod) * aTile.getTileU()));
    int subTileV = (int) (aRequestedTileV - ((1 << lod) * aTile.getTileV()));

    // A valid child has a relative index in [0, 2^lod) on both axes; anything else belongs to
    // another parent.
    if (lod <= 0 || subTileU < 0 || subTileU >= (1 << lod) || subTileV < 0 || subTileV >= (1 << lod)) {
      throw new IllegalArgumentException("not a sub tile");
    }

    // Sampling runs first because getSubTileBounds receives its output and may use it to compute
    // bounds.
    Object output = sample(aTile.getData(), lod, subTileU, subTileV);
    ModelShape subTileBounds = getSubTileBounds(aTile, lod, subTileU, subTileV, output);
    // The sub tile keeps the absolute requested level and indices, and inherits coverage,
    // reference and descriptor from the parent.
    return createSubTile(subTileBounds, output, aRequestedLOD, aRequestedTileU, aRequestedTileV, aTile.getTileSetCoverage(), aTile.getModelReference(), aTile.getTileDescriptor());
  }

  /**
   * Uses source to sample the subtile specified by <code>subTileLevel, subTileU, subTileV</code>.
   * @param aSource Tile source
   * @param aSubTileLevel sub tile level, relative to source level
   * @param aSubTileU sub tile position, relative to source
   * @param aSubTileV sub tile position, relative to source
   * @return the sampled data
   */
  public abstract Object sample(Object aSource, int aSubTileLevel, int aSubTileU, int aSubTileV) throws IOException;

  /**
   * Returns the bounds of the sub tile specified by <code>subTileLevel, subTileU, subTileV</code>.<br>
   * By default, it returns the bounds of the aTile.<br>
   * Override for more exact bounds when possible.
   * @param aTile Tile source
   * @param aSubTileLevel sub tile level, relative to source level
   * @param aSubTileU sub tile position, relative to source
   * @param aSubTileV sub tile position, relative to source
   * @param aSubTileData the output of a previous call to <code>sample(aTile.getData(), subTileLevel, subTileU, subTileV)</code>
   * @return the bounds of the sub tile, defined using the same reference as the input's tile
   */
  protected ModelShape getSubTileBounds(Tile aTile, int aSubTileLevel, int aSubTileU, int aSubTileV, Object aSubTileData) {
    // A copy is returned so later edits to the sub tile bounds never change the parent's bounds.
    return aTile.getBounds().cloneAs3DEditableBounds();
  }

  /**
   * Creates a new sub tile with the given parameter.<br>
   * By default, it creates a SubTile instance.<br>
   * Override when another preferred sub class is required.
   * @param aBounds the subtile bounds, as returned by getSubTileBounds, see {@link #getSubTileBounds}
   * @param aData the subtile data, as returned by sample
   * @param aRequestedLOD the subtile level
   * @param aRequestedTileU the local subtile U
   * @param aRequestedTileV the local subtile V
   * @param aModelRef subtile coverage
   * @param aIconFactory subtile model reference
   * @param aDescriptor subtile descriptor
   */
  protected Tile createSubTile(ModelShape aBounds, Object aData, int aRequestedLOD, long aRequestedTileU, long aRequestedTileV, TileSetCoverage aModelRef, ILcdGeoReference aIconFactory, TileDescriptor aDescriptor) {
    // The parameter names do not match their roles: aModelRef carries the coverage and
    // aIconFactory carries the model reference, in the order SubTile expects.
    return new SubTile(aBounds, aData, aRequestedLOD, aRequestedTileU, aRequestedTileV, aModelRef, aIconFactory, aDescriptor);
  }
}
