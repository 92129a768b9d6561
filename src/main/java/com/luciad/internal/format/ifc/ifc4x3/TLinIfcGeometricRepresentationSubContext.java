package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A definition of the sub context for geometric representations which defines additional specifications to the context, for a certain purpose.
 */
public class TLinIfcGeometricRepresentationSubContext
    extends TLinIfcGeometricRepresentationContext {

  /**
   * Reference to the context defining the base specifications to sub-context.
   */
  private TLinIfcGeometricRepresentationContext parentContext;

  /**
   * Optional definition of the scale value of this subcontext.
   */
  private TLinIfcPositiveRatioMeasure targetScale;

  /**
   * Optional definition of specific view types. Such views may be applied to select representation items in order to address the appropriate
   * representation for display.
   */
  private ELinIfcGeometricProjectionEnum targetView;

  /**
   * Optional definition of user defined view types. This attribute must be given, if the TargetView attribute is set to USERDEFINED. Such views may be
   * applied to select representation items in order to address the appropriate representation for display.
   */
  private TLinIfcLabel userDefinedTargetView;

  /**
   * Null until set; this getter does not fall back to the inherited context fields.
   */
  public TLinIfcGeometricRepresentationContext getParentContext() {
    return parentContext;
  }

  public void setParentContext(TLinIfcGeometricRepresentationContext parentContext) {
    this.parentContext = parentContext;
  }

  /**
   * Null when the subcontext declares no scale.
   */
  public TLinIfcPositiveRatioMeasure getTargetScale() {
    return targetScale;
  }

  public void setTargetScale(TLinIfcPositiveRatioMeasure targetScale) {
    this.targetScale = targetScale;
  }

  /**
   * When this is USERDEFINED, the user-defined target view label is expected to be set as well.
   */
  public ELinIfcGeometricProjectionEnum getTargetView() {
    return targetView;
  }

  public void setTargetView(ELinIfcGeometricProjectionEnum targetView) {
    this.targetView = targetView;
  }

  /**
   * Only meaningful with a USERDEFINED target view; null otherwise or when unset.
   */
  public TLinIfcLabel getUserDefinedTargetView() {
    return userDefinedTargetView;
  }

  public void setUserDefinedTargetView(TLinIfcLabel userDefinedTargetView) {
    this.userDefinedTargetView = userDefinedTargetView;
  }

  /**
   * Overrides the parent context's dispatch so subcontexts get their own callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricRepresentationSubContext(this);
  }
}
