/*
 * Describes one constituent of a constituent set: its label, text, category, the material it uses
 * and a normalised fraction, plus a back reference to the owning set. The back reference and the
 * set's own collection are assigned independently, so code building the model must set both sides;
 * nothing here keeps them in step. Visitors reach it through visitIfcMaterialConstituent.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMaterialConstituent extends ALinIfcMaterialDefinition {

  private TLinIfcLabel name;

  private TLinIfcText description;

  private TLinIfcMaterial material;

  /**
   * Stored as given, with no range check on the ratio here.
   */
  private TLinIfcNormalisedRatioMeasure fraction;

  private TLinIfcLabel category;

  private TLinIfcMaterialConstituentSet toMaterialConstituentSet;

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

  public TLinIfcMaterial getMaterial() {
    return material;
  }

  public void setMaterial(TLinIfcMaterial aMaterial) {
    material = aMaterial;
  }

  public TLinIfcNormalisedRatioMeasure getFraction() {
    return fraction;
  }

  public void setFraction(TLinIfcNormalisedRatioMeasure aFraction) {
    fraction = aFraction;
  }

  public TLinIfcLabel getCategory() {
    return category;
  }

  public void setCategory(TLinIfcLabel aCategory) {
    category = aCategory;
  }

  public TLinIfcMaterialConstituentSet getToMaterialConstituentSet() {
    return toMaterialConstituentSet;
  }

  public void setToMaterialConstituentSet(TLinIfcMaterialConstituentSet aToMaterialConstituentSet) {
    toMaterialConstituentSet = aToMaterialConstituentSet;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialConstituent(this);
  }
}
