/*
 * Describes one material layer: its material, thickness, ventilation flag and owning layer set,
 * each held by reference without checks. It dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMaterialLayer
    extends ALinIfc
    implements ILinIfcMaterialSelect, ILinIfcObjectReferenceSelect
{
  private TLinIfcMaterial material;
  private TLinIfcPositiveLengthMeasure layerThickness;
  /**
   * Uses the logical wrapper type, not a Java boolean, so a layer whose flag was never set reads
   * as null here.
   */
  private TLinIfcLogical isVentilated;
  /**
   * Back reference to the owning set; adding this layer to that set's list does not set this
   * field, and setting this field does not add the layer to the list.
   */
  private TLinIfcMaterialLayerSet toMaterialLayerSet;

  public TLinIfcMaterial getMaterial() {
    return material;
  }

  public void setMaterial(TLinIfcMaterial material) {
    this.material = material;
  }

  public TLinIfcPositiveLengthMeasure getLayerThickness() {
    return layerThickness;
  }

  public void setLayerThickness(TLinIfcPositiveLengthMeasure layerThickness) {
    this.layerThickness = layerThickness;
  }

  public TLinIfcLogical getIsVentilated() {
    return isVentilated;
  }

  public void setIsVentilated(TLinIfcLogical isVentilated) {
    this.isVentilated = isVentilated;
  }

  public TLinIfcMaterialLayerSet getToMaterialLayerSet() {
    return toMaterialLayerSet;
  }

  public void setToMaterialLayerSet(TLinIfcMaterialLayerSet toMaterialLayerSet) {
    this.toMaterialLayerSet = toMaterialLayerSet;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterialLayer(this);
  }
}
