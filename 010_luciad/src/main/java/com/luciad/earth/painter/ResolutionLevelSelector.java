package com.luciad.earth.painter;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.util.ViewException;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Selects the resolution level based on the view's requirements and the level's characteristics.
 */
public class ResolutionLevelSelector implements TileRenderer {

  /**
   * Nominal on-screen tile size.
   */
  private double tileSize;
  private double maxTilesPerPixel;

  public ResolutionLevelSelector() {
    // Defaults: at most one tile per pixel unit and a nominal tile size of 16 view pixels.
    this( 1, 16 );
  }

  public ResolutionLevelSelector(double aMaxTilesPerPixel, double aTileSize ) {
    tileSize = aTileSize;
    maxTilesPerPixel = aMaxTilesPerPixel;
  }

  public double getTileSize() {
    return tileSize;
  }

  public void setTileSize( double tileSize ) {
    this.tileSize = tileSize;
  }

  public double getMaxTilesPerPixel() {
    return maxTilesPerPixel;
  }

  public void setMaxTilesPerPixel( double maxTilesPerPixel ) {
    this.maxTilesPerPixel = maxTilesPerPixel;
  }

  @Override
  public int selectLevel( TileSet aTileSet, TileSetCoverage aTileSetCoverage, Graphics g, GXYContext aContext ) {
    ILcdBounds coverageBounds = aTileSet.getBounds();
    // determine the screen size of the tile set bounds
    double screenCost;
    try {
      screenCost = computeScreenCost( coverageBounds, aContext, g );
    } catch ( ViewException e ) {
      // If the bounds cannot be transformed, the coarsest level is used.
      return 0;
    }
    // then loop over the various levels, each time computing the cost and then comparing
    // it with the given view size to select the most appropriate level
    int level = 0;
    // Stops at the first level that costs more than the screen can show; the level count minus one
    // caps the result at the last valid level.
    while ( level < ( aTileSet.getLevelCount() - 1 ) && estimateLevelCost( aTileSet, coverageBounds, level ) <= screenCost ) {
      level++;
    }
    return level;
  }

  /**
   * Estimates the screen cost of the tile set at a given level.
   */
  private double estimateLevelCost( TileSet aTileSet, ILcdBounds coverageBounds, int aLevel ) {
    long tileRowCount = aTileSet.getTileRowCount( aLevel );
    long tileColumnCount = aTileSet.getTileColumnCount( aLevel );
    //in a sense, the maximum intrinsic level cost is the number of tiles covering the tile set multiplied by the max number of tiles per pixel
    return maxTilesPerPixel * tileRowCount * tileColumnCount / ( coverageBounds.getWidth() * coverageBounds.getHeight() );
  }

  /**
   * Computes the on-screen size of the given bounds in units of the nominal tile size, relative to the area of the
   * bounds. The result is compared with {@link #estimateLevelCost}.
   */
  private double computeScreenCost( ILcdBounds aCoverageBounds, GXYContext aContext, Graphics aGraphics ) throws ViewException {
    ViewGeometry rect = new ViewRectangle();
    aContext.getTransformation().transformBounds( aCoverageBounds, rect );
    double screenScale = aContext.getGXYView().getScale();
    // The scale is squared because the cost compares areas, not lengths.
    double screenSurface = screenScale * screenScale;

    // The Graphics object does not always have an identity transform, so take its scale into account.
    if ( aGraphics != null ) {
      screenSurface *= getGraphicsScale( aGraphics );
    }

    double tileSize = this.tileSize;

    // Number of nominal tiles that fit on the transformed bounds, per unit of model area, which
    // matches the unit of estimateLevelCost.
    return screenSurface / ( tileSize * tileSize ) * ( rect.getWidth() * rect.getHeight() ) / ( aCoverageBounds.getWidth() * aCoverageBounds.getHeight() );
  }

  /**
   * Gets the scale of a <code>Graphics</code> object. This is done through examining the <code>AffineTransform</code> of the
   * Graphics object if it can be cast to a <code>Graphics2D</code>.
   *
   * @param aGraphics the <code>Graphics</code> object to determine the scale of.
   *
   * @return the scale of <code>aGraphics</code>, or 1 if the
   *         scale of the object could not be determined.
   */
  private static double getGraphicsScale( Graphics aGraphics ) {
    try {
      AffineTransform t = ( ( Graphics2D ) aGraphics ).getTransform();
      // The absolute determinant of the transform is its area scale factor, so rotation and shear
      // are handled and mirroring does not turn it negative.
      return Math.abs( t.getScaleX() * t.getScaleY() - t.getShearX() * t.getShearY() );
    } catch ( ClassCastException e ) {
      return 1;
    }
  }

}
