package com.luciad.internal.imaging.engine.opencl.program;

import java.nio.ByteBuffer;

/**
 * Indicates the implementing object can dump it's internal data in a {@link ByteBuffer}
 * as long as a proper buffer with sufficient remaining capacity is supplied.
 */
public interface ByteBufferWritable {
  /**
   * Indicates the required capacity, in bytes.
   *
   * @return The capacity to specify
   */
  int getSizeInBytes();

  /**
   * Writes this object's data into the supplied buffer.
   * <p/>
   * If the buffer has insufficient remaining capacity, an exception may be thrown.
   *
   * @param aBuffer Buffer to write this object into
   */
  void writeTo(ByteBuffer aBuffer);
}
