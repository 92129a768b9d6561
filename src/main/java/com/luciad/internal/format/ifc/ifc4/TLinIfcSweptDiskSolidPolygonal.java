package com.luciad.internal.format.ifc.ifc4;

/**
 * This entity is equivalent to the IfcSweptDiskSolid entity apart from internal rounding performed on the directrix curve. The sharp edges between the
 * straight segments of the directrix are rounded using inner fillets defined by a radius attribute.
 */
public class TLinIfcSweptDiskSolidPolygonal extends TLinIfcSweptDiskSolid {

  /**
   * The fillet rounds each joint between straight segments of the directrix; a null value means no
   * rounding is given.
   */
  private TLinIfcPositiveLengthMeasure filletRadius;

  /**
   * Fillet radius ensures a smooth shape at the joint loops between directrix segments.
   */
  public TLinIfcPositiveLengthMeasure getFilletRadius() {
    return this.filletRadius;
  }

  public void setFilletRadius(TLinIfcPositiveLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSweptDiskSolidPolygonal(this);
  }
}
