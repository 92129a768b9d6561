package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcRelAssignsToProcess associates objects to a process.
 */
public class TLinIfcRelAssignsToProcess extends ALinIfcRelAssigns {

  /**
   * A select type, so the process may be any type that implements that select interface.
   */
  private ILinIfcProcessSelect relatingProcess;
  /**
   * The quantity carries its own unit, saying how much of each object is assigned to or used by
   * the process.
   */
  private TLinIfcMeasureWithUnit quantityInProcess;

  /**
   * Reference to the process.
   */
  public ILinIfcProcessSelect getRelatingProcess() {
    return relatingProcess;
  }

  public void setRelatingProcess(ILinIfcProcessSelect relatingProcess) {
    this.relatingProcess = relatingProcess;
  }

  /**
   * The amount of the object or an aggregate that is assigned to (or consumed by) the process.
   */
  public TLinIfcMeasureWithUnit getQuantityInProcess() {
    return quantityInProcess;
  }

  /**
   * Stored apart from the process reference; nothing here checks that it is consistent with the
   * process.
   */
  public void setQuantityInProcess(TLinIfcMeasureWithUnit quantityInProcess) {
    this.quantityInProcess = quantityInProcess;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssignsToProcess(this);
  }
}
