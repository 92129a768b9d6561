package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcPropertyDefinition defines a property for single use or as being included within a
 * property set definition.</p>
 */
public abstract class ALinIfcPropertyDefinition extends ALinIfcRoot {

  /**
   * <p>Association relationships in which this property definition takes part.</p>
   */
  private Set<TLinIfcRelAssociates> hasAssociations;


  /**
   * Returns the live set, or null if it was never assigned.
   */
  public Set<TLinIfcRelAssociates> getHasAssociations() {
    return hasAssociations;
  }

  /**
   * @see #getHasAssociations()
   */
  public void setHasAssociations(Set<TLinIfcRelAssociates> hasAssociations) {
    // Keeps the caller's set by reference; later edits to it are seen here.
    this.hasAssociations = hasAssociations;
  }

  /**
   * Redeclared abstract so every concrete property definition must dispatch to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
