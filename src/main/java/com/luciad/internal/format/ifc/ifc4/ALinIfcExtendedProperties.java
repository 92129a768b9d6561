/*
 * Extends ALinIfcPropertyAbstraction with a name, a description and a set of properties, each a
 * plain field behind a getter and a setter.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcExtendedProperties extends ALinIfcPropertyAbstraction {

  private TLinIfcIdentifier name;
  private TLinIfcText description;
  private Set<ALinIfcProperty> properties;

  public ALinIfcExtendedProperties() {
    super();
  }

  public TLinIfcIdentifier getName() {
    return name;
  }

  public void setName(TLinIfcIdentifier aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public Set<ALinIfcProperty> getProperties() {
    return properties;
  }

  /**
   * Stores the caller's set as is, so its handling of duplicates follows that set's own rules, and
   * a null argument leaves properties null.
   */
  public void setProperties(Set<ALinIfcProperty> aProperties) {
    properties = aProperties;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
