/*
 * Annotation curve occurrence with no extra data; only its own visitor callback sets it apart from
 * the parent curve type.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcProjectionCurve = ENTITY
 *    SUBTYPE OF ( IfcAnnotationCurveOccurrence);
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcProjectionCurve extends TLinIfcAnnotationCurveOccurrence{

  public TLinIfcProjectionCurve() {
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectionCurve(this);
  }
}
