package com.luciad.internal.view.raster.cache;

import com.luciad.shape.Point2;

/**
 * Holds the information about a vertex and its texture coordinates.
 */
class RingVertex {
  /**
   * Fields are package-visible and may be assigned directly as well as through the setters. Each
   * stays null until assigned.
   */
  LayerGeometryCache vertex;
  Point2 textureCoordinates;
  Point2 fallbackTextureCoordinates;

  LayerGeometryCache getVertex() {
    return vertex;
  }

  void setVertex(LayerGeometryCache aVertex) {
    vertex = aVertex;
  }

  Point2 getTextureCoordinates() {
    return textureCoordinates;
  }

  void setTextureCoordinates(Point2 aTextureCoordinates) {
    textureCoordinates = aTextureCoordinates;
  }

  Point2 getFallbackTextureCoordinates() {
    return fallbackTextureCoordinates;
  }

  void setFallbackTextureCoordinates(Point2 aFallbackTextureCoordinates) {
    fallbackTextureCoordinates = aFallbackTextureCoordinates;
  }

  @Override
  public String toString() {
    return "VertexData{" +
        "Vertex=" + vertex +
        ", TextureCoordinates=" + textureCoordinates +
        ", FallbackTextureCoordinates=" + fallbackTextureCoordinates +
        '}';
  }
}
