/*
 * Every buffer here starts as one direct byte buffer in native byte order, then is viewed as the
 * needed element type, so callers pass element counts rather than byte counts. makeCompatible
 * copies heap buffers into such buffers, using createCompatibleBuffer to pick the view from the
 * example's class. Pointer buffers wrap a long view behind ILcdPointerBuffer. The factory holds no
 * state, so one instance can serve all callers.
 */
package com.luciad.view.opengl.binding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Consumer;

/**
 * Creates java.nio buffers that OpenGL and OpenCL calls can read directly: allocated outside the
 * Java heap, in the platform's byte order. {@link ALcdGLBinding#getNIOBufferFactory()} hands out
 * the shared instance.
 * <p>
 * The "managed" buffers are the same direct buffers; their native memory is freed when the buffer
 * is garbage collected.
 */
public class TLcdGLNIOBufferFactory {

  /**
   * Each pointer slot takes 8 bytes, whatever the platform's own pointer width.
   */
  private static final int POINTER_SIZE = Long.BYTES;

  public ByteBuffer newByteBuffer(int aCapacity) {
    // allocateDirect starts big-endian, so native order is set here, and the typed views made from
    // this buffer inherit it.
    return ByteBuffer.allocateDirect(aCapacity).order(ByteOrder.nativeOrder());
  }

  public ShortBuffer newShortBuffer(int aCapacity) {
    // The count is in elements and is multiplied by the element size, so 10 shorts take 20 bytes;
    // a negative count fails in allocateDirect.
    return newByteBuffer(aCapacity * Short.BYTES).asShortBuffer();
  }

  public IntBuffer newIntBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * Integer.BYTES).asIntBuffer();
  }

  public LongBuffer newLongBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * Long.BYTES).asLongBuffer();
  }

  public FloatBuffer newFloatBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * Float.BYTES).asFloatBuffer();
  }

  public DoubleBuffer newDoubleBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * Double.BYTES).asDoubleBuffer();
  }

  public ByteBuffer newManagedByteBuffer(int aCapacity) {
    return newByteBuffer(aCapacity);
  }

  public IntBuffer newManagedIntBuffer(int aCapacity) {
    return newIntBuffer(aCapacity);
  }

  public FloatBuffer newManagedFloatBuffer(int aCapacity) {
    return newFloatBuffer(aCapacity);
  }

  public DoubleBuffer newManagedDoubleBuffer(int aCapacity) {
    return newDoubleBuffer(aCapacity);
  }

  /**
   * @return a buffer of the given number of native pointers, all 0, with its position at 0
   */
  public ILcdPointerBuffer newPointerBuffer(int aCapacity) {
    // Four pointers take a 32-byte block; new direct memory is zeroed, which gives the all-0
    // contents.
    return new PointerBuffer(newByteBuffer(aCapacity * POINTER_SIZE).asLongBuffer());
  }

  /**
   * @return a direct buffer with the values of the array, its position at 0 and its limit at the
   *         array length
   */
  public FloatBuffer copy(float[] aValues) {
    FloatBuffer buffer = newFloatBuffer(aValues.length);
    buffer.put(aValues);
    // put leaves the position at the end; rewind moves it back to 0, and the limit stays at
    // capacity, which is the array length.
    buffer.rewind();
    return buffer;
  }

  /**
   * @return a new direct buffer of the same element type as the example, with the given number of
   *         elements
   */
  public Buffer createCompatibleBuffer(Buffer aExampleBuffer, int aNumElements) {
    if (aExampleBuffer instanceof ByteBuffer) {
      return newByteBuffer(aNumElements);
    } else if (aExampleBuffer instanceof ShortBuffer) {
      return newShortBuffer(aNumElements);
    } else if (aExampleBuffer instanceof CharBuffer) {
      // Chars have no helper of their own, so the byte buffer is sized at two bytes per char and
      // viewed as chars.
      return newByteBuffer(aNumElements * Character.BYTES).asCharBuffer();
    } else if (aExampleBuffer instanceof IntBuffer) {
      return newIntBuffer(aNumElements);
    } else if (aExampleBuffer instanceof LongBuffer) {
      return newLongBuffer(aNumElements);
    } else if (aExampleBuffer instanceof FloatBuffer) {
      return newFloatBuffer(aNumElements);
    } else if (aExampleBuffer instanceof DoubleBuffer) {
      return newDoubleBuffer(aNumElements);
    }
    // Reached for any other Buffer subclass, and for a null example, since instanceof is false for
    // null.
    throw new IllegalArgumentException("Unsupported buffer type: " + aExampleBuffer);
  }

  /**
   * Gives a buffer that OpenGL can read: the buffer itself when it is direct (or null), else a
   * direct copy of its remaining values. The position of the given buffer does not change.
   */
  public Buffer makeCompatible(Buffer aBuffer) {
    if (aBuffer == null || aBuffer.isDirect()) {
      return aBuffer;
    }
    // Only the remaining values are copied: a heap buffer at position 3 with limit 10 gives a copy
    // of 7 elements.
    Buffer copy = createCompatibleBuffer(aBuffer, aBuffer.remaining());
    // Each branch reads from a duplicate, which shares the contents but has its own position, so
    // draining it leaves the caller's position where it was.
    if (aBuffer instanceof ByteBuffer) {
      ((ByteBuffer) copy).put(((ByteBuffer) aBuffer).duplicate());
    } else if (aBuffer instanceof ShortBuffer) {
      ((ShortBuffer) copy).put(((ShortBuffer) aBuffer).duplicate());
    } else if (aBuffer instanceof CharBuffer) {
      ((CharBuffer) copy).put(((CharBuffer) aBuffer).duplicate());
    } else if (aBuffer instanceof IntBuffer) {
      ((IntBuffer) copy).put(((IntBuffer) aBuffer).duplicate());
    } else if (aBuffer instanceof LongBuffer) {
      ((LongBuffer) copy).put(((LongBuffer) aBuffer).duplicate());
    } else if (aBuffer instanceof FloatBuffer) {
      ((FloatBuffer) copy).put(((FloatBuffer) aBuffer).duplicate());
    } else if (aBuffer instanceof DoubleBuffer) {
      ((DoubleBuffer) copy).put(((DoubleBuffer) aBuffer).duplicate());
    }
    // The put leaves the copy's position at its end; rewind makes every copied value readable from
    // 0.
    copy.rewind();
    return copy;
  }

  /**
   * Hands a direct byte buffer of the given size to the job, and forgets it afterwards.
   */
  public void doWithTempByteBuffer(int aCapacity, Consumer<ByteBuffer> aJob) {
    // Each call allocates a new buffer and the factory keeps no reference to it.
    aJob.accept(newByteBuffer(aCapacity));
  }

  /**
   * The pointers are held in a direct long buffer (64-bit pointers).
   */
  private static class PointerBuffer implements ILcdPointerBuffer {

    private final LongBuffer fBuffer;

    PointerBuffer(LongBuffer aBuffer) {
      fBuffer = aBuffer;
    }

    @Override
    public int capacity() {
      return fBuffer.capacity();
    }

    @Override
    public int position() {
      return fBuffer.position();
    }

    @Override
    public ILcdPointerBuffer position(int aNewPosition) {
      // Positions count pointers, not bytes, because the wrapped buffer is a long view.
      fBuffer.position(aNewPosition);
      return this;
    }

    @Override
    public int limit() {
      return fBuffer.limit();
    }

    @Override
    public ILcdPointerBuffer rewind() {
      fBuffer.rewind();
      return this;
    }

    @Override
    public long get(int aIndex) {
      return fBuffer.get(aIndex);
    }

    @Override
    public ILcdPointerBuffer put(long aPointer) {
      // Writes at the current position and moves it on by one pointer; writing past the limit
      // throws BufferOverflowException.
      fBuffer.put(aPointer);
      return this;
    }
  }
}
