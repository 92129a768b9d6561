/*
 * Keeps vertex data in GPU buffer objects, one per pool of the memory pool manager. init checks
 * for the vertex buffer object extension, generates the buffer ids and reserves each pool's full
 * size on the GPU without data. uploadSegment then writes each source buffer into its segment's
 * byte range, first converting double data to float when the segment is a DoubleBufferSegment.
 * bindSegment binds the pool's buffer, and the pointer setters then pass plain byte offsets into
 * it. dispose deletes the buffers and clears the flag so init can run again.
 */
package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.util.Map;

/**
 * Vertex array which uses a VertexBufferObject for vertex data storage.
 */
public class VboVertexArray extends AbstractVertexArray {

  /**
   * Logger.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VboVertexArray.class);

  /**
   * Buffer object ids indexed by pool index; null before init and after dispose.
   */
  private int[] bufferIds;

  private boolean initialized = false;

  /**
   * Creates a new VboVertexArray with its own memory pool manager.
   * A memory pool manager is required to keep track of the size of this memory.
   */
  public VboVertexArray() {
    super();
  }

  /**
   * Creates a new VboVertexArray for use with the specified memory pool manager.
   *
   * @param aMemoryPoolManager the memory pool manager
   */
  public VboVertexArray(MemoryPoolManager aMemoryPoolManager) {
    super(aMemoryPoolManager);
  }

  @Override
  public void init(ILcdGLDrawable aGLAutoDrawable) {

    // A repeated init returns here, so the buffers already generated are kept rather than
    // generated again.
    if (initialized) {
      return;
    }

    // Throws before any GL state is touched when the extension is missing.
    if (!TLspOpenGLProfile.isExtensionAvailable(aGLAutoDrawable, "GL_ARB_vertex_buffer_object")) {
      throw new RuntimeException("Trying to initialize a VBO-based vertex array renderer, but GL_ARB_vertex_buffer_object not supported");
    }

    sLogger.info("init(" + aGLAutoDrawable + ")");
    super.init(aGLAutoDrawable);
    MemoryPoolManager poolManager = getMemoryPoolManager();

    // Create a zone of vertex buffer objects
    bufferIds = new int[poolManager.getPoolCount()];
    ILcdGL gl = aGLAutoDrawable.getGL();
    gl.glGenBuffers(poolManager.getPoolCount(), bufferIds, 0);

    // Initialize the vertex buffer objects (34962 = GL_ARRAY_BUFFER, 35048 = GL_DYNAMIC_DRAW)
    for (int i = 0; i < poolManager.getPoolCount(); i++) {
      int poolSize = poolManager.getPoolSize(i);
      gl.glBindBuffer(34962, bufferIds[i]);
      // Null data reserves poolSize bytes without filling them; uploadSegment supplies the
      // contents later. The dynamic hint matches segments being rewritten as the pool cycles.
      gl.glBufferData(34962, poolSize, (Buffer) null, 35048);

      sLogger.info("Using VBO [" + bufferIds[i] + "] as shared vertex data pool (size = " + poolSize / (1024 * 1024) + " MB)");
    }

    // Unbind the array buffer
    gl.glBindBuffer(34962, 0);

    initialized = true;
  }

  @Override
  public void dispose(ILcdGLDrawable aGLAutoDrawable) {
    sLogger.info("dispose(" + aGLAutoDrawable + ")");
    super.dispose(aGLAutoDrawable);

    ILcdGL gl = aGLAutoDrawable.getGL();
    if (bufferIds != null) {
      // Deleting buffers needs this drawable's context to be current; if it is not, this throws
      // with bufferIds still set.
      if (!aGLAutoDrawable.isCurrent()) {
        throw new IllegalStateException("Context not current");
      }
      gl.glDeleteBuffers(bufferIds.length, bufferIds, 0);

      bufferIds = null;
    }
    initialized = false;
  }

  /**
   * Requires init to have run, since bufferIds is indexed directly. Each map entry pairs a source
   * buffer with its byte offset inside the segment. For example, a segment at offset 4096 with an
   * entry offset of 64 writes at byte 4160 of the pool's buffer.
   */
  @Override
  protected void uploadSegment(ILcdGL gl, Map<Buffer, Integer> aBuffersWithOffset, PoolSegment aSegment) {
    // Bind the vertex buffer object (GL_ARRAY_BUFFER)
    gl.glBindBuffer(34962, bufferIds[aSegment.getPoolIndex()]);

    // Update the vertex buffer object
    for (Map.Entry<Buffer, Integer> entry : aBuffersWithOffset.entrySet()) {
      Buffer data = entry.getKey();
      if (data instanceof DoubleBuffer && aSegment instanceof DoubleBufferSegment) {
        // Convert double data to float
        data = convertDoubleBuffer((DoubleBuffer) data, (DoubleBufferSegment) aSegment);
      }

      int offset = entry.getValue();
      // Rewinding resets the position to 0 so the upload starts at the first element even if the
      // buffer was read before.
      data.rewind();
      int dataSize = TLinBufferUtil.getSizeOf(data);
      gl.glBufferSubData(34962, aSegment.getOffset() + offset, dataSize, data);
    }
  }

  @Override
  protected void bindSegment(ILcdGL gl, PoolSegment segment) {
    if (segment == null) {
      gl.glBindBuffer(34962, 0);
    } else {
      // The buffer stays bound after this call so the following pointer calls refer to it; a null
      // segment unbinds instead.
      gl.glBindBuffer(34962, bufferIds[segment.getPoolIndex()]);
    }
  }

  @Override
  protected void setVertexPointer(ILcdGL gl, int aComponentCount, int aAttributeType, int aStride, long aPointer) {
    // With a buffer bound, aPointer is a byte offset into it, so bindSegment must be called first.
    gl.glVertexPointer(aComponentCount, aAttributeType, aStride, aPointer);
  }

  @Override
  protected void setColorPointer(ILcdGL gl, int aComponentCount, int aAttributeType, int aStride, long aPointer) {
    gl.glColorPointer(aComponentCount, aAttributeType, aStride, aPointer);
  }

  @Override
  protected void setTexCoordPointer(ILcdGL gl, int aComponentCount, int aAttributeType, int aStride, long aPointer) {
    gl.glTexCoordPointer(aComponentCount, aAttributeType, aStride, aPointer);
  }

  @Override
  protected void setNormalPointer(ILcdGL gl, int aAttributeType, int aStride, long aPointer) {
    gl.glNormalPointer(aAttributeType, aStride, aPointer);
  }

  @Override
  protected void setVertexAttribPointer(ILcdGL gl, int aLocation, int aComponentCount, int aAttributeType, boolean aNormalized, int aStride, long aPointer) {
    gl.glVertexAttribPointer(aLocation, aComponentCount, aAttributeType, aNormalized, aStride, aPointer);
  }
}
