/*
 * Pairs one layer set with the direction, sense, offset and reference extent that place it. All
 * fields are plain references behind getters and setters, none is validated, and accept routes to
 * visitIfcMaterialLayerSetUsage.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Applies a layer set to an element through a direction, a sense and an offset from the reference
 * line.
 */
public class TLinIfcMaterialLayerSetUsage extends ALinIfcMaterialUsageDefinition {
  /**
   * Stored by reference, so several usages may share one layer set, and edits to that set show
   * through all of them.
   */
  private TLinIfcMaterialLayerSet forLayerSet;

  private ELinIfcLayerSetDirectionEnum layerSetDirection;

  /**
   * Enum-typed, so only the declared constants or null can be stored here, unlike the
   * wrapper-typed fields.
   */
  private ELinIfcDirectionSenseEnum directionSense;

  /**
   * A plain length measure, so it may be negative, unlike the positive referenceExtent below.
   */
  private TLinIfcLengthMeasure offsetFromReferenceLine;

  private TLinIfcPositiveLengthMeasure referenceExtent;

  public TLinIfcMaterialLayerSet getForLayerSet() {
    return forLayerSet;
  }

  public void setForLayerSet(TLinIfcMaterialLayerSet aForLayerSet) {
    forLayerSet = aForLayerSet;
  }

  public ELinIfcLayerSetDirectionEnum getLayerSetDirection() {
    return layerSetDirection;
  }

  public void setLayerSetDirection(ELinIfcLayerSetDirectionEnum aLayerSetDirection) {
    layerSetDirection = aLayerSetDirection;
  }

  public ELinIfcDirectionSenseEnum getDirectionSense() {
    return directionSense;
  }

  public void setDirectionSense(ELinIfcDirectionSenseEnum aDirectionSense) {
    directionSense = aDirectionSense;
  }

  public TLinIfcLengthMeasure getOffsetFromReferenceLine() {
    return offsetFromReferenceLine;
  }

  public void setOffsetFromReferenceLine(TLinIfcLengthMeasure aOffsetFromReferenceLine) {
    offsetFromReferenceLine = aOffsetFromReferenceLine;
  }

  public TLinIfcPositiveLengthMeasure getReferenceExtent() {
    return referenceExtent;
  }

  /**
   * Null clears the extent; no check runs here on the wrapped value.
   */
  public void setReferenceExtent(TLinIfcPositiveLengthMeasure aReferenceExtent) {
    referenceExtent = aReferenceExtent;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialLayerSetUsage(this);
  }
}
