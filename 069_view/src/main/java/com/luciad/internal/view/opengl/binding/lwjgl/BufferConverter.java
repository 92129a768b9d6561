package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.util.BufferUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.GlView;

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

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * Converts an array of Java NIO buffers into a format that is acceptable to LWJGL and vice versa.
 * LWJGL only accepts NIO buffers that are not only direct, but also allocated with a native byte order.
 * <p>
 * Depending on its {@link BufferPolicy}, this converter either copies a non-native buffer into a temporary
 * native buffer of the same type, or passes it on unchanged after throwing or logging a warning.
 * Unless the buffers are used as input only, the contents of temporary buffers are copied back into
 * the original buffers that are not read-only.
 */
public class BufferConverter {
  private static final Logger logger = LoggerFactory.getLogger(GlView.class);
  private static final String NIO_MESSAGE = "NIO buffers passed to LWJGL must be direct and have native byte ordering";

  /**
   * Non-native buffers of at most 64 bytes capacity go on the LWJGL memory stack: 10 ints (40
   * bytes) fit, 20 ints (80 bytes) use memAlloc and are freed afterwards.
   */
  private static final int STACK_LIMIT = 64;
  /**
   * Byte alignment for stack allocations, matching the largest element size (long and double).
   */
  private static final int STACK_ALIGNMENT = 8;

  /**
   * Determines how this converter should handle a buffer that doesn't satisfy LWJGL's requirements.
   */
  private BufferPolicy policy = BufferPolicy.CONVERT;

  public BufferPolicy getPolicy() {
    return policy;
  }

  public void setPolicy(BufferPolicy policy) {
    this.policy = policy;
  }

  /**
   * Returns whether b is native. THROW throws for a non-native buffer, while LOG warns and falls
   * into the empty default. Both LOG and CONVERT then return false.
   */
  private boolean checkBuffer(Buffer b) {
    boolean isNative = isNativeBuffer(b);
    if (!isNative) {
      switch (policy) {
        case THROW:
          throw new IllegalArgumentException(NIO_MESSAGE);
        case LOG:
          logger.warn(NIO_MESSAGE);
        default:
      }
    }
    return isNative;
  }

  /**
   * Being direct is not enough, since each typed view carries its own byte order. Buffer types not
   * listed here are judged on isDirect alone.
   */
  public boolean isNativeBuffer(Buffer b) {
    boolean nativeBuffer = b.isDirect();
    if (b instanceof ByteBuffer) {
      nativeBuffer &= ((ByteBuffer) b).order() == ByteOrder.nativeOrder();
    } else if (b instanceof ShortBuffer) {
      nativeBuffer &= ((ShortBuffer) b).order() == ByteOrder.nativeOrder();
    } else if (b instanceof CharBuffer) {
      nativeBuffer &= ((CharBuffer) b).order() == ByteOrder.nativeOrder();
    } else if (b instanceof IntBuffer) {
      nativeBuffer &= ((IntBuffer) b).order() == ByteOrder.nativeOrder();
    } else if (b instanceof LongBuffer) {
      nativeBuffer &= ((LongBuffer) b).order() == ByteOrder.nativeOrder();
    } else if (b instanceof FloatBuffer) {
      nativeBuffer &= ((FloatBuffer) b).order() == ByteOrder.nativeOrder();
    } else if (b instanceof DoubleBuffer) {
      nativeBuffer &= ((DoubleBuffer) b).order() == ByteOrder.nativeOrder();
    }
    return nativeBuffer;
  }

  private ByteBuffer allocateDirectBuffer(int size) {
    return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
  }

  /**
   * Invokes the given consumer with converted buffers.
   *
   * @param operation the operation that uses the buffers
   * @param buffers   the buffers to convert
   */
  public void useBuffers(Consumer<Buffer[]> operation, Buffer... buffers) {
    useBuffersWithDirection(operation, BufferDirection.BOTH, buffers);
  }

  /**
   * Invokes the given consumer with converted buffers.
   *
   * @param operation the operation that uses the buffers
   * @param direction whether the buffers are read, written or both by the operation
   * @param buffers   the buffers to convert
   */
  public void useBuffersWithDirection(Consumer<Buffer[]> operation, BufferDirection direction, Buffer... buffers) {
    // Closing the stack frees every stack allocation, so converted buffers must not be kept after
    // the operation returns.
    try (MemoryStack stack = MemoryStack.stackPush()) {
      Buffer[] converted = new Buffer[buffers.length];
      boolean[] deallocate = new boolean[buffers.length];

      for (int i = 0; i < buffers.length; i++) {
        Buffer b = buffers[i];
        // Null entries pass through as null and are skipped on copy-back.
        if (b == null) {
          converted[i] = null;
          deallocate[i] = false;
        } else if (isNativeBuffer(b)) {
          converted[i] = b;
          deallocate[i] = false;
        } else if (policy == BufferPolicy.CONVERT) {
          // Small buffers go on the memory stack, larger ones are allocated and freed afterwards
          if (b.capacity() * BufferUtil.getElementSize(b) <= STACK_LIMIT) {
            converted[i] = allocateOnStack(stack, b);
            deallocate[i] = false;
          } else {
            converted[i] = allocateNative(b);
            deallocate[i] = true;
          }
          // For OUTPUT the original contents are not copied in: stack buffers start zeroed,
          // memAlloc buffers start uninitialised.
          if (direction != BufferDirection.OUTPUT) {
            copyBuffer(b, converted[i]);
          }
        } else {
          // Under THROW or LOG a non-native buffer is passed on unchanged, after checkBuffer has
          // thrown or warned.
          converted[i] = b;
          deallocate[i] = false;
          checkBuffer(b);
        }
      }
      // Each converted slot lines up with its original slot. Copies start at position 0.
      operation.accept(converted);

      for (int i = 0; i < converted.length; i++) {
        // Copy-back is skipped for pass-through buffers, read-only originals and INPUT direction.
        // Only memAlloc buffers are freed here; stack ones go with the stack frame.
        if (converted[i] != null && converted[i] != buffers[i] && !buffers[i].isReadOnly() && direction != BufferDirection.INPUT) {
          copyBuffer(converted[i], buffers[i]);
        }
        if (deallocate[i]) {
          MemoryUtil.memFree(converted[i]);
        }
      }
    }
  }

  private int remaining(Buffer b) {
    return b.limit() - b.position();
  }

  /**
   * Bytes requested are remaining elements times element size. For example, 3 remaining floats
   * need 12 bytes. Unknown buffer types throw.
   */
  private Buffer allocateOnStack(MemoryStack stack, Buffer original) {
    if (original instanceof ByteBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original));
    }
    if (original instanceof CharBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original) * 2).asCharBuffer();
    }
    if (original instanceof ShortBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original) * 2).asShortBuffer();
    }
    if (original instanceof IntBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original) * 4).asIntBuffer();
    }
    if (original instanceof LongBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original) * 8).asLongBuffer();
    }
    if (original instanceof FloatBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original) * 4).asFloatBuffer();
    }
    if (original instanceof DoubleBuffer) {
      return stack.calloc(STACK_ALIGNMENT, remaining(original) * 8).asDoubleBuffer();
    }
    throw new IllegalArgumentException("Unrecognized buffer: " + original);
  }

  /**
   * memAlloc memory is uninitialised and has to be released with memFree, which
   * useBuffersWithDirection does.
   */
  private Buffer allocateNative(Buffer original) {
    if (original instanceof ByteBuffer) {
      return MemoryUtil.memAlloc(remaining(original));
    }
    if (original instanceof CharBuffer) {
      return MemoryUtil.memAlloc(remaining(original) * 2).asCharBuffer();
    }
    if (original instanceof ShortBuffer) {
      return MemoryUtil.memAllocShort(remaining(original));
    }
    if (original instanceof IntBuffer) {
      return MemoryUtil.memAllocInt(remaining(original));
    }
    if (original instanceof LongBuffer) {
      return MemoryUtil.memAllocLong(remaining(original));
    }
    if (original instanceof FloatBuffer) {
      return MemoryUtil.memAllocFloat(remaining(original));
    }
    if (original instanceof DoubleBuffer) {
      return MemoryUtil.memAllocDouble(remaining(original));
    }
    throw new IllegalArgumentException("Unrecognized buffer: " + original);
  }

  /**
   * Copies src's remaining elements into dst at its position, then restores both positions so
   * callers see neither moved. Both buffers must be the same type, and dst needs room for src's
   * remaining elements.
   */
  public static void copyBuffer(Buffer src, Buffer dst) {
    int srcPosition = src.position();
    int dstPosition = dst.position();

    if (src instanceof ByteBuffer) {
      ((ByteBuffer) dst).put((ByteBuffer) src);
    } else if (src instanceof CharBuffer) {
      ((CharBuffer) dst).put((CharBuffer) src);
    } else if (src instanceof ShortBuffer) {
      ((ShortBuffer) dst).put((ShortBuffer) src);
    } else if (src instanceof IntBuffer) {
      ((IntBuffer) dst).put((IntBuffer) src);
    } else if (src instanceof LongBuffer) {
      ((LongBuffer) dst).put((LongBuffer) src);
    } else if (src instanceof FloatBuffer) {
      ((FloatBuffer) dst).put((FloatBuffer) src);
    } else if (src instanceof DoubleBuffer) {
      ((DoubleBuffer) dst).put((DoubleBuffer) src);
    }

    src.position(srcPosition);
    dst.position(dstPosition);
  }
}
