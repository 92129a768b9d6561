package com.luciad.internal.samples.lightspeed.constraint;

import com.luciad.g.l;
import com.luciad.internal.samples.common.ScaleUtil;
import com.luciad.internal.samples.lightspeed.RotationSolver;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.transformation.j;
import com.luciad.util.aM;
import com.luciad.view.aH;
import com.luciad.view.aI;
import com.luciad.view.lightspeed.transform.a_2;
import com.luciad.view.lightspeed.transform.g;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Point;

/**
 * <p>Constraint that can keep the center of a 2D view within a given area of interest.</p>
 *
 * <p>A rectangular area of interest is defined in a given reference, which is geodetic by default.</p>
 *
 * <p>The view center can be forced to stay within the given area of interest (<i>fit to view</i>); this is off
 * by default.</p>
 *
 * <p>The view can also be constrained to stay within minimum and maximum scale limits, to avoid zooming in too far or zooming out
 * too much, and its rotation can be adjusted.</p>
 */
public class AreaOfInterestConstraint extends a_2<g> {

  private i areaOfInterest;
  j transformer;
  private g placer;
  private boolean fitToView = false;
  private l<aH> limits;
  private boolean rotationAdjusted = false;
  private final RotationSolver rotationSolver = new RotationSolver();

  /* Last accepted center point (in the XYZ world) and its location
   * on the screen, used as fallback when a new center cannot be placed. */
  x anchorPoint;
  Point anchorScreenPoint;

  /**
   * Creates a new constraint for the given view.
   * @param view the view to constrain.
   */
  public AreaOfInterestConstraint(ILspView view) {
    areaOfInterest = new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);
    transformer = new j();
    placer = new g(view);

    // Make sure we monitor changes to the view reference
    transformer.Z(new TLcdGeodeticReference());
    // The target reference follows the view; AreaReferenceListener keeps it updated when the XYZ
    // world reference changes.
    transformer.aa((com.luciad.reference.a) view.getXYZWorldReference());
    view.addPropertyChangeListener(new AreaReferenceListener(this));
  }

  /**
   * Indicates whether the view center needs to stay inside the area of interest.
   * @return <code>true</code> if the view center needs to stay inside the area of interest
   * (fit to view); <code>false</code> if the view can move freely.
   */
  public boolean isFitToView() {
    return fitToView;
  }

  /**
   * Sets the fit to view setting.
   * @param fitToView <code>true</code> to make the view center stay inside the area of interest;
   *                  <code>false</code> to let the view move freely.
   */
  public void setFitToView(boolean fitToView) {
    this.fitToView = fitToView;
    fireConstraintChangeEvent();
  }

  /**
   * Indicates whether the view rotation is adjusted.
   * @return true if view rotation is adjusted; false otherwise.
   */
  public boolean isRotationAdjusted() {
    return rotationAdjusted;
  }

  /**
   * Sets whether the view rotation should be adjusted.
   * @param rotationAdjusted if true, view rotation is adjusted.
   */
  public void setRotationAdjusted(boolean rotationAdjusted) {
    this.rotationAdjusted = rotationAdjusted;
    fireConstraintChangeEvent();
  }


  /**
   * Returns the scale limits to which the view is constrained.
   * @return the scale limits, expressed as <code>l</code> of {@link aH}s.
   */
  public l<aH> getLimits() {
    return limits;
  }

  /**
   * Sets the scale limits to which the view is constrained.
   * @param limits the scale limits, expressed as <code>l</code> of {@link aH}s.
   */
  public void setLimits(l<aH> limits) {
    this.limits = limits;
    fireConstraintChangeEvent();
  }

  /**
   * Returns the area to which the view is constrained.
   * @return the area to which the view is constrained.
   */
  public i getAreaOfInterest() {
    return areaOfInterest;
  }

  /**
   * Returns the reference in which the area to which the view is constrained is defined.
   * @return the reference in which the area to which the view is constrained is defined.
   */
  public com.luciad.reference.a getAreaOfInterestReference() {
    return transformer.bZY();
  }

  /**
   * Sets the area to which the view is constrained. The area of interest is defined in the given reference.
   * @param areaOfInterest the area to which the view is constrained.
   * @param reference the reference in which the area is defined.
   */
  public void setAreaOfInterest(i areaOfInterest, com.luciad.reference.a reference) {
    this.areaOfInterest = areaOfInterest;
    transformer.Z(reference);
    fireConstraintChangeEvent();
  }

  @Override
  public void constrain(g previous, g transformation) {
    // Restrict absolute scale to limits
    ILspView view = previous.getView();
    // Clamps both scale components to the scale limits, despite the method name; these are scales,
    // not angles.
    double absoluteScaleX = clampAngle(view, transformation.Uc());
    double absoluteScaleY = clampAngle(view, transformation.Ud());
    double target = transformation.getRotation();
    if (rotationAdjusted) {
      double rotAdjust = rotationSolver.computeRotationAdjustment(view, transformation, null);
      if (!Double.isNaN(rotAdjust)){
        target += rotAdjust;
        // Wraps the adjusted rotation back to at most 360, e.g. 350 + 20 = 370 becomes 10; values
        // below 0 are left as they are.
        while (target > 360) {
          target -= 360;
        }
      }
    }

    aj center = new aj();
    Point anchorPos = new Point();
    // A false result leaves the proposed center and anchor untouched, so only scale and rotation
    // are constrained below.
    if (placeInAreaOfInterest(transformation.dOJ(), transformation.dKI(), absoluteScaleX, absoluteScaleY, target, view, center, anchorPos)) {
      transformation.a(center, anchorPos, absoluteScaleX, absoluteScaleY, target);
    }

    // Rotation is recomputed because moving the center can change the adjustment the solver
    // returns.
    target = transformation.getRotation();
    if (rotationAdjusted) {
      double rotAdjust = rotationSolver.computeRotationAdjustment(view, transformation, null);
      if (!Double.isNaN(rotAdjust)){
        target += rotAdjust;
        while (target > 360) {
          target -= 360;
        }
      }
    }

    // Pass on the combined change: scale + position
    transformation.a(
        transformation.dOJ(), transformation.dKI(),
        absoluteScaleX, absoluteScaleY,
        target
    );
  }

  private double clampAngle(ILspView view, double angle) {
    double pixelSize = view.cpP();
    // Converts the world size per pixel into a map scale, compares it to the limits, then converts
    // back by multiplying with the same pixel size.
    aH scale = ScaleUtil.toScale(angle / pixelSize, -1, view.getXYZWorldReference());
    if (limits != null) {
      // The first limit replaces the scale when the comparison ROG holds, the second when ROE
      // holds; a null limits object means no clamping.
      if (scale.a(aI.ROG, limits.byS())) {
        scale = limits.byS();
      }
      if (scale.a(aI.ROE, limits.byR())) {
        scale = limits.byR();
      }
    }
    return ScaleUtil.fromScale(scale, -1, view.getXYZWorldReference())*pixelSize;
  }

  /**
   * Makes sure the new center point conforms to the area of interest constraints.
   * @param currentCenter the proposed new center point
   * @param currentAnchorPoint the proposed new anchor point
   * @param absoluteScaleH the new absolute horizontal scale
   * @param absoluteScaleV the new absolute vertical scale
   * @param heading the new heading
   * @param view the Lightspeed view to render to
   * @param newCenter a movable point into which to return the constrained new center point
   * @param newAnchorPoint a point into which to return the constrained anchor point
   * @return <code>true</code> if the constrained new center point is indeed allowed;
   * <code>false</code> if it should not be used.
   */
  private boolean placeInAreaOfInterest(ILcdPoint currentCenter, Point currentAnchorPoint, double absoluteScaleH, double absoluteScaleV, double heading, ILspView view, x newCenter, Point newAnchorPoint) {
    // Without fit to view the proposed center and anchor pass through unchanged and are always
    // accepted.
    if (!fitToView) {
      newCenter.move3D(currentCenter);
      newAnchorPoint.setLocation(currentAnchorPoint);
      return true;
    }
    // Center point of the view
    int anchorX = (int) (view.getWidth() / 2.0);
    int anchorY = (int) (view.getHeight() / 2.0);
    // A stored anchor is only valid for the current view size; a resize moves the screen center,
    // so the cached screen point is dropped.
    if (anchorScreenPoint != null) {
      if (anchorScreenPoint.x != anchorX || anchorScreenPoint.y != anchorY) {
        anchorScreenPoint = null;
      }
    }

    aj anchorPos = new aj(anchorX, anchorY, 0);

    // Calculate the new center point in the XYZ world
    placer.setSize(view.getWidth(), view.getHeight());
    // Lays out the proposed view on a separate placer sized like the view, to find which world
    // point lands under the screen center.
    placer.a(currentCenter, currentAnchorPoint, absoluteScaleH, absoluteScaleV, heading);
    placer.q(anchorPos, newCenter);
    // Flattens the center onto the z = 0 plane of the XYZ world.
    newCenter.move3D(newCenter.getX(), newCenter.getY(), 0.0);
    newAnchorPoint.setLocation(anchorPos.getX(), anchorPos.getY());

    try {
      aj newCenterModelPos = new aj();
      transformer.u(newCenter, newCenterModelPos);
      // The containment test is done in the area reference, so the XYZ center is first transformed
      // back into it.
      if (!areaOfInterest.contains2D(newCenterModelPos)) {
        if (clampToAreaOfInterest(newCenterModelPos, newCenter)) {
          storeAnchor(newCenter, newAnchorPoint);
          return true;
        } else {
          return placeAtAnchor(newCenter, newAnchorPoint, anchorPos);
        }
      } else {
        storeAnchor(newCenter, newAnchorPoint);
        return true;
      }
    } catch (aM ignored) {
      // If the center cannot be transformed, the last accepted anchor, or else the middle of the
      // area, is used instead.
      return placeAtAnchor(newCenter, newAnchorPoint, anchorPos);
    }
  }

  /**
   * Makes sure the given point stays contained within (or as close as possible to) the area of interest.
   * @param p the point to constrain to the area of interest.
   * @param pXYZ a movable point that contains the constrained point in the XYZ world
   * @return <code>true</code> if the point was successfully constrained to the area of interest; <code>false</code> otherwise
   */
  private boolean clampToAreaOfInterest(ILcdPoint p, x pXYZ) {
    double lowerX = areaOfInterest.getLocation().getX();
    double lowerY = areaOfInterest.getLocation().getY();
    double lowerZ = areaOfInterest.getLocation().getZ();
    double width = areaOfInterest.getWidth();
    double height = areaOfInterest.getHeight();
    double depth = areaOfInterest.getDepth();
    x p2 = p.cloneAs3DEditablePoint();
    // A value of 1 is treated as a wrapping reference where x repeats every 360 units, like
    // longitude.
    boolean wrapping = transformer.bZY().brS() == 1;
    if (wrapping) {
      double x = p2.getX();
      // Shifts x by whole turns into the area if possible, e.g. -200 with an area from -180 to 180
      // becomes 160.
      while (x < lowerX) {
        x += 360;
      }
      while (x > lowerX + width) {
        x -= 360;
      }
      // Still outside means the area is narrower than a full turn and x falls in the gap, so it
      // snaps to the nearer edge around the circle.
      if (x < lowerX || x > lowerX + width) {
        // Shift by whole turns until below the lower edge
        double iterationsLower = x;
        while (iterationsLower > lowerX) {
          iterationsLower -= 360;
        }

        // Shift by whole turns until past the upper edge
        double iterationsUpper = x;
        while (iterationsUpper < lowerX + width) {
          iterationsUpper += 360;
        }

        // Move to the closest edge
        if (lowerX - iterationsLower < iterationsUpper - (lowerX + width)) {
          p2.move3D(lowerX, p2.getY(), p2.getZ());
        } else {
          p2.move3D(lowerX + width, p2.getY(), p2.getZ());
        }
      }
    } else {
      if (p2.getX() < lowerX) {
        p2.move3D(lowerX, p2.getY(), p2.getZ());
      } else if (p2.getX() > lowerX + width) {
        p2.move3D(lowerX + width, p2.getY(), p2.getZ());
      }
    }
    if (p2.getY() < lowerY) {
      p2.move3D(p2.getX(), lowerY, p2.getZ());
    } else if (p2.getY() > lowerY + height) {
      p2.move3D(p2.getX(), lowerY + height, p2.getZ());
    }
    if (p2.getZ() < lowerZ) {
      p2.move3D(p2.getX(), p2.getY(), lowerZ);
    } else if (p2.getZ() > lowerZ + depth) {
      p2.move3D(p2.getX(), p2.getY(), lowerZ + depth);
    }
    try {
      // The clamped point is written back to XYZ only; the model point passed in is left
      // unchanged.
      transformer.t(p2, pXYZ);
      return true;
    } catch (aM ignored) {
      return false;
    }
  }

  private void storeAnchor(ILcdPoint pXYZ, Point pScreen) {
    if (anchorPoint == null) {
      anchorPoint = new aj();
    }
    if (anchorScreenPoint == null) {
      anchorScreenPoint = new Point();
    }
    anchorPoint.move3D(pXYZ);
    anchorScreenPoint.setLocation(pScreen);
  }

  /**
   * Falls back to the last accepted anchor, or the center of the area placed at the screen center;
   * returns false only when that cannot be transformed.
   */
  private boolean placeAtAnchor(x pXYZ, Point pScreen, ILcdPoint anchorPos) {
    if (anchorScreenPoint == null) {
      anchorScreenPoint = new Point((int) anchorPos.getX(), (int) anchorPos.getY());
    }
    if (anchorPoint == null) {
      anchorPoint = new aj();
      x anchor = new aj(areaOfInterest.getLocation());
      anchor.translate2D(0.5*areaOfInterest.getWidth(), 0.5*areaOfInterest.getHeight());
      try {
        transformer.t(anchor, anchorPoint);
      } catch (aM ignored) {
        anchorPoint = null;
        anchorScreenPoint = null;
      }
    }
    if (anchorPoint != null) {
      // Apply new center point
      pXYZ.move3D(anchorPoint);
      pScreen.setLocation(anchorScreenPoint);
      return true;
    } else {
      return false;
    }
  }

}
