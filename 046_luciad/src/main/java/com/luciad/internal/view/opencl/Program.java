/*
 * Compiles OpenCL source for a single device into a program handle and exposes its build log.
 * build creates the program from source and builds it with the given options. On a nonzero build
 * status it reads the log, writes it at debug level, and throws with the log in the message. An
 * instance holds only the native handle, which release frees.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.view.binding.opencl.OpenClContext;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gpu.memory.PointerBuffer;
import com.luciad.view.lightspeed.ILspView;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class Program {
  private static final Logger LOG = LoggerFactory.getLogger(ILspView.class);

  private static final OpenClContext library = ClUtil.getLibrary();
  private static final OpenClFunctions functions = ClUtil.getFunctions();

  private final long handle;

  private Program(long handle) {
    this.handle = handle;
  }

  /**
   * Package-private, so only classes in this package can build programs. Null options are replaced
   * by an empty string.
   */
  static Program build(long context, long device, String source, String options) {
    IntBuffer errno = library.getAllocator().allocateIntBuffer(1);
    long res = functions.createProgramWithSource(context, source, errno);

    int ok = functions.buildProgram(res, device, options == null ? "" : options, null, 0);
    if (ok != 0) {
      // The log is read before the throw so the exception message can include the compiler output.
      String buildLog = readBuildLog(device, res);
      LOG.debug(buildLog);
      ClUtil.checkCode(ok, "Could not build CL program:\n" + buildLog);
    }

    return new Program(res);
  }

  public String getBuildLog(long device) {
    return readBuildLog(device, handle);
  }

  /**
   * Makes two calls. The first writes the log size into chars; a byte buffer of that size then
   * receives the text. chars is rewound so the second call writes the size at index 0 again, and
   * that value sizes the byte array. The log is decoded with the platform default charset and
   * keeps any trailing zero byte.
   */
  public static String readBuildLog(long device, long handle) {
    PointerBuffer chars = library.getAllocator().allocatePointerBuffer(1);

    // 4483 = CL_PROGRAM_BUILD_LOG
    functions.getProgramBuildInfo(handle, device, 4483, (ByteBuffer) null, chars);
    ByteBuffer length = library.getAllocator().allocateByteBuffer((int) chars.get(0));
    functions.getProgramBuildInfo(handle, device, 4483, length, chars.rewind());

    byte[] res = new byte[(int) chars.get(0)];
    // The rewind lets get copy from the start of the buffer.
    length.rewind();
    length.get(res);
    return new String(res);
  }

  public long getHandle() {
    return handle;
  }

  void release() {
    functions.releaseProgram(handle);
  }
}
