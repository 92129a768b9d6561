/*
 * Wraps one shape with a text label and a set of styles, presenting it as a shape list of exactly
 * one element. Bounds, focus point and the 2D and 3D containment tests all pass through to the
 * wrapped shape, toString returns the label, and cloning is unsupported.
 */
package com.luciad.internal.view.grouping;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

public class DebugShape implements ILcdShapeList {
  private final ILcdShape geometry;
  private final String label;
  private final ALspStyle[] styles;

  public DebugShape(ILcdShape geometry, String label, ALspStyle... styles) {
    this.geometry = geometry;
    this.label = label;
    this.styles = styles;

  }

  /**
   * Only a DebugShape is submitted, with its own geometry and styles, and true returned; any other
   * object is left alone and false returned.
   */
  public static boolean submitTo(Object o, ALspStyleCollector submitter) {
    if (o instanceof DebugShape) {
      submitter.object(o).geometry(((DebugShape) o).geometry).styles(((DebugShape) o).styles).submit();
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return label;
  }

  @Override
  public int getShapeCount() {
    return 1;
  }

  @Override
  public ILcdShape getShape(int index) throws IndexOutOfBoundsException {
    return geometry;
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  public ILcdBounds getBounds() {
    return geometry.getBounds();
  }

  public ILcdPoint getFocusPoint() {
    return geometry.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint point) {
    return geometry.contains2D(point);
  }

  public boolean contains2D(double x, double y) {
    return geometry.contains2D(x, y);
  }

  public boolean contains3D(ILcdPoint point) {
    return geometry.contains3D(point);
  }

  public boolean contains3D(double x, double y, double z) {
    return geometry.contains3D(x, y, z);
  }

}
