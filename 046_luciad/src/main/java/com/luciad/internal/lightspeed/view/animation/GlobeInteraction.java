/*
 * Zoom interaction for 3D camera views over a geocentric world. Drag zoom resolves a ground point
 * at press time and feeds each drag delta to a CameraZoomHelper, which changes the camera distance
 * and may pull toward that point. Pivot zooms move the reference point geodetically toward the
 * ground under the pivot while dividing the distance by the impact. The interaction point resolver
 * is shared with the GlobeZoomAnimation instances this class creates.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.navigation.zoom.GlobeZoomAnimation;
import com.luciad.internal.lightspeed.view.navigation.zoom.Interaction;
import com.luciad.internal.view.support.fit.FitUtil;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.internal.view.support.picking.GroundPointUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.GeodeticPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.animation.Animation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.ArrayList;

public class GlobeInteraction implements Interaction {

  /**
   * One helper for the whole interaction, so its stored center persists across drag steps.
   */
  private final CameraZoomHelper cameraHelper = new CameraZoomHelper();
  private final InteractionPointResolver lookup;
  /**
   * Shared scratch point. beginDragZoom fills it for the drag, and zoomAt also passes it to the
   * resolver as output, so a pivot zoom during a drag can change the drag's anchor.
   */
  private final TLcdXYZPoint groundPoint = new TLcdXYZPoint();

  /**
   * When true, a negative deltaY becomes a positive amount, which shortens the camera distance.
   */
  private boolean invertWheel = true;
  private boolean dragging = false;

  public GlobeInteraction(boolean correctCameraRotation) {
    lookup = new InteractionPointResolver(!correctCameraRotation);
  }

  @Override
  public boolean isApplicable(ILspView aView) {
    return aView.getXYZWorldReference() instanceof ILcdGeocentricReference
           && aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public void beginDragZoom(ILcdPoint aPoint, ILspView aView) {
    // A failed lookup stores NaN. CameraZoomHelper treats this as no center, so the drag then
    // changes only the distance.
    if (!lookup.computeInteractionPoint(aView, aPoint, groundPoint, null, null, null)) {
      groundPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
    dragging = true;
  }

  @Override
  public void dragZoom(double aDeltaX, double aDeltaY, ILspView aView) {
    // Drag steps have an effect only between beginDragZoom and endDragZoom.
    if (dragging) {
      TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
      // The delta is truncated to an int. deltaY 12.7 with inversion gives amount -12, which makes
      // the distance 2.4 percent longer.
      cameraHelper.adjustCamera(aView, camera, groundPoint, (int) (invertWheel ? -aDeltaY : aDeltaY));
    }
  }

  @Override
  public void endDragZoom(double aDeltaX, double aDeltaY, ILspView aView) {
    dragging = false;
  }

  @Override
  public void zoom(double aImpact, ILspView aView) {
    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    // The impact divides the distance, so 2 halves it. The result is kept at least three times the
    // near distance.
    double distance = Math.max(camera.getDistance() / aImpact, camera.getNear() * 3);
    camera.lookAt(camera.getReferencePoint(), distance, camera.getYaw(), camera.getPitch(), camera.getRoll());
  }

  @Override
  public void zoomAround(double aImpact, ILcdPoint aZoomPivot, ILspView aView) {
    zoomAt(aZoomPivot, aImpact, aView);
  }

  @Override
  public void zoomToRectangle(Rectangle aRect, ILspView aView) {

    double viewScale = ViewScaleUtils.getViewScale(aView);
    ILcd2DEditableBounds rect2D = new TLcdXYBounds(
        aRect.getX() * viewScale,
        aRect.getY() * viewScale,
        aRect.getWidth() * viewScale,
        aRect.getHeight() * viewScale
    );

    TLspContext layerViewRef = new TLspContext(null, aView);
    ArrayList<TLcdXYZPoint> corners = new ArrayList<TLcdXYZPoint>(GroundPointUtil.computeGroundPoints(layerViewRef, rect2D));
    // No ground points under the rectangle leaves the view unchanged.
    if (corners.isEmpty()) {
      return;
    }
    // The bounds start as a zero-size box at the first corner and grow to hold every corner before
    // the view is fitted on them.
    TLcdXYZBounds bounds = new TLcdXYZBounds(corners.get(0), 0, 0, 0);
    for (TLcdXYZPoint corner : corners) {
      bounds.include(corner);
    }

    FitUtil.fitOnBounds(aView, bounds);
  }

  /**
   * Moves the reference point toward the pivot's ground point by the same fraction the distance
   * shrinks. Distance 1000 with impact 2 gives 500 and p = 0.5, a move halfway. Impact 0.5 gives
   * 2000 and p = -1, which extrapolates away from the pivot.
   */
  private void zoomAt(ILcdPoint aZoomPivot, double aImpact, ILspView aView) {

    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    Ellipsoid geodeticDatum = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

    double dist = camera.getDistance();
    // Unlike zoom, no near-distance limit is applied here.
    double newDist = dist / aImpact;

    GeodeticPoint eyeGeo = new GeodeticPoint();
    GeodeticPoint centerGeo = new GeodeticPoint();

    geodeticDatum.toGeodetic(camera.getReferencePoint(), eyeGeo);

    if (lookup.computeInteractionPoint(aView, aZoomPivot, groundPoint, null, null, null)) {
      geodeticDatum.toGeodetic(groundPoint, centerGeo);
    } else {
      // Without a ground hit, the center is the reference point itself, so p has no effect and
      // only the distance changes.
      centerGeo.move3D(eyeGeo);
    }

    double p = (dist - newDist) / dist;
    interpolateGeo(eyeGeo, centerGeo, p, centerGeo);

    TLcdXYZPoint eye = new TLcdXYZPoint();
    geodeticDatum.toGeocentric(centerGeo, eye);

    camera.lookAt(eye, newDist, camera.getYaw(), camera.getPitch(), camera.getRoll());

  }

  /**
   * Same blend as in CameraZoomHelper: p = 0 gives aGeo1, p = 1 gives aGeo2, and values outside 0
   * to 1 extrapolate. aRes may be aGeo2.
   */
  private static void interpolateGeo(GeodeticPoint aGeo1, GeodeticPoint aGeo2, double aPercentage, GeodeticPoint aRes) {
    double lon1 = aGeo1.getX();
    double lat1 = aGeo1.getY();
    double alt1 = aGeo1.getZ();
    double lon2 = aGeo2.getX();
    double lat2 = aGeo2.getY();
    double alt2 = aGeo2.getZ();

    // Adjust lon1 to the normalized lon2 value
    if (Math.abs(lon1 - 360 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 = lon1 - 360;
    } else if (Math.abs(lon1 + 360 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 = lon1 + 360;
    }
    aRes.move3D((1 - aPercentage) * lon1 + aPercentage * lon2,
                (1 - aPercentage) * lat1 + aPercentage * lat2,
                (1 - aPercentage) * alt1 + aPercentage * alt2);
  }

  @Override
  public AbstractAnimation createZoomAnimation(double aImpact, double aDuration, ILspView aView) {
    // Animates only the camera distance, keeping the reference point.
    return new CameraDistanceAnimation(aDuration, aImpact, aView);
  }

  @Override
  public AbstractAnimation createZoomAroundAnimation(double aAroundImpact, ILcdPoint aPointOrigin, double aDuration, boolean aCentered, ILspView aView) {
    // The around and center animations both use GlobeZoomAnimation with the shared resolver. They
    // differ in the two boolean flags after the duration.
    return new GlobeZoomAnimation(aPointOrigin, lookup, aAroundImpact, aDuration, false, true, aCentered, aView);
  }

  @Override
  public Animation createContinuousZoomAnimation(ILcdPoint aPointOrigin, double aZoomSpeedFactor, ILspView aView) {
    // Passes this interaction, so each frame's step runs through zoomAround and therefore zoomAt.
    return new ConstantZoomAnimation(this, aPointOrigin, aView, aZoomSpeedFactor);
  }

  @Override
  public AbstractAnimation createCenterZoomAnimation(ILcdPoint aPointOrigin, double aIndicatedAroundImpact, double aDuration, boolean aInclIsInteractive, boolean aBoundScale, ILspView aView) {
    return new GlobeZoomAnimation(aPointOrigin, lookup, aIndicatedAroundImpact, aDuration, aInclIsInteractive, false, aBoundScale, aView);
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Do nothing
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    // Do nothing
  }

  @Override
  public InteractionPointResolver getInteractionPointResolver(ILspView aView) {
    // The same resolver used for drag anchors and zoom pivots.
    return lookup;
  }
}
