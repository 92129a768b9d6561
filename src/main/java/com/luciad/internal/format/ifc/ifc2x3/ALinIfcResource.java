package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>A resource, a special kind of object, is an entity that is employed for transformation of inputs into
 * a defined outcome.</p>
 */
public abstract class ALinIfcResource extends ALinIfcObject {

  /**
   * <p>Specifies the set of (resource assignment) relationships, that engage the resource to some relating object.</p>
   */
  private Set<TLinIfcRelAssignsToResource> resourceOf;


  /**
   * Returns the set of (resource assignment) relationships, that engage the resource to some relating object.
   *
   * @see #setResourceOf(Set)
   */
  public Set<TLinIfcRelAssignsToResource> getResourceOf() {
    // Returns the live set of assignment relationships; null until set.
    return resourceOf;
  }

  /**
   * Sets the set of (resource assignment) relationships, that engage the resource to some relating object.
   *
   * @see #getResourceOf()
   */
  public void setResourceOf(Set<TLinIfcRelAssignsToResource> resourceOf) {
    // Keeps the caller's set by reference, with no copy and no null check.
    this.resourceOf = resourceOf;
  }

  /**
   * Concrete resources implement their own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
