package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PROPERTY_TEMPLATE entity.
 * 
 * IfcPropertyTemplate is the abstract supertype for any template of properties. These comprise templates for a single property, bounded property,
 * enumerated property and table property.
 */
public abstract class ALinIfcPropertyTemplate extends ALinIfcPropertyTemplateDefinition {

  /**
   * A template can belong to complex templates and property set templates at the same time; each
   * set is null until assigned.
   */
  private Set<TLinIfcComplexPropertyTemplate> partOfComplexTemplate;
  private Set<TLinIfcPropertySetTemplate> partOfPsetTemplate;

  public Set<TLinIfcComplexPropertyTemplate> getPartOfComplexTemplate() {
    return partOfComplexTemplate;
  }

  public void setPartOfComplexTemplate(Set<TLinIfcComplexPropertyTemplate> partOfComplexTemplate) {
    this.partOfComplexTemplate = partOfComplexTemplate;
  }

  public Set<TLinIfcPropertySetTemplate> getPartOfPsetTemplate() {
    return partOfPsetTemplate;
  }

  public void setPartOfPsetTemplate(Set<TLinIfcPropertySetTemplate> partOfPsetTemplate) {
    this.partOfPsetTemplate = partOfPsetTemplate;
  }

  /**
   * Concrete templates supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
