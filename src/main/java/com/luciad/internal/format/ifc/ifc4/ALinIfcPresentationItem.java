/*
 * Abstract root for presentation items that declares only the visitor accept method.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPresentationItem extends ALinIfc {

  public abstract void accept(ILcdModelVisitor aVisitor) ;
}
