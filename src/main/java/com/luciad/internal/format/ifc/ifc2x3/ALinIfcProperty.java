package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcProperty defines a single property (property set attribute) being used in the description of objects.</p>
 */
public abstract class ALinIfcProperty extends ALinIfc {

  /**
   * <p>Name of the property, identifying property being used with an object.</p>
   */
  private TLinIfcIdentifier name;

  /**
   * <p>Description of the property (property usage), supplied by the implementor.</p>
   */
  private TLinIfcText description;


  /**
   * Relationships in which this property takes part in a dependency; stays null until the setter
   * is called, since nothing here creates an empty set.
   */
  private Set<TLinIfcPropertyDependencyRelationship> propertyForDependance;


  /**
   * Relationships on the dependency's other side from propertyForDependance; keep the two sets
   * apart, because swapping them reverses the dependency direction.
   */
  private Set<TLinIfcPropertyDependencyRelationship> propertyDependsOn;


  /**
   * Complex properties that list this property as a part; null until set.
   */
  private Set<TLinIfcComplexProperty> partOfComplex;


  /**
   * Returns the name of the property, identifying property being used with an object.
   *
   * @see #setName(TLinIfcIdentifier)
   */
  public TLinIfcIdentifier getName() {
    return name;
  }

  /**
   * Sets the name of the property, identifying property being used with an object.
   *
   * @see #getName()
   */
  public void setName(TLinIfcIdentifier name) {
    this.name = name;
  }

  /**
   * Returns the description of the property (property usage), supplied by the implementor.
   *
   * @see #setDescription(TLinIfcText)
   */
  public TLinIfcText getDescription() {
    return description;
  }

  /**
   * Sets the description of the property (property usage), supplied by the implementor.
   *
   * @see #getDescription()
   */
  public void setDescription(TLinIfcText description) {
    this.description = description;
  }


  /**
   * Returns the stored set itself, so changes a caller makes to it show up in this property.
   */
  public Set<TLinIfcPropertyDependencyRelationship> getPropertyForDependance() {
    return propertyForDependance;
  }

  /**
   * @see #getPropertyForDependance()
   */
  public void setPropertyForDependance(Set<TLinIfcPropertyDependencyRelationship> propertyForDependance) {
    // Stores the given reference as is, with no copy and no null check.
    this.propertyForDependance = propertyForDependance;
  }


  public Set<TLinIfcPropertyDependencyRelationship> getPropertyDependsOn() {
    return propertyDependsOn;
  }

  /**
   * @see #getPropertyDependsOn()
   */
  public void setPropertyDependsOn(Set<TLinIfcPropertyDependencyRelationship> propertyDependsOn) {
    this.propertyDependsOn = propertyDependsOn;
  }


  public Set<TLinIfcComplexProperty> getPartOfComplex() {
    return partOfComplex;
  }

  /**
   * @see #getPartOfComplex()
   */
  public void setPartOfComplex(Set<TLinIfcComplexProperty> partOfComplex) {
    this.partOfComplex = partOfComplex;
  }


  /**
   * Each concrete property kind must supply its own visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
