/*
 * Resolves the OpenCL binding once, when the class loads, and shares it with the other OpenCL
 * wrappers through the static getters. The function table is null when the context is missing or
 * not loaded, and that case is logged once. The class also turns nonzero native error codes and
 * zero handles into RuntimeExceptions. It converts native byte results into Java strings by
 * dropping trailing zero bytes.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.view.binding.opencl.OpenClContext;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ClUtil {
  private static final Logger LOG = LoggerFactory.getLogger(ClUtil.class);
  
  private static final OpenClContext library;
  private static final OpenClFunctions functions;
  
  static {
    library = OpenClContext.getInstance();
    // The short-circuit means getFunctions is never called on a null or unloaded context, and
    // functions stays null in both cases.
    functions = library != null && library.isLoaded() ? library.getFunctions() : null;
    if (functions == null) {
      LOG.info("OpenCL acceleration is not available. This might be caused by an outdated graphics driver, " +
               "please try updating your driver to the latest available version.");
    }
  }

  /**
   * Returns whether the underlying OpenCL library is loaded properly and can be used.
   *
   * @return true if OpenCL acceleration is available
   */
  public static boolean isAvailable() {
    return library != null && library.isLoaded();
  }

  public static OpenClContext getLibrary() {
    return library;
  }

  public static OpenClFunctions getFunctions() {
    return functions;
  }

  /**
   * Zero is the only value accepted; anything else throws. For example, errCode -5 with message
   * "x" produces "x(code=-5)".
   */
  public static void checkCode(int errCode, String errorMsg) {
    if (errCode != 0) {
      throw new RuntimeException(errorMsg + "(code=" + errCode + ")");
    }
  }

  /**
   * A zero handle means the native call failed. The code is read from index 0 of errCode when a
   * buffer is given; with a null buffer the message stands alone.
   */
  public static void checkError(long handle, IntBuffer errCode, String errorMsg) {
    if (handle == 0) {
      String errStr = errCode == null ? "" : "(code=" + errCode.get(0) + ")";
      throw new RuntimeException(errorMsg + errStr);
    }
  }

  /**
   * Scans backwards from index length-1 and cuts after the last nonzero byte, so {'a','b',0,0}
   * with length 4 gives "ab". An all-zero array or a length of 0 gives "". Bytes are decoded with
   * the platform default charset.
   */
  public static String toTrimmedString(byte[] s, int length) {
    int i = length;
    while (i > 0) {
      i--;
      if (s[i] != 0) {
        return new String(s, 0, i + 1);
      }
    }
    return "";
  }

  public static String readString(ByteBuffer data, int length) {
    if (length == 0) {
      return "";
    }

    byte[] bytes = new byte[length];
    // Reads length bytes from the current position, then rewinds so the buffer can be read again
    // from the start.
    data.get(bytes).rewind();
    return toTrimmedString(bytes, length);
  }
}
