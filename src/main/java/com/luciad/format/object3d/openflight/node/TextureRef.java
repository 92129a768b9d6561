/*
 * An immutable texture reference: the constructor fixes the file name, id, flags and rotation, and
 * they are only read afterwards. TextureTable keys it by the id.
 */
package com.luciad.format.object3d.openflight.node;

public class TextureRef {
  private String fileName;
  private int textureId;
  private int flags;
  private int rotation;

  public TextureRef(String fileName, int textureId, int flags, int rotation) {
    this.fileName = fileName;
    this.textureId = textureId;
    this.flags = flags;
    this.rotation = rotation;
  }

  public String getFileName() {
    return fileName;
  }

  public int getTextureId() {
    return textureId;
  }

  public int getFlags() {
    return flags;
  }

  public int getRotation() {
    return rotation;
  }
}
