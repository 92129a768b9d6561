package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Represents a VBO.
 */
class BufferObject extends ALspGLResource {

  private int bufferId = -1;
  private long bytes;
  private final BufferType bufferType;

  /**
   * The type of buffer.
   * Either contains vertex data or index data.
   */
  public enum BufferType {
    /**
     * Vertex data buffer (GL_ARRAY_BUFFER)
     */
    VERTEX_DATA(34962),
    /**
     * Index data buffer (GL_ELEMENT_ARRAY_BUFFER)
     */
    INDEX_DATA(34963);

    private final int fType;

    BufferType(int aType) {
      fType = aType;
    }

    public int getType() {
      return fType;
    }
  }

  /**
   * Creates a new BufferObject.
   *
   * @param aBufferType This VBO contains either vertex data or index data.
   * @param aSourceString The source of this VBO.
   * @param aBufferID The ID of the VBO.
   * @param aBytes The number of bytes in this VBO.
   */
  public BufferObject(BufferType aBufferType, String aSourceString, int aBufferID, long aBytes) {
    super(aSourceString);

    bufferType = aBufferType;
    bufferId = aBufferID;
    // The reported size is clamped to at least one byte, so a VBO created with zero or negative
    // bytes still counts as one byte in the resource cache.
    bytes = Math.max(1, aBytes);
  }

  /**
   * Returns the id of the VBO.
   *
   * @return the id of the VBO
   */
  public int getBufferId() {
    return bufferId;
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);

    // Minus one marks a buffer that has no GL name or was already deleted, so a second destroy
    // issues no second glDeleteBuffers.
    if (bufferId != -1) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glDeleteBuffers(1, new int[]{bufferId}, 0);
      bufferId = -1;
    }
    // After destroy the resource reports zero bytes, even though the constructor never allows
    // fewer than one.
    bytes = 0;
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  /**
   * Returns the type of buffer this object represents.
   * Either contains vertex data or index data.
   *
   * @return the type of buffer this object represents
   */
  public BufferType getBufferType() {
    return bufferType;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    // The GL target comes from the buffer type, so an index buffer binds to the element array
    // target and a vertex buffer to the array target.
    aGLDrawable.getGL().glBindBuffer(bufferType.getType(), bufferId);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    // Binding name zero clears whatever buffer is bound to this target, not only this one.
    aGLDrawable.getGL().glBindBuffer(bufferType.getType(), 0);
  }

}
