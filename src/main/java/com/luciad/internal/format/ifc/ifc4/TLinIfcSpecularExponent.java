/*
 * Holds one nullable Double as a specular exponent that fits specular highlight select slots, the
 * same slots the specular roughness wrapper fills.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * <code>IfcSpecularExponent</code>: a real value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcSpecularExponent implements ILinIfcSpecularHighlightSelect {

  private Double value;

  public TLinIfcSpecularExponent() {
  }

  public TLinIfcSpecularExponent(Double value) {
    this.value = value;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  /**
   * Both highlight alternatives hold only a Double, so visitors tell them apart by which callback
   * runs.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSpecularExponent(this);
  }
}
