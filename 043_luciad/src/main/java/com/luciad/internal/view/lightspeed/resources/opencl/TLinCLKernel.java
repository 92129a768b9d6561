/*
 * Compiles OpenCL source into a program, creates one named kernel from it, and runs that kernel on
 * the command queue of a TLinCLContext. Buffer arguments live in a map from argument index to
 * CLBuffer: callers create them with the create*BufferArg methods, copy host data in with
 * fillBufferArg, launch, and then read outputs through the getResultAs* methods. Each launch binds
 * every mapped buffer to its index, enqueues writes for read-only (input) buffers, runs the
 * kernel, and does blocking reads of write-only (output) buffers. Scalar arguments go straight to
 * the kernel through setArgument, and dispose releases the kernel, program and all buffers.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.jogamp.common.nio.PointerBuffer;
import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLEvent;
import com.jogamp.opencl.CLEventList;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;
import com.luciad.util.ILcdDisposable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;

/**
 * Represents an OpenCL kernel.
 *
 */
public class TLinCLKernel implements ILcdDisposable {
  /**
   * Vendor IDs compared with TLinCLDeviceInfo.getVendorID() when choosing debug build options.
   */
  private static final  int INTEL_VENDOR_ID = 0x8086;
  private static final  int AMD_VENDOR_ID = 0x1002;
  private static final  int NVIDIA_VENDOR_ID = 0x10DE;

  private TLinCLContext context;
  private CLProgram program;
  private CLKernel kernel;
  /**
   * Owns every buffer it holds: a replaced buffer is released in setBufferArg and the rest in
   * dispose. Keys are kernel argument indices.
   */
  private HashMap<Integer, CLBuffer> argBuffers;
  /**
   * Device time of the last profiled launch, computed as END minus START; only launch1D writes it,
   * and it stays 0 until the first profiled launch1D.
   */
  private long lastExecutionTime;

  /**
   * Builds from a stream, using build() without options when aBuildOptions is null. Unlike the
   * String constructor, this one never adds debug options, and it declares IOException for reading
   * the stream.
   */
  TLinCLKernel(TLinCLContext aContext, InputStream aSourceInputStream, String aKernelName,
               String aBuildOptions) throws IOException {
    context = aContext;
    argBuffers = new HashMap<Integer, CLBuffer>();
    if(aBuildOptions == null) {
      program = aContext.getContext().createProgram(aSourceInputStream).build();
    } else {
      program = aContext.getContext().createProgram(aSourceInputStream).build(aBuildOptions);
    }
    kernel = program.createCLKernel(aKernelName);
  }

  TLinCLKernel(TLinCLContext aContext, String aSource, String aKernelName,
               String aBuildOptions) {
    context = aContext;
    argBuffers = new HashMap<Integer, CLBuffer>();

    // Boolean.getBoolean is true only when the system property is set to "true" in any case;
    // otherwise the source is built with the given options unchanged.
    if(Boolean.getBoolean("com.luciad.opencl.debug")) {
      File tempFile;
      try {
        // The source is saved to a temporary file so its path can be handed to the Intel -s option
        // below; deleteOnExit removes it when the JVM exits.
        tempFile = Files.createTempFile(null, null).toFile();
        tempFile.deleteOnExit();
        FileWriter o = new FileWriter(tempFile);
        try {
          o.write(aSource);
        } finally {
          o.close();
        }
      } catch (IOException e) {
        // Wrapped in the unchecked CLException because this constructor does not declare
        // IOException.
        throw new CLException(e.getMessage());
      }

      // Add build options for Debugging

      long vendorID = aContext.getDeviceInfo().getVendorID();
      // Optimizations are disabled for every vendor in debug mode; the other flags are added per
      // vendor and platform version.
      String debugOpts = "-" + "cl-opt-disable";

      // Request debug information on Intel and AMD devices
      if (vendorID == INTEL_VENDOR_ID || vendorID == AMD_VENDOR_ID)
        debugOpts += " -g";

      // -s is Intel-specific option
      if(vendorID == INTEL_VENDOR_ID)
        debugOpts += " -s \"" + tempFile.getAbsolutePath() + "\"";

      // Use CL_PRINTF for OpenCL 1.2 or vendor specific print options
      if (aContext.getPlatform().isAtLeast(1, 2)) {
        debugOpts += " -D CL_PRINTF";
      } else {
        // Below OpenCL 1.2 the first matching printf extension wins, checked in the order Intel,
        // AMD, ARM; with none of them no printf define is added.
        Set<String> extensions = aContext.getDevice().getExtensions();
        if (extensions.contains("cl_intel_printf")) {
          debugOpts += " -D INTEL_PRINTF";
        } else if (extensions.contains("cl_amd_printf")) {
          debugOpts += " -D AMD_PRINTF";
        } else if (extensions.contains("cl_arm_printf")) {
          debugOpts += " -D ARM_PRINTF";
        }
      }
      // Debug options go after the caller's options. For example, "-DN=4" on an Intel device whose
      // platform is below 1.2 and reports cl_intel_printf becomes "-DN=4 -cl-opt-disable -g -s
      // "<temp path>" -D INTEL_PRINTF".
      if(aBuildOptions != null) {
        aBuildOptions += " " + debugOpts;
      } else {
        aBuildOptions = debugOpts;
      }
    }

    if(aBuildOptions == null) {
      program = aContext.getContext().createProgram(aSource).build();
    } else {
      program = aContext.getContext().createProgram(aSource).build(aBuildOptions);
    }
    kernel = program.createCLKernel(aKernelName);
  }

  /**
   * Returns -1 when profiling is off so callers can tell a missing measurement from a real one;
   * with profiling on it returns the last launch1D measurement.
   */
  public long getExecutionTime(){
    if (context.isProfilingEnabled())
      return lastExecutionTime;
    return -1;
  }

  /**
   * All buffers are bound to their indices first, then each READ_ONLY buffer is written to the
   * device without blocking. Only READ_ONLY buffers are uploaded and only WRITE_ONLY ones
   * downloaded, so the mode chosen at creation decides the direction of transfer.
   */
  private void uploadInputBuffers(){
    for (Integer index : argBuffers.keySet()) {
      kernel.setArg(index, argBuffers.get(index));
    }
    for (CLBuffer buffer : argBuffers.values()) {
      if(buffer.isReadOnly())
        context.getCommandQueue().putWriteBuffer(buffer, false);
    }
  }

  private void downloadOutputBuffers() {
    // Blocking reads fill each WRITE_ONLY buffer's host copy before the launch method returns; the
    // getResultAs* methods read that copy.
    for (CLBuffer buffer : argBuffers.values()) {
      if(buffer.isWriteOnly())
        context.getCommandQueue().putReadBuffer(buffer, true);
    }
  }

  /**
   * With profiling enabled the kernel is enqueued with a one-slot event list and the call waits
   * for that event so its START and END counters can be read; for example START 1000 and END 1750
   * store 750. Without profiling the kernel is enqueued without an event.
   */
  public void launch1D(long aGlobalWorkOffset, long aGlobalWorkSize, long aLocalWorkSize) {
    uploadInputBuffers();
    if (context.isProfilingEnabled()) {
      CLEventList eventList = new CLEventList(1);
      context.getCommandQueue().put1DRangeKernel(kernel, aGlobalWorkOffset, aGlobalWorkSize, aLocalWorkSize, eventList);
      context.getCommandQueue().putWaitForEvents(eventList, true);
      long start = eventList.getEvent(0).getProfilingInfo(CLEvent.ProfilingCommand.START);
      long end = eventList.getEvent(0).getProfilingInfo(CLEvent.ProfilingCommand.END);
      lastExecutionTime = end - start;
    } else {
      context.getCommandQueue().put1DRangeKernel(kernel, aGlobalWorkOffset, aGlobalWorkSize, aLocalWorkSize);
    }
    downloadOutputBuffers();
  }

  /**
   * Same upload, run and download sequence as launch1D but over two dimensions; it never records
   * an execution time.
   */
  public void launch2D(long aGlobalWorkOffsetX, long aGlobalWorkOffsetY, long aGlobalWorkSizeX,
                       long aGlobalWorkSizeY, long aLocalWorkSizeX, long aLocalWorkSizeY) {
    uploadInputBuffers();
    context.getCommandQueue().put2DRangeKernel(kernel, aGlobalWorkOffsetX, aGlobalWorkOffsetY,
                                               aGlobalWorkSizeX, aGlobalWorkSizeY,
                                               aLocalWorkSizeX, aLocalWorkSizeY);
    downloadOutputBuffers();
  }

  /**
   * rewind resets the position to 0 after put, so the whole array is visible to the queue call.
   */
  private PointerBuffer toPointerBuffer(long[] aArray){
    PointerBuffer buffer = PointerBuffer.allocateDirect(aArray.length);
    buffer.put(aArray, 0, aArray.length);
    buffer.rewind();
    return buffer;
  }

  /**
   * Offset and global-size arrays must each have exactly aWorkDim entries, and the local-size
   * array the same or null, which leaves the local size to the OpenCL implementation. For example
   * aWorkDim 2 with two-entry offsets and sizes and a null local array passes, while a three-entry
   * size array throws IllegalArgumentException before anything is enqueued.
   */
  public void launchND(int aWorkDim, long[] aGlobalWorkOffsets, long[] aGlobalWorkSizes, long[] aLocalWorkSizes) {
    boolean validArrays = aGlobalWorkOffsets.length == aWorkDim && aGlobalWorkSizes.length == aWorkDim &&
                          (aLocalWorkSizes == null || aLocalWorkSizes.length == aWorkDim);
    if(!validArrays)
      throw new IllegalArgumentException("Cannot launch OpenCL kernel, invalid size arrays!");
    uploadInputBuffers();
    context.getCommandQueue().putNDRangeKernel(kernel, aWorkDim, toPointerBuffer(aGlobalWorkOffsets),
                                               toPointerBuffer(aGlobalWorkSizes),
                                               aLocalWorkSizes != null ? toPointerBuffer(aLocalWorkSizes) : null);
    downloadOutputBuffers();
  }

  /**
   * Passes null for both offsets and local sizes; only the global-size length is checked.
   */
  public void launchND(int aWorkDim, long[] aGlobalWorkSizes) {
    boolean validArrays = aGlobalWorkSizes.length == aWorkDim;
    if(!validArrays)
      throw new IllegalArgumentException("Cannot launch OpenCL kernel, invalid size arrays!");
    uploadInputBuffers();
    context.getCommandQueue().putNDRangeKernel(kernel, aWorkDim, null, toPointerBuffer(aGlobalWorkSizes), null);
    downloadOutputBuffers();
  }

  /**
   * Releases the buffer previously stored at this index, if any, before the new one takes its
   * place, so each index holds at most one live buffer.
   */
  private void setBufferArg(int aArgIndex, CLBuffer aBuffer) {
    CLBuffer clBuffer = argBuffers.get(aArgIndex);
    if (clBuffer != null) {
      clBuffer.release();
    }
    argBuffers.put(aArgIndex, aBuffer);
  }

  /**
   * aInput true makes a READ_ONLY buffer that launches upload, false a WRITE_ONLY buffer that
   * launches download. If the index already holds a buffer whose capacity is at least aSize it is
   * kept as is, including its old mode and element type; with capacity 100, aSize 80 reuses it and
   * aSize 120 replaces it.
   */
  public void createFloatBufferArg(int aArgIndex, int aSize, boolean aInput){
    if (hasBufferWithCapacity(aArgIndex,aSize)) return;

    setBufferArg(aArgIndex, context.getContext().createFloatBuffer(aSize,
                                                                   aInput ? CLMemory.Mem.READ_ONLY :
                                                                   CLMemory.Mem.WRITE_ONLY));
  }

  public void createDoubleBufferArg(int aArgIndex, int aSize, boolean aInput){
    if (hasBufferWithCapacity(aArgIndex,aSize)) return;

    setBufferArg(aArgIndex, context.getContext().createDoubleBuffer(aSize,
                                                                    aInput ? CLMemory.Mem.READ_ONLY :
                                                                    CLMemory.Mem.WRITE_ONLY));
  }

  public void createByteBufferArg(int aArgIndex, int aSize, boolean aInput){
    if (hasBufferWithCapacity(aArgIndex,aSize)) return;

    setBufferArg(aArgIndex, context.getContext().createByteBuffer(aSize,
                                                                  aInput ? CLMemory.Mem.READ_ONLY :
                                                                  CLMemory.Mem.WRITE_ONLY));
  }

  public void createShortBufferArg(int aArgIndex, int aSize, boolean aInput){
    if (hasBufferWithCapacity(aArgIndex,aSize)) return;

    setBufferArg(aArgIndex, context.getContext().createShortBuffer(aSize,
                                                                   aInput ? CLMemory.Mem.READ_ONLY :
                                                                   CLMemory.Mem.WRITE_ONLY));
  }

  public void createIntBufferArg(int aArgIndex, int aSize, boolean aInput){
    if (hasBufferWithCapacity(aArgIndex,aSize)) return;

    setBufferArg(aArgIndex, context.getContext().createIntBuffer(aSize,
                                                                 aInput ? CLMemory.Mem.READ_ONLY :
                                                                 CLMemory.Mem.WRITE_ONLY));
  }

  public void createLongBufferArg(int aArgIndex, int aSize, boolean aInput){
    if (hasBufferWithCapacity(aArgIndex,aSize)) return;

    setBufferArg(aArgIndex, context.getContext().createLongBuffer(aSize,
                                                                  aInput ? CLMemory.Mem.READ_ONLY :
                                                                  CLMemory.Mem.WRITE_ONLY));
  }

  /**
   * A missing index always counts as too small, so the first call for an index always creates a
   * buffer.
   */
  private boolean hasBufferWithCapacity(int aArgIndex, int aSize) {
    CLBuffer buffer = argBuffers.get(aArgIndex);
    return buffer != null && buffer.getCLCapacity() >= aSize;
  }

  /**
   * Both buffers are rewound so the copy starts at element 0, and the target is rewound again for
   * the next upload. put copies the remaining elements of aData, so aData may be shorter than the
   * CL buffer, but a longer one makes put throw BufferOverflowException; a buffer of the matching
   * type must already exist at aArgIndex.
   */
  public void fillBufferArg(int aArgIndex, FloatBuffer aData){
    CLBuffer<FloatBuffer> clBuffer = argBuffers.get(aArgIndex);
    clBuffer.getBuffer().rewind();
    aData.rewind();
    clBuffer.getBuffer().put(aData);
    clBuffer.getBuffer().rewind();
  }

  /**
   * Each remaining overload repeats the float version's rewind, copy and rewind sequence for its
   * own buffer type.
   */
  public void fillBufferArg(int aArgIndex, DoubleBuffer aData){
    CLBuffer<DoubleBuffer> clBuffer = argBuffers.get(aArgIndex);
    clBuffer.getBuffer().rewind();
    aData.rewind();
    clBuffer.getBuffer().put(aData);
    clBuffer.getBuffer().rewind();
  }

  public void fillBufferArg(int aArgIndex, ByteBuffer aData){
    CLBuffer<ByteBuffer> clBuffer = argBuffers.get(aArgIndex);
    clBuffer.getBuffer().rewind();
    aData.rewind();
    clBuffer.getBuffer().put(aData);
    clBuffer.getBuffer().rewind();
  }

  public void fillBufferArg(int aArgIndex, ShortBuffer aData){
    CLBuffer<ShortBuffer> clBuffer = argBuffers.get(aArgIndex);
    clBuffer.getBuffer().rewind();
    aData.rewind();
    clBuffer.getBuffer().put(aData);
    clBuffer.getBuffer().rewind();
  }

  public void fillBufferArg(int aArgIndex, IntBuffer aData){
    CLBuffer<IntBuffer> clBuffer = argBuffers.get(aArgIndex);
    clBuffer.getBuffer().rewind();
    aData.rewind();
    clBuffer.getBuffer().put(aData);
    clBuffer.getBuffer().rewind();
  }

  public void fillBufferArg(int aArgIndex, LongBuffer aData){
    CLBuffer<LongBuffer> clBuffer = argBuffers.get(aArgIndex);
    clBuffer.getBuffer().rewind();
    aData.rewind();
    clBuffer.getBuffer().put(aData);
    clBuffer.getBuffer().rewind();
  }

  /**
   * Rejects an index with no buffer and a READ_ONLY buffer; a WRITE_ONLY buffer passes.
   */
  private void checkOutputBuffer(int aArgIndex, CLBuffer aClBuffer) {
    if (aClBuffer == null) {
      throw new IllegalArgumentException("Kernel argument with given index ["
                                         + aArgIndex + "] is not a buffer argument");
    }
    if (aClBuffer.isReadOnly()) {
      throw new IllegalArgumentException("Kernel argument with given index ["
                                         + aArgIndex + "] is not an output buffer!");
    }
  }

  /**
   * Rewinds the host copy and returns a read-only view of it; the view shares content with the CL
   * buffer, so a later launch that downloads into it changes what the caller sees.
   */
  public FloatBuffer getResultAsFloatBuffer(int aArgIndex){
    CLBuffer<FloatBuffer> clBuffer = argBuffers.get(aArgIndex);
    checkOutputBuffer(aArgIndex, clBuffer);
    clBuffer.getBuffer().rewind();
    return clBuffer.getBuffer().asReadOnlyBuffer();
  }

  public DoubleBuffer getResultAsDoubleBuffer(int aArgIndex){
    CLBuffer<DoubleBuffer> clBuffer = argBuffers.get(aArgIndex);
    checkOutputBuffer(aArgIndex, clBuffer);
    clBuffer.getBuffer().rewind();
    return clBuffer.getBuffer().asReadOnlyBuffer();
  }

  public ByteBuffer getResultAsByteBuffer(int aArgIndex){
    CLBuffer<ByteBuffer> clBuffer = argBuffers.get(aArgIndex);
    checkOutputBuffer(aArgIndex, clBuffer);
    clBuffer.getBuffer().rewind();
    return clBuffer.getBuffer().asReadOnlyBuffer();
  }

  public ShortBuffer getResultAsShortBuffer(int aArgIndex){
    CLBuffer<ShortBuffer> clBuffer = argBuffers.get(aArgIndex);
    checkOutputBuffer(aArgIndex, clBuffer);
    clBuffer.getBuffer().rewind();
    return clBuffer.getBuffer().asReadOnlyBuffer();
  }

  public IntBuffer getResultAsIntBuffer(int aArgIndex){
    CLBuffer<IntBuffer> clBuffer = argBuffers.get(aArgIndex);
    checkOutputBuffer(aArgIndex, clBuffer);
    clBuffer.getBuffer().rewind();
    return clBuffer.getBuffer().asReadOnlyBuffer();
  }

  public LongBuffer getResultAsLongBuffer(int aArgIndex){
    CLBuffer<LongBuffer> clBuffer = argBuffers.get(aArgIndex);
    checkOutputBuffer(aArgIndex, clBuffer);
    clBuffer.getBuffer().rewind();
    return clBuffer.getBuffer().asReadOnlyBuffer();
  }

  /**
   * Scalar arguments are set on the kernel at once, whereas buffers are bound only at launch; the
   * overload used decides the argument's type, so it must match the kernel parameter.
   */
  public void setArgument(int aArgIndex, int aValue) {
    kernel.setArg(aArgIndex, aValue);
  }

  public void setArgument(int aArgIndex, long aValue) {
    kernel.setArg(aArgIndex, aValue);
  }

  public void setArgument(int aArgIndex, float aValue) {
    kernel.setArg(aArgIndex, aValue);
  }

  public void setArgument(int aArgIndex, double aValue) {
    kernel.setArg(aArgIndex, aValue);
  }

  @Override
  public void dispose() {
    // Releases the kernel before the program it came from, then every argument buffer; with
    // context set to null, the launch methods and getExecutionTime can no longer be called.
    kernel.release();
    program.release();
    for (CLBuffer clBuffer : argBuffers.values()) {
      clBuffer.release();
    }
    argBuffers.clear();
    context = null;
  }

  /**
   * Returns the jogamp CLKernel
   *
   * @return the jogamp CLKernel
   */
  public CLKernel getKernel(){
    return kernel;
  }
}
