/*
 * Wraps one OpenCL device as an imaging backend, named from the device name and flagged by whether
 * its device type differs from the CPU type; it builds processors from a parameter map and counts
 * as equal to any engine whose device is equal.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.ImageProcessor;
import com.luciad.internal.imaging.engine.ImagingBackend;
import com.luciad.internal.util.cache.Cache;
import com.luciad.internal.view.opencl.Device;

import java.util.Map;

public class OpenClEngine extends ImagingBackend {
  private Device device;

  public OpenClEngine(Device device) {
    //4139 is CL_DEVICE_NAME, 4096 is CL_DEVICE_TYPE and 2 is CL_DEVICE_TYPE_CPU
    super("OpenCL[" + device.getStringInfo(4139) + "]",
          device.getLongInfo(4096) != 2L
    );
    this.device = device;
  }


  public Device getDevice() {
    return device;
  }

  @Override
  public ImageProcessor createProcessor(Map<String, Object> parameters) {
    // Missing "cache" or "gpuPool" entries reach create as null, since Map.get returns null for
    // absent keys.
    return OpenCLImagingEngine.create(this, (Cache)parameters.get("cache"),
                                      (GpuResourcePool)parameters.get("gpuPool"));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OpenClEngine)) {
      return false;
    }

    OpenClEngine that = (OpenClEngine)o;

    return !(device != null ? !device.equals(that.device) : that.device != null);
  }

  @Override
  public int hashCode() {
    return device != null ? device.hashCode() : 0;
  }
}
