/*
 * Extends a material layer with an offset direction and an array of length offsets. The array is
 * stored and returned by reference, so callers share it. Its accept overrides the layer's and
 * sends visitors to visitIfcMaterialLayerWithOffsets instead.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMaterialLayerWithOffsets extends TLinIfcMaterialLayer {

  private ELinIfcLayerSetDirectionEnum offsetDirection;

  private TLinIfcLengthMeasure[] offsetValues;

  public ELinIfcLayerSetDirectionEnum getOffsetDirection() {
    return offsetDirection;
  }

  public void setOffsetDirection(ELinIfcLayerSetDirectionEnum aOffsetDirection) {
    offsetDirection = aOffsetDirection;
  }

  public TLinIfcLengthMeasure[] getOffsetValues() {
    return offsetValues;
  }

  public void setOffsetValues(TLinIfcLengthMeasure[] aOffsetValues) {
    offsetValues = aOffsetValues;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialLayerWithOffsets(this);
  }
}
