package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Compact form of texture coordinates: each inner list holds one vertex's parameter values.
 */
public class TLinIfcTextureVertexList
    extends ALinIfcPresentationItem {

  /**
   * Inner lists are positional, so their order in the outer list is what index lists elsewhere
   * refer to.
   */
  private List<List<TLinIfcParameterValue>> texCoordsList;

  /**
   * Returns the value of the {@code texCoordsList} property.
   *
   * @return the value of the {@code texCoordsList} property.
   */
  public List<List<TLinIfcParameterValue>> getTexCoordsList() {
    return texCoordsList;
  }

  /**
   * Sets the {@code texCoordsList} property to the given {@code texCoordsList} value.
   *
   * @param aTexCoordsList the new {@code texCoordsList} value.
   */
  public void setTexCoordsList(List<List<TLinIfcParameterValue>> aTexCoordsList) {
    texCoordsList = aTexCoordsList;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTextureVertexList(this);
  }
}
