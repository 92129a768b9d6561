/*
 * Extends material properties with a set of further properties plus a name and a description; all
 * three are plain fields with no validation, and accept routes visitors to
 * visitIfcExtendedMaterialProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcExtendedMaterialProperties extends ALinIfcMaterialProperties {

  private Set<ALinIfcProperty> extendedProperties;
  private TLinIfcText description;
  private TLinIfcLabel name;

  public Set<ALinIfcProperty> getExtendedProperties() {
    return extendedProperties;
  }

  /**
   * Keeps the caller's set object itself, so later changes to that set show through
   * getExtendedProperties.
   */
  public void setExtendedProperties(Set<ALinIfcProperty> aExtendedProperties) {
    extendedProperties = aExtendedProperties;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcExtendedMaterialProperties(this);
  }
}
