/*
 * Groups a name, a text description and a set of property objects on top of the
 * property-abstraction base. All three are stored as plain references, with no validation, and are
 * null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcExtendedProperties
    extends ALinIfcPropertyAbstraction {

  private TLinIfcIdentifier name;
  private TLinIfcText description;
  private Set<ALinIfcProperty> properties;

  public ALinIfcExtendedProperties() {
  }

  public TLinIfcIdentifier getName() {
    return name;
  }

  public void setName( TLinIfcIdentifier aName ) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription( TLinIfcText aDescription ) {
    description = aDescription;
  }

  public Set<ALinIfcProperty> getProperties() {
    return properties;
  }

  /**
   * Keeps the caller's set itself rather than a copy, so edits made to it after this call are seen
   * through getProperties; passing null leaves the group without properties.
   */
  public void setProperties( Set<ALinIfcProperty> aProperties ) {
    properties = aProperties;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
