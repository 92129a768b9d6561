/*
 * Wraps one OpenCL device handle together with the platform it came from, and queries device
 * properties through the shared function table. Numeric queries read back a one-element native
 * buffer. String queries make two calls: the first learns the byte size, the second fills a buffer
 * of that size. The extension list is parsed on first use and cached, and the fp16, fp64 and
 * GL-sharing checks all look up that cached set.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.view.binding.opencl.OpenClContext;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.view.gpu.memory.BufferAllocator;
import com.luciad.view.gpu.memory.PointerBuffer;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public class Device {
  private static String FP64_EXTENSION = "cl_khr_fp64";
  private static String FP16_EXTENSION = "cl_khr_fp16";

  /**
   * Taken from ClUtil; every query in this class dereferences library and functions, so queries
   * only work when ClUtil.isAvailable() is true.
   */
  private static OpenClContext library = ClUtil.getLibrary();
  private static final OpenClFunctions functions = ClUtil.getFunctions();

  private final long handle;
  private final Platform2 platform;
  /**
   * Cached unmodifiable extension set; it stays null until getExtensions first runs.
   */
  private Set<String> extensions = null;

  public Device(Platform2 platform, long handle) {
    this.platform = platform;
    this.handle = handle;
  }

  public long getHandle() {
    return handle;
  }

  public Platform2 getPlatform() {
    return platform;
  }

  /**
   * The property is written into a native buffer holding a single long. No size or status is
   * checked, so the result is whatever the call left at index 0.
   */
  public long getLongInfo(int name) {
    LongBuffer value = library.getAllocator().allocateLongBuffer(1);
    functions.getDeviceInfo(handle, name, value, null);
    return value.get(0);
  }

  public int getIntInfo(int name) {
    // The cast keeps only the low 32 bits of the 64-bit result.
    return (int) getLongInfo(name);
  }


  /**
   * The result is written straight into values, so the caller must size the array.
   */
  public void getIntArrayInfo(int name, int[] values) {
    functions.getDeviceInfo(handle, name, values, null);
  }

  public Set<String> getExtensions() {
    if (extensions == null) {
      Set<String> res = new HashSet<String>();
      // 4144 = CL_DEVICE_EXTENSIONS
      String chars = getStringInfo(4144);
      // Scanner splits on whitespace, so a list such as "cl_khr_fp64 cl_khr_fp16" yields two
      // entries.
      Scanner sc = new Scanner(chars);
      while (sc.hasNext()) {
        res.add(sc.next());
      }
      // The set is wrapped as unmodifiable so callers cannot alter the cached copy.
      extensions = Collections.unmodifiableSet(res);
    }

    return extensions;
  }

  public String getStringInfo(int name) {
    BufferAllocator allocator = library.getAllocator();
    PointerBuffer length = allocator.allocatePointerBuffer(1);

    // This first call passes no value buffer, so only the byte size is written into length.
    functions.getDeviceInfo(handle, name, (PointerBuffer) null, length);
    String ret = null;
    // A reported size of 0 skips the second call and leaves ret null.
    if (length.get(0) > 0) {
      int len = (int) length.get(0);
      ByteBuffer value = allocator.allocateByteBuffer(len);
      functions.getDeviceInfo(handle, name, value, null);
      // readString drops trailing zero bytes such as the string terminator.
      ret = ClUtil.readString(value, len);
    }

    return ret;
  }

  /**
   * Indicates whether the device supports 16-bit floating point values.
   */
  public boolean hasFp16() {
    return getExtensions().contains(FP16_EXTENSION);
  }

  /**
   * Indicates whether the device supports 64-bit floating point values.
   */
  public boolean hasFp64() {
    return getExtensions().contains(FP64_EXTENSION);
  }

  /**
   * Indicates whether the device supports sharing of OpenGL buffers.
   */
  public boolean hasGlSharing() {
    // Either extension name counts as GL-sharing support.
    return getExtensions().contains("cl_khr_gl_sharing") || getExtensions().contains("cl_APPLE_gl_sharing");
  }
}
