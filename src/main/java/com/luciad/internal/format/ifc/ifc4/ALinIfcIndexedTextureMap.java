/*
 * Adds to ALinIfcTextureCoordinate a reference to the tessellated face set it maps onto and a
 * texture vertex list, both null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcIndexedTextureMap extends ALinIfcTextureCoordinate {

  private ALinIfcTessellatedFaceSet mappedTo;
  private TLinIfcTextureVertexList texCoords;

  public ALinIfcIndexedTextureMap() {
    super();
  }

  public ALinIfcTessellatedFaceSet getMappedTo() {
    return mappedTo;
  }

  /**
   * Only this forward link is stored; setting it does not update the face set to point back to
   * this map.
   */
  public void setMappedTo(ALinIfcTessellatedFaceSet aMappedTo) {
    mappedTo = aMappedTo;
  }

  public TLinIfcTextureVertexList getTexCoords() {
    return texCoords;
  }

  public void setTexCoords(TLinIfcTextureVertexList aTexCoords) {
    texCoords = aTexCoords;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
