package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Implementation of a {@link ILcdEarthGXYLodSelectionStrategy} that chooses the
 * tile set level based on the point density per tile. It assumes the tile sets are
 * representations of point datasets.
 */
public class TLcdEarthGXYPointDensityLodStrategy implements ILcdEarthGXYLodSelectionStrategy {

  private double idealPointDistance;
  private double numPointsPerTile;

  /**
   * Constructs a <code>TLcdEarthGXYPointDensityLodStrategy</code> with default values of 1 point per tile and an ideal projected distance between
   * points of 16 pixels.
   */
  public TLcdEarthGXYPointDensityLodStrategy() {
    this(1, 16);
  }

  /**
   * Constructs a <code>TLcdEarthGXYPointDensityLodStrategy</code> with the given number of
   * points per tile and ideal projected distance between points.
   *
   * @param aNumPointsPerTile  The number of points per tile expected for the associated tile set.
   * @param aIdealPointDistance The ideal projected distance between points in pixels.
   */
  public TLcdEarthGXYPointDensityLodStrategy(double aNumPointsPerTile, double aIdealPointDistance) {
    idealPointDistance = aIdealPointDistance;
    numPointsPerTile = aNumPointsPerTile;
  }

  /**
   * Returns the ideal distance between points on the screen. The tile set level will be chosen such that this ideal distance is most closely
   * realized.
   *
   * @return the ideal distance between points on the screen.
   */
  public double getIdealPointDistance() {
    return idealPointDistance;
  }

  /**
   * Sets the ideal distance between points on the screen. The tile set level will be chosen such that this ideal distance is most closely
   * realized.
   * @param aIdealPointDistance the ideal distance between points.
   */
  public void setIdealPointDistance(double aIdealPointDistance) {
    idealPointDistance = aIdealPointDistance;
  }

  /**
   * The number of points in one tile.
   *
   * @return the number of points in one tile.
   */
  public double getNumPointsPerTile() {
    return numPointsPerTile;
  }

  /**
   * Sets the number of points in one tile.
   * @param aNumPointsPerTile the number of points in one tile.
   */
  public void setNumPointsPerTile(double aNumPointsPerTile) {
    numPointsPerTile = aNumPointsPerTile;
  }

  @Override
  public int getLevel(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, Graphics aGraphics, ILcdGXYContext aContext) {
    ILcdBounds tpbounds = aTileSet.getBounds();

    double pd;
    int bestLevel;
    try {
      pd = getCurrentPointDensity(tpbounds, aContext, aGraphics);
      // Picks the first level that is denser than the screen allows, or the last level if none is.
      // Level 0 is the coarsest, so density is expected to rise with the level.
      for (bestLevel = 0; bestLevel < (aTileSet.getLevelCount() - 1); bestLevel++) {
        if (getPointDensityAtLevel(aTileSet, tpbounds, bestLevel) <= pd) {
          continue;
        }
        break;
      }
    } catch (TLcdNoBoundsException e) {
      // Bounds that cannot be transformed to world coordinates fall back to the coarsest level.
      return 0;
    }
    return bestLevel;
  }

  /**
   * Returns points per unit of model area at the given level. The point count is tiles × points
   * per tile, spread over the tile set bounds. For example, 4 × 2 tiles at 1 point each over 8 × 4
   * model units gives 8 / 32 = 0.25. Zero-area bounds divide by zero.
   */
  private double getPointDensityAtLevel(ILcdEarthTileSet aTileSet, ILcdBounds aTPBounds, int aLevel) {
    long nCols = aTileSet.getTileRowCount(aLevel);
    long nRows = aTileSet.getTileColumnCount(aLevel);

    // Only the product of the two counts is used, so their order does not matter.
    return (numPointsPerTile * nCols * nRows) / (aTPBounds.getWidth() * aTPBounds.getHeight());
  }

  /**
   * Computes the point density of a given tile set, given an ideal distance between point.
   *
   * @param aModelBounds a model bounds.
   * @param aGXYContext     a gxy context.
   * @param aGraphics       the Graphics object to paint on. This can be null. In this case the data density
   *                        returned will not be influenced by the transformation.
   *
   * @return the point density of a given tile set.
   */
  private double getCurrentPointDensity(ILcdBounds aModelBounds, ILcdGXYContext aGXYContext, Graphics aGraphics) throws TLcdNoBoundsException {
    ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
    aGXYContext.getModelXYWorldTransformation().modelBounds2worldSFCT(aModelBounds, world_bounds);
    // The scale is in pixels per world unit, so its square converts world area into pixel area.
    double scale = aGXYContext.getGXYView().getScale();
    double squaredScale = scale * scale;
    if (aGraphics != null) {
      // A device transform that scales the output also scales the pixel area that one point
      // covers.
      squaredScale *= graphicsDensity(aGraphics);
    }
    // Gives points per pixel area at the ideal spacing, converted to points per model area. For
    // example, scale 2 and a distance of 16 give 4 / 256 = 1/64 point per world unit², then times
    // the world-to-model area ratio.
    return squaredScale / (idealPointDistance * idealPointDistance)
           * (world_bounds.getWidth() * world_bounds.getHeight()) / (aModelBounds.getWidth() * aModelBounds.getHeight());
  }

  /**
   * The determinant of the transform is its area scale factor. Graphics that are not Graphics2D
   * count as 1.
   */
  private static double graphicsDensity(Graphics aGraphics) {
    try {
      Graphics2D g2d = (Graphics2D) aGraphics;
      AffineTransform transform = g2d.getTransform();
      return Math.abs(transform.getScaleX() * transform.getScaleY() - transform.getShearX() * transform.getShearY());
    } catch (ClassCastException ex) {
      return 1;
    }
  }
}
