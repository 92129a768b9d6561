/*
 * Lets a placemark act as a shape list of zero or one shape, so shape-based code can treat it like
 * any other shape. Every shape query goes to the single geometry, and without one the placemark
 * answers as empty: a count of zero, no contained points and an empty box.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.format.kml22.model.geometry.TLcdKML22AbstractGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * A KML Placemark: a feature with a geometry. As a shape list it holds its geometry, or nothing when
 * it has none.
 */
public class TLcdKML22Placemark extends TLcdKML22AbstractFeature implements ILcdShapeList {

  private TLcdKML22AbstractGeometry fGeometry;

  public TLcdKML22AbstractGeometry getAbstractGeometryGroup() {
    return fGeometry;
  }

  public void setAbstractGeometryGroup(TLcdKML22AbstractGeometry aGeometry) {
    fGeometry = aGeometry;
  }

  @Override
  public int getShapeCount() {
    return fGeometry == null ? 0 : 1;
  }

  @Override
  public ILcdShape getShape(int aIndex) {
    // Only index 0 exists, and only while a geometry is set; index 0 of a placemark without
    // geometry throws as well.
    if (aIndex != 0 || fGeometry == null) {
      throw new IndexOutOfBoundsException("No shape " + aIndex + " in " + this);
    }
    return fGeometry;
  }

  /**
   * @return the bounds of the geometry; an empty box at 0,0 without one
   */
  @Override
  public ILcdBounds getBounds() {
    // A new empty box is made on each call, so a caller that edits it changes nothing in the
    // placemark.
    return fGeometry == null ? new TLcdLonLatBounds() : fGeometry.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // Without a geometry the focus point is the location of that empty box.
    return fGeometry == null ? getBounds().getLocation() : fGeometry.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return fGeometry != null && fGeometry.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return fGeometry != null && fGeometry.contains3D(aX, aY, aZ);
  }

  @Override
  public Object clone() {
    try {
      // Reaches Object.clone, which copies field references, so the clone shares its geometry,
      // style and region objects with this placemark; a CloneNotSupportedException is rethrown
      // unchecked.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
