/*
 * Pairs a Mesh with one Material so that it satisfies MaterialMesh. Every geometry query and
 * setter forwards to the wrapped mesh, so the setters change that mesh itself, which getMesh
 * exposes and other wrappers may share.
 */
package com.luciad.format.object3d;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Wrapper for a {@link Mesh} using a single {@link Material}.
 */
class MaterialMeshWrapper implements MaterialMesh {

  private final Mesh mesh;
  private final Material material;

  public MaterialMeshWrapper(Mesh aMesh, Material aMaterial) {
    mesh = aMesh;
    material = aMaterial;
  }

  public Mesh getMesh() {
    return mesh;
  }

  @Override
  public Material getMaterial(int aIndex) {
    // The index is ignored: primitive 0 and primitive 5 get the same material.
    return material;
  }

  @Override
  public int getVertexCount() {
    return mesh.getVertexCount();
  }

  @Override
  public int getNormalCount() {
    return mesh.getNormalCount();
  }

  @Override
  public int getTextureCoordinateCount() {
    return mesh.getTextureCoordinateCount();
  }

  @Override
  public int getColorCount() {
    return mesh.getColorCount();
  }

  @Override
  public void setVertex(int aIndex, ILcd3DEditablePoint aVertex) {
    mesh.setVertex(aIndex, aVertex);
  }

  @Override
  public void setNormal(int aIndex, ILcd3DEditablePoint aNormal) {
    mesh.setNormal(aIndex, aNormal);
  }

  @Override
  public void setTextureCoordinate(int aIndex, ILcd2DEditablePoint aTextureCoordinate) {
    mesh.setTextureCoordinate(aIndex, aTextureCoordinate);
  }

  @Override
  public void setVertexColor(int aIndex, float[] aColor) {
    mesh.setVertexColor(aIndex, aColor);
  }

  @Override
  public int getPrimitiveCount() {
    return mesh.getPrimitiveCount();
  }

  @Override
  public Primitive getPrimitive(int aIndex) {
    return mesh.getPrimitive(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    return mesh.getBounds();
  }
}
