/*
 * Holds a property set for one door panel: a depth, an operation, a width given as a normalised
 * ratio, a position and a shape aspect. Each value is a plain get/set pair, and visitors are
 * dispatched to this type's own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDoorPanelProperties
 */

public class TLinIfcDoorPanelProperties extends ALinIfcPropertySetDefinition {

  // IfcDoorPanelProperties attributes

  /**
   * (Measure) PanelDepth
   */
  private TLinIfcPositiveLengthMeasure panelDepth;

  /**
   * (Enum) PanelOperation
   */
  private ELinIfcDoorPanelOperationEnum panelOperation;

  /**
   * (Measure) PanelWidth
   */
  private TLinIfcNormalisedRatioMeasure panelWidth;

  /**
   * (Enum) PanelPosition
   */
  private ELinIfcDoorPanelPositionEnum panelPosition;

  /**
   * (Entity) ShapeAspectStyle
   */
  private TLinIfcShapeAspect shapeAspectStyle;

  // IfcDoorPanelProperties methods

  public TLinIfcPositiveLengthMeasure getPanelDepth() {
    return this.panelDepth;
  }

  /**
   * Stores the positive-length measure object itself; null leaves the depth unset.
   */
  public void setPanelDepth(TLinIfcPositiveLengthMeasure aPanelDepth) {
    this.panelDepth = aPanelDepth;
  }

  public ELinIfcDoorPanelOperationEnum getPanelOperation() {
    return this.panelOperation;
  }

  /**
   * Stores any constant or null; no check ties the operation to the panel position.
   */
  public void setPanelOperation(ELinIfcDoorPanelOperationEnum aPanelOperation) {
    this.panelOperation = aPanelOperation;
  }

  public TLinIfcNormalisedRatioMeasure getPanelWidth() {
    return this.panelWidth;
  }

  /**
   * The width is a normalised ratio measure, not a length, so it has to be combined with a door
   * width taken from elsewhere to give an absolute size.
   */
  public void setPanelWidth(TLinIfcNormalisedRatioMeasure aPanelWidth) {
    this.panelWidth = aPanelWidth;
  }

  public ELinIfcDoorPanelPositionEnum getPanelPosition() {
    return this.panelPosition;
  }

  /**
   * Stores the position constant as given, with no check.
   */
  public void setPanelPosition(ELinIfcDoorPanelPositionEnum aPanelPosition) {
    this.panelPosition = aPanelPosition;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return this.shapeAspectStyle;
  }

  /**
   * Keeps the reference to the shape aspect object rather than a copy.
   */
  public void setShapeAspectStyle(TLinIfcShapeAspect aShapeAspectStyle) {
    this.shapeAspectStyle = aShapeAspectStyle;
  }

  /**
   * Double dispatch to the visit method for door panel properties.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDoorPanelProperties(this);
  }

}
