/*
 * Speeds up TileRenderer for RasterLevel data: when the four corner points of a region all fall
 * inside one tile, that tile is drawn on its own through a grid built over its model extent, or
 * filled with the default value if the tile is missing; any other region goes to the superclass.
 * tileIndexOf maps a model point to a column and row counted from the left and top edges of the
 * raster bounds. The three corner points are scratch objects created once and overwritten on every
 * single-tile draw, then handed to the grid that draws it.
 */
package com.luciad.format.raster;

import com.luciad.reference.ModelReferenceContext;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * Specific implementation of TileRenderer that takes advantage of the
 * {@link RasterLevel} interface.
 *
 */
class TiledRasterPainter extends TileRenderer {

  private static final int NONE = -1;
  /**
   * Shared sentinel returned by tileIndexOf for points outside the raster; it is returned by
   * reference and never changed.
   */
  private static final int[] NO_TILE = new int[]{NONE, NONE};

  private final ILcd3DEditablePoint origin;
  private final ILcd3DEditablePoint columnStep;
  private final ILcd3DEditablePoint rowStep;

  public TiledRasterPainter(RasterLevel aRaster, int aModelXResolution, int aModelYResolution,
                            int aWorldXResolution, int aWorldYResolution, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aWorldReference) {
    super(aRaster, aModelXResolution, aModelYResolution, aWorldXResolution, aWorldYResolution, aModelXYWorldTransformation, aWorldReference);

    // The scratch points are cloned from a point made by the model reference, so they carry that
    // reference's point type.
    ILcdPoint ep = aModelXYWorldTransformation.getModelReference().makeModelPoint();
    origin = ep.cloneAs3DEditablePoint();
    columnStep = ep.cloneAs3DEditablePoint();
    rowStep = ep.cloneAs3DEditablePoint();
  }

  /**
   * Draws a region that lies within a single tile directly from that tile;
   * all other regions are handled by the superclass.
   */
  @Override
  protected boolean drawTiles(ILcdPoint aNorth, ILcdPoint aEast, ILcdPoint aSouth, ILcdPoint aWest,
                              int aMinColumn, int aMinRow, int aScale, Object aMask, int aRed, int aGreen, ModelReferenceContext aModelReference) {
    int[] startTile = tileIndexOf(aNorth);
    int[] eastTile = tileIndexOf(aEast);
    int[] southTile = tileIndexOf(aSouth);
    int[] westTile = tileIndexOf(aWest);

    int tileIdxX = startTile[0];
    int tileIdxY = startTile[1];

    // tileIndexOf returns either NO_TILE or two non-negative indices, so all four corners matching
    // a valid start tile means the whole region lies in that one tile.
    if (eastTile[0] == tileIdxX && eastTile[1] == tileIdxY && southTile[0] == tileIdxX && southTile[1] == tileIdxY
        && westTile[0] == tileIdxX && westTile[1] == tileIdxY && (tileIdxY != NONE && tileIdxX != NONE)) {

      Tile tile = fRaster.retrieveTile(tileIdxY, tileIdxX);

      if (tile == null) {
        // A missing tile is painted in the default colour and reported as drawn.
        drawDefault(aMinColumn, aMinRow, aScale, aMask, aRed, aGreen);
        return true;
      } else {
        // calculate the correct model tile bounds to render
        double w = fRaster.getTileWidth();
        double h = fRaster.getTileHeight();

        origin.move2D(fRaster.getBounds().getLocation());
        // Rows count down from the top, so this moves origin to the tile's upper-left corner:
        // bounds at (0,0) with height 100, tiles 30 by 25, column 2 and row 1 give (60, 75).
        origin.translate2D(tileIdxX * w, fRaster.getBounds().getHeight() - tileIdxY * h);
        // Last column and row are clipped to what remains of the bounds, for example width 100
        // with tiles 30 wide leaves 10 for column 3.
        if (tileIdxX == fRaster.getTileColumnCount() - 1) {
          w = fRaster.getBounds().getWidth() - tileIdxX * w;
        }
        if (tileIdxY == fRaster.getTileRowCount() - 1) {
          h = fRaster.getBounds().getHeight() - tileIdxY * h;
        }

        // rowStep becomes the tile's lower-left corner and columnStep its upper-right corner.
        rowStep.move2D(origin);
        rowStep.translate2D(0, -h);

        columnStep.move2D(origin);
        columnStep.translate2D(w, 0);

        //convert the tile to a grid renderer and render it
        return (tile instanceof TiledRasterSource ?
                new TiledRasterSourceGrid((TiledRasterSource) tile, rowStep, columnStep, w, h, fRaster.getDefaultValue(),
                                          fModelXResolution, fModelYResolution, fWorldXResolution, fWorldYResolution,
                                          fModelXYWorldTransformation, fWorldReference) :
                new RasterValueGrid(tile, rowStep, columnStep, w, h, fRaster.getDefaultValue(),
                                    fModelXResolution, fModelYResolution, fWorldXResolution, fWorldYResolution,
                                    fModelXYWorldTransformation, fWorldReference))
            .drawTiles(aNorth, aEast, aSouth, aWest, aMinColumn, aMinRow, aScale, aMask, aRed, aGreen, aModelReference);
      }
    } else {
      return super.drawTiles(aNorth, aEast, aSouth, aWest, aMinColumn, aMinRow, aScale, aMask, aRed, aGreen, aModelReference);
    }
  }

  /**
   * Returns the column from the offset to the left edge and the row from the offset to the top
   * edge, each divided by the tile size and truncated; for example an x offset of 70 with tiles 30
   * wide gives column 2.
   */
  private int[] tileIndexOf(ILcdPoint aModelPoint) {
    double mx = aModelPoint.getX();
    double my = aModelPoint.getY();

    ILcdBounds bounds = fRaster.getBounds();
    if (!bounds.contains2D(mx, my)) {
      // Points outside the bounds have no tile.
      return NO_TILE;
    }

    ILcdPoint location = bounds.getLocation();
    ILcd2DEditablePoint hiCorner = location.cloneAs2DEditablePoint();
    hiCorner.translate2D(bounds.getWidth(), bounds.getHeight());

    double dx = mx - location.getX();
    double dy = hiCorner.getY() - my;

    if (dx < 0) {
      dx = bounds.getWidth() - (hiCorner.getX() - aModelPoint.getX());
    }
    if (dy < 0) {
      dy = bounds.getHeight() - (aModelPoint.getY() - location.getY());
    }

    double tw = fRaster.getTileWidth();
    double th = fRaster.getTileHeight();

    dx = dx / tw;
    dy = dy / th;

    if (dx < 0 || dy < 0) {
      return NO_TILE;
    }

    int ix = (int) dx;
    int iy = (int) dy;

    // An offset landing exactly on the far edge gives an index equal to the count, which is
    // rejected here rather than read past the last tile.
    if (ix < fRaster.getTileColumnCount() && iy < fRaster.getTileRowCount()) {
      return new int[]{ix, iy};
    } else {
      return NO_TILE;
    }
  }
}
