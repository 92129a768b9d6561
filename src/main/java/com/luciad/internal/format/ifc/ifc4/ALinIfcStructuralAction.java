/*
 * Structural activity that adds one destabilizingLoad flag, held as a TLinIfcBoolean reference, so
 * it is null rather than false until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStructuralAction extends ALinIfcStructuralActivity {

  private TLinIfcBoolean destabilizingLoad;

  public TLinIfcBoolean getDestabilizingLoad() {
    return destabilizingLoad;
  }

  public void setDestabilizingLoad(TLinIfcBoolean aDestabilizingLoad) {
    destabilizingLoad = aDestabilizingLoad;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
