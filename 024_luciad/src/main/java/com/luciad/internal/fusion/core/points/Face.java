/*
 * Polygon with holes whose rings are checked to be LinFaceRing on addRing and on every insert or
 * set through the interior list. The interior list handed to callers is a FaceRingList around the
 * list the superclass returns, so edits through it reach that list. Points are also exposed as one
 * flat sequence, exterior first and then each interior in list order, and the rings are exposed as
 * curves in the same order.
 */
package com.luciad.internal.fusion.core.points;

import java.util.List;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CurveCollection;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PolygonWithHoles;
import com.luciad.shape.Ring;

public class Face extends PolygonWithHoles implements CurveCollection {
  private int level = 1;
  /**
   * Wraps the superclass list rather than holding its own rings; copy rebuilds this wrapper for
   * the clone.
   */
  private FaceRingList interiors = new FaceRingList(interiorsView());

  @Override
  public void addRing(Ring ring) {
    checkRing(ring);

    super.addRing(ring);
  }

  public LinFaceRing getExterior() {
    return (LinFaceRing) super.getExteriorRing();
  }

  @Override
  public List<Ring> getInteriorRings() {
    return interiors;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  @Override
  public String toString() {
    return "TLinFace{" +
           "Exterior=" + getExterior() +
           ", Interiors=" + getInteriorRings() +
           '}';
  }

  private List<Ring> interiorsView() {
    return super.getInteriorRings();
  }

  public Face copy() {
    Face theCopy = (Face) super.clone();
    // Without this, the copy's field would still hold the wrapper around this face's interior
    // list.
    theCopy.interiors = new FaceRingList(theCopy.interiorsView());
    return theCopy;
  }

  public int getPointCount() {
    LinFaceRing exterior = getExterior();
    int pointCount = exterior.getPointCount();
    for (Ring interior : getInteriorRings()) {
      LinFaceRing linInterior = (LinFaceRing) interior;
      pointCount += linInterior.getPointCount();
    }
    return pointCount;
  }

  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    LinFaceRing exterior = getExterior();
    int pointCount = exterior.getPointCount();
    // Worked case: an exterior of 5 points and one interior of 3. Index 6 fails this test, drops
    // to 1 and returns interior point 1. Index 8 drops to 3, falls through to the exception, and
    // the exception message carries that reduced index.
    if (index < pointCount) {
      return exterior.getPoint(index);
    }
    index -= pointCount;

    for (Ring interior : getInteriorRings()) {
      LinFaceRing linInterior = (LinFaceRing) interior;
      pointCount = linInterior.getPointCount();
      if (index < pointCount) {
        return linInterior.getPoint(index);
      }
      index -= pointCount;
    }

    throw new IndexOutOfBoundsException(String.valueOf(index));
  }

  // CurveCollection

  @Override
  public int getCurveCount() {
    return 1 + interiors.size();
  }

  @Override
  public ILcdCurve getCurve(int index) throws IndexOutOfBoundsException {
    if (index == 0) {
      return getExterior();
    } else {
      // Curve index 1 maps to interior ring 0.
      return (LinFaceRing) interiors.getRing(index - 1);
    }
  }

  // Helper methods

  static void checkRing(Ring ring) {
    if (!(ring instanceof LinFaceRing)) {
      throw new IllegalArgumentException("Unsupported ring: " + ring);
    }
  }

  // Internal

  public void removeInterior(LinFaceRing interiorRing) {
    // Matching uses the ring's equals; FaceRingList inherits remove(Object), which ends in
    // removeRingAt.
    if (!interiors.remove(interiorRing)) {
      throw new IllegalStateException("No such face ring: " + interiorRing);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public Ring getExteriorRing() {
    return getExterior();
  }
}
