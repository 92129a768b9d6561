/*
 * Replaces a Lightspeed view's world reference and camera, then fits the view to lon/lat bounds.
 * Public entry points either build a new 3D camera or a 2D projection and funnel into fitMapToView
 * or fitGlobeToView. Each of these captures the currently visible lon/lat area through
 * computeWorldBounds before swapping anything, cancels animations on the old transformation,
 * installs the new one, and hands the area to fitViewToBounds. When no area could be kept, the
 * whole world is fitted; a failed fit is logged rather than thrown.
 */
package com.luciad.view.lightspeed.platforminfo;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.render.fit.FitMode;
import com.luciad.internal.view.fit.ViewFitter2;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.AbstractReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.BoundsShape;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.shape.shape3D.MutableBoundsShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.transform.altitude.AltitudeConstraint;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A helper class used to show specific parts of the Earth to the user.
 */
public class ViewFitter {

  private static final Logger LOGGER = LoggerFactory.getLogger(ViewFitter.class);

  /**
   * Bounds are expressed in this geodetic reference, so both the visible-area query and the fit
   * transform between it and the view's world reference.
   */
  private static final ILcdModelReference DEFAULT_MODEL_REFERENCE = new TLcdGeodeticReference(new TLcdGeodeticDatum());

  /**
   * Longitude -180 to 180 and latitude -90 to 90, used as the fallback fit target and as the area
   * searched for visible bounds.
   */
  private static final ILcd2DEditableBounds WORLD_BOUNDS = new TLcdXYBounds(-180, -90, 360, 180);

  /**
   * Only static methods exist, so instances are not needed.
   */
  private ViewFitter() {
  }

  public static void fitToGeocentricWorld(ILspView aView, boolean aMayKeepBoundsVisible) {
    // Uses a geocentric reference on a default datum and always adds the altitude constraint.
    fitNewMapToView(aView, new TLcdGeocentricReference(new TLcdGeodeticDatum()), aMayKeepBoundsVisible, true);
  }

  public static void fitGlobeToView(ViewProjections aProjection,
                                    ILspView aView, ILcdXYZWorldReference aXYZWorldReference, boolean aMayKeepBoundsVisible) {
    // Bounds must be read before the view's transformation and reference are replaced, because
    // computeWorldBounds inspects the view's current state.
    ILcdBounds bounds = null;
    if (aMayKeepBoundsVisible) {
      bounds = computeWorldBounds(aView);
    }
    ALspViewXYZWorldTransformation oldRenderStyle = aView.getViewXYZWorldTransformation();
    // Animations registered on the outgoing transformation are cancelled before it is replaced.
    if (oldRenderStyle != null) {
      AnimationManager.getInstance().cancelAnimations(oldRenderStyle);
    }

    aProjection.setSize(aView.getWidth(), aView.getHeight());
    // Maps the world origin to the view center at scale 1E-5 and keeps the current rotation, e.g.
    // an 800x600 view puts it at pixel (400, 300).
    aProjection.setTransformationScaled(new TLcdXYPoint(), new Point(aView.getWidth() / 2, aView.getHeight() / 2), 1E-5, aProjection.getRotation());
    aView.setViewXYZWorldTransformation(aProjection);
    aView.setXYZWorldReference(aXYZWorldReference);
    // A null here means either keeping bounds was not requested or nothing visible could be
    // computed, so the full world is fitted instead.
    if (bounds != null) {
      fitViewToBounds(aView, aXYZWorldReference, bounds);
    } else {
      fitViewToBounds(aView, aXYZWorldReference, WORLD_BOUNDS);
    }
  }

  public static void fitNewMapToView(ILspView aView, ILcdXYZWorldReference aXYZWorldReference, boolean aMayKeepBoundsVisible, boolean aRegisterAltitudeController) {
    TLspViewXYZWorldTransformation3D transformation = new TLspViewXYZWorldTransformation3D(aView);
    if (aRegisterAltitudeController) {
      transformation.addConstraint(new AltitudeConstraint());
    }
    fitMapToView(transformation, aView, aXYZWorldReference, aMayKeepBoundsVisible);
  }

  public static void fitMapToView(TLspViewXYZWorldTransformation3D aProjection, ILspView aView, ILcdXYZWorldReference aXYZWorldReference, boolean aMayKeepBoundsVisible) {
    ILcdBounds bounds = null;
    if (aMayKeepBoundsVisible) {
      bounds = computeWorldBounds(aView);
    }
    // The camera gets a 60 degree field of view with near 1 and far 10E9 before any fit.
    aProjection.setSize(aView.getWidth(), aView.getHeight());
    aProjection.setFieldOfView(60.0);
    aProjection.setNear(1.0);
    aProjection.setFar(10E9);
    TLcdXYZPoint origin = new TLcdXYZPoint();
    // For a geocentric world, lon 0, lat 0, height 0 is converted in place to a point on the
    // ellipsoid's equator; otherwise the origin stays at (0, 0, 0).
    if (aXYZWorldReference instanceof ILcdGeocentricReference geoRef) {
      geoRef.getGeodeticDatum().getEllipsoid().toGeocentric(origin, origin);
    }
    ALspViewXYZWorldTransformation oldRenderStyle = aView.getViewXYZWorldTransformation();
    if (oldRenderStyle != null) {
      AnimationManager.getInstance().cancelAnimations(oldRenderStyle);
    }
    aView.setViewXYZWorldTransformation(aProjection);
    aView.setXYZWorldReference(aXYZWorldReference);
    // A provisional camera aimed at origin gives the fit below a defined starting state.
    aProjection.lookAt(origin, 10E9, 0, -89, 0);

    if (bounds != null) {
      fitViewToBounds(aView, aXYZWorldReference, bounds);
    } else {
      fitViewToBounds(aView, aXYZWorldReference, WORLD_BOUNDS);
    }
  }

  /**
   * Gives the view a new 2D projection in the given world reference and fits it to the world bounds.
   *
   * @param aView              a view
   * @param aXYZWorldReference the new world reference of the view
   */
  public static void fitToViewWithoutBounds(ILspView aView, ILcdXYZWorldReference aXYZWorldReference) {
    // Passing false means the previous view area is never kept, so the fit always targets the
    // world bounds.
    fitNewGlobeToView(aView, aXYZWorldReference, false);
  }

  /**
   * Gives the view a new 3D transformation in the given world reference and fits it to the world bounds.
   *
   * @param aView              a view
   * @param aXYZWorldReference the new world reference of the view
   */
  public static void fitToViewWithBounds(ILspView aView, ILcdXYZWorldReference aXYZWorldReference) {
    // Delegates with false, so this always fits a new 3D camera to the world bounds.
    fitNewViewToView(aView, aXYZWorldReference, false);
  }

  /**
   * Gives the view a new 2D projection in the given world reference.
   *
   * @param aView                 a view
   * @param aXYZWorldReference    the new world reference of the view
   * @param aMayKeepBoundsVisible keep the previously displayed part of the world visible
   */
  public static void fitNewGlobeToView(ILspView aView, ILcdXYZWorldReference aXYZWorldReference, boolean aMayKeepBoundsVisible) {
    fitGlobeToView(new ViewProjections(aView), aView, aXYZWorldReference, aMayKeepBoundsVisible);
  }

  public static void fitNewViewToView(ILspView aView, ILcdXYZWorldReference aXYZWorldReference, boolean aMayKeepBoundsVisible) {
    fitNewMapToView(aView, aXYZWorldReference, aMayKeepBoundsVisible, true);
  }

  private static ILcdBounds computeWorldBounds(ILspView aView) {
    // Returning null makes callers fall back to the world bounds.
    if (!(aView.getXYZWorldReference() instanceof AbstractReference)) {
      // only model references can be transformed below
      return null;
    }
    ReferenceTransformation transformation = new ReferenceTransformation();
    transformation.setModelReference(DEFAULT_MODEL_REFERENCE);
    transformation.setXYZWorldReference(aView.getXYZWorldReference());

    // On a 3D geocentric view the whole world is returned whenever a central cube of the ellipsoid
    // is in the frustum.
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference && aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      Ellipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      double radius = Math.max(ellipsoid.getA(), ellipsoid.getB());
      // The cube spans minus half the larger semi-axis to plus half on each axis, e.g. radius
      // 6,000,000 gives -3,000,000 to 3,000,000.
      TLcdXYZBounds bounds = new TLcdXYZBounds(-radius * .5, -radius * .5,
                                                         -radius * .5, radius, radius, radius);
      if (FrustumClipper.isBoundsVisible(
          FrustumCache.getFrustum(new Rectangle(0, 0, aView.getWidth(), aView.getHeight()), aView.getViewXYZWorldTransformation()),
          bounds)) {
        return WORLD_BOUNDS;
      }
    }

    // Asks which part of the world bounds is visible, expressed in the default geodetic reference;
    // the result may be null.
    ILcdBounds bounds = ViewGlHelper.getVisibleBounds(
        new TLspContext(null, aView), WORLD_BOUNDS, transformation, true, true
    );
    if (bounds != null) {
      // The result is copied to an editable form so it can be moved to height zero and given zero
      // depth, leaving a flat lon/lat rectangle.
      ILcd3DEditableBounds editable = bounds.cloneAs3DEditableBounds();
      // Flatten the bounds to zero height
      editable.move3D(editable.getLocation().getX(), editable.getLocation().getY(), 0);
      editable.setDepth(0);
      bounds = editable;
    }
    return bounds;
  }

  private static void fitViewToBounds(ILspView aView, ILcdXYZWorldReference aXYZReference, ILcdBounds aBounds) {
    // The view keeps whatever transformation the caller already installed when its reference is
    // not an AbstractReference.
    if (!(aView.getXYZWorldReference() instanceof AbstractReference)) {
      // only model references can be fitted below
      return;
    }
    ReferenceTransformation transformation = new ReferenceTransformation();
    transformation.setModelReference(DEFAULT_MODEL_REFERENCE);
    transformation.setXYZWorldReference(aXYZReference);

    try {
      // SIMILAR_AREA is passed as the fit mode.
      ViewFitter2.fitViewToBoundsWithTransform(aView, aBounds, transformation, FitMode.SIMILAR_AREA);
    } catch (TLcdNoBoundsException ex) {
      // Builds a readable form of the bounds, e.g. the world bounds give "(-180.0, -90.0,
      // 0.0),360.0 x 180.0 x 0.0".
      String boundsText = aBounds == null ? "null" :
          "(" + aBounds.getMinX() + ", " + aBounds.getMinY() + ", " + aBounds.getMinZ() + ")," +
              aBounds.getWidth() + " x " + aBounds.getHeight() + " x " + aBounds.getDepth();
      // Geodetic references get an extra hint that the bounds may fall outside the projection; the
      // view then stays as installed before the failed fit.
      if (aXYZReference instanceof ILcdGeodeticReference && aBounds != null) {
        LOGGER.warn("Can't fit view to lon/lat bounds [" + boundsText + "]. This happened most " +
                        "likely because the lon/lat bounds do not lie inside the projection bounds: " + ex.getMessage());
      } else {
        LOGGER.warn("Can't fit view to lon/lat bounds [" + boundsText + "]: " + ex.getMessage());
      }
    }
  }
}
