/*
 * Property set template holding a template type, an identifier for the entity it applies to, its
 * property templates and the relationships that apply it by template. Both sets are stored by
 * reference and are not synchronized with the other end of each link.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcPropertySetTemplate extends ALinIfcPropertyTemplateDefinition {
  private ELinIfcPropertySetTemplateTypeEnum templateType;
  /**
   * A plain identifier rather than an object reference, so this class holds no link to an entity
   * object.
   */
  private TLinIfcIdentifier applicableEntity;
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertySetTemplate(this);
  }
}
