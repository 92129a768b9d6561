/*
 * Abstract subclass adding no state; subclasses must implement visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

abstract public class ALinIfcTopologicalRepresentationItem extends ALinIfcRepresentationItem {

  @Override
  abstract public void accept( ILcdModelVisitor aModelVisitor );

}
