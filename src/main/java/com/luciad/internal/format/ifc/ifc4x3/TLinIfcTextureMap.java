package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Texture coordinate variant that pairs a list of texture vertices with the face they are mapped
 * onto.
 */
public class TLinIfcTextureMap
    extends ALinIfcTextureCoordinate {

  /**
   * The list reference is kept as passed in; its order and length are left to the caller and are
   * not checked against the face.
   */
  private List<TLinIfcTextureVertex> vertices;
  private TLinIfcFace mappedTo;

  /**
   * Returns the value of the {@code vertices} property.
   *
   * @return the value of the {@code vertices} property.
   */
  public List<TLinIfcTextureVertex> getVertices() {
    return vertices;
  }

  /**
   * Sets the {@code vertices} property to the given {@code vertices} value.
   *
   * @param aVertices the new {@code vertices} value.
   */
  public void setVertices(List<TLinIfcTextureVertex> aVertices) {
    vertices = aVertices;
  }

  /**
   * Returns the value of the {@code mappedTo} property.
   *
   * @return the value of the {@code mappedTo} property.
   */
  public TLinIfcFace getMappedTo() {
    return mappedTo;
  }

  /**
   * Sets the {@code mappedTo} property to the given {@code mappedTo} value.
   *
   * @param aMappedTo the new {@code mappedTo} value.
   */
  public void setMappedTo(TLinIfcFace aMappedTo) {
    mappedTo = aMappedTo;
  }

  /**
   * Routes to the visit method for this exact type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTextureMap(this);
  }
}
