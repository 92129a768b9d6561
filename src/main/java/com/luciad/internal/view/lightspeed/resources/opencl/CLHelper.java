package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Utility methods for OpenCL.
 */
public class CLHelper {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CLHelper.class);

  private static final ALinCLBinding binding = ALinCLBinding.getInstance();
  /**
   * cl is null when the binding is missing or unavailable; classes that cache getCL() at load time
   * hold null too.
   */
  private static final ILinCL cl = binding != null && binding.isAvailable() ? binding.getCL() : null;

  static {
    // Logged once, when the class is initialised.
    if (cl == null) {
      sLogger.info("OpenCL acceleration is not available. This might be caused by an outdated graphics driver, please try updating your driver to the latest available version.");
    }
  }

  public static boolean isAvailable() {
    return binding != null && binding.isAvailable();
  }

  public static ALinCLBinding getBinding() {
    return binding;
  }

  public static ILinCL getCL() {
    return cl;
  }

  /**
   * Zero (CL_SUCCESS) passes; any other code throws with the code appended to the message.
   */
  public static void checkResult(int aRet, String aErrorMessage) {
    if (aRet != 0) {
      throw new RuntimeException(aErrorMessage + "(code=" + aRet + ")");
    }
  }

  /**
   * Checks the outcome of a CL create call: a zero handle or an error code other than zero
   * (CL_SUCCESS) at position 0 of the error buffer throws, with the code appended to the message.
   */
  public static void checkCreated(long aCLPointer, IntBuffer aErrorBuffer, String aErrorMessage) {
    int errorCode = aErrorBuffer.get(0);
    if (aCLPointer == 0 || errorCode != 0) {
      throw new RuntimeException(aErrorMessage + "(code=" + errorCode + ")");
    }
  }

  /**
   * A zero handle means creation failed; the error buffer is optional and only adds the code to
   * the message.
   */
  public static void checkPointer(long aCLPointer, IntBuffer aErrorBuffer, String aErrorMessage) {
    if (aCLPointer == 0) {
      String errorCode = aErrorBuffer != null ? "(code=" + aErrorBuffer.get(0) + ")" : "";
      throw new RuntimeException(aErrorMessage + errorCode);
    }
  }

  /**
   * Take effective size (clLength) of chars array into account when transforming it to a string.
   */
  public static String trimmedString(byte[] chars, int clLength) {
    // Walks back from the end to the last nonzero byte. For example, "ab\0" with length 3 stops at
    // index 1 and yields "ab".
    while (clLength > 0) {
      --clLength;
      if (chars[clLength] != 0) break;
    }

    // A length of 0 yields an empty string.
    return clLength == 0 ? "" : new String(chars, 0, clLength + 1);
  }

  public static String decodeString(ByteBuffer chars, int clLength) {
    if(clLength == 0){
      return "";
    }
    byte[] array = new byte[clLength];
    // Reads from the buffer's current position, then rewinds the buffer.
    chars.get(array).rewind();
    return trimmedString(array, clLength);
  }
}
