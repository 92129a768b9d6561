/*
 * Packs small float or int vectors into a per-thread, native-order byte buffer sized for the
 * largest vector, for use as kernel arguments. Each pack call overwrites the front of the same
 * thread's buffer and returns that buffer. The result must therefore be used before the next pack
 * call on the same thread. Three-component types are padded to four values, matching OpenCL's
 * 16-byte size for 3-component vectors.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.view.gpu.memory.NativeMemory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Maintains a set of thread-local byte-buffers that can be used to collect kernel arguments.
 */
class ThreadLocalArgBuffers extends ThreadLocal {
  public final static long FLOAT2_BYTES = 8;
  public final static long INT2_BYTES = 8;
  /**
   * OpenCL gives 3-component vectors the size of 4-component ones, so these equal the *4 sizes.
   */
  public final static long FLOAT3_BYTES = 16;
  public final static long INT3_BYTES = 16;
  public final static long FLOAT4_BYTES = 16;
  public final static long INT4_BYTES = 16;
  public final static long FLOAT8_BYTES = 32;
  public final static long FLOAT16_BYTES = 64;

  protected ByteBuffer allocateBuffer() {
    // 64 bytes fits the largest packer, sixteen 4-byte values.
    ByteBuffer buf = NativeMemory.getInstance().getBufferFactory().createByteBuffer((int) FLOAT16_BYTES);
    // Native byte order lays the values out as the host stores them.
    buf.order(ByteOrder.nativeOrder());
    return buf;
  }

  public ByteBuffer packFloat2(float[] values) {
    return writeFloats(values, 2, 2);
  }

  public ByteBuffer packFloat3(float[] values) {
    return writeFloats(values, 3, 4);
  }

  public ByteBuffer packFloat4(float[] values) {
    return writeFloats(values, 4, 4);
  }

  public ByteBuffer packFloat8(float[] values) {
    return writeFloats(values, 8, 8);
  }

  public ByteBuffer packFloat16(float[] values) {
    return writeFloats(values, 16, 16);
  }

  public ByteBuffer packInt2(int[] values) {
    return writeInts(values, 2, 2);
  }

  public ByteBuffer packInt3(int[] values) {
    return writeInts(values, 3, 4);
  }

  public ByteBuffer packInt4(int[] values) {
    return writeInts(values, 4, 4);
  }

  private ByteBuffer writeFloats(float[] values, int size, int localSize) {
    ByteBuffer byteBuffer = (ByteBuffer) get();
    // Input values beyond size are ignored, and missing ones are zero-filled by the next loop.
    int lim = values.length > size ? size : values.length;

    for (int i = 0; i < lim; i++) {
      // Absolute puts leave the buffer's position and limit untouched, so earlier calls leave no
      // state behind.
      byteBuffer.putFloat(i * 4, values[i]);
    }
    // Pads up to localSize. For example, packFloat3 with {1, 2} writes 1, 2, 0, 0 into bytes 0 to
    // 15.
    for (int i = lim; i < localSize; i++) {
      byteBuffer.putFloat(i * 4, 0);
    }

    return byteBuffer;
  }

  private ByteBuffer writeInts(int[] values, int size, int localSize) {
    ByteBuffer byteBuffer = (ByteBuffer) get();
    int lim = values.length > size ? size : values.length;

    for (int i = 0; i < lim; i++) {
      byteBuffer.putInt(i * 4, values[i]);
    }
    for (int i = lim; i < localSize; i++) {
      byteBuffer.putInt(i * 4, 0);
    }

    return byteBuffer;
  }

  @Override
  protected Object initialValue() {
    return allocateBuffer();
  }
}
