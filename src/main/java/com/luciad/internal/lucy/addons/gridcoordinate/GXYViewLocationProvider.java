package com.luciad.internal.lucy.addons.gridcoordinate;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * View location provider for an {@code ILcdGXYView}.
 */
public class GXYViewLocationProvider extends AbstractViewLocationProvider {

  /**
   * Creates a GXYViewLocationProvider with a {@link TLcdGeodeticReference} as the model reference.
   * @see #setModelReference(ILcdModelReference)
   */
  public GXYViewLocationProvider() {
  }
  
  /**
   * Creates a GXYViewLocationProvider with the given model reference.
   * @param aReference The {@link ILcdGeoReference} in which points with this location provider will be returned.
   * @see #setModelReference(ILcdModelReference)
   */
  public GXYViewLocationProvider( ILcdModelReference aReference ) {
    super( aReference );
  }

  protected ILcdPoint getWorldPoint( ILcdView aView, int aAWTPointX, int aAWTPointY ) {

    final ILcdGXYView mainView = (ILcdGXYView) aView;

    // A new point is allocated on each call, so this result is not overwritten by later calls,
    // unlike the shared point in the base class.
    final TLcdXYPoint xyPoint = new TLcdXYPoint();
    // The screen point always maps onto the 2D world plane, so this provider never returns null
    // for an out-of-map pixel.
    mainView.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aAWTPointX, aAWTPointY, xyPoint);

    return xyPoint;
  }

  protected ILcdGeoReference getGeoReference( ILcdView aView ) {
    return ( ILcdGeoReference ) ( ( ILcdGXYView ) aView ).getXYWorldReference();
  }

  public boolean supports( ILcdView aView ) {
    return aView instanceof ILcdGXYView;
  }
}
