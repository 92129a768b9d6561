/*
 * Stateless abstract base under ALinIfc that also counts as an ILinIfcResourceObjectSelect;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcExternalInformation extends ALinIfc implements ILinIfcResourceObjectSelect {

  public ALinIfcExternalInformation() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
