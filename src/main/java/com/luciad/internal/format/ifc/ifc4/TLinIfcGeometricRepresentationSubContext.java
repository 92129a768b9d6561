/*
 * Narrows a parent context: it inherits every context field and adds a back reference to the
 * parent, a target scale, a target view enum and a free-text view label. The parent reference and
 * the parent's hasSubContexts set are separate fields that nothing here keeps in step. The accept
 * override goes to visitIfcGeometricRepresentationSubContext.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcGeometricRepresentationSubContext.
 * <p>
 * From the IFC standard:
 * Defines the subcontext for geometric representations, in which the parent context is narrowed.
 * </p>
 * @hidden
 */
public class TLinIfcGeometricRepresentationSubContext extends TLinIfcGeometricRepresentationContext {

  /**
   * Because this class itself extends the parent type, a subcontext can also be stored here; no
   * check prevents it.
   */
  private TLinIfcGeometricRepresentationContext parentContext;
  private TLinIfcPositiveRatioMeasure targetScale;
  private ELinIfcGeometricProjectionEnum targetView;
  private TLinIfcLabel userDefinedTargetView;

  public TLinIfcGeometricRepresentationContext getParentContext() {
    return parentContext;
  }

  public void setParentContext(
      TLinIfcGeometricRepresentationContext aParentContext) {
    parentContext = aParentContext;
  }

  public TLinIfcPositiveRatioMeasure getTargetScale() {
    return targetScale;
  }

  public void setTargetScale(TLinIfcPositiveRatioMeasure aTargetScale) {
    targetScale = aTargetScale;
  }

  public ELinIfcGeometricProjectionEnum getTargetView() {
    return targetView;
  }

  public void setTargetView(ELinIfcGeometricProjectionEnum aTargetView) {
    targetView = aTargetView;
  }

  public TLinIfcLabel getUserDefinedTargetView() {
    return userDefinedTargetView;
  }

  public void setUserDefinedTargetView(TLinIfcLabel aUserDefinedTargetView) {
    userDefinedTargetView = aUserDefinedTargetView;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricRepresentationSubContext(this);
  }

}
