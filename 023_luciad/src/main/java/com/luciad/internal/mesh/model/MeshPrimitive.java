package com.luciad.internal.mesh.model;

import com.luciad.format.object3d.Object3DMeshPrimitive;
import com.luciad.format.object3d.Object3DMeshVertex;
import com.luciad.format.object3d.Object3DPrimitiveType;
import com.luciad.internal.material.Material;
import com.luciad.util.collection.IntList;

/**
 * A single primitive inside a {@link TileMesh mesh}. A mesh contains one primitive for each combination
 * of a {@link Material material} and set of texture indices. Each primitive also links to its parent mesh.
 */
class MeshPrimitive implements Object3DMeshPrimitive {

  private final PrimitiveVertex[] vertexIndices;
  private final MaterialAdapter material;
  private final IntList textureIndices;
  final TileMesh owner;

  /**
   * Creates a new instance.
   *
   * @param mesh    the parent mesh
   * @param indices primitive vertex indices referencing the owner mesh
   * @param m       the material of this primitive
   */
  MeshPrimitive(TileMesh mesh, PrimitiveVertex[] indices, Material m, IntList textures) {
    this.owner = mesh;
    this.vertexIndices = indices;
    // The adapter is created per primitive, so it captures the mesh's highlight flag as it stands
    // at construction time.
    this.material = new MaterialAdapter(mesh, m);
    this.textureIndices = textures;
  }

  @Override
  public Object3DPrimitiveType getPrimitiveType() {
    // Vertices always come in groups of three, one group per triangle.
    return Object3DPrimitiveType.TRIANGLES;
  }

  @Override
  public int getVertexCount() {
    return vertexIndices.length;
  }

  @Override
  public Object3DMeshVertex getVertex(int index) {
    return vertexIndices[index];
  }

  public MaterialAdapter getMaterial() {
    return material;
  }

  public IntList getTextureIndices() {
    return textureIndices;
  }

}
