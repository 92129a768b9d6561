package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>An IfcStructuralMember represents a member of a structural analysis model.</p>
 */
public abstract class ALinIfcStructuralMember extends ALinIfcStructuralItem {

  /**
   * <p>Relationships to the elements this structural member references.</p>
   */
  private Set<TLinIfcRelConnectsStructuralElement> referencesElement;


  /**
   * Member connections that link this member; the counterpart of the connection's
   * connectsStructuralMembers.
   */
  private Set<TLinIfcRelConnectsStructuralMember> connectedBy;


  /**
   * Returns the live set, or null if never set.
   */
  public Set<TLinIfcRelConnectsStructuralElement> getReferencesElement() {
    return referencesElement;
  }

  /**
   * @see #getReferencesElement()
   */
  public void setReferencesElement(Set<TLinIfcRelConnectsStructuralElement> referencesElement) {
    // Stores the reference as given.
    this.referencesElement = referencesElement;
  }


  /**
   * Returns the live set, or null if never set.
   */
  public Set<TLinIfcRelConnectsStructuralMember> getConnectedBy() {
    return connectedBy;
  }

  /**
   * @see #getConnectedBy()
   */
  public void setConnectedBy(Set<TLinIfcRelConnectsStructuralMember> connectedBy) {
    // Replaces the set by reference; the connection side is not kept in step.
    this.connectedBy = connectedBy;
  }

  /**
   * Concrete members implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
