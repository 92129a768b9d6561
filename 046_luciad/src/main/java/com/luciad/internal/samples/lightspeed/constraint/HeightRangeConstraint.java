package com.luciad.internal.samples.lightspeed.constraint;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.transformation.j;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.transform.a_2;
import com.luciad.view.lightspeed.transform.i;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Constraint for 3D views that can keep the height of the eye point within a given range, keep the yaw angle
 * at zero, and keep the point the view looks at within an area of interest.
 */
public class HeightRangeConstraint extends a_2<i> {

  private boolean heightLimited = false;
  private boolean fitToView = false;
  private boolean yawLocked = false;

  private double minHeight = 0.0;
  private double maxHeight = Double.MAX_VALUE;
  private com.luciad.shape.i areaOfInterest;
  j transformer;

  /* Last accepted reference point (in the XYZ world), used as fallback
   * when a new reference point cannot be placed. */
  x anchorPoint;

  /**
   * Creates a new constraint for the given view.
   * @param view the view to constrain.
   */
  public HeightRangeConstraint(ILspView view) {
    areaOfInterest = new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);
    transformer = new j();

    // Make sure we monitor changes to the view reference
    transformer.Z(new TLcdGeodeticReference());
    transformer.aa((com.luciad.reference.a) view.getXYZWorldReference());
    view.addPropertyChangeListener(new HeightReferenceListener(this));
  }

  /**
   * Returns whether the height is limited to the minimum and maximum heights.
   * @return <code>true</code> if the height is kept limited; <code>false</code> if any height is allowed.
   */
  public boolean isHeightLimited() {
    return heightLimited;
  }

  /**
   * Sets whether the height is limited to the minimum and maximum heights.
   * @param heightLimited <code>true</code> to keep the height limited; <code>false</code> to allow any height.
   */
  public void setHeightLimited(boolean heightLimited) {
    this.heightLimited = heightLimited;
    fireConstraintChangeEvent();
  }

  /**
   * Indicates whether the point the view looks at is kept on the surface and inside the area of interest.
   * The last valid point is remembered and used when the view does not intersect the surface, or when the
   * point cannot be placed inside the area of interest.
   *
   * @return <code>true</code> if the point the view looks at is kept inside the area of interest; <code>false</code>
   *         otherwise.
   */
  public boolean isFitToView() {
    return fitToView;
  }

  /**
   * Sets the fit-to-view behavior.
   * @param fitToView <code>true</code> to keep the point the view looks at inside the area of interest;
   *                  <code>false</code> otherwise.
   */
  public void setFitToView(boolean fitToView) {
    this.fitToView = fitToView;
    fireConstraintChangeEvent();
  }

  /**
   * Returns whether the yaw is locked, preventing rotation around the up axis.
   * @return <code>true</code> if the yaw is kept at zero;
   * <code>false</code> to allow free yaw.
   */
  public boolean isYawLocked() {
    return yawLocked;
  }

  /**
   * Sets whether the yaw is locked.
   * @param yawLocked <code>true</code> to keep the yaw at zero;
   * <code>false</code> to allow free yaw.
   */
  public void setYawLocked(boolean yawLocked) {
    this.yawLocked = yawLocked;
    fireConstraintChangeEvent();
  }

  /**
   * Returns the minimum height to which the view is constrained.
   * @return the minimum height to which the view is constrained.
   */
  public double getMinHeight() {
    return minHeight;
  }

  /**
   * Sets the minimum height constraint.
   * @param minHeight the minimum height.
   */
  public void setMinHeight(double minHeight) {
    this.minHeight = minHeight;
    fireConstraintChangeEvent();
  }

  /**
   * Returns the maximum height to which the view is constrained.
   * @return the maximum height to which the view is constrained.
   */
  public double getMaxHeight() {
    return maxHeight;
  }

  /**
   * Sets the maximum height constraint.
   * @param maxHeight the maximum height.
   */
  public void setMaxHeight(double maxHeight) {
    this.maxHeight = maxHeight;
    fireConstraintChangeEvent();
  }

  /**
   * Returns the area to which the view is constrained.
   * @return the area to which the view is constrained.
   */
  public com.luciad.shape.i getAreaOfInterest() {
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
  public void setAreaOfInterest(com.luciad.shape.i areaOfInterest, com.luciad.reference.a reference) {
    this.areaOfInterest = areaOfInterest;
    transformer.Z(reference);
    fireConstraintChangeEvent();
  }

  @Override
  public void constrain(i previous, i transformation) {
    // Altitude of the eye before any adjustment
    double viewAltitude = altitudeOf(transformation.cqA());
    double yaw = lockYaw(transformation.getYaw());
    aj target = new aj();
    boolean placed = placeAboveSurface(transformation, target);
    if (placed) {
      transformation.a(target, transformation.bx(), yaw, transformation.getPitch(), transformation.getRoll());
    } else if (yaw != transformation.getYaw()) {
      transformation.a(transformation.cqB(), transformation.bx(), yaw, transformation.getPitch(), transformation.getRoll());
    }

    double newEyeAltitude = altitudeOf(transformation.cqA());
    double adjusted = clampHeight(viewAltitude);
    // Runs after every placement too, because moving the reference point can change the eye
    // height.
    if (placed || Double.compare(newEyeAltitude, adjusted) != 0) {
      // Move the eye along the line through the reference point until it reaches the adjusted height.
      double surfaceAltitude = altitudeOf(transformation.cqB());
      // Scales the eye-to-reference vector so the eye reaches the target height, e.g. surface 0,
      // eye at 200, target 100 gives factor 0.5; equal eye and surface heights divide by zero.
      double factor = (adjusted - surfaceAltitude) / (newEyeAltitude - surfaceAltitude);
      aj pos = new aj(
          transformation.cqB().getX() + factor * (transformation.cqA().getX() - transformation.cqB().getX()),
          transformation.cqB().getY() + factor * (transformation.cqA().getY() - transformation.cqB().getY()),
          transformation.cqB().getZ() + factor * (transformation.cqA().getZ() - transformation.cqB().getZ())
      );
      // Re-expresses the new eye position as a distance from the unchanged reference point,
      // keeping the yaw already set.
      double dist = com.luciad.c.a.d.F(transformation.cqB(), pos);
      transformation.a(transformation.cqB(), dist, transformation.getYaw(), transformation.getPitch(), transformation.getRoll());
    }
  }

  private double altitudeOf(ILcdPoint pointInWorld) {
    // A grid reference is treated as already holding height in z; others are converted to a
    // geodetic reference on the same datum.
    if (transformer.fey() instanceof TLcdGridReference) {
      return pointInWorld.getZ();
    }
    try {
      j t2geo = new j();
      com.luciad.reference.a ref = transformer.fey();
      t2geo.Z(ref);
      t2geo.aa(new TLcdGeodeticReference(ref.dqM()));
      R _geo = new R();
      t2geo.t(pointInWorld, _geo);
      return _geo.getZ();
    } catch (aM ignored) {
      // Transformation failed: fall back to a height of 100
      return 100;
    }
  }

  private double lockYaw(double yaw) {
    if (yawLocked) {
      yaw = 0.0;
    }
    return yaw;
  }

  /**
   * Returns the given height, clamped to the height limits if height limiting is enabled.
   */
  private double clampHeight(double viewAltitude) {
    if (heightLimited) {
      // No check that minHeight is at most maxHeight; if not, maxHeight wins because it is applied
      // last.
      if (viewAltitude < minHeight) {
        viewAltitude = minHeight;
      }
      if (viewAltitude > maxHeight) {
        viewAltitude = maxHeight;
      }
    }
    return viewAltitude;
  }

  /**
   * When fit-to-view is enabled, places the reference point of the proposed view on the surface and inside
   * the area of interest.
   * @param transformation the proposed view position/orientation.
   * @param pXYZ a movable point that contains the new point to use, in the XYZ world.
   * @return <code>true</code> if the point in <code>pXYZ</code> is to be applied; <code>false</code> if fit-to-view is off.
   */
  private boolean placeAboveSurface(i transformation, x pXYZ) {
    if (fitToView) {
      try {
        TLspContext ref = new TLspContext(null, transformation.getView());
        ILcdPoint surfaceIntersection = transformation.getView().cpM().ftQ().a(transformation.cqA(), transformation.cqB(), ref);
        // When the view misses the surface, the anchor is preferred, else the proposed reference
        // point; either way the result is applied.
        if (surfaceIntersection == null) {
          // View does not intersect the surface
          if (!useAnchor(pXYZ)) {
            pXYZ.move3D(transformation.cqB());
          }
          return true;
        }
        pXYZ.move3D(surfaceIntersection);
        aj center = new aj();
        transformer.u(pXYZ, center);
        if (!areaOfInterest.contains2D(center)) {
          if (clampToAreaOfInterest(center, pXYZ)) {
            storeAnchor(pXYZ);
          } else {
            // If clamping fails and no anchor exists, pXYZ keeps the unclamped surface
            // intersection, which is still applied.
            useAnchor(pXYZ);
          }
        } else {
          storeAnchor(pXYZ);
        }
        return true;
      } catch (aM ignored) {
        // Transformation failed: use anchor point
        useAnchor(pXYZ);
        return true;
      }
    } else {
      // The point is filled in even when false is returned, but the caller then ignores it.
      pXYZ.move3D(transformation.cqB());
      return false;
    }
  }

  /**
   * Clamps the given point to the area of interest, modifying the new point in the XYZ world (leaving the source
   * position in the model intact.)
   * @param p the model position to clamp.
   * @param pXYZ the working variable that contains the position in the XYZ world. When true is returned, it
   * will contain the clamped position.
   * @return <code>true</code> if the point could be adjusted to fall inside the area of interest; <code>false</code>
   * otherwise.
   */
  private boolean clampToAreaOfInterest(ILcdPoint p, x pXYZ) {
    double lowerX = areaOfInterest.getLocation().getX();
    double lowerY = areaOfInterest.getLocation().getY();
    double width = areaOfInterest.getWidth();
    double height = areaOfInterest.getHeight();

    x p2 = p.cloneAs3DEditablePoint();
    // Same wrapping rule as the 2D constraint, but only x and y are clamped; height stays free
    // here.
    boolean wrapping = transformer.bZY().brS() == 1;
    if (wrapping) {
      double x = p2.getX();
      while (x < lowerX) {
        x += 360;
      }
      while (x > lowerX + width) {
        x -= 360;
      }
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
    try {
      transformer.t(p2, pXYZ);
      return true;
    } catch (aM ignored) {
      return false;
    }
  }

  private void storeAnchor(ILcdPoint pXYZ) {
    if (anchorPoint == null) {
      anchorPoint = new aj();
    }
    anchorPoint.move3D(pXYZ);
  }

  /**
   * Makes sure the new anchor point points to the location of the anchor (in the XYZ world).
   * @param pXYZ the point that will hold the XYZ position of the anchor.
   * @return <code>true</code> is the anchor point was placed; <code>false</code> otherwise.
   */
  private boolean useAnchor(x pXYZ) {
    // With no stored anchor, the center of the area of interest becomes the anchor; a failed
    // transform leaves none.
    if (anchorPoint == null) {
      anchorPoint = new aj();
      x anchor = new aj(areaOfInterest.getLocation());
      anchor.translate2D(0.5 * areaOfInterest.getWidth(), 0.5 * areaOfInterest.getHeight());
      try {
        transformer.t(anchor, anchorPoint);
      } catch (aM ignored) {
        anchorPoint = null;
      }
    }
    if (anchorPoint != null) {
      // Apply new center point
      pXYZ.move3D(anchorPoint);
      return true;
    }
    return false;
  }
}
