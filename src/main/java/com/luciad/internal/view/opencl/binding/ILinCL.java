/*
 * Declares the subset of OpenCL calls the library makes, mirroring the C signatures so that a
 * binding can forward each call. Object handles are plain longs; creating calls return the new
 * handle and report failure through the error-code buffer, while the others return the error code
 * itself. A typical run queries platforms and devices, creates a context, a queue, memory objects
 * and a program, builds it, creates kernels, sets their arguments, enqueues work, waits, and then
 * releases each object with its matching release call.
 */
package com.luciad.internal.view.opencl.binding;

import com.luciad.view.opengl.binding.ILcdPointerBuffer;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * The OpenCL 1.x functions that this library calls, in the form of the OpenCL C API: objects are
 * passed as their ids, results come back as error codes (0 is CL_SUCCESS) or as ids with the error
 * code in an {@code errcode_ret} buffer. Pointer lists (ids, sizes, origins, events) are
 * {@link ILcdPointerBuffer}s; their elements from the position to the limit are passed, and the
 * elements that OpenCL writes are put back in them.
 */
public interface ILinCL {

  /**
   * The number of ids asked for is the buffer's remaining count; aNumPlatforms receives how many
   * platforms exist, which may be more.
   */
  int clGetPlatformIDs(ILcdPointerBuffer aPlatforms, IntBuffer aNumPlatforms);

  /**
   * In OpenCL the value buffer must be large enough for the parameter, otherwise CL_INVALID_VALUE
   * is returned; the size needed comes back in aParamValueSizeRet.
   */
  int clGetPlatformInfo(long aPlatform, int aParamName, ByteBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet);

  /**
   * aDeviceType is an OpenCL device type bit field such as CL_DEVICE_TYPE_GPU; the count works as
   * in clGetPlatformIDs.
   */
  int clGetDeviceIDs(long aPlatform, long aDeviceType, ILcdPointerBuffer aDevices, IntBuffer aNumDevices);

  int clGetDeviceInfo(long aDevice, int aParamName, ByteBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet);

  /**
   * The overloads differ only in the buffer type that receives the value, chosen by the OpenCL
   * type of the parameter being read.
   */
  int clGetDeviceInfo(long aDevice, int aParamName, LongBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet);

  int clGetDeviceInfo(long aDevice, int aParamName, ILcdPointerBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet);

  /**
   * Release calls decrement the OpenCL reference count; the object is freed when it reaches zero
   * and no command still uses it.
   */
  int clReleaseContext(long aContext);

  /**
   * aProperties is an OpenCL bit field; CL_QUEUE_PROFILING_ENABLE is needed for
   * clGetEventProfilingInfo to return timings.
   */
  long clCreateCommandQueue(long aContext, long aDevice, long aProperties, IntBuffer aErrorCodeRet);

  int clReleaseCommandQueue(long aCommandQueue);

  /**
   * Blocks until every command queued on the queue has completed.
   */
  int clFinish(long aCommandQueue);

  /**
   * aSize is in bytes; aFlags combine OpenCL memory flags such as CL_MEM_READ_ONLY.
   */
  long clCreateBuffer(long aContext, long aFlags, long aSize, IntBuffer aErrorCodeRet);

  /**
   * In OpenCL, a row pitch of 0 lets OpenCL compute it as width times element size, and a host
   * pointer is needed only when the flags ask to copy or use host memory.
   */
  long clCreateImage2D(long aContext, long aFlags, ILinCLImageFormat aImageFormat, long aWidth, long aHeight,
                       long aRowPitch, ByteBuffer aHostPtr, IntBuffer aErrorCodeRet);

  long clCreateImage3D(long aContext, long aFlags, ILinCLImageFormat aImageFormat, long aWidth, long aHeight, long aDepth,
                       long aRowPitch, long aSlicePitch, ByteBuffer aHostPtr, IntBuffer aErrorCodeRet);

  int clReleaseMemObject(long aMemObject);

  /**
   * The source is only compiled by clBuildProgram; kernels can be created only after a successful
   * build.
   */
  long clCreateProgramWithSource(long aContext, String aSource, IntBuffer aErrorCodeRet);

  /**
   * @param aNotify run when the build is done, or null to build synchronously
   */
  int clBuildProgram(long aProgram, long aDevice, String aOptions, Runnable aNotify, long aUserData);

  /**
   * After a failed build, CL_PROGRAM_BUILD_LOG read here gives the compiler messages for the
   * device.
   */
  int clGetProgramBuildInfo(long aProgram, long aDevice, int aParamName, ByteBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet);

  int clReleaseProgram(long aProgram);

  /**
   * aKernelName must name a __kernel function in the built program.
   */
  long clCreateKernel(long aProgram, String aKernelName, IntBuffer aErrorCodeRet);

  int clReleaseKernel(long aKernel);

  /**
   * The overloads differ by the Java type holding the argument's bytes; the size must match the
   * kernel parameter's OpenCL type, else OpenCL reports CL_INVALID_ARG_SIZE.
   */
  int clSetKernelArg(long aKernel, int aArgIndex, ByteBuffer aArgValue);

  int clSetKernelArg(long aKernel, int aArgIndex, int[] aArgValue);

  int clSetKernelArg(long aKernel, int aArgIndex, float[] aArgValue);

  /**
   * Sets a kernel argument to a memory object: the pointer buffer holds its id.
   */
  int clSetKernelArg(long aKernel, int aArgIndex, ILcdPointerBuffer aArgValue);

  /**
   * With aBlockingWrite false the source buffer must stay unchanged until the write event
   * completes; aOffset is a byte offset into the OpenCL buffer.
   */
  int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, ByteBuffer aPtr,
                           ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, ShortBuffer aPtr,
                           ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, IntBuffer aPtr,
                           ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, FloatBuffer aPtr,
                           ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  int clEnqueueWriteBuffer(long aCommandQueue, long aBuffer, boolean aBlockingWrite, long aOffset, DoubleBuffer aPtr,
                           ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  /**
   * Origin and region each hold three values; for a 2D image the third origin value is 0 and the
   * third region value is 1.
   */
  int clEnqueueWriteImage(long aCommandQueue, long aImage, boolean aBlockingWrite, ILcdPointerBuffer aOrigin, ILcdPointerBuffer aRegion,
                          long aInputRowPitch, long aInputSlicePitch, ByteBuffer aPtr, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  /**
   * A blocking read returns only once the data is in aPtr; after a non-blocking one, the event
   * must be waited on before aPtr is read.
   */
  int clEnqueueReadImage(long aCommandQueue, long aImage, boolean aBlockingRead, ILcdPointerBuffer aOrigin, ILcdPointerBuffer aRegion,
                         long aRowPitch, long aSlicePitch, ByteBuffer aPtr, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  int clEnqueueCopyImage(long aCommandQueue, long aSrcImage, long aDstImage, ILcdPointerBuffer aSrcOrigin, ILcdPointerBuffer aDstOrigin,
                         ILcdPointerBuffer aRegion, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  /**
   * aWorkDim is 1 to 3 and each work-size buffer holds that many values; in OpenCL a null local
   * size lets the implementation choose the work-group size.
   */
  int clEnqueueNDRangeKernel(long aCommandQueue, long aKernel, int aWorkDim, ILcdPointerBuffer aGlobalWorkOffset,
                             ILcdPointerBuffer aGlobalWorkSize, ILcdPointerBuffer aLocalWorkSize,
                             ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  /**
   * Shared OpenGL objects must be acquired before kernels use them and released afterwards, with
   * OpenGL work on them finished before the acquire.
   */
  int clEnqueueAcquireGLObjects(long aCommandQueue, ILcdPointerBuffer aMemObjects, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  int clEnqueueReleaseGLObjects(long aCommandQueue, ILcdPointerBuffer aMemObjects, ILcdPointerBuffer aEventWaitList, ILcdPointerBuffer aEvent);

  /**
   * Blocks until the given event has completed.
   */
  int clWaitForEvents(long aEvent);

  /**
   * Profiling values are device times in nanoseconds, such as CL_PROFILING_COMMAND_START and
   * CL_PROFILING_COMMAND_END, whose difference is the run time of the command.
   */
  int clGetEventProfilingInfo(long aEvent, int aParamName, LongBuffer aParamValue, ILcdPointerBuffer aParamValueSizeRet);
}
