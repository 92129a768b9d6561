/*
 * Geometry based style target holding a fixed list of shape styles and a painter style, both set
 * at construction. computePainterStyle and getTargets always return null, so callers must use
 * getShapes and getPainterStyle instead.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;
import java.util.Objects;

class ShapeListPainterStyle extends AbstractGeometryStyle {

  private List<? extends ALspStyle> shapes;

  /**
   * The list is stored by reference, so later changes to it show through getShapes.
   */
  public ShapeListPainterStyle(List<? extends ALspStyle> aShapeStyles, TLspLabelPlacement aPainterStyle) {
    shapes = aShapeStyles;
    setPainterStyle(aPainterStyle);
  }

  @Override
  public TLspLabelPlacement computePainterStyle(Object aCandidate, TLspContext aView) {
    return null;
  }

  @Override
  public boolean hasExplicitShapes() {
    return true;
  }

  @Override
  public List<? extends ALspStyle> getShapes() {
    return shapes;
  }

  @Override
  public List<? extends ALspStyle> getTargets(Object aObject, TLspContext aView) {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ShapeListPainterStyle that = (ShapeListPainterStyle) o;
    return Objects.equals(shapes, that.shapes);
  }

  @Override
  public int hashCode() {
    // Mixes the superclass hash with the hash of the shapes list, matching the two checks made in
    // equals.
    return 31 * super.hashCode() + Objects.hash(shapes);
  }
}
