package com.luciad.internal.format.ifc.ifc4;

/**
 * {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSimplePropertyTemplate} are used to define SimpleProperties ( {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSimpleProperty}
 * or single {@link com.luciad.internal.format.ifc.ifc4.TLinIfcProperty}). There is a rule which ensures that an TLinIfcPropertyEnumeration is only allowed if the {@link com.luciad.internal.format.ifc.ifc4.ELinIfcSimplePropertyTemplateTypeEnum}
 * is P_ENUMERATEDVALUE. Most of the {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSimplePropertyTemplate} are used to define {@link com.luciad.internal.format.ifc.ifc4.TLinIfcProperty}s
 * with one single nominal value of a specified measure type.
 */
public class TLinIfcSimplePropertyTemplate extends ALinIfcPropertyTemplate {

  /**
   * Each setter stores its value independently; any rule tying the enumerators to the template
   * type is left to callers.
   */
  private ELinIfcSimplePropertyTemplateTypeEnum templateType;
  /**
   * Measure types are held as labels rather than an enum, so no fixed value list applies here.
   */
  private TLinIfcLabel primaryMeasureType;
  private TLinIfcLabel secondaryMeasureType;
  private TLinIfcPropertyEnumeration enumerators;
  /**
   * Primary and secondary units are typed by the unit interface, so any implementing unit class
   * fits.
   */
  private ILinIfcUnit primaryUnit;
  private ILinIfcUnit secondaryUnit;
  /**
   * Null until set, like every other field of this template.
   */
  private TLinIfcLabel expression;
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

  /**
   * Dispatches as a simple property template, not as the general property template it extends.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSimplePropertyTemplate(this);
  }
}
