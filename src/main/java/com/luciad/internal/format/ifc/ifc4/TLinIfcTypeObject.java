package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Base of all type objects: holds the shared property sets and the relations that bind occurrences
 * to this type.
 */
public class TLinIfcTypeObject extends ALinIfcObjectDefinition {

  private TLinIfcIdentifier applicableOccurrence;
  private Set<ALinIfcPropertySetDefinition> hasPropertySets;
  /**
   * These are inverse relations, each pointing back to this object as its relating type; the set
   * may be empty.
   */
  private Set<TLinIfcRelDefinesByType> types;

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTypeObject( this );
  }

  /**
   * Defines the object type of the occurrence or occurrences, which are defined by this type
   */
  public TLinIfcIdentifier getApplicableOccurrence() {
    return applicableOccurrence;
  }

  public void setApplicableOccurrence( TLinIfcIdentifier aApplicableOccurrence ) {
    applicableOccurrence = aApplicableOccurrence;
  }

  /**
   * Each property set definition assigns a number of property definitions to occurrences,
   * which reference by means of this type.
   */
  public Set<ALinIfcPropertySetDefinition> getHasPropertySets() {
    return hasPropertySets;
  }

  /**
   * Stores the set by reference; adding a property set to it changes what every bound occurrence
   * inherits.
   */
  public void setHasPropertySets( Set<ALinIfcPropertySetDefinition> aHasPropertySets ) {
    hasPropertySets = aHasPropertySets;
  }

  /**
   * SET [0:?] OF IfcRelDefinesByType FOR RelatingType
   */
  public Set<TLinIfcRelDefinesByType> getTypes() {
    return types;
  }

  /**
   * Keep this in step with the relating type of each relation, or navigation from either end will
   * disagree.
   */
  public void setTypes( Set<TLinIfcRelDefinesByType> aTypes ) {
    types = aTypes;
  }
}
