/*
 * Stateless abstract base under the root type for the assign, associate, connect, decompose and
 * define relationships.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcRelationship extends ALinIfcRoot {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
