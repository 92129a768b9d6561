/*
 * Compiles OpenCL C source into a program for one device and keeps only its native handle. When
 * the build fails, the build log is written at debug level before checkResult throws with the
 * error code. getBuildLog and the static buildLog read the log with a size-then-data query.
 * release frees the native program, after which the handle must not be used.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Represents a handle for a OpenCL program which contains compiled kernels.
 */
public class CLProgram {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(ILspView.class);

  private static final ALinCLBinding binding = CLHelper.getBinding();
  private static final ILinCL cl = CLHelper.getCL();

  private final long programId;

  private CLProgram(long aProgramID) {
    programId = aProgramID;
  }

  static CLProgram create(long aContextID, long aDeviceID, String aSource, String aBuildOptions) {
    IntBuffer error = binding.getNIOBufferFactory().newIntBuffer(1);
    long programID = cl.clCreateProgramWithSource(aContextID, aSource, error);
    // A null option string becomes empty. A null callback makes clBuildProgram return only after
    // the build has finished, so res already holds the final result.
    int res = cl.clBuildProgram(programID, aDeviceID, aBuildOptions != null ? aBuildOptions : "", null, 0L);
    if (res != 0) {
      // The log is read before checkResult throws, so the compiler messages reach the debug log.
      String log = CLProgram.buildLog(aDeviceID, programID);
      logger.debug(log);
      CLHelper.checkResult(res, "Could not build CL program.");
    }
    return new CLProgram(programID);
  }

  /**
   * Returns the build log for this program and the specified device.
   */
  @SuppressWarnings("UnusedDeclaration")
  public String getBuildLog(long aDeviceID) {
    return buildLog(aDeviceID, programId);
  }

  /**
   * Returns the build log for the specified program and device.
   */
  public static String buildLog(long aDeviceID, long aProgramID){
    ILcdPointerBuffer p = binding.getNIOBufferFactory().newPointerBuffer(1);
    // 4483: CL_PROGRAM_BUILD_LOG
    cl.clGetProgramBuildInfo(aProgramID, aDeviceID, 4483, (ByteBuffer) null, p);
    ByteBuffer logBuffer = binding.getNIOBufferFactory().newByteBuffer((int) p.get(0));
    cl.clGetProgramBuildInfo(aProgramID, aDeviceID, 4483, logBuffer, p.rewind());
    byte[] bytes = new byte[(int)p.get(0)];
    logBuffer.rewind();
    logBuffer.get(bytes);
    return new String(bytes);
  }

  public long getID() {
    return programId;
  }

  void release() {
    cl.clReleaseProgram(programId);
  }

}
