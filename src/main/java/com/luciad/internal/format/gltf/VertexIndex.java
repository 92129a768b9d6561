/*
 * Describes one vertex whose position, normal, texture coordinate and color all share one index.
 * The constructor packs which attributes exist into a bitmask, and each getter tests its own bit
 * to return either the index or -1.
 */
package com.luciad.internal.format.gltf;

import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.Indices;

/**
 * Stores one index shared by all attributes, plus flags for which attributes exist; a missing
 * attribute yields -1.
 */
public class VertexIndex implements ILcd3DPrimitiveElement, Indices {
  /**
   * One bit per attribute, so four flags fit in a byte.
   */
  private static final byte POSITION_FLAG = 0b0001;
  private static final byte NORMAL_FLAG = 0b0010;
  private static final byte TEXCOORD_FLAG = 0b0100;
  private static final byte COLOR_FLAG = 0b1000;

  private final byte attributeFlags;
  private final int index;

  public VertexIndex(int aIndex,
                     boolean aHasPositions,
                     boolean aHasNormals,
                     boolean aHasTexCoords,
                     boolean aHasColors) {
    index = aIndex;
    // Flags start at zero, so only attributes passed as true set their bit; positions and colors
    // alone give 0b1001.
    byte flags = 0;
    if (aHasPositions) {
      flags |= POSITION_FLAG;
    }
    if (aHasNormals) {
      flags |= NORMAL_FLAG;
    }
    if (aHasTexCoords) {
      flags |= TEXCOORD_FLAG;
    }
    if (aHasColors) {
      flags |= COLOR_FLAG;
    }
    attributeFlags = flags;
  }

  @Override
  public int getVertexIndex() {
    // With flags 0b1001 and index 7, this returns 7 while getNormalIndex returns -1.
    return (attributeFlags & POSITION_FLAG) != 0 ? index : -1;
  }

  @Override
  public int getNormalIndex() {
    return (attributeFlags & NORMAL_FLAG) != 0 ? index : -1;
  }

  @Override
  public int getTexCoordIndex() {
    return (attributeFlags & TEXCOORD_FLAG) != 0 ? index : -1;
  }

  @Override
  public int getColorIndex() {
    return (attributeFlags & COLOR_FLAG) != 0 ? index : -1;
  }

  @Override
  public int getTextureIndex() {
    // Texture index and texture coordinate index share one bit, so both always return the same
    // value.
    return getTexCoordIndex();
  }
}
