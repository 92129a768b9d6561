/*
 * Loads the OpenCL native library once, while the class initializes, and keeps the outcome in a
 * static flag that every binding instance reports. Each instance hands out one stateless LWJGLCL,
 * which forwards every OpenCL function to LWJGL's CL10 or CL10GL. Java-side pointer buffers are
 * copied into native LWJGL pointer buffers before a call (toNative), and output lists are copied
 * back afterwards (copyBack). Short-lived native structures, such as the context property list,
 * image formats and format query results, live on LWJGL's MemoryStack. That memory is released
 * when each try block closes, so nothing from it may outlive the call that fills it.
 */
package com.luciad.internal.view.opencl.binding;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.view.opengl.binding.lwjgl.glx.NativeLibraryLoader;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opencl.CL;
import org.lwjgl.opencl.CL10;
import org.lwjgl.opencl.CL10GL;
import org.lwjgl.opencl.CLImageFormat;
import org.lwjgl.opencl.CLProgramCallback;
import org.lwjgl.system.Configuration;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.Platform;

/**
 * The OpenCL binding on LWJGL (org.lwjgl:lwjgl-opencl). Whether OpenCL is usable is decided once,
 * when the class loads: the system property com.luciad.disableAllOpenCL turns it off before any
 * native library is touched; on Linux OpenCL counts as available only when libOpenCL.so is found.
 */
public class TLinLWJGLCLBinding extends ALinCLBinding {

  /**
   * Used when the system property is read and when loading OpenCL fails; it must be declared
   * before sAvailable, because the static initializer of sAvailable already uses it.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLWJGLCLBinding.class);

  /**
   * Defaults to false, so OpenCL is tried unless the property is set to true; loadOpenCL reads it
   * before touching any native code.
   */
  private static final TLinSystemProperty<Boolean> sDisableAllOpenCL =
      TLinSystemProperty.getBoolean("com.luciad.disableAllOpenCL", false, sLogger);

  // cl_context_properties key of the platform (CL_CONTEXT_PLATFORM)
  private static final long CL_CONTEXT_PLATFORM = 0x1084;

  /**
   * Static fields initialize in textual order, so this line must stay below sLogger and
   * sDisableAllOpenCL. If it moved above them, loadOpenCL would see a null property and fail class
   * initialization with a NullPointerException outside its try block.
   */
  private static final boolean sAvailable = loadOpenCL();

  /**
   * Holds no state of its own, so one instance per binding serves all callers.
   */
  private final ILinCL fCL = new LWJGLCL();

  /**
   * Returns false in three cases: OpenCL is disabled, on Linux no libOpenCL.so is found, or any
   * Throwable is thrown while loading; otherwise LWJGL's CL.create has succeeded and it returns
   * true.
   */
  private static boolean loadOpenCL() {
    // Checked first, so a disabled OpenCL never loads any native library and never changes LWJGL's
    // configuration.
    if (sDisableAllOpenCL.getValue()) {
      return false;
    }
    try {
      // With explicit init LWJGL does not load OpenCL by itself: CL.create() below loads it, after
      // the library name is set.
      Configuration.OPENCL_EXPLICIT_INIT.set(true);
      // On platforms other than Linux the library name stays unset, so LWJGL uses its own default
      // name for OpenCL.
      if (Platform.get() == Platform.LINUX) {
        String library = NativeLibraryLoader.findNativeLibrary("libOpenCL.so");
        // Returning here skips CL.create entirely, so nothing is loaded and isAvailable stays
        // false for the life of the class.
        if (library == null) {
          return false;
        }
        // Set before CL.create, because CL.create reads the configured name when it loads the
        // library.
        Configuration.OPENCL_LIBRARY_NAME.set(library);
      }
      CL.create();
      return true;
    } catch (Throwable t) {
      // Any load failure, linkage errors included, leaves OpenCL unavailable.
      sLogger.debug("OpenCL could not be loaded: " + t);
      return false;
    }
  }

  @Override
  public boolean isAvailable() {
    // Computed once per class load; it never changes afterwards, even if the library later becomes
    // loadable.
    return sAvailable;
  }

  @Override
  public ILinCL getCL() {
    return fCL;
  }

  @Override
  public long createContext(ILcdGLDrawable aGLDrawable, long aPlatformID, long aDeviceID) {
    // Only a null drawable is accepted: a CL context that shares its resources with a GL context
    // cannot be made here.
    if (aGLDrawable != null) {
      throw new UnsupportedOperationException("Sharing GL context with CL context is not supported");
    }
    // The property list and status int are stack memory, released when the try block ends; the
    // returned context handle is owned by OpenCL and stays valid until clReleaseContext.
    try (MemoryStack stack = MemoryStack.stackPush()) {
      // Property list: platform key and id, terminated by a zero entry
      PointerBuffer properties = stack.mallocPointer(3);
      // flip leaves position 0 and limit 3, so LWJGL passes all three entries to OpenCL.
      properties.put(CL_CONTEXT_PLATFORM).put(aPlatformID).put(0L).flip();
      IntBuffer status = stack.mallocInt(1);
      // Creates a context for exactly one device, with no error callback (null function, NULL user
      // data); OpenCL writes its error code into status.
      long context = CL10.clCreateContext(properties, aDeviceID, null, MemoryUtil.NULL, status);
      // A zero handle means creation failed; the exception message carries the OpenCL error code
      // that was written into status.
      if (context == 0) {
        throw new RuntimeException("Could not create CL context. (code=" + status.get(0) + ")");
      }
      return context;
    }
  }

  @Override
  public ILinCLImageFormat createImageFormat(int aChannelOrder, int aChannelType) {
    // Builds a new value object on every call; two results with the same order and type compare
    // equal, so callers can compare them with formats returned by getSupportedImageFormats.
    return new ImageFormat(aChannelOrder, aChannelType);
  }

  @Override
  public List<ILinCLImageFormat> getSupportedImageFormats(long aContextID, long aFlags, int aImageType) {
    List<ILinCLImageFormat> imageFormats = new ArrayList<ILinCLImageFormat>();
    try (MemoryStack stack = MemoryStack.stackPush()) {
      // calloc zeroes the count, so if OpenCL writes nothing the count reads 0 and an empty list
      // is returned.
      IntBuffer numImageFormats = stack.callocInt(1);
      // The first call passes no format buffer and only asks how many formats exist.
      CL10.clGetSupportedImageFormats(aContextID, aFlags, aImageType, null, numImageFormats);
      int numFormats = numImageFormats.get(0);
      if (numFormats > 0) {
        // The second call fills a stack buffer of exactly that size. For example, a count of 3
        // yields three entries, each copied into a Java ImageFormat before the stack frame is
        // released.
        CLImageFormat.Buffer formats = CLImageFormat.malloc(numFormats, stack);
        CL10.clGetSupportedImageFormats(aContextID, aFlags, aImageType, formats, numImageFormats);
        for (int i = 0; i < numFormats; i++) {
          CLImageFormat format = formats.get(i);
          imageFormats.add(new ImageFormat(format.image_channel_order(), format.image_channel_data_type()));
        }
      }
    }
    // Never null; it is empty when the device reports no formats for the given flags and image
    // type.
    return imageFormats;
  }

  /**
   * A channel order and channel data type; equal when both are equal.
   */
  private static final class ImageFormat implements ILinCLImageFormat {

    /**
     * Both values are fixed at construction, so an ImageFormat can safely serve as a key in
     * hash-based collections.
     */
    private final int fChannelOrder;
    private final int fChannelType;

    ImageFormat(int aChannelOrder, int aChannelType) {
      fChannelOrder = aChannelOrder;
      fChannelType = aChannelType;
    }

    @Override
    public int getChannelOrder() {
      return fChannelOrder;
    }

    @Override
    public int getChannelType() {
      return fChannelType;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      // Compares against any ILinCLImageFormat implementation, not only ImageFormat, by its order
      // and type.
      if (!(aObject instanceof ILinCLImageFormat)) {
        return false;
      }
      ILinCLImageFormat other = (ILinCLImageFormat) aObject;
      return fChannelOrder == other.getChannelOrder() && fChannelType == other.getChannelType();
    }

    @Override
    public int hashCode() {
      // For example, order 2 and type 3 give 31 * 2 + 3 = 65, while order 3 and type 2 give 95, so
      // swapping the values changes the hash.
      return 31 * fChannelOrder + fChannelType;
    }

    @Override
    public String toString() {
      // Prints both constants in hexadecimal, the form in which OpenCL headers usually list them.
      return "CLImageFormat[order=0x" + Integer.toHexString(fChannelOrder) + ", type=0x" + Integer.toHexString(fChannelType) + "]";
    }
  }

  /**
   * Copies the elements of a pointer buffer, from its position to its limit, into an LWJGL pointer
   * buffer in native memory; null stays null.
   */
  private static PointerBuffer toNative(ILcdPointerBuffer aBuffer) {
    // A null Java buffer maps to a null native buffer, which LWJGL passes to OpenCL as a null
    // pointer for optional arguments.
    if (aBuffer == null) {
      return null;
    }
    int position = aBuffer.position();
    // Only the elements between position and limit are copied. For example, position 2 and limit 5
    // give count 3, and native entries 0..2 receive Java entries 2..4.
    int count = aBuffer.limit() - position;
    // Allocates at least one entry so a zero count never asks for an empty allocation; the limit
    // set below still makes the buffer report zero elements.
    PointerBuffer result = PointerBuffer.allocateDirect(Math.max(count, 1));
    for (int i = 0; i < count; i++) {
      // Absolute puts leave the native buffer's position at 0, so LWJGL reads it from its first
      // element.
      result.put(i, aBuffer.get(position + i));
    }
    // The limit tells LWJGL how many elements to pass; OpenCL functions that take a list derive
    // its length from it.
    result.limit(count);
    return result;
  }

  /**
   * Puts the elements that OpenCL wrote in the native copy back into the pointer buffer, at the
   * same indices; the position of the pointer buffer does not change.
   */
  private static void copyBack(PointerBuffer aNative, ILcdPointerBuffer aBuffer) {
    // Checking the Java buffer first also covers a null native buffer, because toNative returns
    // null exactly when its argument is null.
    if (aBuffer == null) {
      return;
    }
    int position = aBuffer.position();
    // Relative puts start at the Java buffer's position, so native index i lands at position + i,
    // mirroring the mapping in toNative.
    for (int i = 0; i < aNative.limit(); i++) {
      aBuffer.put(aNative.get(i));
    }
    // Restoring the position lets the caller read the values OpenCL wrote from the same position
    // they were passed in from.
    aBuffer.position(position);
  }

  private static CLImageFormat toNative(ILinCLImageFormat aFormat, MemoryStack aStack) {
    // The structure lives on the caller's MemoryStack frame, so callers must finish the OpenCL
    // call before that frame is popped.
    return CLImageFormat.malloc(aStack).set(aFormat.getChannelOrder(), aFormat.getChannelType());
  }

  /**
   * The OpenCL functions, handed on to LWJGL's CL10 and CL10GL.
   */
  private static final class LWJGLCL implements ILinCL {

    @Override
    public int clGetPlatformIDs(ILcdPointerBuffer aPlatforms, IntBuffer aNumPlatforms) {
      // Platform IDs are written by OpenCL into the native copy and copied back afterwards; the
      // count IntBuffer is passed straight through without copying.
      PointerBuffer platforms = toNative(aPlatforms);
      int result = CL10.clGetPlatformIDs(platforms, aNumPlatforms);
      copyBack(platforms, aPlatforms);
      return result;
    }

    @Override
    public int clGetPlatformInfo(long aPlatform, int aParamName, ByteBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet) {
      // Only the size-return list needs converting; the value ByteBuffer goes to LWJGL unchanged.
      PointerBuffer sizeRet = toNative(aParamValueSizeRet);
      int result = CL10.clGetPlatformInfo(aPlatform, aParamName, aParamValue, sizeRet);
      copyBack(sizeRet, aParamValueSizeRet);
      return result;
    }

    @Override
    public int clGetDeviceIDs(long aPlatform, long aDeviceType, ILcdPointerBuffer aDevices, IntBuffer aNumDevices) {
      PointerBuffer devices = toNative(aDevices);
      int result = CL10.clGetDeviceIDs(aPlatform, aDeviceType, devices, aNumDevices);
      copyBack(devices, aDevices);
      return result;
    }

    @Override
    public int clGetDeviceInfo(long aDevice, int aParamName, ByteBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet) {
      PointerBuffer sizeRet = toNative(aParamValueSizeRet);
      int result = CL10.clGetDeviceInfo(aDevice, aParamName, aParamValue, sizeRet);
      copyBack(sizeRet, aParamValueSizeRet);
      return result;
    }

    @Override
    public int clGetDeviceInfo(long aDevice, int aParamName, LongBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet) {
      // Same pattern as the ByteBuffer overload; only the type of the value buffer differs.
      PointerBuffer sizeRet = toNative(aParamValueSizeRet);
      int result = CL10.clGetDeviceInfo(aDevice, aParamName, aParamValue, sizeRet);
      copyBack(sizeRet, aParamValueSizeRet);
      return result;
    }

    @Override
    public int clGetDeviceInfo(long aDevice, int aParamName, ILcdPointerBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet) {
      // Both the value list and the size list are output lists, so each one is copied back after
      // the call.
      PointerBuffer value = toNative(aParamValue);
      PointerBuffer sizeRet = toNative(aParamValueSizeRet);
      int result = CL10.clGetDeviceInfo(aDevice, aParamName, value, sizeRet);
      if (value != null) {
        copyBack(value, aParamValue);
      }
      copyBack(sizeRet, aParamValueSizeRet);
      return result;
    }

    @Override
    public int clReleaseContext(long aContext) {
      // Handles are plain longs and pass through unchanged, so no conversion is needed for these
      // calls.
      return CL10.clReleaseContext(aContext);
    }

    @Override
    public long clCreateCommandQueue(long aContext, long aDevice, long aProperties, IntBuffer aErrorCodeRet) {
      // Returns the queue handle; when creation fails the OpenCL error code goes into
      // aErrorCodeRet.
      return CL10.clCreateCommandQueue(aContext, aDevice, aProperties, aErrorCodeRet);
    }

    @Override
    public int clReleaseCommandQueue(long aCommandQueue) {
      return CL10.clReleaseCommandQueue(aCommandQueue);
    }

    @Override
    public int clFinish(long aCommandQueue) {
      return CL10.clFinish(aCommandQueue);
    }

    @Override
    public long clCreateBuffer(long aContext, long aFlags, long aSize, IntBuffer aErrorCodeRet) {
      return CL10.clCreateBuffer(aContext, aFlags, aSize, aErrorCodeRet);
    }

    @Override
    public long clCreateImage2D(long aContext, long aFlags, ILinCLImageFormat aImageFormat, long aWidth, long aHeight,
                                long aRowPitch, ByteBuffer aHostPtr, IntBuffer aErrorCodeRet) {
      try (MemoryStack stack = MemoryStack.stackPush()) {
        // The native format is only read during this call, so releasing it when the try block
        // closes is fine once OpenCL returns.
        return CL10.clCreateImage2D(aContext, aFlags, toNative(aImageFormat, stack), aWidth, aHeight, aRowPitch, aHostPtr, aErrorCodeRet);
      }
    }

    @Override
    public long clCreateImage3D(long aContext, long aFlags, ILinCLImageFormat aImageFormat, long aWidth, long aHeight, long aDepth,
                                long aRowPitch, long aSlicePitch, ByteBuffer aHostPtr, IntBuffer aErrorCodeRet) {
      try (MemoryStack stack = MemoryStack.stackPush()) {
        // Same as the 2D case, with depth and slice pitch added.
        return CL10.clCreateImage3D(aContext, aFlags, toNative(aImageFormat, stack), aWidth, aHeight, aDepth, aRowPitch, aSlicePitch, aHostPtr, aErrorCodeRet);
      }
    }

    @Override
    public int clReleaseMemObject(long aMemObject) {
      return CL10.clReleaseMemObject(aMemObject);
    }

    @Override
    public long clCreateProgramWithSource(long aContext, String aSource, IntBuffer aErrorCodeRet) {
      // Returns the program handle; build errors surface later, from clBuildProgram and
      // clGetProgramBuildInfo.
      return CL10.clCreateProgramWithSource(aContext, aSource, aErrorCodeRet);
    }

    @Override
    public int clBuildProgram(long aProgram, long aDevice, String aOptions, Runnable aNotify, long aUserData) {
      if (aNotify == null) {
        // Without a notify callback, OpenCL does not return from clBuildProgram until the build is
        // complete.
        return CL10.clBuildProgram(aProgram, aDevice, aOptions, null, aUserData);
      }
      // The callback is freed once it has run; OpenCL calls it once, when the build is done.
      CLProgramCallback[] callback = new CLProgramCallback[1];
      callback[0] = CLProgramCallback.create((program, userData) -> {
        try {
          aNotify.run();
        } finally {
          // The finally block frees the native callback even when aNotify throws.
          callback[0].free();
        }
      });
      // This call can return before the build finishes; aNotify then runs on whatever thread
      // OpenCL uses to report completion.
      return CL10.clBuildProgram(aProgram, aDevice, aOptions, callback[0], aUserData);
    }

    @Override
    public int clGetProgramBuildInfo(long aProgram, long aDevice, int aParamName, ByteBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet) {
      PointerBuffer sizeRet = toNative(aParamValueSizeRet);
      // The build log or status is written into aParamValue; its needed size is written into the
      // size list, which is copied back.
      int result = CL10.clGetProgramBuildInfo(aProgram, aDevice, aParamName, aParamValue, sizeRet);
      copyBack(sizeRet, aParamValueSizeRet);
      return result;
    }

    @Override
    public int clReleaseProgram(long aProgram) {
      return CL10.clReleaseProgram(aProgram);
    }

    @Override
    public long clCreateKernel(long aProgram, String aKernelName, IntBuffer aErrorCodeRet) {
      return CL10.clCreateKernel(aProgram, aKernelName, aErrorCodeRet);
    }

    @Override
    public int clReleaseKernel(long aKernel) {
      return CL10.clReleaseKernel(aKernel);
    }

    @Override
    public int clSetKernelArg(long aKernel, int aArgIndex, ByteBuffer aArgValue) {
      // The argument bytes are passed as given; they should match the size and type of the kernel
      // parameter at aArgIndex.
      return CL10.clSetKernelArg(aKernel, aArgIndex, aArgValue);
    }

    @Override
    public int clSetKernelArg(long aKernel, int aArgIndex, int[] aArgValue) {
      return CL10.clSetKernelArg(aKernel, aArgIndex, aArgValue);
    }

    @Override
    public int clSetKernelArg(long aKernel, int aArgIndex, float[] aArgValue) {
      return CL10.clSetKernelArg(aKernel, aArgIndex, aArgValue);
    }

    @Override
    public int clSetKernelArg(long aKernel, int aArgIndex, ILcdPointerBuffer aArgValue) {
      // The pointer list is converted for input only and is not copied back, because a kernel
      // argument is never written by OpenCL.
      return CL10.clSetKernelArg(aKernel, aArgIndex, toNative(aArgValue));
    }

    @Override
    public int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, ByteBuffer aPtr,
                                    ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      // Only the event list is an output; the wait list is converted for input and is never copied
      // back.
      PointerBuffer event = toNative(aEvent);
      int result = CL10.clEnqueueWriteBuffer(aCommandQueue, aBuffer, aBlockingWrite, aOffset, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, ShortBuffer aPtr,
                                    ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      // Same as the ByteBuffer write; only the element type of aPtr differs.
      int result = CL10.clEnqueueWriteBuffer(aCommandQueue, aBuffer, aBlockingWrite, aOffset, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, IntBuffer aPtr,
                                    ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      int result = CL10.clEnqueueWriteBuffer(aCommandQueue, aBuffer, aBlockingWrite, aOffset, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, FloatBuffer aPtr,
                                    ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      int result = CL10.clEnqueueWriteBuffer(aCommandQueue, aBuffer, aBlockingWrite, aOffset, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, DoubleBuffer aPtr,
                                    ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      int result = CL10.clEnqueueWriteBuffer(aCommandQueue, aBuffer, aBlockingWrite, aOffset, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueWriteImage(long aCommandQueue, long aImage, boolean aBlockingWrite, ILcdPointerBuffer aOrigin, ILcdPointerBuffer aRegion,
                                   long aInputRowPitch, long aInputSlicePitch, ByteBuffer aPtr, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      // Origin and region are three-element lists, as OpenCL images expect; they are inputs only.
      int result = CL10.clEnqueueWriteImage(aCommandQueue, aImage, aBlockingWrite, toNative(aOrigin), toNative(aRegion),
                                            aInputRowPitch, aInputSlicePitch, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueReadImage(long aCommandQueue, long aImage, boolean aBlockingRead, ILcdPointerBuffer aOrigin, ILcdPointerBuffer aRegion,
                                  long aRowPitch, long aSlicePitch, ByteBuffer aPtr, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      // A non-blocking read leaves aPtr incomplete until the returned event completes.
      int result = CL10.clEnqueueReadImage(aCommandQueue, aImage, aBlockingRead, toNative(aOrigin), toNative(aRegion),
                                           aRowPitch, aSlicePitch, aPtr, toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueCopyImage(long aCommandQueue, long aSrcImage, long aDstImage, ILcdPointerBuffer aSrcOrigin, ILcdPointerBuffer aDstOrigin,
                                  ILcdPointerBuffer aRegion, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      // The source origin, destination origin and region each become native lists for this call
      // only.
      int result = CL10.clEnqueueCopyImage(aCommandQueue, aSrcImage, aDstImage, toNative(aSrcOrigin), toNative(aDstOrigin), toNative(aRegion),
                                           toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueNDRangeKernel(long aCommandQueue, long aKernel, int aWorkDim, ILcdPointerBuffer aGlobalWorkOffset,
                                      ILcdPointerBuffer aGlobalWorkSize, ILcdPointerBuffer aLocalWorkSize,
                                      ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      // Each work-size list should hold aWorkDim entries; a null local size passes a null pointer,
      // which lets OpenCL choose the work-group size.
      int result = CL10.clEnqueueNDRangeKernel(aCommandQueue, aKernel, aWorkDim, toNative(aGlobalWorkOffset), toNative(aGlobalWorkSize),
                                               toNative(aLocalWorkSize), toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueAcquireGLObjects(long aCommandQueue, ILcdPointerBuffer aMemObjects, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      // GL objects must be acquired here before CL commands use them and released afterwards, with
      // GL work finished before the acquire.
      int result = CL10GL.clEnqueueAcquireGLObjects(aCommandQueue, toNative(aMemObjects), toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clEnqueueReleaseGLObjects(long aCommandQueue, ILcdPointerBuffer aMemObjects, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent) {
      PointerBuffer event = toNative(aEvent);
      int result = CL10GL.clEnqueueReleaseGLObjects(aCommandQueue, toNative(aMemObjects), toNative(aEventWaitList), event);
      copyBack(event, aEvent);
      return result;
    }

    @Override
    public int clWaitForEvents(long aEvent) {
      // Waits for a single event; the function takes no list of events.
      return CL10.clWaitForEvents(aEvent);
    }

    @Override
    public int clGetEventProfilingInfo(long aEvent, int aParamName, LongBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet) {
      PointerBuffer sizeRet = toNative(aParamValueSizeRet);
      // Profiling values land in aParamValue, which is passed through unchanged; only the size
      // list is converted and copied back.
      int result = CL10.clGetEventProfilingInfo(aEvent, aParamName, aParamValue, sizeRet);
      copyBack(sizeRet, aParamValueSizeRet);
      return result;
    }
  }
}
