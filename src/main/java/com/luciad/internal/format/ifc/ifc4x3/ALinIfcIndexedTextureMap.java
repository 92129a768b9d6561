/*
 * Links texture coordinates to a tessellated face set: mappedTo names the face set and texCoords
 * holds the vertex list. Both are stored by reference and are null until set. Neither is checked
 * against the other, so a builder must keep them consistent.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcIndexedTextureMap
    extends ALinIfcTextureCoordinate {

  private ALinIfcTessellatedFaceSet mappedTo;
  private TLinIfcTextureVertexList texCoords;

  public ALinIfcIndexedTextureMap() {
  }

  public ALinIfcTessellatedFaceSet getMappedTo() {
    return mappedTo;
  }

  public void setMappedTo( ALinIfcTessellatedFaceSet aMappedTo ) {
    mappedTo = aMappedTo;
  }

  public TLinIfcTextureVertexList getTexCoords() {
    return texCoords;
  }

  public void setTexCoords( TLinIfcTextureVertexList aTexCoords ) {
    texCoords = aTexCoords;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
