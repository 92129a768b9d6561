package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.RenderContext;

import java.util.function.BiFunction;

/**
 * Decides whether a tile should be split, based on the size of its bounds on the screen.
 */
public class ScreenSizeFilter implements BiFunction {

  private final double screenErrorThreshold;

  public ScreenSizeFilter(double screenErrorThreshold) {
    this.screenErrorThreshold = screenErrorThreshold;
  }

  /**
   * @return Whether or not the tile should be split: its screen size exceeds the threshold and it is not a leaf.
   */
  public Boolean shouldSplit(TiledObject<?> tile, RenderContext rc) {
    // Tiles without bounds are never split.
    ILcdBounds box = getBoundingShape(tile, rc);
    if (box == null) {
      return false;
    }
    // The distance between the bounds' center and its location is passed as the altitude argument
    // of the screen-size computation.
    double altitude = com.luciad.geometry.cartesian.CartesianMath.distance3D(box.getCenter(), box.getLocation());
    double screenSize = com.luciad.internal.view.lightspeed.util.ScreenSizes.getScreenSize(box.getCenter(), altitude, rc.getView());
    // Leaf tiles are never split, however large they appear on screen.
    return screenSize > getThreshold(tile, rc) && !tile.isLeaf();
  }

  protected ILcdBounds getBoundingShape(TiledObject<?> tile, RenderContext rc) {
    return tile.getBounds2((ILcdModelReference) rc.getXYZWorldReference());
  }

  /**
   * Subclasses can override this to vary the threshold per tile; by default it is the same for
   * every tile.
   */
  protected double getThreshold(TiledObject<?> tile, RenderContext rc) {
    return screenErrorThreshold;
  }

  /**
   * Untyped BiFunction adapter: arguments of other types fail with ClassCastException.
   */
  @Override
  public Object apply(Object tiledObject, Object rc) {
    return shouldSplit((TiledObject<?>) tiledObject, (RenderContext) rc);
  }

}
