/*
 * Wraps the vertex data of one mesh part together with its material and a flag telling whether the
 * data holds line rather than surface geometry.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.view.vertex.CompositeBufferSet;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;

/**
 * Vertex data of a mesh together with its material, holding either surface or line geometry.
 */
public class MeshPart extends CompositeBufferSet {
  /**
   * Null when the part carries per-vertex colors instead of a material.
   */
  private Object3DMaterial material;
  private boolean lines = false;

  public MeshPart(ILspIndexedVertexArray aVertexData, Object3DMaterial aMaterial, boolean aLines) {
    super(aVertexData);
    material = aMaterial;
    lines = aLines;
  }

  public Object3DMaterial getMaterial() {
    return material;
  }

  public void setMaterial(Object3DMaterial aMaterial) {
    material = aMaterial;
  }

  public boolean isLines() {
    return lines;
  }

  public void setLines(boolean aLines) {
    lines = aLines;
  }

}
