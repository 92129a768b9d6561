/*
 * Extends the map conversion with three per-axis factors, each stored independently and possibly
 * null. Its accept replaces the inherited one, so visitors get visitIfcMapConversionScaled rather
 * than visitIfcMapConversion. The inherited fields stay readable from the object the callback
 * receives.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMapConversionScaled extends TLinIfcMapConversion {

  private TLinIfcReal factorX;

  private TLinIfcReal factorY;

  private TLinIfcReal factorZ;

  public TLinIfcReal getFactorX() {
    return factorX;
  }

  public void setFactorX(TLinIfcReal aFactorX) {
    factorX = aFactorX;
  }

  public TLinIfcReal getFactorY() {
    return factorY;
  }

  public void setFactorY(TLinIfcReal aFactorY) {
    factorY = aFactorY;
  }

  public TLinIfcReal getFactorZ() {
    return factorZ;
  }

  public void setFactorZ(TLinIfcReal aFactorZ) {
    factorZ = aFactorZ;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMapConversionScaled(this);
  }
}
