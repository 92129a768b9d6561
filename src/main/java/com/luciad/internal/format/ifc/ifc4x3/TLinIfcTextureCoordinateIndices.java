package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Holds one face's texture coordinate indices, linking the face to the texture map that supplies
 * the coordinates. Every field starts as null and is only assigned through its setter.
 */
public class TLinIfcTextureCoordinateIndices
    extends ALinIfc {

  /**
   * Stored as given by the setter and returned as the same list reference, so changes made by a
   * caller through either side are visible here.
   */
  private List<TLinIfcPositiveInteger> texCoordIndex;
  private TLinIfcIndexedPolygonalFace texCoordsOf;
  private TLinIfcIndexedPolygonalTextureMap toTexMap;

  /**
   * Returns the value of the {@code texCoordIndex} property.
   *
   * @return the value of the {@code texCoordIndex} property.
   */
  public List<TLinIfcPositiveInteger> getTexCoordIndex() {
    return texCoordIndex;
  }

  /**
   * Sets the {@code texCoordIndex} property to the given {@code texCoordIndex} value.
   *
   * @param aTexCoordIndex the new {@code texCoordIndex} value.
   */
  public void setTexCoordIndex(List<TLinIfcPositiveInteger> aTexCoordIndex) {
    texCoordIndex = aTexCoordIndex;
  }

  /**
   * Returns the value of the {@code texCoordsOf} property.
   *
   * @return the value of the {@code texCoordsOf} property.
   */
  public TLinIfcIndexedPolygonalFace getTexCoordsOf() {
    return texCoordsOf;
  }

  /**
   * Sets the {@code texCoordsOf} property to the given {@code texCoordsOf} value.
   *
   * @param aTexCoordsOf the new {@code texCoordsOf} value.
   */
  public void setTexCoordsOf(TLinIfcIndexedPolygonalFace aTexCoordsOf) {
    texCoordsOf = aTexCoordsOf;
  }

  /**
   * Returns the value of the {@code toTexMap} property.
   *
   * @return the value of the {@code toTexMap} property.
   */
  public TLinIfcIndexedPolygonalTextureMap getToTexMap() {
    return toTexMap;
  }

  /**
   * Sets the {@code toTexMap} property to the given {@code toTexMap} value.
   *
   * @param aToTexMap the new {@code toTexMap} value.
   */
  public void setToTexMap(TLinIfcIndexedPolygonalTextureMap aToTexMap) {
    toTexMap = aToTexMap;
  }

  /**
   * Double dispatch: the visitor gets this object typed as this exact class. This method carries
   * no override annotation, unlike the subclasses.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTextureCoordinateIndices(this);
  }
}
