/*
 * Material select implementation holding only the set of material association relationships. The
 * set is stored by reference and is null until setAssociatedTo is called; concrete subclasses
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcMaterialUsageDefinition
    extends ALinIfc
    implements ILinIfcMaterialSelect {

  private Set<TLinIfcRelAssociatesMaterial> associatedTo;

  public ALinIfcMaterialUsageDefinition() {
  }

  public Set<TLinIfcRelAssociatesMaterial> getAssociatedTo() {
    return associatedTo;
  }

  public void setAssociatedTo( Set<TLinIfcRelAssociatesMaterial> aAssociatedTo ) {
    associatedTo = aAssociatedTo;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
