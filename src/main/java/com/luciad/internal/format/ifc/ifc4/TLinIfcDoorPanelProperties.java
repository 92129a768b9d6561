/*
 * Holds the parameters of a single door panel as a predefined property set: a depth, an operation,
 * a width, a position and an optional shape aspect. Fields start null and are set without
 * validation, and accept forwards to the visitor's door-panel callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDoorPanelProperties extends ALinIfcPreDefinedPropertySet {

  private TLinIfcPositiveLengthMeasure panelDepth;
  private ELinIfcDoorPanelOperationEnum panelOperation;
  /**
   * Unlike panelDepth, this uses a normalised ratio measure rather than a length, so it stores a
   * ratio and not a distance, and the setter does not check its range.
   */
  private TLinIfcNormalisedRatioMeasure panelWidth;
  private ELinIfcDoorPanelPositionEnum panelPosition;
  private TLinIfcShapeAspect shapeAspectStyle;

  public TLinIfcPositiveLengthMeasure getPanelDepth() {
    return panelDepth;
  }

  public void setPanelDepth(TLinIfcPositiveLengthMeasure aPanelDepth) {
    panelDepth = aPanelDepth;
  }

  public ELinIfcDoorPanelOperationEnum getPanelOperation() {
    return panelOperation;
  }

  public void setPanelOperation(ELinIfcDoorPanelOperationEnum aPanelOperation) {
    panelOperation = aPanelOperation;
  }

  public TLinIfcNormalisedRatioMeasure getPanelWidth() {
    return panelWidth;
  }

  public void setPanelWidth(TLinIfcNormalisedRatioMeasure aPanelWidth) {
    panelWidth = aPanelWidth;
  }

  public ELinIfcDoorPanelPositionEnum getPanelPosition() {
    return panelPosition;
  }

  public void setPanelPosition(ELinIfcDoorPanelPositionEnum aPanelPosition) {
    panelPosition = aPanelPosition;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle(TLinIfcShapeAspect aShapeAspectStyle) {
    shapeAspectStyle = aShapeAspectStyle;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDoorPanelProperties(this);
  }
}
