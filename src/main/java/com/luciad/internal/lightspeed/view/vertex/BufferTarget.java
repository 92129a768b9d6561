/*
 * Pairs each buffer role with the GL binding target that BufferObject passes to glBindBuffer.
 */
package com.luciad.internal.lightspeed.view.vertex;

public enum BufferTarget {
  VERTEX_DATA(34962), // GL_ARRAY_BUFFER
  INDEX_DATA(34963); // GL_ELEMENT_ARRAY_BUFFER

  private final int glTarget;

  BufferTarget(int aGlTarget) {
    glTarget = aGlTarget;
  }

  public int getType() {
    return glTarget;
  }
}
