/*
 * Holds one primitive built by CombinedObject3D: its type, its vertex references and a material
 * that may be null.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.Object3DMaterial;
import com.luciad.format.object3d.Object3DPrimitive;
import com.luciad.format.object3d.Object3DPrimitiveType;
import com.luciad.format.object3d.Object3DVertexReference;

class Primitive implements Object3DPrimitive {
  private Object3DPrimitiveType type;
  private Object3DVertexReference[] references;
  private Object3DMaterial material;

  public Primitive(Object3DPrimitiveType type, Object3DVertexReference[] refs, Object3DMaterial material) {
    this.type = type;
    // The array is stored as given, so later changes to the caller's array show through getVertex
    // and getVertexCount.
    this.references = refs;
    this.material = material;
  }

  @Override
  public Object3DPrimitiveType getType() {
    return type;
  }

  @Override
  public int getVertexCount() {
    return references.length;
  }

  @Override
  public Object3DVertexReference getVertex(int aIndex) {
    return references[aIndex];
  }

  /**
   * Not an interface method; CombinedObject3D.getMaterial reads the material from here by
   * primitive index.
   */
  public Object3DMaterial getMaterial() {
    return material;
  }
}
