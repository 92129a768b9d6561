package com.luciad.format.object3d.openflight.node;

import com.luciad.format.object3d.Indices;
import com.luciad.format.object3d.Material;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.format.object3d.SimpleMaterial;

/**
 * A primitive over a range of vertices of a face, with the appearance of that face.
 */
class VertexPool2 implements Primitive {
  private int baseIndex;
  private int count;
  private Material palette = null;

  private static final Material DEFAULT_PALETTE = new SimpleMaterial();

  public VertexPool2(FaceNode face, int baseIndex, int count) {
    this.baseIndex = baseIndex;
    this.count = count;

    // next, create an appearance from the face
    TextureTable textures = null;
    ColorTable colors = null;
    Node2 node = face.getParent();
    // search the list of parent nodes to look for a header node
    while (node != null) {
      if (node instanceof HeaderRecord) {
        textures = ((HeaderRecord) node).getTextureTable();
        colors = ((HeaderRecord) node).getColorTable();
        break;
      }
      node = node.getParent();
    }

    palette = FaceAppearanceFactory.createAppearance(face, colors, textures);

    // The default material is shared by all instances, so getPalette never returns null.
    if (palette == null) {
      palette = DEFAULT_PALETTE;
    }
  }

  @Override
  public PrimitiveType getType() {
    return PrimitiveType.TRIANGLE_FAN;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public Indices getVertex(int index) {
    // The index is relative to the base: base 10 and index 2 give vertex 12.
    return new VertexRef(baseIndex + index);
  }

  public Material getPalette() {
    return palette;
  }
}
