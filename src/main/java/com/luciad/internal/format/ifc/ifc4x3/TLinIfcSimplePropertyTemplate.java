/*
 * Holds the settings of a simple property template: a template type, primary and secondary measure
 * type labels, an enumeration of allowed values, primary and secondary units, an expression label
 * and an access state. The fields are independent, with no cross checks, so a template may, for
 * example, carry a secondary unit with no secondary measure type. Each setter stores the given
 * reference directly, and accept sends visitors to the simple property template visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSimplePropertyTemplate extends ALinIfcPropertyTemplate {

  private ELinIfcSimplePropertyTemplateTypeEnum templateType;
  /**
   * The primary and secondary pairs are parallel: each measure type label has a matching unit
   * field, and the fields are set separately.
   */
  private TLinIfcLabel primaryMeasureType;
  private TLinIfcLabel secondaryMeasureType;
  /**
   * A single enumeration object, not a collection; the setter replaces it as a whole.
   */
  private TLinIfcPropertyEnumeration enumerators;
  /**
   * Both units are typed by the unit interface, so any implementing unit can be stored, and null
   * is accepted.
   */
  private ILinIfcUnit primaryUnit;
  private ILinIfcUnit secondaryUnit;
  private TLinIfcLabel expression;
  /**
   * The access state uses a shared state enum and not one specific to templates.
   */
  private ELinIfcStateEnum accessState;

  public ELinIfcSimplePropertyTemplateTypeEnum getTemplateType() {
    return templateType;
  }

  public void setTemplateType(ELinIfcSimplePropertyTemplateTypeEnum aTemplateType) {
    templateType = aTemplateType;
  }

  public TLinIfcLabel getPrimaryMeasureType() {
    return primaryMeasureType;
  }

  public void setPrimaryMeasureType(TLinIfcLabel aPrimaryMeasureType) {
    primaryMeasureType = aPrimaryMeasureType;
  }

  public TLinIfcLabel getSecondaryMeasureType() {
    return secondaryMeasureType;
  }

  public void setSecondaryMeasureType(TLinIfcLabel aSecondaryMeasureType) {
    secondaryMeasureType = aSecondaryMeasureType;
  }

  public TLinIfcPropertyEnumeration getEnumerators() {
    return enumerators;
  }

  public void setEnumerators(TLinIfcPropertyEnumeration aEnumerators) {
    enumerators = aEnumerators;
  }

  public ILinIfcUnit getPrimaryUnit() {
    return primaryUnit;
  }

  public void setPrimaryUnit(ILinIfcUnit aPrimaryUnit) {
    primaryUnit = aPrimaryUnit;
  }

  public ILinIfcUnit getSecondaryUnit() {
    return secondaryUnit;
  }

  public void setSecondaryUnit(ILinIfcUnit aSecondaryUnit) {
    secondaryUnit = aSecondaryUnit;
  }

  public TLinIfcLabel getExpression() {
    return expression;
  }

  public void setExpression(TLinIfcLabel aExpression) {
    expression = aExpression;
  }

  public ELinIfcStateEnum getAccessState() {
    return accessState;
  }

  public void setAccessState(ELinIfcStateEnum aAccessState) {
    accessState = aAccessState;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // The handler receives this exact type and can read all eight settings through the getters.
    aModelVisitor.visitIfcSimplePropertyTemplate(this);
  }
}
