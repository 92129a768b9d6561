/*
 * A property template that records a usage name, a template type enum and a set of nested
 * templates, each null until set, and routes visitors to the complex-property-template callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcComplexPropertyTemplate extends ALinIfcPropertyTemplate {

  private TLinIfcLabel usageName;
  private ELinIfcComplexPropertyTemplateTypeEnum templateType;


  /**
   * The element type includes this class, so templates can nest and a visitor walking them may
   * recurse. The setter stores the set without copying it.
   */
  private Set<ALinIfcPropertyTemplate> hasPropertyTemplates;

  public TLinIfcLabel getUsageName() {
    return usageName;
  }

  public void setUsageName(TLinIfcLabel aUsageName) {
    usageName = aUsageName;
  }

  public ELinIfcComplexPropertyTemplateTypeEnum getTemplateType() {
    return templateType;
  }

  public void setTemplateType(ELinIfcComplexPropertyTemplateTypeEnum aTemplateType) {
    templateType = aTemplateType;
  }

  public Set<ALinIfcPropertyTemplate> getHasPropertyTemplates() {
    return hasPropertyTemplates;
  }

  public void setHasPropertyTemplates(Set<ALinIfcPropertyTemplate> aHasPropertyTemplates) {
    hasPropertyTemplates = aHasPropertyTemplates;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcComplexPropertyTemplate(this);
  }
}
