/*
 * Describes an imaging engine bound to one OpenCL device. The name and flag passed to the
 * superclass come from device queries. createImagingEngine() builds the engine from a cache and a
 * resource pool taken from the property map, and equality follows the device alone.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.engine.ALinImagingEngineDescriptor;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;

import java.util.Map;

public class OpenCLEngineDescriptor extends ALinImagingEngineDescriptor {

  private CLDevice device;

  public OpenCLEngineDescriptor(CLDevice aDevice) {
    // 4139 is the OpenCL device name, 4096 the device type and 2 the CPU device type
    super("OpenCL[" + aDevice.getStringValue(4139) + "]", aDevice.getLongInfo(4096) != 2L);
    device = aDevice;
  }

  public CLDevice getDevice() {
    return device;
  }

  @Override
  public ALcdImagingEngine createImagingEngine(Map<String, Object> aProperties) {
    // Both entries are cast without checks: a missing key gives null, and a value of another type
    // throws ClassCastException.
    ILinMemoryLimitedCache cache = (ILinMemoryLimitedCache) aProperties.get("cache");
    OpenClResourcePool gpuPool = (OpenClResourcePool) aProperties.get("gpuPool");
    return OpenCLImagingEngine.create(this, cache, gpuPool);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OpenCLEngineDescriptor)) {
      return false;
    }

    OpenCLEngineDescriptor that = (OpenCLEngineDescriptor) o;

    // The name and flag are ignored, so descriptors for equal devices are equal; hashCode()
    // matches this by hashing only the device.
    if (device != null ? !device.equals(that.device) : that.device != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return device != null ? device.hashCode() : 0;
  }
}
