package com.luciad.view.lightspeed.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.lightspeed.action.TLinViewFitActionSupport;
import com.luciad.internal.view.lightspeed.action.ViewFitConstraint;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.geometry.FrustumFactory;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.camera.aboveterrain.TLspAboveTerrainCameraConstraint3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Util for setting up a 2D or 3D view from the geodetic model reference,
 * using a reasonable initial depth range and view orientation,
 * and show the entire model extent.
 */
public class TLspViewTransformationUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspViewTransformationUtil.class);
  /**
   * Bounds are read and fitted as geodetic lon/lat in this reference, which is built on a default
   * datum.
   */
  private static final ILcdModelReference DEFAULT_MODEL_REFERENCE = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  /**
   * The whole globe: lon -180 to 180 and lat -90 to 90, stored as origin plus width 360 and height
   * 180.
   */
  private static final TLcdLonLatBounds WORLD_LON_LAT_BOUNDS = new TLcdLonLatBounds(-180, -90, 360, 180);

  private TLspViewTransformationUtil() {
  }

  /**
   * Sets up a 3D {@link ILspView} with a {@link TLspViewXYZWorldTransformation3D} and a geocentric
   * world reference on a default geodetic datum, constraining the camera to be above the terrain.
   *
   * @param aView                The view for which to set the {@link TLspViewXYZWorldTransformation3D}.
   * @param aPreserveViewBounds  Whether to preserve the viewbounds, as set by the previous {@link ALspViewXYZWorldTransformation}
   *                             on the view.
   */
  public static void setup3DView(ILspView aView, boolean aPreserveViewBounds) {
    // Uses a fresh geocentric reference on the default datum and always constrains the camera to
    // stay above the terrain.
    setup3DView(aView, new TLcdGeocentricReference(new TLcdGeodeticDatum()), aPreserveViewBounds, true);
  }

  /**
   * Sets up a 2D {@link ILspView} with a {@link TLspViewXYZWorldTransformation2D} and the given
   * {@link ILcdXYZWorldReference}. It is ensured that the new transformation has the same focus point on the screen
   * as the old {@link ALspViewXYZWorldTransformation}.
   *
   * @param aView                The view for which to set the {@link TLspViewXYZWorldTransformation2D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @param aPreserveViewBounds  Whether to preserve the viewbounds, as set by the previous {@link ALspViewXYZWorldTransformation}
   *                             on the view.
   * @throws NullPointerException When one of the parameters is <code>null</code>.
   */
  public static void setup2DView(ILspView aView, ILcdXYZWorldReference aWorldReference, boolean aPreserveViewBounds) {
    TLspViewXYZWorldTransformation2D w2v = new TLspViewXYZWorldTransformation2D(aView);
    setup2DView(w2v, aView, aWorldReference, aPreserveViewBounds);
  }

  /**
   * Sets up a 3D {@link ILspView} with a {@link TLspViewXYZWorldTransformation3D} and the given
   * {@link ILcdXYZWorldReference}, which is set to look perpendicularly onto the globe, and constrain the location
   * of the camera to be above the globe. It is ensured that the new transformation has the same focus point on the screen
   * as the old {@link ALspViewXYZWorldTransformation}.
   * <br>
   * FOV will be set to 60 and near value to 1 and far value to 1E10.
   *
   * @param aView                The view for which to set the {@link TLspViewXYZWorldTransformation3D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @param aPreserveViewBounds  Whether to preserve the viewbounds, as set by the previous {@link ALspViewXYZWorldTransformation}
   *                             on the view.
   * @param aAboveTerrain        Whether to constrain the camera to be above the terrain or not.
   * @throws NullPointerException When one of the parameters is <code>null</code>.
   */
  public static void setup3DView(ILspView aView, ILcdXYZWorldReference aWorldReference, boolean aPreserveViewBounds, boolean aAboveTerrain) {
    TLspViewXYZWorldTransformation3D v2w = new TLspViewXYZWorldTransformation3D(aView);
    if (aAboveTerrain) {
      // Put a constraint on the view to avoid that the eye point can go underground
      v2w.addConstraint(new TLspAboveTerrainCameraConstraint3D<>());
    }
    setup3DView(v2w, aView, aWorldReference, aPreserveViewBounds);
  }

  /**
   * Sets up a 3D {@link ILspView} with a {@link TLspViewXYZWorldTransformation3D} and the given
   * {@link ILcdXYZWorldReference}, which is set to look perpendicularly onto the globe. It is ensured that the new
   * transformation has the same focus point on the screen as the old {@link ALspViewXYZWorldTransformation}.
   * <br>
   * FOV will be set to 60 and near value to 1 and far value to 1E10.
   *
   * @param aV2W        the view to world transformation to set on the view.
   * @param aView       The view for which to set the {@link TLspViewXYZWorldTransformation3D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @param aPreserveViewBounds  Whether to preserve the viewbounds, as set by the previous {@link ALspViewXYZWorldTransformation}
   *                             on the view.
   * @throws NullPointerException When one of the parameters is <code>null</code>.
   */
  public static void setup3DView(TLspViewXYZWorldTransformation3D aV2W, ILspView aView, ILcdXYZWorldReference aWorldReference, boolean aPreserveViewBounds){
    // Stays null when bounds are not preserved or cannot be computed, and then the view is fitted
    // to the whole world.
    ILcdBounds viewBounds = null;
    if ( aPreserveViewBounds ) {
      //compute current view bounds on the model so we can later force the new view to the same location
      viewBounds = computeViewModelBounds( aView );
    }
    aV2W.setSize( aView.getWidth(), aView.getHeight() );
    aV2W.setFieldOfView( 60.0 );
    aV2W.setNear( 1.0 );
    // Near and far planes in world units; a far plane of 1e10 covers the 1e10 look-at distance
    // used below.
    aV2W.setFar( 1e10 );
    // take the location of the world center as the look at point on the viewing location
    TLcdXYZPoint lookAt = new TLcdXYZPoint();
    if ( aWorldReference instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference worldReference = (ILcdGeocentricReference) aWorldReference;
      // Take the XYZ world coordinate of llh (0,0,0) from the ellipsoid.
      worldReference.getGeodeticDatum().getEllipsoid().llh2geocSFCT( lookAt, lookAt );
    }
    //repair the old view from the 2D/3D to the 2D/3D transformation so we don't get leaks/animations that get stuck
    ALspViewXYZWorldTransformation oldTransformation = aView.getViewXYZWorldTransformation();
    if ( oldTransformation != null ) {
      // Animations are keyed on the transformation, so one left on the old transformation would
      // never be removed once the view switches.
      ALcdAnimationManager.getInstance().removeAnimation( oldTransformation );
    }
    aView.setViewXYZWorldTransformation( aV2W );
    aView.setXYZWorldReference( aWorldReference );
    // Looks almost straight down (pitch -89) from distance 1e10 with yaw and roll 0; the fit below
    // then sets the final position.
    aV2W.lookAt( lookAt, 1e10, 0, -89, 0 );
    if ( viewBounds != null ) {
      //fit to the bounds of the viewBounds associated with the old transformation
      fitViewToBounds( aView, aWorldReference, viewBounds );
    } else {
      // fit to the bounds of the lon/lat grid bounds
      fitViewToBounds( aView, aWorldReference, WORLD_LON_LAT_BOUNDS );
    }
  }

  /**
   * Sets up a 2D {@link ILspView} with a {@link TLspViewXYZWorldTransformation2D} and the given
   * {@link ILcdXYZWorldReference}. It is ensured that the new transformation has the same focus point on the screen
   * as the old {@link ALspViewXYZWorldTransformation}.
   * <br/>
   * The view will have no constraint on the view bounds, meaning that the user will be able to pan to the edge of the world.
   *
   * @param aView                The view for which to set the {@link TLspViewXYZWorldTransformation2D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @throws NullPointerException When one of the parameters is <code>null</code>.
   */
  public static void setup2DView(ILspView aView, ILcdXYZWorldReference aWorldReference) {
    setup2DView(aView, aWorldReference, false);
  }

  /**
   * Sets up a 3D {@link ILspView} with a {@link TLspViewXYZWorldTransformation3D} and the given
   * {@link ILcdXYZWorldReference}, which is set to look perpendicularly onto the globe, and constrain the location
   * of the camera to be above the globe. It is ensured that the new transformation has the same focus point on the screen
   * as the old {@link ALspViewXYZWorldTransformation}.
   * <br/>
   * FOV will be set to 60 and near value to 1 and far value to 1E10.
   * <br/>
   * The view will have no constraint on the view bounds, meaning that the user will be able to pan to the edge of the
   * world.
   *
   * @param aView                The view for which to set the {@link TLspViewXYZWorldTransformation3D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @throws NullPointerException When one of the parameters is <code>null</code>.
   */
  public static void setup3DView(ILspView aView, ILcdXYZWorldReference aWorldReference) {
    setup3DView( aView, aWorldReference, false );
  }

  /**
   * Sets up a 3D {@link ILspView} with a {@link TLspViewXYZWorldTransformation3D} and the given
   * {@link ILcdXYZWorldReference}, constraining the camera to be above the terrain.
   *
   * @param aView                The view for which to set the {@link TLspViewXYZWorldTransformation3D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @param aPreserveViewBounds  Whether to preserve the viewbounds, as set by the previous {@link ALspViewXYZWorldTransformation}
   *                             on the view.
   */
  public static void setup3DView(ILspView aView, ILcdXYZWorldReference aWorldReference, boolean aPreserveViewBounds) {
    setup3DView( aView, aWorldReference, aPreserveViewBounds, true );
  }

  /**
   * Sets up a 2D {@link ILspView} with a {@link TLspViewXYZWorldTransformation2D} and the given
   * {@link ILcdXYZWorldReference}. It is ensured that the new transformation has the same focus point on the screen
   * as the old {@link ALspViewXYZWorldTransformation}.
   *
   * @param aV2W the view to world transformation to set on the view.
   * @param aView       The view for which to set the {@link TLspViewXYZWorldTransformation2D}.
   * @param aWorldReference      The geo reference to set on the view.
   * @param aPreserveViewBounds  Whether to preserve the viewbounds, as set by the previous {@link ALspViewXYZWorldTransformation}
   *                             on the view.
   * @throws NullPointerException When one of the parameters is <code>null</code>.
   */
  public static void setup2DView(TLspViewXYZWorldTransformation2D aV2W, ILspView aView, ILcdXYZWorldReference aWorldReference, boolean aPreserveViewBounds) {
    ILcdBounds viewBounds = null;
    if ( aPreserveViewBounds ) {
      //compute current view bounds on the model so we can later force the new view to the same location
      viewBounds = computeViewModelBounds( aView );
    }
    //repair the old view from the 2D/3D to the 2D/3D transformation so we don't get leaks/animations that get stuck
    ALspViewXYZWorldTransformation oldTransformation = aView.getViewXYZWorldTransformation();
    if ( oldTransformation != null ) {
      ALcdAnimationManager.getInstance().removeAnimation( oldTransformation );
    }
    aV2W.setSize( aView.getWidth(), aView.getHeight() );
    //TODO do we want to force the rotation from the old view transformation to the new view transformation?
    aV2W.lookAt( new TLcdXYPoint(), new Point( aView.getWidth() / 2, aView.getHeight() / 2 ), 1e-5, aV2W.getRotation() );
    // The transformation is installed before the world reference and before fitting, because the
    // fit works on the view's current transformation.
    aView.setViewXYZWorldTransformation( aV2W );
    aView.setXYZWorldReference( aWorldReference );
    if ( viewBounds != null ) {
      //fit to the bounds of the viewBounds associated with the old transformation
      fitViewToBounds( aView, aWorldReference, viewBounds );
    } else {
      // fit to the bounds of the lon/lat grid bounds
      fitViewToBounds( aView, aWorldReference, WORLD_LON_LAT_BOUNDS );
    }
  }

  /**
   * Returns the part of the world visible in the old camera as lon/lat bounds with zero height,
   * the whole world when the full globe is visible in 3D, or null for a world reference that is
   * not a geo reference.
   */
  private static ILcdBounds computeViewModelBounds(ILspView aView) {
    if ( !(aView.getXYZWorldReference() instanceof ILcdGeoReference) ) {
      return null;
    }
    TLcdDefaultModelXYZWorldTransformation tranny = new TLcdDefaultModelXYZWorldTransformation();
    //geo reference
    tranny.setModelReference( DEFAULT_MODEL_REFERENCE );
    tranny.setXYZWorldReference( aView.getXYZWorldReference() );
    if ( aView.getXYZWorldReference() instanceof ILcdGeocentricReference &&
         aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      //geodetic to geocentric (3D globe) , take the convex hull of the complete globe
      final ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) aView.getXYZWorldReference() ).getGeodeticDatum().getEllipsoid();
      // A cube whose side is the larger ellipsoid axis, centered on the origin, stands in for the
      // globe when testing visibility.
      double size = Math.max( ellipsoid.getA(), ellipsoid.getB() );
      double halfSize = size * 0.5;
      TLcdXYZBounds bounds = new TLcdXYZBounds( -halfSize, -halfSize, -halfSize, size, size, size );
      //is the complete globe in view?
      TLspFrustum frustum = FrustumFactory.getFrustum(
          new Rectangle( 0, 0, aView.getWidth(), aView.getHeight() ),
          aView.getViewXYZWorldTransformation() );
      // If the whole globe is in view, the visible area is the whole world, which saves the
      // projection of view to model bounds.
      if ( TLinFrustumUtil.isBoundsCompletelyVisible( frustum, bounds ) ) {
        return WORLD_LON_LAT_BOUNDS;
      }
    }
    // Projects the view area back to lon/lat bounds; the result may be null, and in that case the
    // caller fits to the whole world.
    ILcdBounds viewModelBounds = TLinViewUtilitiesInternal.viewBounds2ModelBounds(
        new TLspContext( null, aView ),
        WORLD_LON_LAT_BOUNDS, tranny, true, true );
    //make sure that we drop the 'height'
    if ( viewModelBounds != null ) {
      ILcd3DEditableBounds temp = viewModelBounds.cloneAs3DEditableBounds();
      // The bounds are flattened to z = 0 and depth 0, so the old camera height does not affect
      // the new fit.
      temp.move3D( temp.getLocation().getX(), temp.getLocation().getY(), 0 );
      temp.setDepth(0);
      viewModelBounds = temp;
    }
    return viewModelBounds;
  }

  /**
   * Fits the view to the given lon/lat bounds. Failure is only logged, so setup still completes
   * and leaves the camera at its lookAt position.
   */
  private static void fitViewToBounds( ILspView aView, ILcdXYZWorldReference aWorldReference, ILcdBounds aFitBounds ) {
    //TODO handle grid reference
    if ( !(aView.getXYZWorldReference() instanceof ILcdGeoReference) ) {
      // For a world reference that is not a geo reference the view is left at its lookAt position.
      return;
    }

    TLcdDefaultModelXYZWorldTransformation tranny = new TLcdDefaultModelXYZWorldTransformation();
    //geo reference
    tranny.setModelReference( DEFAULT_MODEL_REFERENCE );
    //set up world to view transformation so that we fit the complete world in the view,
    //try to minimize the distortion using this
    tranny.setXYZWorldReference( aWorldReference );
    try {
      // SIMILAR_AREA is used here, so the fitted view covers roughly the same area as the bounds.
      TLinViewFitActionSupport.fitOnModelBounds( aView, aFitBounds, tranny, ViewFitConstraint.SIMILAR_AREA );
    } catch (TLcdNoBoundsException e) {
      // Builds a readable form of the bounds for the log, with a null guard for aFitBounds.
      final String boundsString = aFitBounds == null ? "null" : "(" + aFitBounds.getMinX() + ", " + aFitBounds.getMinY() + ", " + aFitBounds.getMinZ() + ")," +
                                                                aFitBounds.getWidth() + " x " + aFitBounds.getHeight() + " x " + aFitBounds.getDepth();
      if ( aWorldReference instanceof ILcdGridReference && aFitBounds != null ) {
        sLogger.warn( "Can't fit view to lon/lat bounds ["+ boundsString +"]. This happened most likely because the lon/lat bounds do not lie inside the projection bounds: "+e.getMessage() );
      } else {
        sLogger.warn( "Can't fit view to lon/lat bounds ["+ boundsString +"]: "+e.getMessage() );
      }
    }
  }
}
