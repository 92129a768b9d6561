/*
 * Lists the OpenCL platforms and their devices using a two-step native pattern: one call asks for
 * a count or byte size, then a buffer of that size is allocated and a second call fills it.
 * getPlatforms turns each returned id into a CLPlatform. getDevices asks for devices of every type
 * and wraps each one as a CLDevice that points back to this platform. getStringValue reads one
 * platform property the same way and decodes it through CLHelper. The binding and cl are shared
 * through CLHelper.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;
import com.luciad.view.opengl.binding.TLcdGLNIOBufferFactory;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Represents a handle for an OpenCL platform. This class acts as a factory of OpenCL devices.
 */
public class CLPlatform {

  private static ALinCLBinding binding = CLHelper.getBinding();
  private static ILinCL cl = CLHelper.getCL();

  private final long platformId;
  private Set<String> extensions = null;

  public CLPlatform(long aPlatformID) {
    platformId = aPlatformID;
  }

  /**
   * Returns the set of OpenCL platforms on the system.
   */
  public static List<CLPlatform> getPlatforms() {
    IntBuffer numPlatformsBuffer = binding.getNIOBufferFactory().newIntBuffer(1);
    CLHelper.checkResult(cl.clGetPlatformIDs(null, numPlatformsBuffer),
                         "OpenCL platforms could not be enumerated.");
    // With zero platforms an immutable empty list is returned, so no zero-length id buffer is ever
    // allocated.
    int numPlatforms = numPlatformsBuffer.get(0);
    if (numPlatforms == 0) {
      return Collections.emptyList();
    }
    ILcdPointerBuffer ids = binding.getNIOBufferFactory().newPointerBuffer(numPlatforms);
    // The second call fills ids; the loop still uses the count read from the first call.
    CLHelper.checkResult(cl.clGetPlatformIDs(ids, numPlatformsBuffer),
                         "Could not retrieve platforms.");

    List<CLPlatform> platforms = new ArrayList<CLPlatform>();
    for (int i = 0; i < numPlatforms; i++) {
      platforms.add(new CLPlatform(ids.get(i)));
    }
    return platforms;
  }

  public long getPlatformId() {
    return platformId;
  }

  /**
   * Returns the devices available for this platform.
   */
  @SuppressWarnings("UnusedDeclaration")
  public List<CLDevice> getDevices() {
    List<CLDevice> devices = new ArrayList<CLDevice>();
    TLcdGLNIOBufferFactory bufferFactory = binding.getNIOBufferFactory();
    IntBuffer numDevicesBuffer = bufferFactory.newIntBuffer(1);
    // -1L: CL_DEVICE_TYPE_ALL
    cl.clGetDeviceIDs(platformId, -1L, null, numDevicesBuffer);
    // A count of 0 or less skips the second query, and an empty list is returned.
    int numDevices = numDevicesBuffer.get(0);

    if (numDevices > 0) {
      ILcdPointerBuffer ids = bufferFactory.newPointerBuffer(numDevices);
      cl.clGetDeviceIDs(platformId, -1L, ids, numDevicesBuffer);

      for (int i = 0; i < numDevices; i++) {
        devices.add(new CLDevice(this, ids.get(i)));
      }
    }

    return devices;
  }

  /**
   * Returns the OpenCL string information from this platform.
   */
  public String getStringValue(int aParam) {
    TLcdGLNIOBufferFactory bufferFactory = binding.getNIOBufferFactory();
    ILcdPointerBuffer paramSize = bufferFactory.newPointerBuffer(1);
    // A null data buffer makes the call report only the byte size into paramSize. A size of 0
    // returns null. Otherwise decodeString drops trailing zero bytes, so "ABC" followed by a
    // terminator, size 4, yields "ABC".
    cl.clGetPlatformInfo(platformId, aParam, (ByteBuffer) null, paramSize);
    String result = null;
    if (paramSize.get(0) > 0) {
      int nbBytes = (int)paramSize.get(0);
      ByteBuffer buffer = bufferFactory.newByteBuffer(nbBytes);
      cl.clGetPlatformInfo(platformId, aParam, buffer, null);
      result = CLHelper.decodeString(buffer, nbBytes);
    }
    return result;
  }
}
