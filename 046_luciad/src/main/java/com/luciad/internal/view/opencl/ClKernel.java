package com.luciad.internal.view.opencl;

import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.internal.view.binding.cl.OpenClLibrary;
import com.luciad.util.Disposable;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.support.PointerBuffer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.luciad.internal.view.opencl.ClUtil.checkCode;
import static com.luciad.internal.view.opencl.ClUtil.checkError;

/**
 * Class which represents an OpenCL kernel. The class is more or less a wrapper for the OpenCL API.
 */
public class ClKernel implements Disposable {

  /**
   * Shared by all kernels. clCommands is package-visible so ClBufferArg can release memory objects
   * through it.
   */
  private static final OpenClLibrary clApi = ClUtil.getLibrary();
  static final OpenClFunctions clCommands = ClUtil.getFunctions();
  /**
   * Accepts both "OpenCL 1.2 ..." and "OpenCL C 1.2 ...". Group 1 is the major and group 2 the
   * minor version, so "OpenCL C 2.0 foo" gives 2 and 0.
   */
  private static final Pattern OPENCL_VERSION_PATTERN = Pattern.compile("OpenCL (?:C )?(\\d+)\\.(\\d+)(.*)");
  private static final int INTEL_VENDOR_ID = 0x8086;
  private static final int AMD_VENDOR_ID = 0x1002;
  private static final int NVIDIA_VENDOR_ID = 0x10de;

  /**
   * Profiling query names for getEventProfilingInfo, and memory flags that getMemFlags combines.
   */
  private static final int CL_PROFILING_COMMAND_START = 0x1282;
  private static final int CL_PROFILING_COMMAND_END = 0x1283;
  private static final int CL_MEM_WRITE_ONLY = 0x2;
  private static final int CL_MEM_READ_ONLY = 0x4;
  private static final int CL_MEM_USE_HOST_PTR = 0x8;

  /**
   * Maps a kernel argument index to its buffer argument. Scalar arguments are set directly on the
   * kernel and are not kept here.
   */
  private OpenClContext context;
  private Program program;
  private long kernel;
  private HashMap<Integer, ClBufferArg> arguments;

  /**
   * Difference of the end and start profiling counters of the last launch3D that went through the
   * GL interop path. OpenCL reports these counters in nanoseconds. Stays 0 until such a launch.
   */
  private long executionTime;

  /**
   * One-int out-parameter that receives the OpenCL error code of create calls. It is rewound
   * before each call so the code lands at index 0, and it is thread-local so calls from different
   * threads don't share the slot.
   */
  private ThreadLocal<IntBuffer> intBuffer = ThreadLocal.withInitial(() -> clApi.getBufferFactory().newIntBuffer(1));

  /**
   * Constructor for this class.
   * @param context the OpenCL context.
   * @param sourceStream the source stream of the OpenCL kernel.
   * @param functionName the name of the kernel function.
   * @param buildOptions The build options as specified by OpenCL.
   */
  ClKernel(OpenClContext context, InputStream sourceStream, String functionName, String buildOptions) throws IOException {
    this.context = context;
    arguments = new HashMap<>();
    // The whole stream is read into a string first. Unlike the String constructor, this one never
    // adds debug flags.
    program = Program.build(this.context.getContextHandle(), this.context.getDevice().getHandle(), StreamUtil.convertToString(sourceStream), buildOptions);
    // createKernel writes its error code into the rewound buffer, and checkError reads it from
    // there.
    this.kernel = clCommands.createKernel(program.getHandle(), functionName, intBuffer.get().rewind());
    checkError(this.kernel, intBuffer.get(), "CL kernel creation failed.");
  }

  /**
   * Constructor for this class.
   * @param context the OpenCL context.
   * @param source the OpenCL C source code.
   * @param functionName the name of the kernel function.
   * @param buildOptions The build options as specified by OpenCL.
   */
  ClKernel(OpenClContext context, String source, String functionName, String buildOptions) {
    this.context = context;
    arguments = new HashMap<>();

    // In debug mode the source is written to a temp file, optimisation is disabled and
    // vendor-specific debug and printf flags are added.
    if (com.luciad.internal.Settings.isEnabled("com.luciad.opencl.debug")) {
      File sourceFile;
      try {
        // Deleted at JVM exit. Only the Intel path passes this file to the compiler with -s.
        sourceFile = Files.createTempFile(null, null).toFile();
        sourceFile.deleteOnExit();
        try (FileWriter writer = new FileWriter(sourceFile)) {
          writer.write(source);
        }
      } catch (IOException e) {
        // Rethrown unchecked because this constructor declares no IOException.
        throw new RuntimeException(e.getMessage());
      }

      long vendorId = context.getDeviceInfo().getVendorCode();
      // Flags accumulate in order. Intel on OpenCL 1.2 gives: -cl-opt-disable -g -s "<path>" -D
      // CL_PRINTF.
      String compilerFlags = "-cl-opt-disable";
      if (vendorId == ClKernel.INTEL_VENDOR_ID || vendorId == ClKernel.AMD_VENDOR_ID) {
        compilerFlags += " -g";
      }
      if (vendorId == ClKernel.INTEL_VENDOR_ID) {
        compilerFlags += " -s \"" + sourceFile.getAbsolutePath() + "\"";
      }

      // If the version string does not match the pattern, it is treated as 1.0, so only the vendor
      // printf extensions are considered.
      String version = context.getExecutor().getVersion();
      Matcher matcher = OPENCL_VERSION_PATTERN.matcher(version);
      short majorVersionPart = 1;
      short minorVersionPart = 0;
      if (matcher.matches()) {
        majorVersionPart = Short.parseShort(matcher.group(1));
        minorVersionPart = Short.parseShort(matcher.group(2));
      }
      // printf is available as of OpenCL 1.2, older versions need a vendor extension
      boolean normalPrintfSupported = majorVersionPart > 1 || (majorVersionPart == 1 && minorVersionPart >= 2);
      if (normalPrintfSupported) {
        compilerFlags += " -D CL_PRINTF";
      } else {
        // Checked in this order and the first hit wins. If none is present, no printf macro is
        // defined.
        Set<String> extensions = context.getDevice().getExtensions();
        if (extensions.contains("cl_intel_printf")) {
          compilerFlags += " -D INTEL_PRINTF";
        } else if (extensions.contains("cl_amd_printf")) {
          compilerFlags += " -D AMD_PRINTF";
        } else if (extensions.contains("cl_arm_printf")) {
          compilerFlags += " -D ARM_PRINTF";
        }
      }

      // Debug flags go after the caller's options. With no caller options they become the whole
      // option string.
      if (buildOptions != null) {
        buildOptions += " " + compilerFlags;
      } else {
        buildOptions = compilerFlags;
      }
    }

    // Outside debug mode buildOptions is passed through unchanged, and it may be null.
    this.program = Program.build(this.context.getContextHandle(), this.context.getDevice().getHandle(), source, buildOptions);
    this.kernel = clCommands.createKernel(program.getHandle(), functionName, intBuffer.get().rewind());
    checkError(this.kernel, intBuffer.get(), "CL kernel creation failed.");
  }

  /**
   * Gets the OpenCL instance of its kernel.
   * @return the OpenCL instance of its kernel.
   */
  public long getKernel() {
    return kernel;
  }

  /**
   * Returns the OpenCL program.
   * @return the OpenCL program.
   */
  public Program getProgram() {
    return program;
  }

  /**
   * Gets the execution time.
   * @return the execution time, or -1 if it is not measured.
   */
  public long getExecutionTime() {
    // Returns -1 whenever the context does not use GL interop, even if a value was stored earlier.
    if (context.isUseGlInterOp()) {
      return executionTime;
    }
    return -1;
  }

  /**
   * Sets the buffer kernel arguments and copies the contents of the input buffers to the device.
   */
  private void uploadArguments() {
    // Every tracked buffer is rebound by index on every launch, so arguments replaced through
    // putArgument take effect.
    for (Integer idx : arguments.keySet()) {
      ClBufferArg buffer = arguments.get(idx);
      checkCode(clCommands.setKernelArgMem(this.kernel, idx, buffer.getHandle()), "Error setting buffer kernel argument.");
    }
    // Only arguments whose isOutput() is true (readWrite true at allocation) are copied to the
    // device. These writes are enqueued before the kernel on the same queue.
    for (ClBufferArg buffer : arguments.values()) {
      if (buffer.isOutput()) {
        copyToBuffer(buffer.getHandle(), buffer.getBuffer());
      }
    }
  }

  /**
   * Write the buffer into the ClBuffer
   */
  public void copyToBuffer(long handle, Buffer buffer) {
    // Non-blocking write at offset 0 from the host buffer. A Buffer of any other type, e.g.
    // LongBuffer, enqueues nothing.
    if (buffer instanceof ByteBuffer) {
      checkCode(clCommands.enqueueWriteBuffer(context.getCommandQueue().getHandle(), handle, false, 0, (ByteBuffer) buffer, null, null), "Error copying data to CL buffer.");
    } else if (buffer instanceof ShortBuffer) {
      checkCode(clCommands.enqueueWriteBuffer(context.getCommandQueue().getHandle(), handle, false, 0, (ShortBuffer) buffer, null, null), "Error copying data to CL buffer.");
    } else if (buffer instanceof IntBuffer) {
      checkCode(clCommands.enqueueWriteBuffer(context.getCommandQueue().getHandle(), handle, false, 0, (IntBuffer) buffer, null, null), "Error copying data to CL buffer.");
    } else if (buffer instanceof FloatBuffer) {
      checkCode(clCommands.enqueueWriteBuffer(context.getCommandQueue().getHandle(), handle, false, 0, (FloatBuffer) buffer, null, null), "Error copying data to CL buffer.");
    } else if (buffer instanceof DoubleBuffer) {
      checkCode(clCommands.enqueueWriteBuffer(context.getCommandQueue().getHandle(), handle, false, 0, (DoubleBuffer) buffer, null, null), "Error copying data to CL buffer.");
    }
  }

  /**
   * This method will read back supported storage representation outputs into its generic buffer representation
   * of the internal OpenCL buffers.
   */
  private void readBackOutputs() {
    // Blocking reads of arguments whose isOutput() is false. When this returns, their host buffers
    // hold the kernel results.
    for (ClBufferArg buffer : arguments.values()) {
      if (!buffer.isOutput()) {
        if (buffer.getBuffer() instanceof ByteBuffer) {
          clCommands.enqueueReadBuffer(context.getCommandQueue().getHandle(), buffer.getHandle(), true, 0, (ByteBuffer) buffer.getBuffer(), null, null);
        } else if (buffer.getBuffer() instanceof ShortBuffer) {
          clCommands.enqueueReadBuffer(context.getCommandQueue().getHandle(), buffer.getHandle(), true, 0, (ShortBuffer) buffer.getBuffer(), null, null);
        } else if (buffer.getBuffer() instanceof IntBuffer) {
          clCommands.enqueueReadBuffer(context.getCommandQueue().getHandle(), buffer.getHandle(), true, 0, (IntBuffer) buffer.getBuffer(), null, null);
        } else if (buffer.getBuffer() instanceof FloatBuffer) {
          clCommands.enqueueReadBuffer(context.getCommandQueue().getHandle(), buffer.getHandle(), true, 0, (FloatBuffer) buffer.getBuffer(), null, null);
        } else if (buffer.getBuffer() instanceof DoubleBuffer) {
          clCommands.enqueueReadBuffer(context.getCommandQueue().getHandle(), buffer.getHandle(), true, 0, (DoubleBuffer) buffer.getBuffer(), null, null);
        }
      }
    }
  }

  /**
   * Launches its kernel over a one dimensional range.
   * @param offset the global work offset.
   * @param globalWorkSize the global work size.
   * @param localWorkSize the local work size, or 0 to leave it to OpenCL.
   */
  public void launch3D(long offset, long globalWorkSize, long localWorkSize) {
    // Order matters: bind and upload arguments, enqueue the kernel, then read results back. The
    // range has one dimension (see ClCommandQueue.enqueueRange3D).
    uploadArguments();
    if (context.isUseGlInterOp()) {
      // With GL interop an event is requested so the call can wait for the kernel and read its
      // profiling counters.
      PointerBuffer event = clApi.getBufferFactory().newPointerBuffer(1);
      context.getCommandQueue().enqueueRange3D(kernel, offset, globalWorkSize, localWorkSize, null, event);
      event.rewind();
      // Waiting makes sure the kernel has finished before the counters are queried.
      checkCode(clCommands.waitForEvents(event), "Error waiting for kernel event.");
      LongBuffer param = clApi.getBufferFactory().newLongBuffer(1);
      checkCode(clCommands.getEventProfilingInfo(event.get(0), CL_PROFILING_COMMAND_START, param, null), "Could not retrieve start execution time");
      long start = param.get(0);
      // Rewound so the second query also writes at index 0.
      param.rewind();
      checkCode(clCommands.getEventProfilingInfo(event.get(0), CL_PROFILING_COMMAND_END, param, null), "Could not retrieve start execution time");

      long end = param.get(0);
      checkCode(clCommands.releaseEvent(event.get(0)), "Could not release event.");
      executionTime = end - start;
    } else {
      context.getCommandQueue().enqueueRange3D(kernel, offset, globalWorkSize, localWorkSize, null, null);
    }
    readBackOutputs();
  }

  /**
   * Launches its kernel using 2 dimensional ranges.
   * @param offsetRangeX the offset of the first dimension.
   * @param offsetRangeY the offset of the second dimension.
   * @param globalWorkSizeX the global work size of the first dimension.
   * @param globalWorkSizeY the global work size of the second dimension.
   * @param localWorkSizeX the local work size of the first dimension.
   * @param localWorkSizeY the local work size of the second dimension.
   */
  public void launch2D(long offsetRangeX, long offsetRangeY, long globalWorkSizeX, long globalWorkSizeY, long localWorkSizeX, long localWorkSizeY) {
    uploadArguments();
    // The local size is only used when both local sizes are non-zero.
    context.getCommandQueue().enqueueRange2D(kernel, offsetRangeX, offsetRangeY, globalWorkSizeX, globalWorkSizeY, localWorkSizeX, localWorkSizeY, null, null);
    readBackOutputs();
  }

  /**
   * Copies the longs into a pointer-sized buffer rewound to 0, as OpenCL expects size arrays.
   * Example: {64, 32} gives a buffer of two elements.
   */
  private PointerBuffer toSizeArray(long[] values) {
    PointerBuffer res = clApi.getBufferFactory().newPointerBuffer(values.length);
    res.putAll(values, 0, values.length);
    res.rewind();
    return res;
  }

  /**
   * Each array must hold exactly workDim entries. localWorkSize may be null, which lets OpenCL
   * choose the work-group size.
   */
  public void launchNDRange(int workDim, long[] globalOffset, long[] globalWorkSize, long[] localWorkSize) {
    if (globalOffset.length != workDim ||
        globalWorkSize.length != workDim ||
        (localWorkSize != null && localWorkSize.length != workDim)) {
      throw new IllegalArgumentException("Cannot launch OpenCL kernel, invalid size arrays!");
    }
    uploadArguments();
    context.getCommandQueue().enqueueNDRange(kernel, workDim, toSizeArray(globalOffset), toSizeArray(globalWorkSize), localWorkSize != null ? toSizeArray(localWorkSize) : null, null, null);
    readBackOutputs();
  }

  public void launchNDRangeSimple(int workDim, long[] globalWorkSize) {
    if (globalWorkSize.length != workDim) {
      throw new IllegalArgumentException("Cannot launch OpenCL kernel, invalid size arrays!");
    }
    uploadArguments();
    // No offset is given, so global ids start at 0 in every dimension.
    context.getCommandQueue().enqueueNDRange(kernel, workDim, null, toSizeArray(globalWorkSize), null, null, null);
    readBackOutputs();
  }

  /**
   * Puts an argument at a given index.
   * @param idx the index of the argument.
   * @param argument the argument itself.
   */
  private void putArgument(int idx, ClBufferArg argument) {
    // The map owns its arguments: replacing one releases the OpenCL memory of the previous one at
    // that index.
    ClBufferArg oldArg = arguments.get(idx);
    if (oldArg != null) {
      oldArg.release();
    }
    arguments.put(idx, argument);
  }


  //Creation of float buffers for parameters.

  /**
   * Allocates a float buffer for a counterpart in the OpenCL kernel.
   * @param idx the kernel argument index.
   * @param size the size of the float buffer.
   * @param readWrite true for a read-only buffer that is copied to the device, false for a write-only buffer that is read back.
   */
  public void allocateFloatBuffer(int idx, int size, boolean readWrite) {
    // An existing argument whose capacity in elements is at least size is kept as is, whatever its
    // element type or readWrite flag.
    if (hasBufferWithCapacity(idx, size)) {
      return;
    }
    FloatBuffer floatBuffer = clApi.getBufferFactory().newFloatBuffer(size);
    // CL_MEM_USE_HOST_PTR makes OpenCL use this host buffer as its storage, so the buffer stays
    // referenced by the ClBufferArg.
    long ptr = clCommands.createBuffer(context.getContextHandle(), getMemFlags(readWrite), floatBuffer, intBuffer.get().rewind());
    checkError(ptr, intBuffer.get(), "CL buffer could not be created");
    putArgument(idx, new ClBufferArg(ptr, floatBuffer, readWrite));
  }

  /**
   * Allocates a double buffer for a counterpart in the OpenCL kernel.
   * @param idx the kernel argument index.
   * @param size the size of the double buffer.
   * @param readWrite true for a read-only buffer that is copied to the device, false for a write-only buffer that is read back.
   */
  public void allocateDoubleBuffer(int idx, int size, boolean readWrite) {
    if (hasBufferWithCapacity(idx, size)) {
      return;
    }
    DoubleBuffer doubleBuffer = clApi.getBufferFactory().newDoubleBuffer(size);
    long ptr = clCommands.createBuffer(context.getContextHandle(), getMemFlags(readWrite), doubleBuffer, intBuffer.get().rewind());
    checkError(ptr, intBuffer.get(), "CL buffer could not be created");
    putArgument(idx, new ClBufferArg(ptr, doubleBuffer, readWrite));
  }

  /**
   * true gives READ_ONLY|USE_HOST_PTR = 0x4|0x8 = 0xC. false gives WRITE_ONLY|USE_HOST_PTR =
   * 0x2|0x8 = 0xA.
   */
  private int getMemFlags(boolean readWrite) {
    return (readWrite ? CL_MEM_READ_ONLY : CL_MEM_WRITE_ONLY) | CL_MEM_USE_HOST_PTR;
  }

  /**
   * Allocates a byte buffer for a counterpart in the OpenCL kernel.
   * @param idx the kernel argument index.
   * @param size the size of the byte buffer.
   * @param readWrite true for a read-only buffer that is copied to the device, false for a write-only buffer that is read back.
   */
  public void allocateByteBuffer(int idx, int size, boolean readWrite) {
    if (hasBufferWithCapacity(idx, size)) {
      return;
    }
    ByteBuffer byteBuffer = clApi.getBufferFactory().newByteBuffer(size);
    long ptr = clCommands.createBuffer(context.getContextHandle(), getMemFlags(readWrite), byteBuffer, intBuffer.get().rewind());
    checkError(ptr, intBuffer.get(), "CL buffer could not be created");
    putArgument(idx, new ClBufferArg(ptr, byteBuffer, readWrite));
  }

  /**
   * Allocates a short buffer for a counterpart in the OpenCL kernel.
   * @param idx the kernel argument index.
   * @param size the size of the short buffer.
   * @param readWrite true for a read-only buffer that is copied to the device, false for a write-only buffer that is read back.
   */
  public void allocateShortBuffer(int idx, int size, boolean readWrite) {
    if (hasBufferWithCapacity(idx, size)) {
      return;
    }
    ShortBuffer shortBuffer = clApi.getBufferFactory().newShortBuffer(size);
    long ptr = clCommands.createBuffer(context.getContextHandle(), getMemFlags(readWrite), shortBuffer, intBuffer.get().rewind());
    checkError(ptr, intBuffer.get(), "CL buffer could not be created");
    putArgument(idx, new ClBufferArg(ptr, shortBuffer, readWrite));
  }

  /**
   * Allocates a int buffer for a counterpart in the OpenCL kernel.
   * @param idx the kernel argument index.
   * @param size the size of the int buffer.
   * @param readWrite true for a read-only buffer that is copied to the device, false for a write-only buffer that is read back.
   */
  public void allocateIntBuffer(int idx, int size, boolean readWrite) {
    if (hasBufferWithCapacity(idx, size)) {
      return;
    }
    IntBuffer intBuffer = clApi.getBufferFactory().newIntBuffer(size);
    // The local intBuffer shadows the field, so the error slot is reached through this.intBuffer.
    long ptr = clCommands.createBuffer(context.getContextHandle(), getMemFlags(readWrite), intBuffer, this.intBuffer.get().rewind());
    checkError(ptr, this.intBuffer.get(), "CL buffer could not be created");
    putArgument(idx, new ClBufferArg(ptr, intBuffer, readWrite));
  }

  /**
   * Capacity counts elements, not bytes. A float argument of capacity 100 satisfies a request for
   * 64.
   */
  private boolean hasBufferWithCapacity(int idx, int size) {
    ClBufferArg clArg = arguments.get(idx);
    return clArg != null && clArg.getBuffer().capacity() >= size;
  }

  //Initialize buffers class.

  /**
   * This method initializes a float buffer with a given float buffer. Note the float buffer
   * needs to fit the size of the OpenCL kernel float buffer.
   * @param idx the kernel argument index.
   * @param buffer the given float buffer.
   */
  public void writeFloatBuffer(int idx, FloatBuffer buffer) {
    // Copies the whole source, from position 0, into the argument from position 0. It throws if no
    // argument exists at idx, if its type differs, or if the source exceeds its capacity. The data
    // reaches the device on the next launch only for arguments uploaded by uploadArguments.
    ClBufferArg floatBuffer = arguments.get(idx);
    ((FloatBuffer) floatBuffer.getBuffer()).rewind();
    buffer.rewind();
    ((FloatBuffer) floatBuffer.getBuffer()).put(buffer);
    ((FloatBuffer) floatBuffer.getBuffer()).rewind();
  }

  /**
   * This method initializes a double buffer with a given double buffer. Note the double buffer
   * needs to fit the size of the OpenCL kernel double buffer.
   * @param idx the kernel argument index.
   * @param buffer the given double buffer.
   */
  public void writeDoubleBuffer(int idx, DoubleBuffer buffer) {
    ClBufferArg doubleBuffer = arguments.get(idx);
    ((DoubleBuffer) doubleBuffer.getBuffer()).rewind();
    buffer.rewind();
    ((DoubleBuffer) doubleBuffer.getBuffer()).put(buffer);
    ((DoubleBuffer) doubleBuffer.getBuffer()).rewind();
  }

  /**
   * This method initializes a byte buffer with a given byte buffer. Note the byte buffer
   * needs to fit the size of the OpenCL kernel byte buffer.
   * @param idx the kernel argument index.
   * @param buffer the given byte buffer.
   */
  public void writeByteBuffer(int idx, ByteBuffer buffer) {
    ClBufferArg byteBuffer = arguments.get(idx);
    ((ByteBuffer) byteBuffer.getBuffer()).rewind();
    buffer.rewind();
    ((ByteBuffer) byteBuffer.getBuffer()).put(buffer);
    ((ByteBuffer) byteBuffer.getBuffer()).rewind();
  }

  /**
   * This method initializes a short buffer with a given short buffer. Note the short buffer
   * needs to fit the size of the OpenCL kernel short buffer.
   * @param idx the kernel argument index.
   * @param buffer the given short buffer.
   */
  public void writeShortBuffer(int idx, ShortBuffer buffer) {
    ClBufferArg shortBuffer = arguments.get(idx);
    ((ShortBuffer) shortBuffer.getBuffer()).rewind();
    buffer.rewind();
    ((ShortBuffer) shortBuffer.getBuffer()).put(buffer);
    ((ShortBuffer) shortBuffer.getBuffer()).rewind();
  }

  /**
   * This method initializes a int buffer with a given int buffer. Note the int buffer
   * needs to fit the size of the OpenCL kernel int buffer.
   * @param idx the kernel argument index.
   * @param buffer the given int buffer.
   */
  public void writeIntBuffer(int idx, IntBuffer buffer) {
    ClBufferArg intBuffer = arguments.get(idx);
    ((IntBuffer) intBuffer.getBuffer()).rewind();
    buffer.rewind();
    ((IntBuffer) intBuffer.getBuffer()).put(buffer);
    ((IntBuffer) intBuffer.getBuffer()).rewind();
  }

  /**
   * This method initializes a long buffer with a given long buffer. Note the long buffer
   * needs to fit the size of the OpenCL kernel long buffer.
   * @param idx the kernel argument index.
   * @param buffer the given long buffer.
   */
  public void writeLongBuffer(int idx, LongBuffer buffer) {
    // Same rules as the other write methods, with LongBuffer.
    ClBufferArg longBuffer = arguments.get(idx);
    ((LongBuffer) longBuffer.getBuffer()).rewind();
    buffer.rewind();
    ((LongBuffer) longBuffer.getBuffer()).put(buffer);
    ((LongBuffer) longBuffer.getBuffer()).rewind();
  }

  //Reading buffers class.

  private void checkOutputBuffer(int idx, ClBufferArg buffer) {
    // Accepts only arguments with isOutput() false, that is, those read back after a launch.
    if (buffer == null) {
      throw new IllegalArgumentException("Kernel argument with given index [" + idx + "] is not a buffer argument");
    }
    if (buffer.isOutput()) {
      throw new IllegalArgumentException("Kernel argument with given index [" + idx + "] is not an output buffer!");
    }
  }

  /**
   * This method returns a float buffer referencing the content of the OpenCL kernel float buffer.
   * @param idx the kernel argument index.
   * @return a read only version of the float buffer.
   */
  public FloatBuffer readFloatBuffer(int idx) {
    // The read-only view shares content with the argument, so the next launch overwrites what it
    // shows.
    ClBufferArg floatBuffer = arguments.get(idx);
    checkOutputBuffer(idx, floatBuffer);
    ((FloatBuffer) floatBuffer.getBuffer()).rewind();
    return ((FloatBuffer) floatBuffer.getBuffer()).asReadOnlyBuffer();
  }

  /**
   * This method returns a double buffer referencing the content of the OpenCL kernel double buffer.
   * @param idx the kernel argument index.
   * @return a read only version of the double buffer.
   */
  public DoubleBuffer readDoubleBuffer(int idx) {
    ClBufferArg doubleBuffer = arguments.get(idx);
    checkOutputBuffer(idx, doubleBuffer);
    ((DoubleBuffer) doubleBuffer.getBuffer()).rewind();
    return ((DoubleBuffer) doubleBuffer.getBuffer()).asReadOnlyBuffer();
  }

  /**
   * This method returns a byte buffer referencing the content of the OpenCL kernel byte buffer.
   * @param idx the kernel argument index.
   * @return a read only version of the byte buffer.
   */
  public ByteBuffer readByteBuffer(int idx) {
    ClBufferArg byteBuffer = arguments.get(idx);
    checkOutputBuffer(idx, byteBuffer);
    ((ByteBuffer) byteBuffer.getBuffer()).rewind();
    return ((ByteBuffer) byteBuffer.getBuffer()).asReadOnlyBuffer();
  }

  /**
   * This method returns a short buffer referencing the content of the OpenCL kernel short buffer.
   * @param idx the kernel argument index.
   * @return a read only version of the short buffer.
   */
  public ShortBuffer readShortBuffer(int idx) {
    ClBufferArg shortBuffer = arguments.get(idx);
    checkOutputBuffer(idx, shortBuffer);
    ((ShortBuffer) shortBuffer.getBuffer()).rewind();
    return ((ShortBuffer) shortBuffer.getBuffer()).asReadOnlyBuffer();
  }

  /**
   * This method returns a int buffer referencing the content of the OpenCL kernel int buffer.
   * @param idx the kernel argument index.
   * @return a read only version of the int buffer.
   */
  public IntBuffer readIntBuffer(int idx) {
    ClBufferArg intBuffer = arguments.get(idx);
    checkOutputBuffer(idx, intBuffer);
    ((IntBuffer) intBuffer.getBuffer()).rewind();
    return ((IntBuffer) intBuffer.getBuffer()).asReadOnlyBuffer();
  }

  /**
   * This method returns a long buffer referencing the content of the OpenCL kernel long buffer.
   * @param idx the kernel argument index.
   * @return a read only version of the long buffer.
   */
  public LongBuffer readLongBuffer(int idx) {
    ClBufferArg longBuffer = arguments.get(idx);
    checkOutputBuffer(idx, longBuffer);
    ((LongBuffer) longBuffer.getBuffer()).rewind();
    return ((LongBuffer) longBuffer.getBuffer()).asReadOnlyBuffer();
  }

  /**
   * This method sets a 32-bit integer argument.
   * @param idx the kernel argument index.
   * @param value the value.
   */
  public void setIntArg(int idx, int value) {
    // Passed as a one-element array; the argument size follows from the element type, here 4
    // bytes.
    final int[] params = new int[]{value};
    checkCode(clCommands.setKernelArg(this.kernel, idx, params), String.format("Error setting kernel argument at index: %d.", idx));
  }

  /**
   * This method sets a 64-bit integer argument.
   * @param idx the kernel argument index.
   * @param value the value.
   */
  public void setLongArg(int idx, long value) {
    final long[] params = new long[]{value};
    checkCode(clCommands.setKernelArg(this.kernel, idx, params), String.format("Error setting kernel argument at index: %d.", idx));
  }

  /**
   * This method sets a single precision floating point argument.
   * @param idx the kernel argument index.
   * @param value the value.
   */
  public void setFloatArg(int idx, float value) {
    final float[] params = new float[]{value};
    checkCode(clCommands.setKernelArg(this.kernel, idx, params), String.format("Error setting kernel argument at index: %d.", idx));
  }

  /**
   * This method sets a double precision floating point argument.
   * @param idx the kernel argument index.
   * @param value the value.
   */
  public void setDoubleArg(int idx, double value) {
    final double[] params = new double[]{value};
    checkCode(clCommands.setKernelArg(this.kernel, idx, params), String.format("Error setting kernel argument at index: %d.", idx));
  }

  public void setLongArgViaBuffer(int idx, long value) {
    // The value goes into a one-element PointerBuffer rather than a long array, so the argument
    // takes that buffer's element width.
    PointerBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newPointerBuffer(1);
    buffer.put(value);
    buffer.rewind();
    checkCode(clCommands.setKernelArg(this.kernel, idx, buffer), String.format("Error setting kernel argument at index: %d with value: %d.", idx, value));
  }

  @Override
  public void dispose() {
    // The kernel is released before the program it was created from, then all buffer arguments.
    // After this the context is null and launches fail.
    checkCode(clCommands.releaseKernel(kernel), "Could not release kernel.");
    program.release();
    for (ClBufferArg arg : arguments.values()) {
      arg.release();
    }
    arguments.clear();
    context = null;
  }
}
