/*
 * Allocates NIO buffers in native byte order, on the heap or directly depending on a flag fixed at
 * construction. Also hands out short-lived LWJGL MemoryStack allocations that are valid only
 * inside the consumer callback. It can gather the native addresses of several buffers into one
 * stack pointer array.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.view.opengl.binding.BufferAllocator;
import com.luciad.view.gl.api.PointerBufferSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Consumer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class GLBufferAllocator extends BufferAllocator {

    /**
     * Decides whether allocateBuffer returns heap or direct memory, and whether toDirectBuffer
     * copies its input.
     */
    private boolean direct;

    /**
     * Defaults to heap buffers.
     */
    public GLBufferAllocator() {
        this(false);
    }

    public GLBufferAllocator(boolean direct) {
        this.direct = direct;
    }

    public ByteBuffer allocateBuffer(int capacity) {
        if (direct) {
            return allocateDirectBuffer(capacity);
        }
        // Native order makes multi-byte values lie in memory the way native code on this machine
        // reads them.
        return ByteBuffer.allocate(capacity).order(ByteOrder.nativeOrder());
    }

    public ByteBuffer allocateDirectBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }

    @Override
    public PointerBufferSource allocatePointerBuffer(int capacity) {
        // Direct memory with room for capacity pointer-sized entries, wrapped so callers see only
        // PointerBufferSource.
        PointerBuffer pointerBuffer = PointerBuffer.allocateDirect(capacity);
        return new PointerBufferWrapper(pointerBuffer);
    }

    @Override
    public void withStackBuffer(int capacity, Consumer<ByteBuffer> consumer) {
        // The stack frame is popped when the try block ends and its memory is reused afterwards,
        // so the consumer must not keep the buffer. calloc zero-fills the bytes.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer byteBuffer = stack.calloc(capacity);
            consumer.accept(byteBuffer);
        }
    }

    /**
     * Entry i of the pointer array holds the address of buffers[i]. LWJGL's memAddress includes
     * the buffer's current position, so a FloatBuffer at position 2 yields base + 8.
     */
    public void withPointerBuffer(Buffer[] buffers, Consumer<PointerBufferSource> consumer) {
        try(MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer pointerBuffer = stack.callocPointer(buffers.length);
            for (int i = 0; i < buffers.length; i++) {
                Buffer buffer = buffers[i];
                // The -1 placeholder never reaches the array: every branch either overwrites it or
                // throws.
                long address = -1;
                if (buffer instanceof ByteBuffer) {
                    address = MemoryUtil.memAddress((ByteBuffer) buffer);
                } else if (buffer instanceof ShortBuffer) {
                    address = MemoryUtil.memAddress((ShortBuffer) buffer);
                } else if (buffer instanceof IntBuffer) {
                    address = MemoryUtil.memAddress((IntBuffer) buffer);
                } else if (buffer instanceof LongBuffer) {
                    address = MemoryUtil.memAddress((LongBuffer) buffer);
                } else if (buffer instanceof FloatBuffer) {
                    address = MemoryUtil.memAddress((FloatBuffer) buffer);
                } else if (buffer instanceof DoubleBuffer) {
                    address = MemoryUtil.memAddress((DoubleBuffer) buffer);
                } else {
                    // Any other subtype, such as CharBuffer, aborts before the consumer runs;
                    // try-with-resources still pops the stack frame.
                    throw new IllegalArgumentException("Unsupported buffer type");
                }
                // Relative put advances the pointer buffer, which is how the array index stays in
                // step with i.
                pointerBuffer.put(address);
            }
            // The wrapper points into stack memory, so it is usable only for the duration of this
            // callback.
            consumer.accept(new PointerBufferWrapper(pointerBuffer));
        }
    }

    /**
     * In direct mode, returns a new buffer of the same kind and capacity filled by
     * BufferConverter.copyBuffer. Otherwise it returns the very same instance.
     */
    public Buffer toDirectBuffer(Buffer buffer) {
        if (direct) {
            Buffer directBuffer = allocateLike(buffer, buffer.capacity());
            BufferConverter.copyBuffer(buffer, directBuffer);
            return directBuffer;
        }
        return buffer;
    }
}
