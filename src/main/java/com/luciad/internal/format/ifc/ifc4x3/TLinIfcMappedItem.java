/*
 * Pairs a representation map, the source, with a Cartesian transformation operator, the target.
 * Both are plain references, so one map can be shared by many mapped items, and changes to it show
 * through each of them. No transformation is applied here, and visitors get visitIfcMappedItem.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMappedItem extends ALinIfcRepresentationItem {

  private TLinIfcRepresentationMap mappingSource;

  private ALinIfcCartesianTransformationOperator mappingTarget;

  public TLinIfcRepresentationMap getMappingSource() {
    return mappingSource;
  }

  public void setMappingSource(TLinIfcRepresentationMap aMappingSource) {
    mappingSource = aMappingSource;
  }

  public ALinIfcCartesianTransformationOperator getMappingTarget() {
    return mappingTarget;
  }

  public void setMappingTarget(ALinIfcCartesianTransformationOperator aMappingTarget) {
    mappingTarget = aMappingTarget;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMappedItem(this);
  }
}
