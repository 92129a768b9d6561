/*
 * Wraps a mesh geometry together with one style so the mesh can be rendered styled.
 * MeshBuilder.createGeometry creates this wrapper only when some appearance property was set, and
 * every geometry query passes straight through to the wrapped MeshGeometry.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Geometry wrapper with appearance
 */
class AppearanceGeometry implements ILcdStyled3DMesh {

  /**
   * The same appearance is returned for every index, so it applies to all primitives.
   */
  final ILcd3DMeshStyle appearance;
  final MeshGeometry geometry;
  final MeshBuilder builder;

  /**
   * All mesh queries are delegated to the wrapped geometry.
   */
  AppearanceGeometry( MeshBuilder aBuilder, ILcd3DMeshStyle aTexture, MeshGeometry aGeometry ) {
    this.builder = aBuilder;
    // MeshBuilder passes the TextureAppearance it built here, and only after checking it is not
    // null.
    this.appearance = aTexture;
    this.geometry = aGeometry;
  }

  @Override
  public ILcd3DMeshStyle getStyleForPrimitive( int index ) {
    return appearance;
  }

  @Override
  public int getVertexCount() {
    // Counts come from the wrapped geometry, so a missing attribute array reports 0.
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
  public void getVertexSFCT( int index, ILcd3DEditablePoint vertex ) {
    geometry.getVertexSFCT(index, vertex);
  }

  @Override
  public void getNormalSFCT( int index, ILcd3DEditablePoint normal ) {
    geometry.getNormalSFCT(index, normal);
  }

  @Override
  public void getTexCoordSFCT( int index, ILcd2DEditablePoint texCoord ) {
    // The second coordinate comes back already flipped by the wrapped geometry.
    geometry.getTexCoordSFCT(index, texCoord);
  }

  @Override
  public void getColorSFCT( int index, float[] color ) {
    // color must be at least as long as the stored entry, because the wrapped geometry copies the
    // whole entry.
    geometry.getColorSFCT(index, color);
  }

  @Override
  public int getPrimitiveCount() {
    return geometry.getPrimitiveCount();
  }

  @Override
  public ILcd3DPrimitive getPrimitive( int index ) {
    return geometry.getPrimitive(index);
  }

  @Override
  public ILcdBounds getBounds() {
    // These bounds were computed from the vertices after the offset was added.
    return geometry.getBounds();
  }
}
