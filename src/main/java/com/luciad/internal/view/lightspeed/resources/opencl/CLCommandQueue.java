/*
 * Wraps one native OpenCL command queue and puts kernel runs, image uploads and read-backs, GL
 * object acquire/release and finish on that queue. Every native call uses the binding and cl
 * shared through CLHelper. Each integer return code goes to CLHelper.checkResult, which throws a
 * RuntimeException carrying the code when it is nonzero. Instances come only from create, which
 * rejects a zero handle. The convenience overloads build origin, region and size pointer buffers
 * and then delegate to the native enqueue calls; both image writes are issued non-blocking.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;
import com.luciad.view.opengl.binding.TLcdGLNIOBufferFactory;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Represents a handle for a OpenCL command queue.
 */
public class CLCommandQueue {

  /**
   * Both are taken from CLHelper, which leaves cl null when the binding is missing or unavailable,
   * so CLHelper.isAvailable should be checked before a queue is created.
   */
  private static final ALinCLBinding binding = CLHelper.getBinding();
  private static final ILinCL cl = CLHelper.getCL();

  /**
   * Native queue handle, passed as the first argument to every enqueue, acquire, release and
   * finish call.
   */
  private final long id;
  private final CLDevice device;

  /**
   * Only records the flag requested at creation, for isProfilingEnabled to report.
   */
  private boolean profilingEnabled;

  private CLCommandQueue(long aID, CLDevice aDevice, boolean aProfilingEnabled) {
    id = aID;
    device = aDevice;
    profilingEnabled = aProfilingEnabled;
  }

  /**
   * Creates a command queue on the specified context and the specified device.
   */
  public static CLCommandQueue create(long aContextID, CLDevice aDevice, boolean aProfilingEnabled) {
    // Bitfield of queue properties; 0 requests a plain queue and the value 2 turns on profiling.
    int queueProperties = 0;
    if (aProfilingEnabled) {
      // CL_QUEUE_PROFILING_ENABLE
      queueProperties |= 2;
    }
    // One-int buffer that receives the native error code; checkPointer reads it only when the
    // returned handle is zero, appending it to the message.
    IntBuffer errorBuffer = binding.getNIOBufferFactory().newIntBuffer(1);
    long queueId = cl.clCreateCommandQueue(aContextID, aDevice.getID(), queueProperties, errorBuffer);
    CLHelper.checkPointer(queueId, errorBuffer, "Could not create CL command queue");
    return new CLCommandQueue(queueId, aDevice, aProfilingEnabled);
  }

  public long getID() {
    return id;
  }

  /**
   * Executes the given kernel using the specified work group offset, global and local sizes.
   */
  public void enqueueNDRangeKernel(long aKernelID, int aWorkDim, ILcdPointerBuffer aGlobaleWorkOffset,
                                   ILcdPointerBuffer aGlobalWorkSize, ILcdPointerBuffer aLocalWorkSize,
                                   ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
    // A nonzero native result throws with "(code=N)" appended to the message.
    CLHelper.checkResult(cl.clEnqueueNDRangeKernel(id, aKernelID, aWorkDim, aGlobaleWorkOffset, aGlobalWorkSize,
                                                   aLocalWorkSize, aEventWaitList, aEvent),
                         "Failed to execute CL kernel");
  }

  /**
   * Executes the given kernel with 2D global and local work sizes, starting from the given offset.
   */
  @SuppressWarnings("UnusedDeclaration")
  public void enqueueNDRangeKernel(long aKernelID, long aGlobalWorkOffsetX, long aGlobalWorkOffsetY, long aGlobalWorkSizeX,
                                   long aGlobalWorkSizeY, long aLocalWorkSizeX, long aLocalWorkSizeY,
                                   ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
    // Each buffer holds X then Y; rewind puts the position back to 0 so the native call reads both
    // values from the start.
    ILcdPointerBuffer globalWorkOffset = binding.getNIOBufferFactory().newPointerBuffer(2).put(aGlobalWorkOffsetX).put(aGlobalWorkOffsetY).rewind();
    ILcdPointerBuffer globalWorkSize = binding.getNIOBufferFactory().newPointerBuffer(2).put(aGlobalWorkSizeX).put(aGlobalWorkSizeY).rewind();
    ILcdPointerBuffer localWorkSize = null;

    // If either local size is 0, localWorkSize stays null, so OpenCL picks the work-group size
    // itself; for example, 16 and 0 gives null.
    if (aLocalWorkSizeX != 0 && aLocalWorkSizeY != 0) {
      localWorkSize = binding.getNIOBufferFactory().newPointerBuffer(2).put(aLocalWorkSizeX).put(aLocalWorkSizeY).rewind();
    }
    enqueueNDRangeKernel(aKernelID, 2, globalWorkOffset, globalWorkSize, localWorkSize, aEventWaitList, aEvent);
  }

  /**
   * Uploads image of size (aWidth * aHeight * aDepth) from the host to the image aImageId.
   */
  public void enqueueWriteImage(long aImageId, int aInputRowPitch, int aWidth, int aHeight, int aDepth, ByteBuffer aBuffer, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
    TLcdGLNIOBufferFactory bufferFactory = binding.getNIOBufferFactory();
    ILcdPointerBuffer origins = bufferFactory.newPointerBuffer(3);
    ILcdPointerBuffer region = bufferFactory.newPointerBuffer(3);
    // A zero origin with a region of (width, height, depth) covers the whole image from its first
    // pixel; for a 2D image the OpenCL standard requires depth 1.
    origins.put(0).put(0).put(0).rewind();
    region.put(aWidth).put(aHeight).put(aDepth).rewind();

    // The write is non-blocking, so aBuffer must stay untouched until the command completes, which
    // can be awaited through aEvent or finish; slice pitch 0 lets OpenCL derive it from the row
    // pitch.
    CLHelper.checkResult(cl.clEnqueueWriteImage(id, aImageId, false, origins, region, aInputRowPitch, 0, aBuffer, aEventWaitList, aEvent),
                         "Could not upload image to GPU."
    );
  }

  /**
   * Uploads the pixel content aBuffer to image aImage.
   */
  public void enqueueWriteImage(ClImage aImage, ByteBuffer aBuffer, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
    TLcdGLNIOBufferFactory bufferFactory = binding.getNIOBufferFactory();
    ILcdPointerBuffer origins = bufferFactory.newPointerBuffer(3);
    ILcdPointerBuffer region = bufferFactory.newPointerBuffer(3);
    int regionWidth = aImage.getWidth();
    int regionHeight = aImage.getHeight();
    // Depth 1 makes the region one full 2D slice of the image.
    region.put(regionWidth).put(regionHeight).put(1).rewind();
    origins.put(0).put(0).put(0).rewind();
    // Rewinding sets aBuffer's position to 0 before it is handed to the native call.
    aBuffer.rewind();

    // Row pitch assumes tightly packed rows: 4-byte pixels and width 256 give 1024 bytes per row.
    CLHelper.checkResult(cl.clEnqueueWriteImage(id, aImage.getID(), false, origins, region, aImage.getPixelSize() * aImage.getWidth(), 0, aBuffer, aEventWaitList, aEvent),
                         "Could not upload image to GPU."
    );
  }

  /**
   * Downloads the pixel content of image aImage into aBuffer.
   */
  public void enqueueReadImage(ClImage aImage, boolean aBlocking, ByteBuffer aBuffer, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
    TLcdGLNIOBufferFactory bufferFactory = binding.getNIOBufferFactory();
    ILcdPointerBuffer origins = bufferFactory.newPointerBuffer(3);
    ILcdPointerBuffer region = bufferFactory.newPointerBuffer(3);
    origins.put(0).put(0).put(0).rewind();
    region.put(aImage.getWidth()).put(aImage.getHeight()).put(1).rewind();
    aBuffer.rewind();

    // aBlocking chooses whether the call returns only after aBuffer holds the pixels; row pitch 0
    // lets OpenCL compute it as width times pixel size.
    CLHelper.checkResult(cl.clEnqueueReadImage(id, aImage.getID(), aBlocking, origins, region, 0, 0, aBuffer, aEventWaitList, aEvent),
                         "Could not read back image from GPU."
    );
  }

  public void acquireGlObjects(ILcdPointerBuffer aOpenGLObjects) {
    // Under OpenCL-GL sharing, GL objects must be acquired before CL commands use them and
    // released afterwards; neither call takes a wait list or returns an event.
    CLHelper.checkResult(cl.clEnqueueAcquireGLObjects(id, aOpenGLObjects, null, null), "Could not aquire GL object.");
  }

  public void releaseGlObjects(ILcdPointerBuffer aOpenGLObjects) {
    CLHelper.checkResult(cl.clEnqueueReleaseGLObjects(id, aOpenGLObjects, null, null), "Could not release GL object.");
  }

  public CLDevice getDevice() {
    return device;
  }

  public void finish() {
    // clFinish blocks until every command queued so far has completed, which makes it safe to
    // reuse host buffers from earlier non-blocking writes.
    CLHelper.checkResult(cl.clFinish(id), "Could not finis command queue.");
  }

  public boolean isProfilingEnabled() {
    return profilingEnabled;
  }
}
