/*
 * Annotation occurrence carrying a fill style target point and a global-or-local enum, both plain
 * mutable fields that start null; accept routes the visitor to the fill-area-occurrence callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationFillAreaOccurrence.
 * </p>
 */
public class TLinIfcAnnotationFillAreaOccurrence extends ALinIfcAnnotationOccurrence {

  private ALinIfcPoint fillStyleTarget;
  /**
   * Nothing here ties this value to fillStyleTarget; either can be set or left null on its own.
   */
  private ELinIfcGlobalOrLocalEnum globalOrLocal;

  public ALinIfcPoint getFillStyleTarget() {
    return fillStyleTarget;
  }

  public void setFillStyleTarget(ALinIfcPoint fillStyleTarget) {
    this.fillStyleTarget = fillStyleTarget;
  }

  public ELinIfcGlobalOrLocalEnum getGlobalOrLocal() {
    return globalOrLocal;
  }

  public void setGlobalOrLocal(ELinIfcGlobalOrLocalEnum globalOrLocal) {
    this.globalOrLocal = globalOrLocal;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationFillAreaOccurrence(this);
  }
}
