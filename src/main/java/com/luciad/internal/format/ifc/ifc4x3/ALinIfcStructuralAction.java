/*
 * Abstract structural activity that adds one destabilizing-load flag; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcStructuralAction</code>
 */
public abstract class ALinIfcStructuralAction
    extends ALinIfcStructuralActivity {

  /**
   * A TLinIfcBoolean object rather than a primitive, so it can be null when unset.
   */
  private TLinIfcBoolean destabilizingLoad;

  public TLinIfcBoolean getDestabilizingLoad() {
    return destabilizingLoad;
  }

  public void setDestabilizingLoad(TLinIfcBoolean aDestabilizingLoad) {
    destabilizingLoad = aDestabilizingLoad;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
