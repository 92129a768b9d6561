package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Triangulated face set that adds one integer flag list.
 */
public class TLinIfcTriangulatedIrregularNetwork
    extends TLinIfcTriangulatedFaceSet {

  /**
   * The flag count is not checked against the number of faces.
   */
  private List<TLinIfcInteger> flags;

  /**
   * Returns the value of the {@code flags} property.
   *
   * @return the value of the {@code flags} property.
   */
  public List<TLinIfcInteger> getFlags() {
    return flags;
  }

  /**
   * Sets the {@code flags} property to the given {@code flags} value.
   *
   * @param aFlags the new {@code flags} value.
   */
  public void setFlags(List<TLinIfcInteger> aFlags) {
    flags = aFlags;
  }

  /**
   * Overrides the parent's dispatch so visitors see this type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTriangulatedIrregularNetwork(this);
  }
}
