package com.luciad.internal.imaging.engine.opencl;

import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Helper class for passing vector values to OpenCL kernels.
 * This class makes use of a thread local ByteBuffer.
 */
class KernelArgumentBuffers extends ThreadLocal {

  public static final long FLOAT2_SIZE = 2 * 4;
  public static final long INT2_SIZE = 2 * 4;
  public static final long FLOAT3_SIZE = 4 * 4;
  public static final long INT3_SIZE = 4 * 4;
  public static final long FLOAT4_SIZE = 4 * 4;
  public static final long INT4_SIZE = 4 * 4;
  public static final long FLOAT8_SIZE = 8 * 4;
  public static final long FLOAT16_SIZE = 16 * 4;

  protected ByteBuffer createBuffer() {
    ByteBuffer storage = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(64);
    storage.order(ByteOrder.nativeOrder());
    return storage;
  }

  /**
   * Returns a float[2] in the return value - this will occupy 2 floats in the buffer.
   */
  public ByteBuffer floatBuffer2(float[] value) {
    return fillFloats(value, 2, 2);
  }

  /**
   * Returns a float[3] in the return value - this will occupy 4 floats in the buffer.
   */
  public ByteBuffer floatBuffer3(float[] value) {
    return fillFloats(value, 3, 4);
  }

  /**
   * Returns a float[4] in the return value - this will occupy 4 floats in the buffer.
   */
  public ByteBuffer floatBuffer4(float[] value) {
    return fillFloats(value, 4, 4);
  }

  /**
   * Returns a float[8] in the return value - this will occupy 8 floats in the buffer.
   */
  public ByteBuffer floatBuffer8(float[] value) {
    return fillFloats(value, 8, 8);
  }

  /**
   * Returns a float[16] in the return value - this will occupy 16 floats in the buffer.
   */
  public ByteBuffer floatBuffer16(float[] value) {
    return fillFloats(value, 16, 16);
  }

  /**
   * Returns an int[2] in the return value - this will occupy 2 integers in the buffer.
   */
  public ByteBuffer intBuffer2(int[] value) {
    return fillInts(value, 2, 2);
  }

  /**
   * Returns an int[3] in the return value - this will occupy 4 integers in the buffer.
   */
  public ByteBuffer intBuffer3(int[] value) {
    return fillInts(value, 3, 4);
  }

  /**
   * Returns an int[4] in the return value - this will occupy 4 integers in the buffer.
   */
  public ByteBuffer intBuffer4(int[] value) {
    return fillInts(value, 4, 4);
  }

  private ByteBuffer fillFloats(float[] value, int limit, int size) {
    ByteBuffer storage = (ByteBuffer) get();
    int floatCount = value.length;
    if (floatCount > limit) {
      floatCount = limit;
    }
    for (int i = 0; i < floatCount; i++) {
      storage.putFloat(i * 4, value[i]);
    }
    for (int i = floatCount; i < size; i++) {
      storage.putFloat(i * 4, 0);
    }
    return storage;
  }

  private ByteBuffer fillInts(int[] value, int limit, int size) {
    ByteBuffer storage = (ByteBuffer) get();
    int intCount = value.length;
    if (intCount > limit) {
      intCount = limit;
    }
    for (int i = 0; i < intCount; i++) {
      storage.putInt(i * 4, value[i]);
    }
    for (int i = intCount; i < size; i++) {
      storage.putInt(i * 4, 0);
    }
    return storage;
  }

  @Override
  protected Object initialValue() {
    return createBuffer();
  }
}
