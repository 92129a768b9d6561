/*
 * Wraps an arc band as an ILcdArc with equal axes, no rotation, and the band's center, start and
 * arc angles. Corner requests 4 and 5 go straight to the band, mapped to different band indices by
 * the flag; other indices are answered by an internal editable arc that is set up from the
 * adapter's current values before each call. Containment, bounds and focus point come from the
 * band rather than from the single-radius arc, and equality and hash use only the band and the
 * flag.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.EditableArc;
import com.luciad.shape.shape2D.FilledArc;
import com.luciad.shape.shape2D.OutlineArc;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Presents an arc band as a circular arc; the flag selects which of the band's radii is used
 * for both axes.
 */
class RadialShapeAdapter implements ILcdArc {

  private final ArcBand geometry;
  private final boolean circular;
  /**
   * The filled or outline variant is chosen once in the constructor; it is scratch state that
   * configuredShape rewrites, not a stored value.
   */
  private EditableArc shape;

  public RadialShapeAdapter(final ArcBand aGeometry, final boolean aCircular, boolean aFillShapeMustBeFilled) {
    geometry = aGeometry;
    circular = aCircular;
    if (aFillShapeMustBeFilled) {
      shape = new FilledArc();
    }
    else {
      shape = new OutlineArc();
    }
  }

  @Override
  public ILcdPoint getCenter() {
    return geometry.getCenter();
  }

  @Override
  public double getA() {
    // True picks the max radius and false the min; getB mirrors this, so the arc is always a
    // circle.
    return circular ? geometry.getMaxRadius() : geometry.getMinRadius();
  }

  @Override
  public double getB() {
    return circular ? geometry.getMaxRadius() : geometry.getMinRadius();
  }

  @Override
  public double getRotAngle() {
    // Rotation is fixed at zero, and configuredShape writes the same value to the scratch arc.
    return 0.0;
  }

  @Override
  public double getStartAngle() {
    return geometry.getStartAngle();
  }

  @Override
  public double getArcAngle() {
    return geometry.getArcAngle();
  }

  @Override
  public void corner2DEditablePointSFCT(int aIndex, ILcd2DEditablePoint aPoint) {
    // Indices 4 and 5 map to editable points of the wrapped band itself.
    if (aIndex == 4) {
      // Example: with the flag true, index 4 becomes band index 1 and index 5 becomes 3; with
      // false they become 0 and 2.
      aIndex = circular ? 1 : 0;
      geometry.corner2DEditablePointSFCT(aIndex, aPoint);
    }
    else if (aIndex == 5) {
      aIndex = circular ? 3 : 2;
      geometry.corner2DEditablePointSFCT(aIndex, aPoint);
    }
    else {
      // The scratch arc is refreshed first so that its corners match the band's current center,
      // radius and angles.
      ILcdArc arc = configuredShape();
      arc.corner2DEditablePointSFCT(aIndex, aPoint);
    }
  }

  private ILcdArc configuredShape() {
    shape.setA(getA());
    shape.setB(getB());
    shape.move2D(getCenter());
    shape.setStartAngle(getStartAngle());
    shape.setArcAngle(getArcAngle());
    shape.setRotAngle(getRotAngle());
    return shape;
  }

  public ILcdPoint getFocusPoint() {
    return geometry.getFocusPoint();
  }

  /**
   * Containment tests use the whole band, not the circle this adapter reports.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return geometry.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return geometry.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return geometry.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return geometry.contains3D(aX, aY, aZ);
  }

  public ILcdBounds getBounds() {
    return geometry.getBounds();
  }

  @Override
  public Object clone() {
    try {
      // When it succeeds, Object.clone makes a shallow copy, so the clone shares the band and the
      // scratch arc.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RadialShapeAdapter that = (RadialShapeAdapter) o;

    // The scratch arc and its filled or outline choice play no part in equality.
    if (circular != that.circular) return false;
    if (geometry != null ? !geometry.equals(that.geometry) : that.geometry != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = geometry != null ? geometry.hashCode() : 0;
    // The band's hash is combined with 1 or 0 for the flag, matching the two fields equals
    // compares.
    result = 31 * result + (circular ? 1 : 0);
    return result;
  }
}
