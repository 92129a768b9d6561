package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.MeshWithAppearance;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.Primitive2;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.impl3D.Mutable3D;
import com.luciad.shape.shape2D.Mutable2D;

/**
 * Geometry wrapper with appearance
 */
class AppearanceGeometry implements MeshWithAppearance {

  /**
   * The same appearance is returned for every index, so it applies to all primitives.
   */
  final Primitive appearance;
  final MeshGeometry geometry;
  final MeshBuilder builder;

  /**
   * All mesh queries are delegated to the wrapped geometry.
   */
  AppearanceGeometry( MeshBuilder aBuilder, Primitive aTexture, MeshGeometry aGeometry ) {
    this.builder = aBuilder;
    this.appearance = aTexture;
    this.geometry = aGeometry;
  }

  @Override
  public Primitive getAppearance( int index ) {
    return appearance;
  }

  @Override
  public int getVertexCount() {
    return geometry.getVertexCount();
  }

  @Override
  public int getNormalCount() {
    return geometry.getNormalCount();
  }

  @Override
  public int getTexCoordCount() {
    return geometry.getTexCoordCount();
  }

  @Override
  public int getColorCount() {
    return geometry.getColorCount();
  }

  @Override
  public void getVertex( int index, Mutable3D vertex ) {
    geometry.getVertex(index, vertex);
  }

  @Override
  public void getNormal( int index, Mutable3D normal ) {
    geometry.getNormal(index, normal);
  }

  @Override
  public void getTexCoord( int index, Mutable2D texCoord ) {
    geometry.getTexCoord(index, texCoord);
  }

  @Override
  public void getColor( int index, float[] color ) {
    geometry.getColor(index, color);
  }

  @Override
  public int getPrimitiveCount() {
    return geometry.getPrimitiveCount();
  }

  @Override
  public Primitive2 getPrimitive( int index ) {
    return geometry.getPrimitive(index);
  }

  @Override
  public ILcdBounds getBounds() {
    return geometry.getBounds();
  }
}
