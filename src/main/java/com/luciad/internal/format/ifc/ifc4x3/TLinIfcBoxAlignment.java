/*
 * A label-typed value that reuses the storage of TLinIfcLabel and adds only its own visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoxAlignment extends TLinIfcLabel {

  public TLinIfcBoxAlignment() {
    super();
  }

  public TLinIfcBoxAlignment(String aString) {
    super(aString);
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoxAlignment(this);
  }
}
