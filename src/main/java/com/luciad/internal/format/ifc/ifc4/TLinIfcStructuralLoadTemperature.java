/*
 * Stores up to three nullable temperature measures for a static load and dispatches to the
 * temperature callback. Each setter is independent, so any subset of the deltas may be filled.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Holds temperature changes for a static load; each of the three deltas is optional and stays null
 * when not set.
 */
public class TLinIfcStructuralLoadTemperature extends ALinIfcStructuralLoadStatic {

  /**
   * A uniform change, while the Y and Z deltas below are separate values along their own axes.
   */
  private TLinIfcThermodynamicTemperatureMeasure deltaTConstant;
  private TLinIfcThermodynamicTemperatureMeasure deltaTY;
  private TLinIfcThermodynamicTemperatureMeasure deltaTZ;

  public TLinIfcThermodynamicTemperatureMeasure getDeltaTConstant() {
    return deltaTConstant;
  }

  /**
   * Replaces only the constant delta; the Y and Z deltas keep whatever they held.
   */
  public void setDeltaTConstant(TLinIfcThermodynamicTemperatureMeasure deltaTConstant) {
    this.deltaTConstant = deltaTConstant;
  }

  public TLinIfcThermodynamicTemperatureMeasure getDeltaTY() {
    return deltaTY;
  }

  public void setDeltaTY(TLinIfcThermodynamicTemperatureMeasure deltaTY) {
    this.deltaTY = deltaTY;
  }

  public TLinIfcThermodynamicTemperatureMeasure getDeltaTZ() {
    return deltaTZ;
  }

  public void setDeltaTZ(TLinIfcThermodynamicTemperatureMeasure deltaTZ) {
    this.deltaTZ = deltaTZ;
  }

  /**
   * The visitor receives this object and reads each delta itself, so it must handle null for any
   * delta that was never set.
   */
  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralLoadTemperature(this);
  }
}
