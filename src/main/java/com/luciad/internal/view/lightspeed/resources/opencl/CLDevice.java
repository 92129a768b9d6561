package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;
import com.luciad.view.opengl.binding.TLcdGLNIOBufferFactory;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/**
 * Represents a handle for a OpenCL device with methods to retrieve basic information.
 */
public class CLDevice {

  private static String doubleFpExtension = "cl_khr_fp64";
  private static String fp16Extension = "cl_khr_fp16";

  private static ALinCLBinding binding = CLHelper.getBinding();
  private static final ILinCL cl = CLHelper.getCL();

  /**
   * Filled on the first getExtensions call and unmodifiable after that.
   */
  private Set<String> extensions = null;

  private final long deviceId;
  private final CLPlatform platform;

  public CLDevice(CLPlatform aPlatform, long aDeviceID) {
    platform = aPlatform;
    deviceId = aDeviceID;
  }

  public long getID() {
    return deviceId;
  }

  public CLPlatform getPlatform() {
    return platform;
  }

  /**
   * Returns the OpenCL long information from this device.
   */
  public long getLongInfo(int aParam) {
    // Reads the value as a long; callers for smaller parameters narrow it, as getIntInfo does.
    LongBuffer result = binding.getNIOBufferFactory().newLongBuffer(1);
    cl.clGetDeviceInfo(deviceId, aParam, result, null);
    return result.get(0);
  }

  /**
   * Returns the OpenCL integer information from this device.
   */
  @SuppressWarnings("UnusedDeclaration")
  public int getIntInfo(int aParam) {
    // The cast keeps only the low 32 bits, which is enough for parameters whose value fits in an
    // int.
    return (int) getLongInfo(aParam);
  }

  /**
   * Returns the set of extensions supported by this device.
   */
 public Set<String> getExtensions() {
    if (extensions == null) {
      Set<String> extensionSet = new HashSet<String>();
      // CL_DEVICE_EXTENSIONS
      String extensionsString = getStringValue(4144);
      // The extensions string is space separated; Scanner splits on whitespace, so the set holds
      // one entry per extension name.
      Scanner scanner = new Scanner(extensionsString);
      while (scanner.hasNext()) {
        extensionSet.add(scanner.next());
      }
      extensions = Collections.unmodifiableSet(extensionSet);
    }
    return extensions;
  }

  /**
   * Returns the OpenCL string information from this device.
   */
  public String getStringValue(int aParam) {
    TLcdGLNIOBufferFactory bufferFactory = binding.getNIOBufferFactory();
    ILcdPointerBuffer paramSize = bufferFactory.newPointerBuffer(1);
    // First pass with no output buffer only queries the size in bytes; the second pass fills a
    // buffer of that size.
    cl.clGetDeviceInfo(deviceId, aParam, (ILcdPointerBuffer) null, paramSize);
    String result = null;
    // A reported size of 0 makes this method return null rather than an empty string.
    if (paramSize.get(0) > 0) {
      int nbBytes = (int)paramSize.get(0);
      ByteBuffer buffer = bufferFactory.newByteBuffer(nbBytes);
      cl.clGetDeviceInfo(deviceId, aParam, buffer, null);
      result = CLHelper.decodeString(buffer, nbBytes);
    }
    return result;
  }

  /**
   * Returns whether double-precision floating point is available for this device.
   */
  public boolean isDoubleFPAvailable() {
    return getExtensions().contains(doubleFpExtension);
  }
}
