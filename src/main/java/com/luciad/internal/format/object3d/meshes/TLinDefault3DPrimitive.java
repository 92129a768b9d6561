/*
 * Turns three parallel index lists into a fixed list of primitive elements, one per position,
 * together with the primitive type that tells how consecutive elements form faces.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.TLcd3DPrimitiveType;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation for representing the primitive type as well as the element indices of all vertices that
 * should be part of the primitive.
 *
 */
public class TLinDefault3DPrimitive implements ILcd3DPrimitive {

  private final ArrayList<TLin3DMeshVertex> vertices;
  private final TLcd3DPrimitiveType primitiveType;

  public TLinDefault3DPrimitive(TLcd3DPrimitiveType aPrimitiveType, List<Integer> aVertexIndices,
                                List<Integer> aNormalIndices, List<Integer> aTexCoordIndices) {
    primitiveType = aPrimitiveType;
    // The vertex list sets the element count. The normal and texture lists need at least as many
    // entries, each non-null because it is unboxed to int. Values are copied into new elements, so
    // later changes to the passed lists do not affect this primitive.
    int vertexCount = aVertexIndices.size();
    vertices = new ArrayList<TLin3DMeshVertex>(aVertexIndices.size());
    for (int i = 0; i < vertexCount; i++) {
      vertices.add(
          new TLin3DMeshVertex(
              aVertexIndices.get(i),
              aNormalIndices.get(i),
              aTexCoordIndices.get(i)
          )
      );
    }
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return primitiveType;
  }

  @Override
  public int getElementCount() {
    return vertices.size();
  }

  @Override
  public ILcd3DPrimitiveElement getElement(int aIndex) {
    return vertices.get(aIndex);
  }

}
