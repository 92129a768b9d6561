/*
 * Plain mutable holder that pairs a cached geometry vertex with its texture coordinates and a
 * second, fallback set of texture coordinates. The setters do no checking, so any field may be
 * null.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.shape.ILcdPoint;

/**
 * Holds the information about a vertex and its texture coordinates.
 */
class RingVertex {
  LayerGeometryCache vertex;
  ILcdPoint textureCoordinates;
  ILcdPoint fallbackTextureCoordinates;

  LayerGeometryCache getVertex() {
    return vertex;
  }

  void setVertex(LayerGeometryCache aVertex) {
    vertex = aVertex;
  }

  ILcdPoint getTextureCoordinates() {
    return textureCoordinates;
  }

  void setTextureCoordinates(ILcdPoint aTextureCoordinates) {
    textureCoordinates = aTextureCoordinates;
  }

  ILcdPoint getFallbackTextureCoordinates() {
    return fallbackTextureCoordinates;
  }

  void setFallbackTextureCoordinates(ILcdPoint aFallbackTextureCoordinates) {
    fallbackTextureCoordinates = aFallbackTextureCoordinates;
  }

  @Override
  public String toString() {
    // The printed label reads VertexData rather than the class name, so anyone searching logs must
    // look for that prefix.
    return "VertexData{" +
        "Vertex=" + vertex +
        ", TextureCoordinates=" + textureCoordinates +
        ", FallbackTextureCoordinates=" + fallbackTextureCoordinates +
        '}';
  }
}
