/*
 * Wraps one OpenCL command queue bound to a device and enqueues kernel launches, image transfers
 * and GL object acquire and release on it. The static factory builds the queue, optionally with
 * profiling. The range and image methods build their offset, size, origin or region arrays in
 * fresh pointer buffers from the library's buffer factory, hand them to the shared function table
 * and check the returned code. Image writes are enqueued non-blocking, so under OpenCL rules the
 * host buffer must stay unchanged until the write completes, for instance until finish returns.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.internal.view.binding.cl.OpenClLibrary;
import com.luciad.view.opengl.support.BufferFactory;
import com.luciad.view.opengl.support.PointerBuffer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import static com.luciad.internal.view.opencl.ClUtil.checkCode;
import static com.luciad.internal.view.opencl.ClUtil.checkError;

public class ClCommandQueue {

  private static final OpenClLibrary api = ClUtil.getLibrary();
  private static final OpenClFunctions commands = ClUtil.getFunctions();

  /**
   * OpenCL's queue property bit for profiling; without it the queue's events carry no profiling
   * timestamps.
   */
  private static final int CL_QUEUE_PROFILING_ENABLE = 0x2;

  private final long queue;
  private final Device device;

  /**
   * Set only from the create flag, so it reports whether the queue was built with the profiling
   * bit.
   */
  private boolean profiling;

  private ClCommandQueue(long queue, Device device, boolean enableProfiling) {
    this.queue = queue;
    this.device = device;
    this.profiling = enableProfiling;
  }

  /**
   * Properties start at 0 and gain the profiling bit only when asked; the one-int error buffer
   * receives the OpenCL status, which checkError inspects together with the returned handle before
   * the wrapper is built.
   */
  public static ClCommandQueue create(long context, Device device, boolean enableProfiling) {
    int properties = 0;
    if (enableProfiling) {
      properties |= CL_QUEUE_PROFILING_ENABLE;
    }

    IntBuffer errorBuf = api.getBufferFactory().newIntBuffer(1);
    long queue = commands.createCommandQueue(
      context,
      device.getHandle(),
      properties,
      errorBuf
    );

    checkError(queue, errorBuf, "Could not create CL command queue");
    return new ClCommandQueue(queue, device, enableProfiling);
  }

  public long getHandle() {
    return queue;
  }

  /**
   * Arrays are passed through unchanged; each non-null one needs workDim entries, and a null local
   * work size lets OpenCL choose the work-group size.
   */
  public void enqueueNDRange(long kernelHandle, int workDim, PointerBuffer globalWorkOffset, PointerBuffer globalWorkSize, PointerBuffer localWorkSize, PointerBuffer event_wait_list, PointerBuffer event) {
    checkCode(commands.enqueueNDRangeKernel(queue, kernelHandle, workDim, globalWorkOffset, globalWorkSize, localWorkSize, event_wait_list, event), "Failed to execute CL kernel");
  }

  // Enqueues the kernel over a one dimensional range; a local work size of 0 leaves it to OpenCL.
  public void enqueueRange3D(long kernelHandle, long globalWorkOffsetX, long globalWorkSizeX, long localWorkSizeX, PointerBuffer event_wait_list, PointerBuffer event) {
    // Each buffer holds two entries but only the first is written; with a work dimension of 1
    // OpenCL reads only that entry.
    PointerBuffer globalWorkOffset = api.getBufferFactory().newPointerBuffer(2).put(globalWorkOffsetX).rewind();
    PointerBuffer globalWorkSize = api.getBufferFactory().newPointerBuffer(2).put(globalWorkSizeX).rewind();
    PointerBuffer localWorkSize = null;
    if (localWorkSizeX != 0) {
      localWorkSize = api.getBufferFactory().newPointerBuffer(2).put(localWorkSizeX).rewind();
    }
    enqueueNDRange(kernelHandle, 1, globalWorkOffset, globalWorkSize, localWorkSize, event_wait_list, event);
  }

  public void enqueueRange2D(long kernelHandle, long globalWorkOffsetX, long globalWorkOffsetY, long globalWorkSizeX, long globalWorkSizeY, long localWorkSizeX, long localWorkSizeY, PointerBuffer event_wait_list, PointerBuffer event) {
    PointerBuffer globalWorkOffset = api.getBufferFactory().newPointerBuffer(2).put(globalWorkOffsetX).put(globalWorkOffsetY).rewind();
    PointerBuffer globalWorkSize = api.getBufferFactory().newPointerBuffer(2).put(globalWorkSizeX).put(globalWorkSizeY).rewind();
    PointerBuffer localWorkSize = null;
    // Both local sizes must be non-zero: for 16 by 0, null is passed and OpenCL picks the
    // work-group size in both dimensions.
    if (localWorkSizeX != 0 && localWorkSizeY != 0) {
      localWorkSize = api.getBufferFactory().newPointerBuffer(2).put(localWorkSizeX).put(localWorkSizeY).rewind();
    }
    enqueueNDRange(kernelHandle, 2, globalWorkOffset, globalWorkSize, localWorkSize, event_wait_list, event);
  }

  /**
   * Origin is fixed at (0,0,0), so the region always starts at the image corner; slice pitch 0
   * lets OpenCL derive it from row pitch and height.
   */
  public void writeImageRegion(long image, int rowPitch, int width, int height, int depth, ByteBuffer buffer, PointerBuffer event_wait_list, PointerBuffer event) {
    BufferFactory factory = api.getBufferFactory();
    PointerBuffer origin = factory.newPointerBuffer(3);
    PointerBuffer region = factory.newPointerBuffer(3);
    origin.put(0).put(0).put(0).rewind();
    region.put(width).put(height).put(depth).rewind();

    checkCode(commands.enqueueWriteImage(queue, image, false, origin, region, rowPitch, 0, buffer, event_wait_list, event), "Could not upload image to GPU.");
  }

  public void writeImage(ClImage image, ByteBuffer buffer, PointerBuffer event_wait_list, PointerBuffer event) {
    BufferFactory factory = api.getBufferFactory();
    PointerBuffer origin = factory.newPointerBuffer(3);
    PointerBuffer region = factory.newPointerBuffer(3);

    int width = image.getWidth();
    int height = image.getHeight();
    region.put(width).put(height).put(1).rewind();
    origin.put(0).put(0).put(0).rewind();
    buffer.rewind();
    // Row pitch is pixel size times width, e.g. 4-byte pixels and width 256 give 1024 bytes per
    // row, so the buffer must be tightly packed; the rewind above makes the upload start at its
    // first byte.
    checkCode(commands.enqueueWriteImage(queue, image.getHandle(), false, origin, region, image.getPixelSize() * image.getWidth(), 0, buffer, event_wait_list, event), "Could not upload image to GPU.");
  }

  public void readImage(ClImage image, boolean blocking, ByteBuffer buffer, PointerBuffer event_wait_list, PointerBuffer event) {
    BufferFactory factory = api.getBufferFactory();
    PointerBuffer origin = factory.newPointerBuffer(3);
    PointerBuffer region = factory.newPointerBuffer(3);
    origin.put(0).put(0).put(0).rewind();
    region.put(image.getWidth()).put(image.getHeight()).put(1).rewind();

    buffer.rewind();
    // Row and slice pitch 0 make OpenCL assume tightly packed rows; blocking decides whether the
    // call returns only after the data is in the buffer.
    checkCode(commands.enqueueReadImage(queue, image.getHandle(), blocking, origin, region, 0, 0, buffer, event_wait_list, event), "Could not read back image from GPU.");
  }

  /**
   * Under OpenCL GL interop, shared GL objects must be acquired on the queue before kernels use
   * them and released afterwards with releaseGLObject.
   */
  public void acquireGLObject(PointerBuffer event) {
    checkCode(commands.enqueueAcquireGLObjects(queue, event, null, null), "Could not aquire GL object.");
  }

  public void releaseGLObject(PointerBuffer event) {
    checkCode(commands.enqueueReleaseGLObjects(queue, event, null, null), "Could not release GL object.");
  }

  public Device getDevice() {
    return device;
  }

  /**
   * Blocks until every command queued so far has completed; after it returns, buffers given to
   * earlier non-blocking writes may be reused.
   */
  public void finish() {
    checkCode(commands.finish(queue), "Could not finis command queue.");
  }

  public boolean isProfiling() {
    return profiling;
  }
}
