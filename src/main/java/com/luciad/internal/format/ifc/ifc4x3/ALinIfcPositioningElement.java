package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_POSITIONING_ELEMENT entity.
 * 
 * An IfcPositioningElement is a product, which serves as reference for the position of products. Positioning elements are placeable products.
 */
public abstract class ALinIfcPositioningElement extends ALinIfcProduct {

  /**
   * Spatial containment relations of this element; null until a setter assigns them.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;
  /**
   * Relations in which this element serves as the position reference for other products.
   */
  private Set<TLinIfcRelPositions> positions;

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> containedInStructure) {
    this.containedInStructure = containedInStructure;
  }

  public Set<TLinIfcRelPositions> getPositions() {
    return positions;
  }

  public void setPositions(Set<TLinIfcRelPositions> positions) {
    this.positions = positions;
  }

  /**
   * Subtypes supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
