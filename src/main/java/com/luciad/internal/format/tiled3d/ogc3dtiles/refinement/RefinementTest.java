package com.luciad.internal.format.tiled3d.ogc3dtiles.refinement;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.util.MathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * This class implements a calculation as to when a 3D tile should refine.
 */
public class RefinementTest implements BiFunction {

  private double maxScreenSpaceError;

  /**
   * Maps a tiled object to its geometric error. The comparison at the end of shouldRefine scales
   * directly with this value.
   */
  private Function<TiledObject<?>, Double> geometricErrorFunction;

  /**
   * Constructor.
   *
   * @param maxScreenSpaceError the maximum allowable pixel size of a 3D tile's geometric error in screen space.
   */
  public RefinementTest( double maxScreenSpaceError ) {
    // The default assumes every object tested is a Tile. Any other TiledObject fails with a
    // ClassCastException on its first test.
    this( maxScreenSpaceError, bounds -> ( (Tile) bounds ).getGeometricError() );
  }


  /**
   * Constructor
   *
   * @param maxScreenSpaceError  the maximum allowable pixel size of a 3D tile's geometric error in screen space.
   * @param geometricErrorFunction function to retrieve the geometric error from a tiled object.
   */
  public RefinementTest( double maxScreenSpaceError, Function<TiledObject<?>, Double> geometricErrorFunction ) {
    this.maxScreenSpaceError = maxScreenSpaceError;
    this.geometricErrorFunction = geometricErrorFunction;
  }

  public Boolean shouldRefine(TiledObject<?> polygonObject, ILspView viewContext ) {
    try {
      TLcdXYZPoint coordinate3D = new TLcdXYZPoint();
      double geometricError = geometricErrorFunction.apply( polygonObject );
      ALspViewXYZWorldTransformation view = viewContext.getViewXYZWorldTransformation();
      double screenSpaceError;
      if ( view instanceof TLspViewXYZWorldTransformation3D ) {
        TLspViewXYZWorldTransformation3D view3D = (TLspViewXYZWorldTransformation3D) view;
        ILcdBounds bounds = polygonObject.getBounds2((ILcdModelReference) viewContext.getXYZWorldReference());
        // A tile without bounds in the world reference is never refined.
        if(bounds == null) return false;
        ILcdPoint center = view3D.getEyePoint();
        // Projected size of the geometric error at the point of the bounds closest to the eye.
        coordinate3D.move3D( MathUtil.clamp(center.getX(), bounds.getMinX(), bounds.getMaxX()),
                             MathUtil.clamp(center.getY(), bounds.getMinY(), bounds.getMaxY()),
                             MathUtil.clamp(center.getZ(), bounds.getMinZ(), bounds.getMaxZ()));
        // This is zero when the eye is inside the bounds. The error then becomes infinite and
        // refines, or NaN when the geometric error is also zero, which does not refine.
        double distance = TLcdCartesian.distance3D(coordinate3D, center);
        // This is the frustum height at distance 1. For example, a 60 degree field of view gives 2
        // * tan(30°) ≈ 1.155.
        double error2D = 2 * Math.tan( 0.5 * Math.toRadians( view3D.getFieldOfView() ) );
        // Example: error 2, view height 1000 px, distance 100 and a 60 degree field of view give 2
        // * 1000 / (100 * 1.155) ≈ 17.3 px.
        screenSpaceError = geometricError * view.getHeight() / ( distance * error2D );
      } else {
        // Non-perspective cameras have one scale (pixels per world unit) over the whole view.
        screenSpaceError = geometricError * view.getScale();
      }
      // The threshold is 2 / maxScreenSpaceError, so 16 gives 0.125 px. Leaves never refine,
      // whatever their error.
      return screenSpaceError > ( 2d / this.maxScreenSpaceError ) && !polygonObject.isLeaf();
    } catch ( RuntimeException ignored ) {
      // The tile could not be transformed to the view (getBounds2 wraps that failure); do not refine.
      return false;
    }
  }

  @Override
  public Object apply( Object polygonObject, Object viewContext ) {
    return shouldRefine((TiledObject<?>) polygonObject, (ILspView) viewContext );
  }
}
