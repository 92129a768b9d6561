/*
 * Abstract property template holding back-reference sets to the complex property templates and
 * property set templates that include it; both start null, and setters keep the given set without
 * copying. Subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcPropertyTemplate extends ALinIfcPropertyTemplateDefinition {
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

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
