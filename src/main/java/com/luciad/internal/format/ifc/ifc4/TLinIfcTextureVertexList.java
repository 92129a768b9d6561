/*
 * Plain data holder for texture coordinates that hands itself to a model visitor through
 * visitIfcTextureVertexList, so the visitor handles this concrete type.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcTextureVertexList extends ALinIfcPresentationItem {

  /**
   * Null until setTexCoordsList is called; the setter keeps the caller's list object itself.
   */
  private List<List<TLinIfcParameterValue>> texCoordsList;

  /**
   * The list of texture coordinates, specified as U and V parameters.
   */
  public List<List<TLinIfcParameterValue>> getTexCoordsList() {
    return texCoordsList;
  }

  public void setTexCoordsList( List<List<TLinIfcParameterValue>> aTexCoordsList ) {
    texCoordsList = aTexCoordsList;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTextureVertexList( this );
  }
}
