/*
 * Describes a surface swept by linear extrusion as a direction plus a depth, both null until set.
 * The no-argument constructor leaves every field unset, so both values come only from the setters.
 * accept hands the object to visitIfcSurfaceOfLinearExtrusion.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSurfaceOfLinearExtrusion extends ALinIfcSweptSurface {

  /**
   * The depth is stored apart from the direction, so the direction does not have to carry the
   * length.
   */
  private TLinIfcDirection extrudedDirection;
  private TLinIfcLengthMeasure depth;

  public TLinIfcSurfaceOfLinearExtrusion() {
  }

  public TLinIfcDirection getExtrudedDirection() {
    return extrudedDirection;
  }

  public void setExtrudedDirection(TLinIfcDirection extrudedDirection) {
    this.extrudedDirection = extrudedDirection;
  }

  public TLinIfcLengthMeasure getDepth() {
    return depth;
  }

  public void setDepth(TLinIfcLengthMeasure depth) {
    this.depth = depth;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceOfLinearExtrusion(this);
  }
}
