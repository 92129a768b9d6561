package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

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
  public Boolean shouldSplit(TiledObject<?> tile, ILspView view) {
    // Tiles without bounds are never split.
    ILcdBounds box = getBoundingShape(tile, view);
    if (box == null) {
      return false;
    }
    // The screen size is the distance in pixels between the bounds' center and its location,
    // both projected onto the view, doubled.
    ALspViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation();
    TLcdXYZPoint center = new TLcdXYZPoint();
    TLcdXYZPoint corner = new TLcdXYZPoint();
    transformation.worldPoint2ViewSFCT(box.getCenter(), center);
    transformation.worldPoint2ViewSFCT(box.getLocation(), corner);
    double screenSize = 2 * TLcdCartesian.distance2D(center, corner);
    // Leaf tiles are never split, however large they appear on screen.
    return screenSize > getThreshold(tile, view) && !tile.isLeaf();
  }

  protected ILcdBounds getBoundingShape(TiledObject<?> tile, ILspView view) {
    return tile.getBounds2((ILcdModelReference) view.getXYZWorldReference());
  }

  /**
   * Subclasses can override this to vary the threshold per tile; by default it is the same for
   * every tile.
   */
  protected double getThreshold(TiledObject<?> tile, ILspView view) {
    return screenErrorThreshold;
  }

  /**
   * Untyped BiFunction adapter: arguments of other types fail with ClassCastException.
   */
  @Override
  public Object apply(Object tiledObject, Object view) {
    return shouldSplit((TiledObject<?>) tiledObject, (ILspView) view);
  }

}
