package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Object definition that carries an applicable occurrence, attached property sets and type
 * relations.
 */
public class TLinIfcTypeObject
    extends ALinIfcObjectDefinition {

  private TLinIfcIdentifier applicableOccurrence;
  /**
   * Both collections are sets held by reference, so an entry added twice is stored once.
   */
  private Set<ALinIfcPropertySetDefinition> hasPropertySets;
  /**
   * Holds the type relations for this object, kept as given.
   */
  private Set<TLinIfcRelDefinesByType> types;

  /**
   * Returns the value of the {@code applicableOccurrence} property.
   *
   * @return the value of the {@code applicableOccurrence} property.
   */
  public TLinIfcIdentifier getApplicableOccurrence() {
    return applicableOccurrence;
  }

  /**
   * Sets the {@code applicableOccurrence} property to the given {@code applicableOccurrence} value.
   *
   * @param aApplicableOccurrence the new {@code applicableOccurrence} value.
   */
  public void setApplicableOccurrence(TLinIfcIdentifier aApplicableOccurrence) {
    applicableOccurrence = aApplicableOccurrence;
  }

  /**
   * Returns the value of the {@code hasPropertySets} property.
   *
   * @return the value of the {@code hasPropertySets} property.
   */
  public Set<ALinIfcPropertySetDefinition> getHasPropertySets() {
    return hasPropertySets;
  }

  /**
   * Sets the {@code hasPropertySets} property to the given {@code hasPropertySets} value.
   *
   * @param aHasPropertySets the new {@code hasPropertySets} value.
   */
  public void setHasPropertySets(Set<ALinIfcPropertySetDefinition> aHasPropertySets) {
    hasPropertySets = aHasPropertySets;
  }

  /**
   * Returns the value of the {@code types} property.
   *
   * @return the value of the {@code types} property.
   */
  public Set<TLinIfcRelDefinesByType> getTypes() {
    return types;
  }

  /**
   * Sets the {@code types} property to the given {@code types} value.
   *
   * @param aTypes the new {@code types} value.
   */
  public void setTypes(Set<TLinIfcRelDefinesByType> aTypes) {
    types = aTypes;
  }

  /**
   * Subclasses such as the type product replace this dispatch.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTypeObject(this);
  }
}
