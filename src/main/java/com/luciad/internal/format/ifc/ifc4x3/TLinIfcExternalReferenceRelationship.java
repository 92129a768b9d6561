/*
 * Links one external reference to a set of resource objects. Both ends are set through plain
 * setters and returned exactly as stored, and accept passes the object to the visitor method for
 * this class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Associates the concept of the external reference with an IfcResourceObject.
 */
public class TLinIfcExternalReferenceRelationship extends ALinIfcResourceLevelRelationship {

  /**
   * The single reference that all related objects share; it is null until set.
   */
  private ALinIfcExternalReference fRelatingReference;
  /**
   * The setter stores the given set as is, so later changes by the caller show through this
   * object.
   */
  private Set<ILinIfcResourceObjectSelect> fRelatedResourceObjects;

  public ALinIfcExternalReference getRelatingReference() {
    return fRelatingReference;
  }

  public void setRelatingReference(ALinIfcExternalReference aRelatingReference) {
    fRelatingReference = aRelatingReference;
  }

  /**
   * Returns the stored set itself, or null if it was never set.
   */
  public Set<ILinIfcResourceObjectSelect> getRelatedResourceObjects() {
    return fRelatedResourceObjects;
  }

  /**
   * Passing null clears the set, and passing the same set to two relationships makes them share
   * it.
   */
  public void setRelatedResourceObjects(Set<ILinIfcResourceObjectSelect> aRelatedResourceObjects) {
    fRelatedResourceObjects = aRelatedResourceObjects;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExternalReferenceRelationship(this);
  }
}
