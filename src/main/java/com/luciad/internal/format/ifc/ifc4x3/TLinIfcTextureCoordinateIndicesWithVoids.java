package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Adds index lists for the inner loops of a face with voids on top of the outer-loop indices
 * inherited from the parent.
 */
public class TLinIfcTextureCoordinateIndicesWithVoids
    extends TLinIfcTextureCoordinateIndices {

  /**
   * One inner list per void. The setter keeps the caller's nested lists without copying them.
   */
  private List<List<TLinIfcPositiveInteger>> innerTexCoordIndices;

  /**
   * Returns the value of the {@code innerTexCoordIndices} property.
   *
   * @return the value of the {@code innerTexCoordIndices} property.
   */
  public List<List<TLinIfcPositiveInteger>> getInnerTexCoordIndices() {
    return innerTexCoordIndices;
  }

  /**
   * Sets the {@code innerTexCoordIndices} property to the given {@code innerTexCoordIndices} value.
   *
   * @param aInnerTexCoordIndices the new {@code innerTexCoordIndices} value.
   */
  public void setInnerTexCoordIndices(List<List<TLinIfcPositiveInteger>> aInnerTexCoordIndices) {
    innerTexCoordIndices = aInnerTexCoordIndices;
  }

  /**
   * Overridden so visitors see the subclass type rather than the parent's visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTextureCoordinateIndicesWithVoids(this);
  }
}
