/*
 * Wraps one OpenCL platform handle. It lists the platforms present, lists each platform's devices
 * as Device objects that keep a back-reference to it, and queries platform properties. Enumeration
 * uses two calls: the first asks for a count, the second fills a native pointer buffer of that
 * size with handles. String properties follow the same pattern with a byte size, and the extension
 * list is parsed once and cached.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.view.binding.opencl.OpenClContext;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.view.gpu.memory.BufferAllocator;
import com.luciad.view.gpu.memory.PointerBuffer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class Platform2 {
  private static OpenClContext library = ClUtil.getLibrary();
  private static OpenClFunctions functions = ClUtil.getFunctions();

  private final long handle;
  private Set<String> extensions = null;

  public Platform2(long handle) {
    this.handle = handle;
  }

  /**
   * List all available OpenCL platforms.
   */
  public static List<Platform2> listPlatforms() {
    // The first call passes no output buffer, so only the platform count is written into num.
    IntBuffer num = library.getAllocator().allocateIntBuffer(1);
    // A nonzero return throws through checkCode before any handles are read.
    ClUtil.checkCode(functions.getPlatformIds(null, num), "OpenCL platforms could not be enumerated.");

    int numPlatforms = num.get(0);
    // With zero platforms, an immutable empty list is returned and no second native call is made.
    if (numPlatforms == 0) {
      return Collections.emptyList();
    }

    PointerBuffer alloc = library.getAllocator().allocatePointerBuffer(numPlatforms);
    // The loop uses numPlatforms as read before this call. For example, 2 platforms gives handles
    // at indices 0 and 1.
    ClUtil.checkCode(functions.getPlatformIds(alloc, num), "Could not retrieve platforms.");
    List<Platform2> res = new ArrayList<Platform2>();
    for (int k = 0; k < numPlatforms; k++) {
      res.add(new Platform2(alloc.get(k)));
    }

    return res;
  }

  public long getHandle() {
    return handle;
  }

  /**
   * List all devices of this platform.
   */
  public List<Device> getDevices() {
    List<Device> res = new ArrayList<Device>();

    BufferAllocator allocator = library.getAllocator();
    IntBuffer num = allocator.allocateIntBuffer(1);

    // This count-only call passes no output buffer; -1 is passed as the device type in both calls.
    functions.getDeviceIds(handle, -1, (PointerBuffer) null, num);

    int size = num.get(0);
    // With no devices, the method returns an empty mutable list.
    if (size > 0) {

      PointerBuffer alloc = allocator.allocatePointerBuffer(size);
      functions.getDeviceIds(handle, -1, alloc, num);

      for (int k = 0; k < size; k++) {
        res.add(new Device(this, alloc.get(k)));
      }
    }

    return res;
  }

  /**
   * Same single-long buffer read as Device.getLongInfo, but against platform info.
   */
  public long getLongInfo(int name) {
    LongBuffer value = library.getAllocator().allocateLongBuffer(1);
    functions.getPlatformInfo(handle, name, value, null);
    return value.get(0);
  }

  public int getIntInfo(int name) {
    // The cast keeps only the low 32 bits.
    return (int) getLongInfo(name);
  }

  public Set<String> getExtensions() {
    if (extensions == null) {
      Set<String> res = new HashSet<String>();
      // 2308 = CL_PLATFORM_EXTENSIONS
      String chars = getStringInfo(2308);
      // Whitespace-separated names each become one set entry.
      Scanner sc = new Scanner(chars);
      while (sc.hasNext()) {
        res.add(sc.next());
      }
      // The set is wrapped as unmodifiable so the cached copy cannot be changed by callers.
      extensions = Collections.unmodifiableSet(res);
    }

    return extensions;
  }

  public String getStringInfo(int name) {
    BufferAllocator allocator = library.getAllocator();
    PointerBuffer length = allocator.allocatePointerBuffer(1);

    // This size-only call writes the byte count into length and fills no value buffer.
    functions.getPlatformInfo(handle, name, (ByteBuffer) null, length);
    String ret = null;
    // A reported size of 0 leaves ret null.
    if (length.get(0) > 0) {
      int len = (int) length.get(0);
      ByteBuffer value = allocator.allocateByteBuffer(len);
      functions.getPlatformInfo(handle, name, value, null);
      ret = ClUtil.readString(value, len);
    }

    return ret;
  }
}
