/*
 * Builds one OpenCL program and one kernel from source code for the single device of a
 * TLinCLContext, then lets callers enqueue host-to-device writes on that context's command queue
 * and set scalar or pointer kernel arguments. When the "com.luciad.opencl.debug" property is on,
 * the constructor first writes the source to a temporary file and appends debug build options
 * chosen from the device vendor, the platform's OpenCL version and the device's printf extensions.
 * The context, program and kernel ID live for the kernel's lifetime. dispose releases the kernel,
 * its program and any tracked buffers, so no other method may be called after it.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.TLinSystemProperties;
import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.util.ILcdDisposable;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple OpenCL kernel wrapper.
 */
public class TLinCLKernel implements ILcdDisposable {
  /* Bindings and interfaces for connecting to OpenCL implementation */
  private static final ALinCLBinding binding = CLHelper.getBinding();
  /**
   * Fetched once when the class loads and shared by every kernel.
   */
  private static final ILinCL cl = CLHelper.getCL();

  /**
   * Group 1 is the major version and group 2 the minor version; "OpenCL 1.1 extra" gives 1 and 1,
   * and "OpenCL C 2.0" gives 2 and 0.
   */
  private static final Pattern versionPattern = Pattern.compile("OpenCL (?:C )?(\\d+)\\.(\\d+)(.*)");

  private TLinCLContext context;
  private CLProgram program;

  private long kernelId;
  private HashMap<Integer, ClBuffer> buffers;
  /**
   * Each thread gets its own one-int buffer that receives the error code from clCreateKernel, so
   * kernels built concurrently do not overwrite each other's code.
   */
  private ThreadLocal<IntBuffer> intBuffer = ThreadLocal.withInitial(() -> binding.getNIOBufferFactory().newIntBuffer(1));

  TLinCLKernel(TLinCLContext aContext, String aSource, String aKernelName, String aBuildOptions) {
    context = aContext;
    buffers = new HashMap<>();

    if (TLinSystemProperties.getBoolean("com.luciad.opencl.debug")) {
      File tempFile;
      try {
        // The file lives until the JVM exits; its path is used only by the "-s" option below.
        tempFile = Files.createTempFile(null, null).toFile();
        tempFile.deleteOnExit();
        try (FileWriter kernelWriter = new FileWriter(tempFile)) {
          kernelWriter.write(aSource);
        }
      } catch (IOException ex) {
        throw new RuntimeException(ex.getMessage());
      }

      // Use -g when compiling the kernel for Intel (0x8086) and AMD (0x1002),
      // and -s <kernel_filename> for Intel
      long vendorID = aContext.getDeviceInfo().getVendorID();
      // Optimizations are always disabled in debug mode; vendor-specific flags are appended to
      // this string.
      String debugOpts = "-cl-opt-disable";
      // 32902 and 4098 are the decimal forms of the hexadecimal vendor IDs named above, so vendor
      // 4098 yields "-cl-opt-disable -g".
      if (vendorID == 32902L || vendorID == 4098L) {
        debugOpts += " -g";
      }
      if (vendorID == 32902L) {
        // The path is quoted so that a temp directory containing spaces stays a single option
        // value.
        debugOpts += " -s \"" + tempFile.getAbsolutePath() + "\"";
      }

      // Check CL version support for printf
      String platformVersion = aContext.getPlatformInfo().getVersion();
      Matcher versionMatcher = versionPattern.matcher(platformVersion);
      // Stays false when the version string does not match the pattern, which sends control to the
      // extension checks.
      boolean atLeast12 = false;
      if (versionMatcher.matches()) {
        short majorVersion = Short.parseShort(versionMatcher.group(1));
        short minorVersion = Short.parseShort(versionMatcher.group(2));

        // printf is supported in version 1.2 or newer
        atLeast12 = majorVersion > 1 || (majorVersion == 1 && minorVersion >= 2);
      }
      // For example, "OpenCL 2.0" gives major 2 and defines CL_PRINTF, while "OpenCL 1.1" falls
      // through to the extension checks.
      if (atLeast12) {
        debugOpts += " -D CL_PRINTF";
      } else {
        // Not supported by CL version, check for vendor-specific printf extension support
        Set<String> extensions = aContext.getDevice().getExtensions();
        // Only the first matching extension, in this order, is defined; a device with none gets no
        // printf macro.
        if (extensions.contains("cl_intel_printf")) {
          debugOpts += " -D INTEL_PRINTF";
        } else if (extensions.contains("cl_amd_printf")) {
          debugOpts += " -D AMD_PRINTF";
        } else if (extensions.contains("cl_arm_printf")) {
          debugOpts += " -D ARM_PRINTF";
        }
      }

      // Debug options follow the caller's options, separated by one space.
      if (aBuildOptions != null) {
        aBuildOptions += " " + debugOpts;
      } else {
        aBuildOptions = debugOpts;
      }
    }

    program = CLProgram.create(context.getID(), context.getDevice().getID(), aSource, aBuildOptions);
    // The buffer is rewound so the error code is written at position 0, where checkCreated reads
    // it.
    kernelId = cl.clCreateKernel(program.getID(), aKernelName, intBuffer.get().rewind());

    CLHelper.checkCreated(kernelId, intBuffer.get(), "CL kernel creation failed.");
  }

  public long getID() {
    return kernelId;
  }

  public CLProgram getProgram() {
    return program;
  }

  /**
   * The write is non-blocking and starts at device offset 0; any Buffer subtype other than the
   * five handled below enqueues nothing.
   */
  public void putWriteBuffer(long aCLBufferID, Buffer aBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      CLHelper.checkResult(
          cl.clEnqueueWriteBuffer(context.getCommandQueue().getID(), aCLBufferID, false, 0L, (ByteBuffer) aBuffer, null, null),
          "Error copying data to CL buffer."
      );
    } else if (aBuffer instanceof ShortBuffer) {
      CLHelper.checkResult(
          cl.clEnqueueWriteBuffer(context.getCommandQueue().getID(), aCLBufferID, false, 0L, (ShortBuffer) aBuffer, null, null),
          "Error copying data to CL buffer."
      );
    } else if (aBuffer instanceof IntBuffer) {
      CLHelper.checkResult(
          cl.clEnqueueWriteBuffer(context.getCommandQueue().getID(), aCLBufferID, false, 0L, (IntBuffer) aBuffer, null, null),
          "Error copying data to CL buffer."
      );
    } else if (aBuffer instanceof FloatBuffer) {
      CLHelper.checkResult(
          cl.clEnqueueWriteBuffer(context.getCommandQueue().getID(), aCLBufferID, false, 0L, (FloatBuffer) aBuffer, null, null),
          "Error copying data to CL buffer."
      );
    } else if (aBuffer instanceof DoubleBuffer) {
      CLHelper.checkResult(
          cl.clEnqueueWriteBuffer(context.getCommandQueue().getID(), aCLBufferID, false, 0L, (DoubleBuffer) aBuffer, null, null),
          "Error copying data to CL buffer."
      );
    }
  }

  /**
   * The value is wrapped in a one-element array so the binding passes exactly one int as the
   * argument.
   */
  public void setArgument(int aArgIndex, int aValue) {
    CLHelper.checkResult(
        cl.clSetKernelArg(kernelId, aArgIndex, new int[]{aValue}),
        String.format("Error setting kernel argument at index: %d.", aArgIndex)
    );
  }

  public void setArgument(int aArgIndex, float aValue) {
    CLHelper.checkResult(
        cl.clSetKernelArg(kernelId, aArgIndex, new float[]{aValue}),
        String.format("Error setting kernel argument at index: %d.", aArgIndex)
    );
  }

  /**
   * Sets the kernel argument at the given index to a pointer value.
   *
   * @param aArgIndex the index of the kernel argument
   * @param aPointer  the pointer value
   */
  public void setPointerArgument(int aArgIndex, long aPointer) {
    // The buffer is rewound after the put so the binding reads the pointer from its start.
    ILcdPointerBuffer pointerBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newPointerBuffer(1);
    pointerBuffer.put(aPointer);
    pointerBuffer.rewind();

    CLHelper.checkResult(
        cl.clSetKernelArg(kernelId, aArgIndex, pointerBuffer),
        String.format("Error setting kernel argument at index: %d.", aArgIndex)
    );
  }

  @Override
  public void dispose() {
    // The kernel is released before the program it was created from; afterwards the null context
    // makes putWriteBuffer fail.
    CLHelper.checkResult(cl.clReleaseKernel(kernelId), "Could not release kernel.");
    program.release();
    for (ClBuffer clBuffer : buffers.values()) {
      clBuffer.release();
    }
    buffers.clear();
    context = null;
  }

  /**
   * The released flag makes release idempotent, so a buffer's memory object is freed at most once.
   */
  private static class ClBuffer<T extends Buffer> {

    private long memId;
    private boolean released;

    void release() {
      if (!released) {
        CLHelper.checkResult(cl.clReleaseMemObject(memId), "Could not release CL buffer.");
        released = true;
      }
    }
  }
}
