/*
 * Adapts a listener that expects image tiles to the grid-tile requests that ColorMappedTileSet
 * sends to its delegate. Each delivered grid tile is rendered through the tile set and wrapped in
 * a DerivableWrapperTile on the image coverage, which keeps the grid tile as its original, before
 * it reaches the wrapped listener. Failures pass through unchanged.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.internal.earth.tile.DerivableWrapperTile;
import com.luciad.reference.ILcdGeoReference;

import java.awt.image.BufferedImage;

class ImageTileListener implements TileListener {

  protected final TileListener delegate;
  final ColorMappedTileSet tileSet;

  public ImageTileListener(ColorMappedTileSet aTileSet, TileListener aListener) {
    tileSet = aTileSet;
    delegate = aListener;
  }

  /**
   * Rendering uses the tile set's color map and level at delivery time, not at request time, and
   * the grid tile's bounds, indices, reference and timestamp carry over to the image tile.
   */
  public void tileReady(Tile aTile, Object aUserObject) {
    ParameterGrid grid = (ParameterGrid) aTile.getUserObject();
    BufferedImage image = tileSet.renderImage(grid);
    DerivableWrapperTile coverageTile = new DerivableWrapperTile(
        aTile.getBounds(),
        image,
        aTile.getLevel(),
        aTile.getTileX(),
        aTile.getTileY(),
        tileSet.imageCoverage,
        aTile.getReference(),
        tileSet.imageCoverage.getNativeFormat(),
        aTile.getTimestamp());
    coverageTile.setOriginalTile(aTile);
    delegate.tileReady(coverageTile, aUserObject);
  }

  public void tileFailed(int aRetryLevel, long aRetryColumn, long aRetryRow,
                         TileSetCoverage aTileSetCoverage,
                         ILcdGeoReference aGeoReference,
                         TileDescriptor aFormat,
                         Object aUserObject, String aErrorMessage, Exception aError) {
    // The coverage reported here is the one the delegate was asked for, which is the source
    // coverage and not the image coverage.
    delegate.tileFailed(aRetryLevel, aRetryColumn, aRetryRow, aTileSetCoverage, aGeoReference, aFormat, aUserObject, aErrorMessage, aError);
  }

  /**
   * Equality depends on the delegate alone, so wrappers of the same listener match even across
   * tile sets, and a ReplacingTileListener also equals a plain ImageTileListener with the same
   * delegate.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null || !(obj instanceof ImageTileListener)) {
      return false;
    }
    ImageTileListener listener = (ImageTileListener) obj;
    if (!delegate.equals(listener.delegate)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    return delegate.hashCode();
  }
}
