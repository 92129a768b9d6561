package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Texture coordinates listed per vertex for one face.
 */
public class TLinIfcTextureMap extends ALinIfcTextureCoordinate {

  /**
   * List of texture vertices, defining texture coordinates per vertex in the parent geometry, measured in surface parameter space.
   */
  private List<TLinIfcTextureVertex> vertices;
  /**
   * Face that the texture vertices apply to.
   */
  private TLinIfcFace mappedTo;

  public List<TLinIfcTextureVertex> getVertices() {
    return vertices;
  }

  public void setVertices( List<TLinIfcTextureVertex> vertices ) {
    this.vertices = vertices;
  }

  public TLinIfcFace getMappedTo() {
    return mappedTo;
  }

  public void setMappedTo( TLinIfcFace mappedTo ) {
    this.mappedTo = mappedTo;
  }

  /**
   * Passes this object to the visitor method for texture maps.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextureMap( this );
  }
}
