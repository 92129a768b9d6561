/*
 * Carries an impact type label, a category enum and a user-defined category label on top of the
 * inherited applied-value state; each field is set independently and read back unchanged, and
 * accept calls visitIfcEnvironmentalImpactValue.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEnvironmentalImpactValue extends ALinIfcAppliedValue {

  private TLinIfcLabel impactType;
  private ELinIfcEnvironmentalImpactCategoryEnum category;
  /**
   * Stored whichever category is set; nothing here ties this label to the enum value.
   */
  private TLinIfcLabel userDefinedCategory;

  public TLinIfcLabel getImpactType() {
    return impactType;
  }

  public void setImpactType(TLinIfcLabel aImpactType) {
    impactType = aImpactType;
  }

  public ELinIfcEnvironmentalImpactCategoryEnum getCategory() {
    return category;
  }

  public void setCategory(ELinIfcEnvironmentalImpactCategoryEnum aCategory) {
    category = aCategory;
  }

  public TLinIfcLabel getUserDefinedCategory() {
    return userDefinedCategory;
  }

  public void setUserDefinedCategory(TLinIfcLabel aUserDefinedCategory) {
    userDefinedCategory = aUserDefinedCategory;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEnvironmentalImpactValue(this);
  }
}
