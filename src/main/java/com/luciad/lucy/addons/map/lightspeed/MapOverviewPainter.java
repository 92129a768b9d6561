/*
 * Shows and edits the position of a Lightspeed 3D camera on a GXY overview map. getHotPoint and
 * getDragLocation take the camera's reference point from the Lightspeed world reference into the
 * overview's world reference, and from there to AWT view pixels. applyReference goes the other
 * way: it turns an overview model point into a 3D world point and re-aims the live camera with
 * lookAt. createPolygon does the same on a clone of the camera, so it can compute the footprint
 * polygon without moving the view. Each method acts only when the edited object passes
 * acceptsView; otherwise it returns null or does nothing. The scratch points and the reference
 * converter are fields reused by every call, so the points that getHotPoint and getDragLocation
 * return are overwritten by the next call.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.map.lightspeed.AbstractGXYViewEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;

/**
 * Serves both as painter and as editor for the overview footprint of a 3D Lightspeed view; the
 * edited view is the object returned by getObject.
 */
class MapOverviewPainter extends AbstractGXYViewEditor {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapOverviewPainter.class.getName());
  /**
   * Scratch point in which getDragLocation writes and returns its result, so callers that keep the
   * location must copy it.
   */
  private ILcd3DEditablePoint overviewPoint = new TLcdLonLatHeightPoint();
  /**
   * Shared scratch points holding intermediate world and model coordinates, reused by every
   * conversion below.
   */
  private ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
  private ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
  /**
   * Returned directly by getHotPoint, so each call overwrites the point handed out by the previous
   * one.
   */
  private final Point viewPoint = new Point();

  // Allows conversion between different reference when generating the footprint
  private final TLcdGeoReference2GeoReference geoReferenceConverter = new TLcdGeoReference2GeoReference();

  MapOverviewPainter(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  /**
   * These helpers cast without checking, so they assume a view for which acceptsView returned
   * true.
   */
  protected ILcdPoint getLspEyePoint(ILspView aView) {
    return ( (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getEyePoint();
  }

  protected ILcdPoint getLspReferencePoint(ILspView aView) {
    return ( (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getReferencePoint();
  }

  protected ILcdPoint getLspUpVector(ILspView aView) {
    return ( (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getUpVector();
  }

  protected double getLspFieldOfView(ILspView aView) {
    return ( (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getFieldOfView();
  }

  protected double getLspAspectRatio(ILspView aView) {
    return ( (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getAspectRatio();
  }

  protected double getLspFar(ILspView aView) {
    return ( (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getFar();
  }

  protected ILcdXYZWorldReference getLspXYZWorldReference(ILspView aView) {
    return aView.getXYZWorldReference();
  }

  @Override
  protected boolean acceptsView(ILcdView aView) {
    // Requires both an ILspView and a 3D transformation, which is what the unchecked casts in this
    // class rely on.
    return aView instanceof ILspView && ( (ILspView) aView).getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  protected Point getHotPoint(ILcdGXYContext aGXYContext) {
    if (getObject() instanceof ILcdView && acceptsView((ILcdView) getObject())) {
      TLspViewXYZWorldTransformation3D worldTransformation3D = (TLspViewXYZWorldTransformation3D) ( (ILspView) getObject()).
          getViewXYZWorldTransformation();

      // If we currently have the center, we know the location of the hot point.
      ILcdPoint referencePoint = worldTransformation3D.getReferencePoint();
      try {
        // Converts from the Lightspeed 3D world to the overview's 2D world; both world references
        // are cast to geo references.
        geoReferenceConverter.setSourceReference((ILcdGeoReference) ( (ILspView) getObject()).getXYZWorldReference());
        geoReferenceConverter.setDestinationReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference());
        geoReferenceConverter.sourcePoint2destinationSFCT(referencePoint, worldPoint);
        // Turns the overview world point into AWT pixel coordinates in viewPoint.
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        return viewPoint;
      } catch (TLcdOutOfBoundsException e) {
        // When the camera's reference point cannot be expressed in the overview reference, there
        // is no hot point, so null is returned after a trace log.
        sLogger.trace(() -> "Exception", e);
        return null;
      }
    }
    return null;
  }

  /**
   * Builds the footprint the camera would have if it were re-centred on aNewLocation, without
   * moving the real view.
   */
  @Override
  protected TLcdLonLatPolygon createPolygon(ILcdPoint aNewLocation, ILcdGXYContext aGXYContext) {
    if (getObject() instanceof ILcdView && acceptsView((ILcdView) getObject())) {
      ALspViewXYZWorldTransformation originalTransformation = ( (ILspView) getObject()).getViewXYZWorldTransformation();
      // Works on a clone so that previewing a new location leaves the live camera untouched.
      TLspViewXYZWorldTransformation3D transformationClone = (TLspViewXYZWorldTransformation3D) originalTransformation.clone();

      // We have a new location (in model reference). Convert this location to world reference, and move the eye towards this location.
      try {
        // The input coordinates of this painter correspond to the model reference
        // of the xy layer on which this painter is running.
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aNewLocation, modelPoint);
        // At this point modelPoint holds overview world coordinates despite its name; they are
        // converted into the Lightspeed world reference.
        geoReferenceConverter.setSourceReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference());
        ILcdXYZWorldReference xyzWorldReference = ( (ILspView) getObject()).getXYZWorldReference();
        geoReferenceConverter.setDestinationReference((ILcdGeoReference) xyzWorldReference);
        geoReferenceConverter.sourcePoint2destinationSFCT(modelPoint, worldPoint);

        // Keeps distance, yaw, pitch and roll, so only the looked-at position changes: a camera 10
        // km away and pitched down stays 10 km away at the same angles, centred on the new point.
        transformationClone.lookAt(
            worldPoint,
            transformationClone.getDistance(),
            transformationClone.getYaw(),
            transformationClone.getPitch(),
            transformationClone.getRoll());

        // Computes the corners of the clone's view volume on the globe, in the model reference of
        // the overview layer so the polygon fits that layer.
        ILcd3DEditablePoint[] locationsInModelRef =
            computeViewGlobePoints(transformationClone.getEyePoint(),
                                   transformationClone.getReferencePoint(),
                                   transformationClone.getUpVector(),
                                   transformationClone.getFieldOfView(),
                                   transformationClone.getAspectRatio(),
                                   transformationClone.getFar(),
                                   xyzWorldReference,
                                   aGXYContext.getGXYLayer().getModel().getModelReference());
        // When no footprint can be computed, no polygon is drawn.
        if (locationsInModelRef == null) {
          return null;
        }
        // The computed points become the polygon's point list.
        return new TLcdLonLatPolygon(new TLcd2DEditablePointList(locationsInModelRef, false));
      } catch (TLcdOutOfBoundsException e) {
        sLogger.trace(() -> "Exception", e);
        return null;
      }
    }
    return null;
  }

  @Override
  protected void applyReference(ILcdPoint aPoint, ILcdGXYContext aGXYContext) {
    // Unlike createPolygon, this modifies the view's own transformation, so the 3D view moves at
    // once.
    if (getObject() instanceof ILcdView && acceptsView((ILcdView) getObject())) {
      TLspViewXYZWorldTransformation3D worldTransformation3D = (TLspViewXYZWorldTransformation3D) ( (ILspView) getObject()).
          getViewXYZWorldTransformation();

      // We have a new location (in model reference). Convert this location to world reference, and move the eye towards this location.
      try {
        // The input coordinates of this painter correspond to the model reference
        // of the xy layer on which this painter is running.
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aPoint, modelPoint);
        geoReferenceConverter.setSourceReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference());
        ILcdXYZWorldReference xyzWorldReference = ( (ILspView) getObject()).getXYZWorldReference();
        geoReferenceConverter.setDestinationReference((ILcdGeoReference) xyzWorldReference);
        geoReferenceConverter.sourcePoint2destinationSFCT(modelPoint, worldPoint);

        worldTransformation3D.lookAt(
            worldPoint,
            worldTransformation3D.getDistance(),
            worldTransformation3D.getYaw(),
            worldTransformation3D.getPitch(),
            worldTransformation3D.getRoll());
      } catch (TLcdOutOfBoundsException e1) {
        // A point outside either reference only logs at trace level and leaves the camera where it
        // was.
        sLogger.trace(() -> "Exception", e1);
      }
    }
  }

  /**
   * Gives the model location the hot point would reach after the current drag delta, fixed to
   * height 0.
   */
  @Override
  protected ILcdPoint getDragLocation(ILcdGXYContext aGXYContext) {
    if (getObject() instanceof ILcdView && acceptsView((ILcdView) getObject())) {
      TLspViewXYZWorldTransformation3D worldTransformation3D = (TLspViewXYZWorldTransformation3D) ( (ILspView) getObject()).
          getViewXYZWorldTransformation();

      // Get current location of the hot point
      ILcdPoint referencePoint = worldTransformation3D.getReferencePoint();
      try {
        geoReferenceConverter.setSourceReference((ILcdGeoReference) ( (ILspView) getObject()).getXYZWorldReference());
        geoReferenceConverter.setDestinationReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference());
        geoReferenceConverter.sourcePoint2destinationSFCT(referencePoint, worldPoint);
        // The delta is added in pixels; for example, a hot point at (200,150) with delta (12,-5)
        // becomes (212,145) before it is converted back to world and model coordinates.
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

        // Apply delta to hot point in view coordinates
        viewPoint.move(viewPoint.x + aGXYContext.getDeltaX(),
                       viewPoint.y + aGXYContext.getDeltaY());

        // Compute location in the model reference
        // The new location is on the ellipsoid
        aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(viewPoint, worldPoint);
        // The result is written into the shared overviewPoint field.
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, overviewPoint);
        // Move the point towards the ellipsoid
        overviewPoint.move3D(overviewPoint.getX(), overviewPoint.getY(), 0);
        // The shared field itself is returned, not a copy.
        return overviewPoint;
      } catch (TLcdOutOfBoundsException e) {
        sLogger.trace(() -> "Exception", e);
        return null;
      }
    }
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Lsp 3D map overview painter";
  }

  /**
   * These overrides feed the base class's footprint computation from the current camera; they cast
   * without checking, so they assume views that acceptsView accepts.
   */
  @Override
  protected ILcdXYZWorldReference getWorldReference(ILcdView view) {
    return getLspXYZWorldReference((ILspView) view);
  }

  @Override
  protected double getFarDistance(ILcdView view) {
    return getLspFar((ILspView) view);
  }

  @Override
  protected double getAspectRatio2(ILcdView view) {
    return getLspAspectRatio((ILspView) view);
  }

  @Override
  protected double getFieldOfView2(ILcdView view) {
    return getLspFieldOfView((ILspView) view);
  }

  @Override
  protected ILcdPoint getUpVector2(ILcdView view) {
    return getLspUpVector((ILspView) view);
  }

  @Override
  protected ILcdPoint getReferencePoint2(ILcdView view) {
    return getLspReferencePoint((ILspView) view);
  }

  @Override
  protected ILcdPoint getEyePoint2(ILcdView view) {
    return getLspEyePoint((ILspView) view);
  }
}
