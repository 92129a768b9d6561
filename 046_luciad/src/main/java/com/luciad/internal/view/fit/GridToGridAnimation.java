/*
 * Animates a 2D view between two projections by interpolating the world origin, the view origin
 * and the reciprocals of the X and Y scales, while keeping the view's rotation. The constructor
 * snapshots both endpoints, measures the world displacement relative to the view size and fixes
 * the duration. Each setTimeImpl call turns a time into a new projection and applies it to the
 * view's own ViewProjections. When the displacement is large compared with the scales, the scale
 * moves towards the displacement and back, so the view zooms out and then in.
 */
package com.luciad.internal.view.fit;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.EllipsoidalReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Point;

/**
 * An Animation implementation that animates a 2D view transformation from one world location and
 * scale to another world location and scale, keeping the current rotation.
 */
class GridToGridAnimation extends AbstractAnimation {

  private double duration;

  private final double startScaleX;
  private final double startScaleY;
  private final Point startPoint;
  private final ILcd2DEditablePoint startLocation;
  private final double endScaleX;
  private final double endScaleY;
  private final Point endPoint;
  private final ILcd2DEditablePoint endLocation;
  /**
   * World distance between the two world origins divided by the larger view dimension; it is
   * compared with the reciprocal scales to choose between direct scaling and a zoom-out arc.
   */
  private double relativeDisplacement;

  private final EasingFunction panEasing = EasingFactory.createQuadraticInOut();
  private final EasingFunction zoomEasing = EasingFactory.createSequence(EasingFactory.createQuadraticInOut(), EasingFactory.createReversed(EasingFactory.createQuadraticInOut()), 0.5);
  private final EasingFunction uniformScalingEasing = EasingFactory.createQuadraticInOut();
  private final ViewProjections viewTransformation;


  public GridToGridAnimation(ILspView aView, ViewProjections aTransformation1, ViewProjections aTransformation2, double aMinDuration, double aMaxDuration) {
    super(new ILcdView[]{aView});
    // Scales are stored as 1/scale; setTimeImpl inverts them again before calling
    // setTransformation.
    this.startScaleX = 1.0 / aTransformation1.getScaleX();
    this.startScaleY = 1.0 / aTransformation1.getScaleY();
    this.startPoint = new Point(aTransformation1.getViewOrigin());
    this.startLocation = new TLcdXYPoint(aTransformation1.getWorldOrigin());
    this.endScaleX = 1.0 / aTransformation2.getScaleX();
    this.endScaleY = 1.0 / aTransformation2.getScaleY();
    this.endPoint = new Point(aTransformation2.getViewOrigin());
    this.endLocation = new TLcdXYPoint(aTransformation2.getWorldOrigin());

    double displacementX = endLocation.getX() - startLocation.getX();
    double displacementY = endLocation.getY() - startLocation.getY();
    double lineDistance = Math.sqrt(displacementX * displacementX + displacementY * displacementY);

    double viewSize = Math.max(aView.getWidth(), aView.getHeight());
    if(viewSize == 0) {
      viewSize = 1.0; // avoid a division by zero when the view has no size
    }
    this.relativeDisplacement = lineDistance / viewSize;

    this.duration = computeDurationForReference(lineDistance, aView.getXYZWorldReference(), aMinDuration, aMaxDuration);
    this.viewTransformation = (ViewProjections) aView.getViewXYZWorldTransformation();
  }

  /**
   * Ellipsoidal references scale the duration with the distance; any other reference gets the
   * midpoint, so min 1 and max 3 give 2.
   */
  private static double computeDurationForReference(double aDistance, ILcdXYZWorldReference aReference, double aMinDuration, double aMaxDuration) {
    if(aReference instanceof EllipsoidalReference) {
      EllipsoidalReference er = (EllipsoidalReference) aReference;
      return computeDurationForEllipsoid(aDistance, er.getGeodeticDatum().getEllipsoid(), aMinDuration, aMaxDuration);
    } else {
      return (aMinDuration + aMaxDuration) * 0.5;
    }
  }

  private static double computeDurationForEllipsoid(double aDistance, ILcdEllipsoid aEllipsoid, double aMinDuration, double aMaxDuration ) {
    // The factor is the distance over a full circle of radius getA(), clamped to [0, 1]; with A =
    // 6,378,137 a distance of 20,037,508 gives about 0.5, so min 1 and max 3 give 2.
    double factor = Math.max(0, Math.min(1, aDistance / (aEllipsoid.getA() * 2.0 * Math.PI)));
    return aMinDuration + factor * (aMaxDuration - aMinDuration);
  }

  protected void setTimeImpl(double aTime) {
    double time = aTime / getDuration();

    double maxScale = Math.max(startScaleX, endScaleX);
    double scaleX;
    double scaleY;
    // We do a check with a small epsilon to handle the case where the start and
    // end scales are (almost) equal, but the distance between the locations is non-zero.
    final double EPSILON_SCALE = 1e-10;
    // Only the X scales feed maxScale. With reciprocal scales 2 and 3, a relativeDisplacement of 5
    // takes the arc, while 2.5 scales directly.
    if (relativeDisplacement <= maxScale + EPSILON_SCALE) { // small displacement
      // Small displacement: interpolate directly between the start and end scales
      double s = uniformScalingEasing.ease(time);
      scaleX = startScaleX + (endScaleX - startScaleX) * s;
      scaleY = startScaleY + (endScaleY - startScaleY) * s;
    } else {
      // Large displacement: zoom out towards the displacement, then zoom in to the end scale
      double s = zoomEasing.ease(time);
      if (time < 0.5) {
        scaleX = startScaleX + (relativeDisplacement - startScaleX) * s;
        scaleY = startScaleY + (relativeDisplacement - startScaleY) * s;
      } else {
        // In the second half zoomEasing falls from 1 to 0, so s2 rises from 0 to 1 and the scale
        // goes from relativeDisplacement at time 0.5 to the end scale at time 1.
        double s2 = 1.0 - s;
        scaleX = relativeDisplacement + (endScaleX - relativeDisplacement) * s2;
        scaleY = relativeDisplacement + (endScaleY - relativeDisplacement) * s2;
      }
    }
    double panTime = panEasing.ease(time);
    // View origin coordinates are truncated to int on each frame, so the pixel anchor moves in
    // whole steps.
    Point point = new Point(startPoint.x + (int) (panTime * (endPoint.x - startPoint.x)), startPoint.y + (int) (panTime * (endPoint.y - startPoint.y)));
    ILcd2DEditablePoint location = new TLcdXYPoint(startLocation.getX() + panTime * (endLocation.getX() - startLocation.getX()), startLocation.getY() + panTime * (endLocation.getY() - startLocation.getY()));

    // Keep the current rotation value
    viewTransformation.setTransformation(location, point, 1.0 / scaleX, 1.0 / scaleY, viewTransformation.getRotation());
  }

  @Override
  public double getDuration() {
    return duration;
  }
}
