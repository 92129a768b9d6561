package com.luciad.format.object3d;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A bounded 3D mesh made of indexed vertices, normals, texture coordinates and colors that its
 * primitives refer to; the counts bound the valid indices of each getter.
 */
public interface ILcd3DMesh extends ILcdBounded {

  /**
   * Returns the number of vertices defined in this mesh.
   *
   * @return the number of vertices defined in this mesh.
   */
  int getVertexCount();

  /**
   * Returns the number of normals defined in this mesh.
   *
   * @return the number of normals defined in this mesh.
   */
  int getNormalCount();

  /**
   * Returns the number of texture coordinates defined in this mesh.
   *
   * @return the number of texture coordinates defined in this mesh.
   */
  int getTexCoordCount();

  /**
   * Returns the number of colors defined in this mesh.
   *
   * @return the number of colors defined in this mesh.
   */
  int getColorCount();

  /**
   * Returns the vertex at the given index.
   *
   * @param aIndex      the vertex index.
   * @param aVertexSFCT the point that receives the vertex.
   */
  void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT);

  /**
   * Returns the normal at the given index.
   *
   * @param aIndex      the normal index.
   * @param aNormalSFCT the point that receives the normal.
   */
  void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT);

  /**
   * Returns the texture coordinate at the given index.
   *
   * @param aIndex        the texture coordinate index.
   * @param aTexCoordSFCT the point that receives the texture coordinate.
   */
  void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT);

  /**
   * Returns the color at the given index.
   *
   * @param aIndex     the color index.
   * @param aColorSFCT the array that receives the color components.
   */
  void getColorSFCT(int aIndex, float[] aColorSFCT);

  /**
   * Returns the number of primitives defined in this mesh.
   *
   * @return the number of primitives defined in this mesh.
   */
  int getPrimitiveCount();

  /**
   * Returns the primitive at the given index.
   *
   * @param aIndex the primitive index.
   * @return the primitive at the given index.
   */
  ILcd3DPrimitive getPrimitive(int aIndex);
}
