/*
 * Pairs a representation map as source with a Cartesian transformation operator as target, both
 * held by reference, and dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMappedItem
    extends ALinIfcRepresentationItem
{
  /**
   * Several mapped items can share one source object, because the setter stores the reference
   * rather than a copy.
   */
  private TLinIfcRepresentationMap mappingSource;
  private ALinIfcCartesianTransformationOperator mappingTarget;

  public TLinIfcRepresentationMap getMappingSource() {
    return mappingSource;
  }

  public void setMappingSource(TLinIfcRepresentationMap mappingSource) {
    this.mappingSource = mappingSource;
  }

  public ALinIfcCartesianTransformationOperator getMappingTarget() {
    return mappingTarget;
  }

  public void setMappingTarget(ALinIfcCartesianTransformationOperator mappingTarget) {
    this.mappingTarget = mappingTarget;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMappedItem(this);
  }
}
