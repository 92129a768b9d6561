/*
 * Describes a transport element by its operation type and two capacities, one as a mass measure
 * and one as a count measure. It hands itself to the visitor's transport-element method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTransportElement
    extends ALinIfcElement {

  /**
   * Uses the same enum as TLinIfcTransportElementType.predefinedType, so both classes draw on one
   * set of values.
   */
  private ELinIfcTransportElementTypeEnum operationType;
  private TLinIfcMassMeasure capacityByWeight;
  private TLinIfcCountMeasure capacityByNumber;

  public ELinIfcTransportElementTypeEnum getOperationType() {
    return operationType;
  }

  public void setOperationType(ELinIfcTransportElementTypeEnum operationType) {
    this.operationType = operationType;
  }

  public TLinIfcMassMeasure getCapacityByWeight() {
    return capacityByWeight;
  }

  public void setCapacityByWeight(TLinIfcMassMeasure capacityByWeight) {
    this.capacityByWeight = capacityByWeight;
  }

  public TLinIfcCountMeasure getCapacityByNumber() {
    return capacityByNumber;
  }

  public void setCapacityByNumber(TLinIfcCountMeasure capacityByNumber) {
    this.capacityByNumber = capacityByNumber;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTransportElement(this);
  }
}
