package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import com.luciad.view.gl.api.GlDrawable;
import com.luciad.view.gl.api.GlView;

/**
 * The ring buffers reusable pixel buffers which can be accessed from the write- and render thread.
 */
abstract class PixelBufferRing {

  /**
   * Row stride is padded to a multiple of this many bytes. alignTo relies on it being a power of
   * two.
   */
  private static final int ALIGNMENT = 64;

  private static final int GL_PIXEL_PACK_BUFFER = 35051;
  private static final int GL_READ_ONLY = 35000;
  private static final int GL_PACK_ROW_LENGTH = 3330;
  private static final int GL_BGRA = 32993;
  private static final int GL_UNSIGNED_INT_8_8_8_8_REV = 33639;
  private static final int GL_STREAM_READ = 35041;

  private boolean destroyed = false;
  private int writeIndex;
  private int[] pixelBufferIds;
  // remaining amount of copies to perform
  private int pendingUploads;
  private boolean viewportSet = false;
  private final int bufferCount;
  private final ByteBuffer[] mappedBuffers;
  private final Semaphore[] fences;
  private final PixelReader[] readers;
  private final Object lock = new Object();
  private final BitSet mappedFlags;
  private int fWidth;
  private int fHeight;
  private int rowStride;
  private long frameCounter;
  private static final boolean DEBUG_CHECKS = false;

  PixelBufferRing(int fWidth, int fHeight, int bufferCount) {
    this.fWidth = fWidth;
    this.fHeight = fHeight;
    this.rowStride = alignedRowStride(this.fWidth);
    this.bufferCount = bufferCount;
    this.mappedFlags = new BitSet(bufferCount);
    this.pixelBufferIds = new int[bufferCount];
    this.readers = new PixelReader[bufferCount];
    this.mappedBuffers = new ByteBuffer[bufferCount];
    this.fences = new Semaphore[bufferCount];
    // Each fence starts with one permit, meaning the reading side does not hold the buffer.
    for (int i = 0; i < bufferCount; i++) {
      this.fences[i] = new Semaphore(1, false);
    }
    // create the readers once
    createReaders();
  }

  int getBufferCount() {
    return bufferCount;
  }

  void initialize(GlDrawable aDrawable) {
    // Runs only once. Later size changes go through resize, which recreates the buffers.
    if (!viewportSet) {
      GlView gl = aDrawable.getGL();
      allocateBuffers(gl, this.fHeight, this.rowStride);
      viewportSet = true;
      gl.glViewport(0, 0, this.fWidth, this.fHeight);
    }
  }

  private void bindAndMap(GlView gl, int nextBuffer) {
    gl.glBindBuffer(GL_PIXEL_PACK_BUFFER, pixelBufferIds[nextBuffer]);
    mappedBuffers[nextBuffer] = gl.glMapBuffer(GL_PIXEL_PACK_BUFFER, GL_READ_ONLY);
    gl.glBindBuffer(GL_PIXEL_PACK_BUFFER, 0);
  }

  /**
   * Expects previousBuffer to be bound on entry, as readFrame leaves it. Its fresh readback is
   * copied into nextBuffer, and previousBuffer is left bound and unmapped.
   */
  private void copyBuffer(GlView gl, int previousBuffer, int nextBuffer) {
    // map the previous buffer to read from it
    mappedBuffers[previousBuffer] = gl.glMapBuffer(GL_PIXEL_PACK_BUFFER, GL_READ_ONLY);
    // bind the next buffer
    gl.glBindBuffer(GL_PIXEL_PACK_BUFFER, pixelBufferIds[nextBuffer]);
    // upload the previous buffer
    gl.glBufferSubData(GL_PIXEL_PACK_BUFFER, 0L, mappedBuffers[previousBuffer].remaining(), mappedBuffers[previousBuffer]);
    // switch back to buffer we started with
    gl.glBindBuffer(GL_PIXEL_PACK_BUFFER, pixelBufferIds[previousBuffer]);
    // done
    gl.glUnmapBuffer(GL_PIXEL_PACK_BUFFER);
  }

  /**
   * Calculate rowStride and delete/create buffers according to new sizes.
   */
  void resize(GlDrawable aDrawable, int aWidth, int aHeight) {
    // Shares the lock with readFrame and withReader, so buffers are never swapped while a frame is
    // read back or handed out.
    synchronized (lock) {
      if (this.fWidth != aWidth || this.fHeight != aHeight) {
        if (this.fWidth < 0 || this.fHeight < 0) {
          throw new IllegalArgumentException("Invalid dimensions: " + this.fWidth + " x " + this.fHeight);
        }

        // release the previous buffers
        releaseBuffers(aDrawable);
        // initialize the newer size
        this.fWidth = aWidth;
        this.fHeight = aHeight;

        this.rowStride = alignedRowStride(this.fWidth);

        // there is nothing more to do when we have an empty output
        if ((this.fWidth == 0) || (this.fHeight == 0)) {
          // Buffers stay released, and readFrame skips all work until a non-empty size arrives.
          return;
        }

        // All buffers are re-created; the next bufferCount - 1 frames are also copied into the following buffer
        this.frameCounter = this.pendingUploads = this.bufferCount - 1;

        // reset viewport afterwards
        GlView aOutputView = aDrawable.getGL();
        aOutputView.glViewport(0, 0, this.fWidth, this.fHeight);

        // re-create all buffers
        recreateBuffers(aOutputView, this.fHeight, this.rowStride);
        // recreate all readers
        createReaders();
      }
    }
  }

  /**
   * Creates one reader for each buffer
   */
  private void createReaders() {
    // Readers take the current size and stride, so call this only after fWidth, fHeight and
    // rowStride are updated.
    for (int i = 0; i < bufferCount; ++i) {
      readers[i] = createReader(fWidth, fHeight, rowStride);
    }
  }

  /**
   * Runs on the render thread after the listeners have drawn. The new frame goes into
   * currentBuffer. The reader receives writeIndex, which holds the frame read bufferCount - 1
   * frames earlier, or a copy of the newest frame while copies are pending.
   */
  void readFrame(GlView aOutputView) {
    if ((this.fWidth == 0)
        || (this.fHeight == 0)
        | destroyed) {
      return;
    }

    synchronized (lock) {
      // Example with 3 buffers after a resize: at frameCounter 2 the frame is read into buffer 2
      // and buffer 0 is handed out; at frameCounter 3 it is read into 0 and buffer 1 is handed
      // out.
      int currentBuffer = (int) (this.frameCounter % this.bufferCount);

      // bind the pixel buffer that receives this frame
      aOutputView.glBindBuffer(GL_PIXEL_PACK_BUFFER, pixelBufferIds[currentBuffer]);
      // unmap the buffer if it is still mapped
      if (mappedFlags.get(currentBuffer)) {
        unmapBuffer(aOutputView, currentBuffer);
      }
      this.writeIndex = (int) ((this.frameCounter + 1) % this.bufferCount);
      // read the frame into the current buffer
      readPixels(aOutputView);
      // copy pixel data into the next buffer while copies are pending
      if (0 < pendingUploads) {
        // Freshly created buffers hold no frame yet. Copying fills the next buffer, so the first
        // handed-out buffers carry real pixels.
        copyBuffer(aOutputView, currentBuffer, writeIndex);
        pendingUploads--;
      }
      // bind+map the next buffer before we let loose it's single IO-thread lock
      bindAndMap(aOutputView, writeIndex);
      // unblock IO-Operations on this frame
      dispatchFrame();
    }
  }

  /**
   * Blocks until withReader has returned the permit from this buffer's previous hand-out, then
   * passes the mapped bytes to the reader.
   */
  private void dispatchFrame() {
    // remember that this frame has been mapped
    mappedFlags.set(this.writeIndex, true);
    // block the thread until io-operations are permitted
    fences[this.writeIndex].acquireUninterruptibly();
    // now let the reader handle the data
    readers[writeIndex].onBufferReady(mappedBuffers[this.writeIndex]);
    frameCounter++;
  }

  /**
   * Passes the reader of the current write buffer to {@code op} and releases that buffer afterwards.
   */
  void withReader(Consumer<PixelReader> op) {
    // Call once per dispatched frame. Each call returns one permit; a second call before the next
    // dispatch leaves the fence with two permits.
    synchronized (lock) {
      if (op != null) {
        op.accept(readers[this.writeIndex]);
      }
      fences[this.writeIndex].release();
      lock.notifyAll();
    }
  }

  /**
   * Issues a readPixels operation on the output view.
   */
  private void readPixels(GlView aOutputView) {
    // GL_PACK_ROW_LENGTH counts pixels, so the byte stride is divided by 4. A 448-byte stride
    // gives rows of 112 pixels.
    aOutputView.glPixelStorei(GL_PACK_ROW_LENGTH, rowStride >> 2);
    // With a pixel pack buffer bound, offset 0 makes the read land at the start of that buffer
    // rather than in client memory.
    aOutputView.glReadPixels(0, 0, fWidth, fHeight, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, 0L);
    // Reset so that later reads use tightly packed rows.
    aOutputView.glPixelStorei(GL_PACK_ROW_LENGTH, 0);
    // now we can safely bind another buffer for writing
    aOutputView.glFlush();
  }

  /**
   * - Delete previously allocated buffer objects
   * - Create buffer objects and set initial data sizes.
   */
  private void recreateBuffers(GlView aOutputView, int height, int sRowStride) {
    aOutputView.glDeleteBuffers(pixelBufferIds.length, pixelBufferIds);
    allocateBuffers(aOutputView, height, sRowStride);
  }

  private void allocateBuffers(GlView aOutputView, int height, int sRowStride) {
    // Example: a stride of 448 and a height of 50 give 22400 bytes per buffer.
    int size = sRowStride * height;
    int target = GL_PIXEL_PACK_BUFFER;
    int[] id = new int[1];
    for (int i = 0; i < pixelBufferIds.length; i++) {
      aOutputView.glGenBuffers(1, id);
      pixelBufferIds[i] = id[0];
      aOutputView.glBindBuffer(target, pixelBufferIds[i]);
      // Null data only reserves storage; the contents stay undefined until the first readback.
      aOutputView.glBufferData(target, size, (Buffer) null, GL_STREAM_READ);
      mappedBuffers[i] = null;
    }
    // dont leave this one bound
    aOutputView.glBindBuffer(target, 0);
  }

  /**
   * glUnmapBuffer acts on the currently bound buffer, so callers must bind
   * pixelBufferIds[bufferIndex] first.
   */
  private void unmapBuffer(GlView gl, int bufferIndex) {
    Semaphore fence = fences[bufferIndex];
    synchronized (lock) {
      boolean interrupted = false;
      // Dispatched the frame yet?
      while (fence.availablePermits() == 0) {
        // block until write-thread released this buffer; waiting frees the lock for withReader
        try {
          lock.wait();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
    // no other thread is reading, we're allowed to unmap
    gl.glUnmapBuffer(GL_PIXEL_PACK_BUFFER);
    mappedFlags.set(bufferIndex, false);
  }

  private void releaseBuffers(GlDrawable aDrawable) {
    GlView aOutputView = aDrawable.getGL();
    // unmap the buffers that are still mapped
    for (int i = 0; i < fences.length; ++i) {
      if (mappedFlags.get(i)) {
        aOutputView.glBindBuffer(GL_PIXEL_PACK_BUFFER, pixelBufferIds[i]);
        unmapBuffer(aOutputView, i);
      }
    }
    // reset the binding point for pixel_pack_buffers (just in case);
    aOutputView.glBindBuffer(GL_PIXEL_PACK_BUFFER, 0);
    // delete all buffer objects
    for (int i = 0; i < pixelBufferIds.length; i++) {
      // An id of 0 was never generated, so it is skipped.
      if (pixelBufferIds[i] != 0) {
        aOutputView.glDeleteBuffers(1, new int[]{pixelBufferIds[i]});
      }
    }
  }

  void destroy(GlDrawable aDrawable) {
    // Set first, so that any later readFrame returns before touching the deleted buffers.
    destroyed = true;
    releaseBuffers(aDrawable);
  }

  private int alignedRowStride(int width) {
    return alignTo(width, ALIGNMENT);
  }

  /**
   * Returns bytes, not pixels. value is multiplied by 4 bytes per pixel and then rounded up to a
   * multiple of i. Example: width 100 gives 400 bytes; 400 & 63 is 16, so 48 is added, giving 448.
   */
  private static int alignTo(int value, int i) {
    int bytesPerPixel = 4;
    int bytes = value * bytesPerPixel;
    // This mask test only works when i is a power of two.
    if ((bytes & (i - 1)) != 0) {
      bytes += i - (bytes & (i - 1));
    }
    return bytes;
  }

  /**
   * Called for each buffer
   */
  abstract PixelReader createReader(int sWidth, int sHeight, int sRowStride);
}
