package com.luciad.internal.lucy.addons.gridcoordinate;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewLocation;

import java.awt.Point;

/**
 * View location provider for an {@code ILcdGLView}.
 */
public class GLViewLocationProvider extends AbstractViewLocationProvider {

  private final TLcdGLViewLocation viewLocation = new TLcdGLViewLocation();

  private final TLcdXYZPoint worldPoint = new TLcdXYZPoint();

  /**
   * Used as a flag from inside the Runnable, because an exception thrown on the event thread
   * cannot reach this method directly.
   */
  private boolean outOfBounds = false;

  /**
   * Creates a GLViewLocationProvider with a {@link TLcdGeodeticReference} as the model reference.
   * @see #setModelReference(ILcdModelReference)
   */
  public GLViewLocationProvider() { super(); }

  /**
   * Creates a GLViewLocationProvider with the given model reference.
   * @param aModelReference The {@link ILcdGeoReference} in which points with this location provider will be returned.
   * @see #setModelReference(ILcdModelReference)
   */
  public GLViewLocationProvider( ILcdModelReference aModelReference ) {
    // The no-argument super constructor has already set a geodetic reference; this line replaces
    // it.
    setModelReference( aModelReference );
  }

  protected ILcdPoint getWorldPoint( final ILcdView aView, final int aAWTPointX, final int aAWTPointY ) {
    final ILcdGLView aGLView = (ILcdGLView) aView;
    outOfBounds = false;
    // The view location is computed on the AWT event thread and this call blocks until it
    // finishes, so worldPoint and outOfBounds are set before they are read.
    TLcdAWTUtil.invokeAndWait(
        new Runnable() {
          public void run() {
            try {
              viewLocation.viewAWTPoint2worldSFCT(
                  aGLView, new Point( aAWTPointX, aAWTPointY ), TLcdGLViewLocation.LocationMode.CLOSEST_SURFACE, worldPoint );
            } catch ( TLcdOutOfBoundsException e ) {
              outOfBounds = true;
            }
          }
        }
    );

    // The shared worldPoint is returned, so the next call on this provider overwrites the result.
    return outOfBounds ? null : worldPoint;
  }

  protected ILcdGeoReference getGeoReference( ILcdView aView ) {
    return ( ILcdGeoReference ) ( ( ILcdGLView ) aView ).getXYZWorldReference();
  }

  public boolean supports( ILcdView aView ) {
    return aView instanceof ILcdGLView;
  }
}
