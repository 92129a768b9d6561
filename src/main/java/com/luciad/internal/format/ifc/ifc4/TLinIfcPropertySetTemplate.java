/*
 * Template definition holding a template type enum, the identifier of the applicable entity, the
 * property templates it contains and the define-by-template relations that use it, and dispatching
 * to the property-set-template visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcPropertySetTemplate extends ALinIfcPropertyTemplateDefinition {
  private ELinIfcPropertySetTemplateTypeEnum templateType;
  private TLinIfcIdentifier applicableEntity;
  /**
   * Both sets are stored as the caller's instances and start null, so code that reads them must
   * check for null before iterating.
   */
  private Set<ALinIfcPropertyTemplate> hasPropertyTemplates;
  private Set<TLinIfcRelDefinesByTemplate> defines;

  public ELinIfcPropertySetTemplateTypeEnum getTemplateType() {
    return templateType;
  }

  public void setTemplateType(ELinIfcPropertySetTemplateTypeEnum templateType) {
    this.templateType = templateType;
  }

  public TLinIfcIdentifier getApplicableEntity() {
    return applicableEntity;
  }

  public void setApplicableEntity(TLinIfcIdentifier applicableEntity) {
    this.applicableEntity = applicableEntity;
  }

  public Set<ALinIfcPropertyTemplate> getHasPropertyTemplates() {
    return hasPropertyTemplates;
  }

  public void setHasPropertyTemplates(Set<ALinIfcPropertyTemplate> hasPropertyTemplates) {
    this.hasPropertyTemplates = hasPropertyTemplates;
  }

  public Set<TLinIfcRelDefinesByTemplate> getDefines() {
    return defines;
  }

  public void setDefines(Set<TLinIfcRelDefinesByTemplate> defines) {
    this.defines = defines;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertySetTemplate(this);
  }
}
