package com.luciad.internal.view.quadtree;

import com.luciad.shape.ILcdPoint;

/**
 * Container class for storing texture coordinates and fallback texture coordinates corresponding
 * to a 3D vertex position.
 */
class VertexData {

  /**
   * The 3D position of this vertex.
   */
  TransformedVertex vertex;

  /**
   * The texture coordinates of this vertex.
   */
  ILcdPoint texCoords;

  /**
   * The fallback texture coordinates of this vertex.
   */
  ILcdPoint fallbackTexCoords;

  /**
   * Gets the 3D position of this vertex.
   *
   * @return the vertex
   */
  TransformedVertex getVertex() {
    return vertex;
  }

  /**
   * Sets the 3D position of this vertex.
   *
   * @param vertex the vertex to set
   */
  void setVertex(TransformedVertex vertex) {
    // Replacing the vertex here does not update the owning ring's validCount or caches;
    // VertexRing.setVertex does both.
    this.vertex = vertex;
  }

  /**
   * Gets the texture coordinates of this vertex.
   *
   * @return the texture coordinates
   */
  ILcdPoint getTexCoords() {
    return texCoords;
  }

  /**
   * Sets the texture coordinates of this vertex.
   *
   * @param texCoords the texture coordinates to set
   */
  void setTexCoords(ILcdPoint texCoords) {
    // Stores the reference, not a copy, so later changes to the point show through.
    this.texCoords = texCoords;
  }

  /**
   * Gets the fallback texture coordinates of this vertex.
   *
   * @return the fallback texture coordinates
   */
  ILcdPoint getFallbackTexCoords() {
    return fallbackTexCoords;
  }

  /**
   * Sets the fallback texture coordinates of this vertex.
   *
   * @param fallbackTexCoords the fallback texture coordinates to set
   */
  void setFallbackTexCoords(ILcdPoint fallbackTexCoords) {
    this.fallbackTexCoords = fallbackTexCoords;
  }

  @Override
  public String toString() {
    return "VertexData{" +
           "Vertex=" + vertex +
           ", TextureCoordinates=" + texCoords +
           ", FallbackTextureCoordinates=" + fallbackTexCoords +
           '}';
  }

}
