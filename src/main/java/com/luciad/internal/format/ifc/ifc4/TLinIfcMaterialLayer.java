/*
 * Holds one material layer: its material, thickness, ventilation flag, labels, priority and a link
 * back to the set that owns it, all as plain references behind getters and setters. accept sends
 * the visitor to visitIfcMaterialLayer, and the visitor reads the fields it needs through the
 * getters.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * The thickness type is non-negative, so zero is a valid value. None of these fields is checked on
 * set.
 */
public class TLinIfcMaterialLayer extends ALinIfcMaterialDefinition {

  private TLinIfcMaterial material;

  private TLinIfcNonNegativeLengthMeasure layerThickness;

  /**
   * A logical value rather than a boolean, so it may hold more than true and false.
   */
  private TLinIfcLogical isVentilated;

  private TLinIfcLabel name;

  private TLinIfcText description;

  private TLinIfcLabel category;

  /**
   * Boxed in TLinIfcInteger, so an unset priority is a null field rather than zero, and a wrapper
   * holding a null value is a third case for readers to handle.
   */
  private TLinIfcInteger priority;

  /**
   * Back-reference to the owning layer set; setting it does not add this layer to that set's list.
   */
  private TLinIfcMaterialLayerSet toMaterialLayerSet;

  public TLinIfcMaterial getMaterial() {
    return material;
  }

  public void setMaterial(TLinIfcMaterial aMaterial) {
    material = aMaterial;
  }

  public TLinIfcNonNegativeLengthMeasure getLayerThickness() {
    return layerThickness;
  }

  public void setLayerThickness(TLinIfcNonNegativeLengthMeasure aLayerThickness) {
    layerThickness = aLayerThickness;
  }

  public TLinIfcLogical getIsVentilated() {
    return isVentilated;
  }

  public void setIsVentilated(TLinIfcLogical aIsVentilated) {
    isVentilated = aIsVentilated;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public TLinIfcLabel getCategory() {
    return category;
  }

  public void setCategory(TLinIfcLabel aCategory) {
    category = aCategory;
  }

  public TLinIfcInteger getPriority() {
    return priority;
  }

  public void setPriority(TLinIfcInteger aPriority) {
    priority = aPriority;
  }

  public TLinIfcMaterialLayerSet getToMaterialLayerSet() {
    return toMaterialLayerSet;
  }

  /**
   * Linking a layer to a set takes two steps: add the layer to the set's list and call this
   * setter, in either order; doing only one leaves the link pointing one way.
   */
  public void setToMaterialLayerSet(TLinIfcMaterialLayerSet aToMaterialLayerSet) {
    toMaterialLayerSet = aToMaterialLayerSet;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialLayer(this);
  }
}
