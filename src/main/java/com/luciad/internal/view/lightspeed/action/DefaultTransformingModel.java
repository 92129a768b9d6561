/*
 * The fit methods widen the world bounds by the base class's fit margin, let
 * TLinViewFitActionSupport build the fitted transformation, and pass it to
 * createTransitionAnimation. That method picks Transition2D or Transition3D, which record start
 * and end values in their constructors. On every setTimeImpl they blend those values by the
 * fraction of the duration that has passed and apply the result to the view's own transformation.
 * Both add a zoom-out arc that peaks halfway, sized by zoomOutFactor, and both turn angles the
 * short way with shortestAngle.
 */
package com.luciad.internal.view.lightspeed.action;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;
import java.util.Collection;

/**
 * Creates animations that take a view from its current transformation to a fitted (or any other)
 * target transformation.
 */
public class DefaultTransformingModel extends ViewFitActionBase {

  /**
   * Creates an animation that fits the view on the bounds, widened by the fit margin.
   *
   * @param aView          the view
   * @param aBounds        the bounds
   * @param aReference     the reference of the bounds
   * @param aDuration      the duration in seconds
   * @param aMaxZoomOut    how far the camera may zoom out halfway a long transition (a factor)
   */
  public ILcdAnimation createFitAnimation(ILspView aView, ILcdBounds aBounds, ILcdModelReference aReference, double aDuration, double aMaxZoomOut) throws TLcdOutOfBoundsException {
    ILcdBounds worldBounds = withFitMargin(TLinViewFitActionSupport.getWorldBounds(aView, aBounds, aReference));
    return createTransitionAnimation(aView, TLinViewFitActionSupport.createFittedTransformation(aView, worldBounds), aDuration, aMaxZoomOut);
  }

  /**
   * Creates an animation that fits the view on the layers' bounds, widened by the fit margin.
   */
  public ILcdAnimation createFitAnimation(ILspView aView, Collection<ILspLayer> aLayers, double aDuration, double aMaxZoomOut) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    ILcdBounds worldBounds = withFitMargin(TLinViewFitActionSupport.getWorldBounds(aView, aLayers));
    return createTransitionAnimation(aView, TLinViewFitActionSupport.createFittedTransformation(aView, worldBounds), aDuration, aMaxZoomOut);
  }

  /**
   * Creates an animation from the view's current transformation to the target. When the target
   * lies far away compared to what the view shows, the camera zooms out halfway the transition,
   * by at most aMaxZoomOut.
   *
   * @param aView        the view
   * @param aTarget      the target transformation, of the same kind (2D or 3D) as the view's
   * @param aDuration    the duration in seconds
   * @param aMaxZoomOut  the largest zoom-out factor halfway the transition
   */
  public ILcdAnimation createTransitionAnimation(ILspView aView, ALspViewXYZWorldTransformation aTarget, double aDuration, double aMaxZoomOut) {
    // The 2D transition needs both the target and the view's current transformation to be 2D; any
    // other combination goes to Transition3D, which casts the target to the 3D kind.
    if (aTarget instanceof TLspViewXYZWorldTransformation2D && aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      return new Transition2D(aView, (TLspViewXYZWorldTransformation2D) aTarget, aDuration, aMaxZoomOut);
    }
    return new Transition3D(aView, (TLspViewXYZWorldTransformation3D) aTarget, aDuration, aMaxZoomOut);
  }

  /**
   * The zoom-out factor halfway a transition over aSeparation, for a view showing aExtent.
   */
  private static double zoomOutFactor(double aSeparation, double aExtent, double aMaxZoomOut) {
    // A view that shows nothing, or a NaN separation, gets no zoom-out.
    if (aExtent <= 0 || Double.isNaN(aSeparation)) {
      return 1;
    }
    // The factor is separation over extent, clamped to [1, aMaxZoomOut]: a separation of 5000 with
    // an extent of 1000 and a maximum of 3 gives 3, while a separation of 500 gives 0.5 and is
    // raised to 1, so a short move never zooms in.
    return Math.max(1, Math.min(aMaxZoomOut, aSeparation / aExtent));
  }

  private static double shortestAngle(double aFrom, double aTo) {
    // Java's % keeps the sign of the dividend, so the difference lands in (-360, 360) before it is
    // folded into [-180, 180]: from 170 to -170 the difference -340 becomes 20, and the result is
    // 190, a 20 degree turn instead of a 340 degree one.
    double delta = (aTo - aFrom) % 360;
    if (delta > 180) {
      delta -= 360;
    } else if (delta < -180) {
      delta += 360;
    }
    // The result is the start plus the short difference rather than a normalized angle, so
    // interpolating from aFrom to it turns the short way.
    return aFrom + delta;
  }

  private static class Transition2D extends ALcdAnimation {
    private final TLspViewXYZWorldTransformation2D v2w;
    private final Point viewCenter;
    private final TLcdXYZPoint startCenter = new TLcdXYZPoint();
    private final TLcdXYZPoint endCenter = new TLcdXYZPoint();
    private final double startScaleX;
    private final double startScaleY;
    private final double endScaleX;
    private final double endScaleY;
    private final double startRotation;
    private final double endRotation;
    private final double zoomOut;

    /**
     * The animation steers the view's own transformation, kept in v2w, and not the target.
     */
    Transition2D(ILspView aView, TLspViewXYZWorldTransformation2D aTarget, double aDuration, double aMaxZoomOut) {
      super(aDuration, new ILcdView[]{aView});
      setInterpolator(Interpolator.SMOOTH_STEP);
      v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
      // Start and end are compared through the world points under the middle pixel, so the pan is
      // interpolated as a move of the view center.
      viewCenter = new Point(v2w.getWidth() / 2, v2w.getHeight() / 2);
      // The world points at the view center, before and after.
      v2w.viewPoint2WorldSFCT(new TLcdXYZPoint(viewCenter.x, viewCenter.y, 0), startCenter);
      aTarget.viewPoint2WorldSFCT(new TLcdXYZPoint(viewCenter.x, viewCenter.y, 0), endCenter);
      startScaleX = v2w.getScaleX();
      startScaleY = v2w.getScaleY();
      endScaleX = aTarget.getScaleX();
      endScaleY = aTarget.getScaleY();
      startRotation = v2w.getRotation();
      // With the short-way end angle, a rotation from 350 to 10 degrees ends at 370 and passes 360
      // instead of turning back 340 degrees.
      endRotation = shortestAngle(startRotation, aTarget.getRotation());
      double separation = Math.hypot(endCenter.getX() - startCenter.getX(), endCenter.getY() - startCenter.getY());
      // The extent is the world size the view shows at the larger of the two scales, the zoomed-in
      // end: a 1000 pixel view at scales 2 and 8 gives 125.
      double extent = Math.max(v2w.getWidth(), v2w.getHeight()) / Math.max(startScaleX, endScaleX);
      zoomOut = zoomOutFactor(separation, extent, aMaxZoomOut);
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // A zero duration makes t equal 1, which jumps to the target instead of dividing by zero.
      double t = getDuration() > 0 ? aTime / getDuration() : 1;
      // The arc is 1 at t 0 and at t 1 and reaches zoomOut at t 0.5, following sin(πt).
      double arc = 1 + (zoomOut - 1) * Math.sin(Math.PI * t);
      // The scale is interpolated geometrically and divided by the arc: from 2 to 8 with zoomOut
      // 3, t 0.5 gives 2 × sqrt(4) = 4, which divided by 3 is about 1.33, so the view shows more
      // of the world halfway.
      double scaleX = startScaleX * Math.pow(endScaleX / startScaleX, t) / arc;
      double scaleY = startScaleY * Math.pow(endScaleY / startScaleY, t) / arc;
      TLcdXYZPoint center = new TLcdXYZPoint(interpolate(startCenter.getX(), endCenter.getX(), t),
                                             interpolate(startCenter.getY(), endCenter.getY(), t), 0);
      v2w.lookAt(center, viewCenter, scaleX, scaleY, interpolate(startRotation, endRotation, t));
    }
  }

  private static class Transition3D extends ALcdAnimation {
    private final TLspViewXYZWorldTransformation3D v2w;
    private final ILcdEllipsoid ellipsoid;
    private final TLcdXYZPoint startReference = new TLcdXYZPoint();
    private final TLcdXYZPoint endReference = new TLcdXYZPoint();
    private final TLcdLonLatHeightPoint startLocation = new TLcdLonLatHeightPoint();
    private final TLcdLonLatHeightPoint endLocation = new TLcdLonLatHeightPoint();
    private final double startDistance;
    private final double endDistance;
    private final double startYaw;
    private final double endYaw;
    private final double startPitch;
    private final double endPitch;
    private final double startRoll;
    private final double endRoll;
    private final double zoomOut;

    Transition3D(ILspView aView, TLspViewXYZWorldTransformation3D aTarget, double aDuration, double aMaxZoomOut) {
      super(aDuration, new ILcdView[]{aView});
      setInterpolator(Interpolator.SMOOTH_STEP);
      v2w = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
      // Without a geocentric world the ellipsoid stays null, and the reference point then moves in
      // a straight line.
      ellipsoid = aView.getXYZWorldReference() instanceof ILcdGeocentricReference ?
                  ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid() : null;
      ILcdPoint start = v2w.getReferencePoint();
      ILcdPoint end = aTarget.getReferencePoint();
      startReference.move3D(start);
      endReference.move3D(end);
      if (ellipsoid != null) {
        // On a globe the reference point travels over the surface, not through the earth.
        ellipsoid.geoc2llhSFCT(start, startLocation);
        ellipsoid.geoc2llhSFCT(end, endLocation);
        // The end longitude is taken the short way from the start, so a move from 170 to -170
        // degrees goes to 190 and crosses the 180 meridian instead of going round the other side.
        endLocation.move3D(shortestAngle(startLocation.getX(), endLocation.getX()), endLocation.getY(), endLocation.getZ());
      }
      startDistance = v2w.getDistance();
      endDistance = aTarget.getDistance();
      startYaw = v2w.getYaw();
      // Yaw and roll turn the short way; the pitch is interpolated directly.
      endYaw = shortestAngle(startYaw, aTarget.getYaw());
      startPitch = v2w.getPitch();
      endPitch = aTarget.getPitch();
      startRoll = v2w.getRoll();
      endRoll = shortestAngle(startRoll, aTarget.getRoll());
      // The separation is the straight-line distance between the reference points, and it is
      // compared with the larger camera distance, so a move twice as long as that distance zooms
      // out by up to 2.
      double separation = Math.sqrt((end.getX() - start.getX()) * (end.getX() - start.getX()) +
                                    (end.getY() - start.getY()) * (end.getY() - start.getY()) +
                                    (end.getZ() - start.getZ()) * (end.getZ() - start.getZ()));
      zoomOut = zoomOutFactor(separation, Math.max(startDistance, endDistance), aMaxZoomOut);
    }

    @Override
    protected void setTimeImpl(double aTime) {
      double t = getDuration() > 0 ? aTime / getDuration() : 1;
      TLcdXYZPoint reference = new TLcdXYZPoint();
      if (ellipsoid != null) {
        // Longitude, latitude and height are interpolated linearly and converted back, which keeps
        // the reference point near the surface instead of cutting through the earth.
        TLcdLonLatHeightPoint location = new TLcdLonLatHeightPoint(interpolate(startLocation.getX(), endLocation.getX(), t),
                                                                   interpolate(startLocation.getY(), endLocation.getY(), t),
                                                                   interpolate(startLocation.getZ(), endLocation.getZ(), t));
        ellipsoid.llh2geocSFCT(location, reference);
      } else {
        reference.move3D(interpolate(startReference.getX(), endReference.getX(), t),
                         interpolate(startReference.getY(), endReference.getY(), t),
                         interpolate(startReference.getZ(), endReference.getZ(), t));
      }
      double arc = 1 + (zoomOut - 1) * Math.sin(Math.PI * t);
      // The distance is interpolated geometrically and multiplied by the arc: from 1000 to 4000
      // with zoomOut 2, t 0.5 gives 1000 × 2 × 2 = 4000.
      double distance = startDistance * Math.pow(endDistance / startDistance, t) * arc;
      v2w.lookAt(reference, distance,
                 interpolate(startYaw, endYaw, t),
                 interpolate(startPitch, endPitch, t),
                 interpolate(startRoll, endRoll, t));
    }
  }
}
