/*
 * Describes indexed 3D geometry: counts and per-index setters for vertices, normals, texture
 * coordinates and vertex colors, primitives that reference them, and bounds via ILcdBounded.
 */
package com.luciad.format.object3d;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Interface for a 3D mesh.
 */
public interface Mesh extends ILcdBounded {

  int getVertexCount();

  int getNormalCount();

  int getTextureCoordinateCount();

  int getColorCount();

  void setVertex(int aIndex, ILcd3DEditablePoint aVertex);

  void setNormal(int aIndex, ILcd3DEditablePoint aNormal);

  void setTextureCoordinate(int aIndex, ILcd2DEditablePoint aTextureCoordinate);

  void setVertexColor(int aIndex, float[] aColor);

  int getPrimitiveCount();

  Primitive getPrimitive(int aIndex);

}
