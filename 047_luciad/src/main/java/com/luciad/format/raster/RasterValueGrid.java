/*
 * Feeds the value sampling of RasterBase from a single tile. The grid size handed to the
 * superclass is the tile's width and height, and each sample at column aC, row aR is read straight
 * from that tile.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

class RasterValueGrid extends RasterBase {

  protected final Tile source;

  public RasterValueGrid(Tile aTile, ILcdPoint aMinPoint, ILcdPoint aMaxPoint, double aSourcePixelSize, double aValueInterval,
                         int aTexThreshold, int aTexExponent,
                         int aOffset, int aRatio, int aSS,
                         ILcdModelXYWorldTransformation aTransformation, ILcdGXYViewXYWorldTransformation aProjector) {
    // Because the grid size comes from the tile, grid columns and rows map one-to-one onto tile
    // pixels.
    super(aTile.getWidth(), aTile.getHeight(), aMinPoint, aMaxPoint, aSourcePixelSize,
          aValueInterval, aTexThreshold, aTexExponent, aOffset, aRatio, aSS, aTransformation, aProjector);

    source = aTile;
  }

  @Override
  protected int sampleGrid(int aC, int aR) {
    return source.retrieveValue(aC, aR);
  }


}
