/*
 * A geometric representation context that also points to a parent context and carries target
 * scale, projection view and a user-defined view label. Because it extends the context class, it
 * also has its own precision, coordinate system and sub-context fields. accept routes visitors to
 * visitIfcGeometricRepresentationSubContext.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGeometricRepresentationSubContext extends TLinIfcGeometricRepresentationContext {

  /**
   * A forward link only: assigning it does not add this object to the parent's hasSubContexts set.
   */
  private TLinIfcGeometricRepresentationContext parentContext;
  private TLinIfcPositiveRatioMeasure targetScale;
  private ELinIfcGeometricProjectionEnum targetView;
  /**
   * Stored independently of targetView; neither setter reads or clears the other field.
   */
  private TLinIfcLabel userDefinedTargetView;

  public TLinIfcGeometricRepresentationContext getParentContext() {
    return parentContext;
  }

  public void setParentContext(TLinIfcGeometricRepresentationContext parentContext) {
    this.parentContext = parentContext;
  }

  public TLinIfcPositiveRatioMeasure getTargetScale() {
    return targetScale;
  }

  public void setTargetScale(TLinIfcPositiveRatioMeasure targetScale) {
    this.targetScale = targetScale;
  }

  public ELinIfcGeometricProjectionEnum getTargetView() {
    return targetView;
  }

  public void setTargetView(ELinIfcGeometricProjectionEnum targetView) {
    this.targetView = targetView;
  }

  public TLinIfcLabel getUserDefinedTargetView() {
    return userDefinedTargetView;
  }

  public void setUserDefinedTargetView(TLinIfcLabel userDefinedTargetView) {
    this.userDefinedTargetView = userDefinedTargetView;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGeometricRepresentationSubContext(this);
  }

}
