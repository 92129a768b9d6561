/*
 * Looks up a device's vendor ID as a numeric info query on the wrapped device.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

public class TLinCLDeviceInfo {

  private CLDevice device;

  public TLinCLDeviceInfo(CLDevice aDevice) {
    this.device = aDevice;
  }

  public long getVendorID() {
    return device.getLongInfo(4097);
  }
}
