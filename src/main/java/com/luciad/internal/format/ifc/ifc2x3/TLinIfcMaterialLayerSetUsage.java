/*
 * Applies a material layer set with a layer direction, a direction sense and an offset from a
 * reference line, each held by reference, and dispatches itself to the visitor. Several usages can
 * share one layer set object, because the setter stores the reference rather than copying it.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMaterialLayerSetUsage
    extends ALinIfc
    implements ILinIfcMaterialSelect
{
  private TLinIfcMaterialLayerSet forLayerSet;
  private ELinIfcLayerSetDirectionEnum layerSetDirection;
  private ELinIfcDirectionSenseEnum directionSense;
  /**
   * The two enums and this offset are independent fields; nothing here applies them to the layers.
   */
  private TLinIfcLengthMeasure offsetFromReferenceLine;

  public TLinIfcMaterialLayerSet getForLayerSet() {
    return forLayerSet;
  }

  public void setForLayerSet(TLinIfcMaterialLayerSet forLayerSet) {
    this.forLayerSet = forLayerSet;
  }

  public ELinIfcLayerSetDirectionEnum getLayerSetDirection() {
    return layerSetDirection;
  }

  public void setLayerSetDirection(ELinIfcLayerSetDirectionEnum layerSetDirection) {
    this.layerSetDirection = layerSetDirection;
  }

  public ELinIfcDirectionSenseEnum getDirectionSense() {
    return directionSense;
  }

  public void setDirectionSense(ELinIfcDirectionSenseEnum directionSense) {
    this.directionSense = directionSense;
  }

  public TLinIfcLengthMeasure getOffsetFromReferenceLine() {
    return offsetFromReferenceLine;
  }

  public void setOffsetFromReferenceLine(TLinIfcLengthMeasure offsetFromReferenceLine) {
    this.offsetFromReferenceLine = offsetFromReferenceLine;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterialLayerSetUsage(this);
  }
}
