package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Map;

/**
 * Client memory based vertex data management implementation.
 */

public class ClientMemoryVertexArray extends AbstractVertexArray {

  /**
   * Logger.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ClientMemoryVertexArray.class);

  /**
   * Whether this object was successfully initialized.
   */
  private boolean initialized = false;

  /**
   * The buffers to be used to store vertex data.
   */
  private ByteBuffer[] poolBuffers;

  /**
   * The buffer to be used as current vertex array binding.
   */
  private ByteBuffer currentBuffer;

  /**
   * Creates a new ClientMemoryVertexArray with its own memory pool manager.
   * A memory pool manager is required to keep track of the size of this memory.
   */
  public ClientMemoryVertexArray() {
    super();
  }

  /**
   * Creates a new ClientMemoryVertexArray for use with the specified memory pool manager.
   *
   * @param aMemoryPoolManager  the memory pool manager
   */
  public ClientMemoryVertexArray(MemoryPoolManager aMemoryPoolManager) {
    super(aMemoryPoolManager);
  }

  @Override
  protected void bindSegment(ILcdGL gl, PoolSegment segment) {
    if (segment == null) {
      currentBuffer = null;
    } else {
      // Client memory has no GL binding; the pool's byte buffer is remembered and later handed to
      // the pointer calls.
      currentBuffer = poolBuffers[segment.getPoolIndex()];
    }
  }

  @Override
  public void init(ILcdGLDrawable aGLAutoDrawable) {
    // A second init is ignored, so buffers already filled keep their content.
    if (initialized) {
      return;
    }

    sLogger.info("init(" + aGLAutoDrawable + ")");
    super.init(aGLAutoDrawable);

    MemoryPoolManager poolManager = getMemoryPoolManager();

    // Create one buffer for each memory pool.
    poolBuffers = new ByteBuffer[poolManager.getPoolCount()];

    for (int i = 0; i < poolManager.getPoolCount(); i++) {
      int poolSize = poolManager.getPoolSize(i);
      // One byte buffer per pool, sized exactly to the pool, so segment offsets map directly to
      // buffer positions.
      poolBuffers[i] = TLinBufferUtil.newDirectByteBufferOrNot(poolSize);

      sLogger.info("Using ByteBuffer [" + poolBuffers[i] + "] as shared vertex data pool (size = " + poolSize / (1024 * 1024) + " MB)");
    }

    initialized = true;
  }

  @Override
  public void dispose(ILcdGLDrawable aGLAutoDrawable) {
    sLogger.info("dispose(" + aGLAutoDrawable + ")");
    super.dispose(aGLAutoDrawable);

    poolBuffers = null;
    currentBuffer = null;
    initialized = false;
  }

  @Override
  protected void uploadSegment(ILcdGL gl, Map<Buffer, Integer> aBuffersWithOffset, PoolSegment aSegment) {
    ByteBuffer buffer = poolBuffers[aSegment.getPoolIndex()];

    for (Map.Entry<Buffer, Integer> entry : aBuffersWithOffset.entrySet()) {

      Buffer data = entry.getKey();
      // Double data is converted to float only for double buffer segments; other double data is
      // copied as doubles.
      if (data instanceof DoubleBuffer && aSegment instanceof DoubleBufferSegment) {
        // Convert double data to float
        data = convertDoubleBuffer((DoubleBuffer) data, (DoubleBufferSegment) aSegment);
      }

      int offset = entry.getValue();
      // Reset the position in the source buffer
      data.rewind();
      // Copy the data to the pool buffer
      buffer.position(aSegment.getOffset() + offset);
      copyBuffer(data, buffer);
    }
  }

  @Override
  protected void setVertexPointer(ILcdGL gl, int aComponentCount, int aAttributeType, int aStride, long aPointer) {
    // With no bound segment the pointer call is skipped, leaving the previous GL pointer in place.
    if (currentBuffer == null) {
      return;
    }

    // Set the buffer position and assign the vertex data
    currentBuffer.position((int) aPointer);
    gl.glVertexPointer(aComponentCount, aAttributeType, aStride, currentBuffer);
  }

  @Override
  protected void setColorPointer(ILcdGL gl, int aComponentCount, int aAttributeType, int aStride, long aPointer) {
    if (currentBuffer == null) {
      return;
    }

    //  Set the buffer position and assign the color data
    currentBuffer.position((int) aPointer);
    gl.glColorPointer(aComponentCount, aAttributeType, aStride, currentBuffer);
  }

  @Override
  protected void setTexCoordPointer(ILcdGL gl, int aComponentCount, int aAttributeType, int aStride, long aPointer) {
    if (currentBuffer == null) {
      return;
    }

    //  Set the buffer position and assign the texture data
    currentBuffer.position((int) aPointer);
    gl.glTexCoordPointer(aComponentCount, aAttributeType, aStride, currentBuffer);
  }

  @Override
  protected void setNormalPointer(ILcdGL gl, int aAttributeType, int aStride, long aPointer) {
    if (currentBuffer == null) {
      return;
    }

    //  Set the buffer position and assign normal data
    currentBuffer.position((int) aPointer);
    gl.glNormalPointer(aAttributeType, aStride, currentBuffer);
  }

  @Override
  protected void setVertexAttribPointer(ILcdGL gl, int aLocation, int aComponentCount, int aAttributeType, boolean aNormalized, int aStride, long aPointer) {
    if (currentBuffer == null) {
      return;
    }

    //  Set the buffer position and assign the vertex attribute data
    currentBuffer.position((int) aPointer);
    gl.glVertexAttribPointer(aLocation, aComponentCount, aAttributeType, aNormalized, aStride, currentBuffer);
  }

  /**
   * Use to copy the content of aSource buffer to aDestination buffer
   *
   * @param aSource      the buffer to copy
   * @param aDestination the destination buffer
   *
   * @throws java.lang.IllegalArgumentException if the aSource buffer type cannot be handled
   */
  private static void copyBuffer(Buffer aSource, ByteBuffer aDestination) {
    // Handle the four possible types
    if (aSource instanceof ByteBuffer) {
      aDestination.put((ByteBuffer) aSource);
    } else if (aSource instanceof IntBuffer) {
      // The view starts at the destination's current position, so the offset set by the caller is
      // honoured.
      IntBuffer destination = aDestination.asIntBuffer();
      destination.put((IntBuffer) aSource);
    } else if (aSource instanceof FloatBuffer) {
      FloatBuffer destination = aDestination.asFloatBuffer();
      destination.put((FloatBuffer) aSource);
    } else if (aSource instanceof DoubleBuffer) {
      DoubleBuffer destination = aDestination.asDoubleBuffer();
      destination.put((DoubleBuffer) aSource);
    } else {
      throw new IllegalArgumentException("Cannot handle this type of buffer: " + aSource + ", can only handle ByteBuffer, IntBuffer, FloatBuffer, and DoubleBuffer");
    }
  }
}
