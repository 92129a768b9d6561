package com.luciad.internal.lucy.addons.gridcoordinate;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Container;

/**
 * View location provider for an {@code ILspView}.
 */
public class LightspeedViewLocationProvider extends AbstractViewLocationProvider {

  /**
   * Creates a LightspeedViewLocationProvider with a {@link TLcdGeodeticReference} as the model reference.
   * @see #setModelReference(ILcdModelReference)
   */
  public LightspeedViewLocationProvider() {}

  /**
   * Creates a LightspeedViewLocationProvider with the given model reference.
   * @param aPointReference The {@link ILcdGeoReference} in which points with this location provider will be returned.
   * @see #setModelReference(ILcdModelReference)
   */
  public LightspeedViewLocationProvider( ILcdModelReference aPointReference ) {
    super( aPointReference );
  }

  public ILcdPoint getViewLocation( ILcdView aView, int aScreenX, int aScreenY ) {
    ILcdPoint viewLocation = super.getViewLocation( aView, aScreenX, aScreenY );
    ILspView view = (ILspView) aView;
    // In a 3D view the height comes back scaled by altitude exaggeration; dividing by the factor
    // gives the true height. For example, a height of 300 with factor 3 becomes 100.
    if ( viewLocation != null &&
         view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
         getModelReference() instanceof ILcdGeodeticReference ) {
      // A new point is returned here instead of the base class's reused point.
      TLcdLonLatHeightPoint result = new TLcdLonLatHeightPoint( viewLocation.getX(), viewLocation.getY(), viewLocation.getZ()/view.getAltitudeExaggerationFactor() );
      return result;
    }
    return viewLocation;
  }

  protected ILcdPoint getWorldPoint( ILcdView aView, int aAWTPointX, int aAWTPointY ) {
    ILspAWTView view = (ILspAWTView) aView;
    Container overlayComponent = view.getOverlayComponent();

    // Scale from overlay component coordinates to view coordinates.
    double resolutionScale = 1.0;
    // A zero-sized overlay leaves the scale at 1.0, which avoids dividing by zero.
    if ( overlayComponent.getWidth() > 0 && overlayComponent.getHeight() > 0 ){
      // Mouse coordinates are in overlay pixels while the view may render at a different
      // resolution. For example, a view 2000 wide with an overlay 1000 wide gives a scale of 2.0,
      // so x=150 becomes 300.
      resolutionScale = (double) view.getWidth() / overlayComponent.getWidth();
    }

    // A view without services has no terrain support, so no point can be computed.
    if ( view.getServices() != null ){
      return view.getServices().getTerrainSupport().getPointOnTerrain( new TLcdXYPoint( aAWTPointX * resolutionScale, aAWTPointY * resolutionScale ), new TLspContext( null, view ) );
    } else {
      return null;
    }
  }

  protected ILcdGeoReference getGeoReference( ILcdView aView ) {
    return ( ILcdGeoReference ) ( ( ILspView ) aView ).getXYZWorldReference();
  }

  public boolean supports( ILcdView aView ) {
    return aView instanceof ILspView;
  }
}
