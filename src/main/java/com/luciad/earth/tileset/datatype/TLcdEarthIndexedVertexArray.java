package com.luciad.earth.tileset.datatype;

import java.nio.IntBuffer;

/**
 * A vertex array that has indices.
 */
public class TLcdEarthIndexedVertexArray extends TLcdEarthVertexArray {

  /**
   * Null until setIndices is called; getIndices returns the same buffer instance without copying.
   */
  private IntBuffer indices;

  /**
   * Returns the vertex indices. The returned buffer is in read mode and can directly be
   * used for JOGL rendering. The buffer index maps directly to vertex indices. Each index is an
   * offset within the vertex buffer.
   *
   * @return the vertex indices.
   * @see javax.media.opengl.GL#glDrawRangeElements(int, int, int, int, java.nio.Buffer)
   */
  public IntBuffer getIndices() {
    // The caller shares this buffer, so moving its position or limit affects every other user.
    return indices;
  }

  /**
   * Sets the vertex indices. The buffer must be in read mode and can directly be
   * used for JOGL rendering. The buffer index maps directly to vertex indices. Each index is an
   * offset within the vertex buffer.
   *
   * @param aIndices the vertex indices.
   * @see javax.media.opengl.GL#glDrawRangeElements(int, int, int, int, java.nio.Buffer)
   */
  public void setIndices(IntBuffer aIndices) {
    indices = aIndices;
  }
}
