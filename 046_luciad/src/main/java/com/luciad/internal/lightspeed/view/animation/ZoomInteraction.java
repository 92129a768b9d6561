/*
 * Handles zoom gestures for views with a 3D world reference and a 3D camera by changing the camera
 * distance and reference point. Wheel zooms only take effect between beginPan and endPan, and they
 * zoom around the point stored by beginPan. That point is turned into a world point by the shared
 * picker. The class also builds zoom, fly-to and constant-zoom animations, fits the view to a
 * screen rectangle by projecting its corners, and keeps no other state.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.controller.navigation.FlyToAnimation;
import com.luciad.internal.lightspeed.view.controller.navigation.Interaction;
import com.luciad.internal.view.GeometryUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.render.fit.ViewFitter;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.math.vector.VectorUtil;
import com.luciad.reference.Reference3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.InteractiveAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;

/**
 * Zoom interaction implementation that works for {@link ILspView}s with a 3D reference and a 3D camera.
 */
public class ZoomInteraction implements Interaction {

  private static Logger sLogger = LoggerFactory.getLogger(ZoomInteraction.class);

  /**
   * Holds the view point passed to beginPan. wheelZoom reuses it as the zoom center.
   */
  private TLcdXYZPoint scratch = new TLcdXYZPoint();
  /**
   * When true, wheelZoom negates dy before computing the factor.
   */
  private boolean invertZoom = true;
  /**
   * Base of the exponential wheel zoom. Each 50 units of dy multiply the factor by this base.
   */
  private double zoomBase = 1.3;
  private boolean interacting = false;
  private final InteractionPointResolver picker;

  public ZoomInteraction(boolean inverted) {
    // The resolver receives the negation of the constructor flag.
    this.picker = new InteractionPointResolver(!inverted);
  }

  @Override
  public boolean supportsView(ILspView view) {
    // Both the reference type and the transformation type are required, because the other methods
    // cast the transformation to TLspViewXYZWorldTransformation3D.
    return view.getXYZWorldReference() instanceof Reference3D && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public void beginPan(ILcdPoint viewPoint, ILspView view) {
    scratch.move2D(viewPoint);
    interacting = true;
  }

  @Override
  public void wheelZoom(double dx, double dy, ILspView view) {
    if (interacting) {
      if (invertZoom) {
        dy = -dy;
      }
      // Example: dy = 50 after any inversion gives 1.3^1 = 1.3, which divides the distance by 1.3
      // (zooms in). dy = -50 gives 1/1.3 (zooms out). dy = 0 gives 1, so nothing changes.
      double zoom = Math.pow(zoomBase, dy / 50);
      zoomAround(zoom, scratch, view);
    }
  }

  @Override
  public void endPan(double wrappingLon, double wrappingLat, ILspView view) {
    interacting = false;
  }

  @Override
  public void zoomTo(double factor, ILspView view) {
    TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    // The new distance is the current distance divided by factor, but never less than three times
    // the near plane. Example: distance 1000, factor 2, near 200 gives max(500, 600) = 600.
    transformation.lookAt(transformation.getReferencePoint(), Math.max(transformation.getDistance() / factor, transformation.getNear() * 3), transformation.getYaw(), transformation.getPitch(), transformation.getRoll());
  }

  @Override
  public void zoomAround(double factor, ILcdPoint p, ILspView view) {
    zoomAroundPoint(factor, p, view);
  }

  private void zoomAroundPoint(double factor, ILcdPoint point, ILspView view) {
    TLspViewXYZWorldTransformation3D cp = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    ILcdPoint eye = cp.getReferencePoint();
    double distance = cp.getDistance();
    // A factor above 1 shortens the distance (zooms in). A factor below 1 lengthens it.
    double newDistance = distance / factor;
    TLcdXYZPoint interactionPoint = new TLcdXYZPoint();
    // If the picker finds no world point under the view point, the camera is left unchanged.
    if (picker.computeInteractionPoint(view, point, interactionPoint, null, null, null)) {
      // k is the fraction of the distance removed. Example: distance 100, factor 2 gives
      // newDistance 50 and k = 0.5, so the new reference point is the eye blended halfway toward
      // the picked point. interactionPoint is reused to hold the result.
      double k = (distance - newDistance) / distance;
      VectorUtil.interpolate(eye, interactionPoint, k, interactionPoint);
      cp.lookAt(interactionPoint, newDistance, cp.getYaw(), cp.getPitch(), cp.getRoll());
    }
  }

  @Override
  public void zoomToRectangle(Rectangle r, ILspView view) {
    // Returns early with a warning rather than failing on the cast below.
    if (!(view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      sLogger.warn("Not zooming-by-rectangle: view-to-world transformation is not a 3D transformation!");
      return;
    }

    TLspViewXYZWorldTransformation3D viewToWorldTransform = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();

    // Rectangle coordinates are multiplied by the view scale from ViewScaleUtils before
    // projection.
    double viewScale = ViewScaleUtils.getViewScale(view);
    double x = r.getX() * viewScale;
    double y = r.getY() * viewScale;
    double width = r.getWidth() * viewScale;
    double height = r.getHeight() * viewScale;

    //Map the rectangle corners to world coordinates
    TLcdXYZPoint tmpWorldBoundingPoint = new TLcdXYZPoint();

    projectToWorld(x, y, viewToWorldTransform, tmpWorldBoundingPoint);

    // The bounds start with zero extent at the first corner and grow as each of the other three
    // corners is included.
    TLcdXYZBounds worldBounds = new TLcdXYZBounds(tmpWorldBoundingPoint, 0, 0, 0);

    projectToWorld(x + width, y, viewToWorldTransform, tmpWorldBoundingPoint);
    worldBounds.include(tmpWorldBoundingPoint);

    projectToWorld(x, y + height, viewToWorldTransform, tmpWorldBoundingPoint);
    worldBounds.include(tmpWorldBoundingPoint);

    projectToWorld(x + width, y + height, viewToWorldTransform, tmpWorldBoundingPoint);
    worldBounds.include(tmpWorldBoundingPoint);

    // ViewFitter then fits the view to the world box spanned by the four projected corners.
    ViewFitter.fit(view, worldBounds);
  }

  /**
   * Converts the view point to a world point with viewPoint2WorldSFCT. It then passes (0,0,1), the
   * origin, the eye point and that world point to GeometryUtil.intersectRayWithPlane, which writes
   * the corner into worldResult.
   */
  private void projectToWorld(double x, double y, TLspViewXYZWorldTransformation3D viewToWorldTransform, ILcd3DEditablePoint worldResult) {
    ILcdPoint eye = viewToWorldTransform.getEyePoint();
    TLcdXYZPoint target = new TLcdXYZPoint(0, 0, 1.0);
    TLcdXYZPoint upVector = new TLcdXYZPoint(0, 0, 0);
    ILcd2DEditablePoint bound = new TLcdXYPoint(x, y);
    TLcdXYZPoint tmpWorldBoundRes = new TLcdXYZPoint();

    viewToWorldTransform.viewPoint2WorldSFCT(bound, tmpWorldBoundRes);

    GeometryUtil.intersectRayWithPlane(target, upVector, eye, tmpWorldBoundRes, worldResult);
  }

  @Override
  public Animation createZoomAnimation(double pRatio, double pDuration, ILspView aView) {
    // Builds a linear distance animation that starts from the camera's distance at the moment of
    // creation.
    return new ZoomAnimation(pDuration, pRatio, aView);
  }

  @Override
  public Animation createZoomToAnimation(
      double factor, ILcdPoint zoomCenter, double pDuration,
      boolean pAdjust, ILspView aView) {
    // Zoom-to is a FlyToAnimation whose first flag is false and second flag is true.
    // createFlyToAnimation instead passes pElevation and false.
    return new FlyToAnimation(zoomCenter, picker, factor, pDuration, false, true, pAdjust, aView);
  }

  @Override
  public InteractiveAnimation createZoomTool(ILcdPoint center, double factor, ILspView view) {
    // The constant zoom tool is given this interaction so it can drive the zoom.
    return new ConstantZoomAnimation(this, center, view, factor);
  }

  @Override
  public Animation createFlyToAnimation(
      ILcdPoint pTarget, double pDistance, double pDuration,
      boolean pElevation, boolean pAdjust, ILspView aView) {
    return new FlyToAnimation(pTarget, picker, pDistance, pDuration, pElevation, false, pAdjust, aView);
  }

  @Override
  public InteractionPointResolver getPicker(ILspView view) {
    // The same resolver serves every view and every animation this interaction creates.
    return picker;
  }

  @Override
  public void startInteraction(ILspView view) {
  }

  @Override
  public void terminateInteraction(ILspView view) {
  }
}
