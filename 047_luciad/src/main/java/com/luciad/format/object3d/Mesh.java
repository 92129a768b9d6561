package com.luciad.format.object3d;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.geodesic.EditablePoint3D;
import com.luciad.shape.shape2D.MutablePoint2D2;

/**
 * Interface for a 3D mesh.
 */
public interface Mesh extends ILcdBounded {

  /**
   * These four counts size separate arrays, and each Indices entry points into them independently.
   */
  int getVertexCount();

  int getNormalCount();

  int getTextureCoordinateCount();

  int getColorCount();

  void setVertex(int aIndex, EditablePoint3D aVertex);

  void setNormal(int aIndex, EditablePoint3D aNormal);

  void setTextureCoordinate(int aIndex, MutablePoint2D2 aTextureCoordinate);

  void setVertexColor(int aIndex, float[] aColor);

  int getPrimitiveCount();

  Primitive getPrimitive(int aIndex);

}
