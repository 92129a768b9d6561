/*
 * Adapts an ILcdTile to ALcdTileTransformation. The tile's width and height become the raster
 * dimensions passed to the superclass, and every sample the superclass requests is read from the
 * tile.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * An implementation of {@link ALcdTileTransformation} for an
 * {@link ILcdTile}.
 *
 */
class TLcdTileTransformation extends ALcdTileTransformation {
  protected final ILcdTile fTile;

  public TLcdTileTransformation(ILcdTile aTile, ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight, int aDefaultValue, int aWarpBlockWidth, int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTile.getWidth(), aTile.getHeight(), aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
    fTile = aTile;
  }

  @Override
  protected int retrieveTileValue(int aX, int aY) {
    // Coordinates are handed to the tile unchanged, with no offset or range check applied here.
    return fTile.retrieveValue(aX, aY);
  }
}
