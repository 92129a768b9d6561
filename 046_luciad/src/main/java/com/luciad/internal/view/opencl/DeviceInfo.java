/*
 * Reads device properties by passing a numeric query to the device's int, long, string or
 * int-array accessors. Some results are converted to int, to boolean or to a label. Each getter
 * queries the device on every call, and this class caches nothing.
 */
package com.luciad.internal.view.opencl;

import java.util.Set;

/**
 * Helper/Accessor for OpenCL device properties
 */
public class DeviceInfo {

  /**
   * Every getter dereferences this field, so a null device makes each call throw
   * NullPointerException.
   */
  private Device device;

  public DeviceInfo(Device device) {
    this.device = device;
  }

  public int getSingleFpConfig() {
    // getIntInfo results are returned as they come, with no cast.
    return device.getIntInfo(4123);
  }

  public int getExecutionCapabilities() {
    return device.getIntInfo(4137);
  }

  public int getQueueProperties() {
    return device.getIntInfo(4138);
  }

  public int getMemCacheType() {
    return device.getIntInfo(4124);
  }

  public int getLocalMemType() {
    return device.getIntInfo(4130);
  }

  public String getName() {
    return device.getStringInfo(4139);
  }

  public String getTypeName() {
    // Only a long result of exactly 2 gives CPU. Any other value gives GPU.
    return device.getLongInfo(4096) == 2L ? "CPU" : "GPU";
  }

  public String getVersion() {
    return device.getStringInfo(4143);
  }

  public String getVendor() {
    return device.getStringInfo(4140);
  }

  public long getVendorCode() {
    return device.getLongInfo(4097);
  }

  public String getProfile() {
    return device.getStringInfo(4142);
  }

  public int getAddressBits() {
    // The long result is narrowed to int, so a value above Integer.MAX_VALUE would wrap. The same
    // cast applies to every int getter built on getLongInfo.
    return (int) device.getLongInfo(4109);
  }

  public int getPreferredVectorWidthShort() {
    return (int) device.getLongInfo(4103);
  }

  public int getPreferredVectorWidthChar() {
    return (int) device.getLongInfo(4102);
  }

  public int getPreferredVectorWidthInt() {
    return (int) device.getLongInfo(4104);
  }

  public int getPreferredVectorWidthLong() {
    return (int) device.getLongInfo(4105);
  }

  public int getPreferredVectorWidthFloat() {
    return (int) device.getLongInfo(4106);
  }

  public int getPreferredVectorWidthDouble() {
    return (int) device.getLongInfo(4107);
  }

  public int getNativeVectorWidthChar() {
    return (int) device.getLongInfo(4150);
  }

  public int getNativeVectorWidthShort() {
    return (int) device.getLongInfo(4151);
  }

  public int getNativeVectorWidthInt() {
    return (int) device.getLongInfo(4152);
  }

  public int getNativeVectorWidthLong() {
    return (int) device.getLongInfo(4153);
  }

  public int getNativeVectorWidthHalf() {
    return (int) device.getLongInfo(4156);
  }

  public int getNativeVectorWidthFloat() {
    return (int) device.getLongInfo(4154);
  }

  public int getNativeVectorWidthDouble() {
    return (int) device.getLongInfo(4155);
  }

  public int getMaxComputeUnits() {
    return (int) device.getLongInfo(4098);
  }

  public int getMaxWorkGroupSize() {
    return (int) device.getLongInfo(4100);
  }

  /**
   * The frequency is the raw query value narrowed to int, with no unit conversion here.
   */
  public int getMaxClockFrequency() {
    return (int) device.getLongInfo(4108);
  }

  public int getMaxWorkItemDimensions() {
    return (int) device.getLongInfo(4099);
  }

  public int[] getMaxWorkItemSizes() {
    // The array length comes from a separate dimension query. For example, 3 dimensions gives a
    // 3-element array that getIntArrayInfo then fills, and 0 dimensions gives an empty array.
    int[] sizes = new int[getMaxWorkItemDimensions()];
    device.getIntArrayInfo(4101, sizes);

    return sizes;
  }

  public long getMaxParameterSize() {
    return device.getLongInfo(4119);
  }

  public long getMaxMemAllocSize() {
    // Memory sizes stay long, as returned, so large values are not narrowed.
    return device.getLongInfo(4112);
  }

  public long getGlobalMemSize() {
    return device.getLongInfo(4127);
  }

  public long getLocalMemSize() {
    return device.getLongInfo(4131);
  }

  public boolean hasUnifiedMemory() {
    // Boolean getters compare against 1L, so any result other than exactly 1 reads as false.
    return device.getLongInfo(4149) == 1L;
  }

  public long getMaxConstantBufferSize() {
    return device.getLongInfo(4128);
  }

  public long getMemCacheLineSize() {
    return device.getLongInfo(4125);
  }

  public long getMemCacheSize() {
    return device.getLongInfo(4126);
  }

  public long getMaxConstantArgs() {
    return device.getLongInfo(4129);
  }

  public boolean hasImageSupport() {
    return device.getLongInfo(4118) == 1L;
  }

  public int getMaxReadImageArgs() {
    // Unlike the vector-width and compute-unit queries, these image and sampler limits use
    // getIntInfo directly, with no long-to-int cast.
    return device.getIntInfo(4110);
  }

  public int getMaxWriteImageArgs() {
    return device.getIntInfo(4111);
  }

  public int getImage2dMaxWidth() {
    return device.getIntInfo(4113);
  }

  public int getImage2dMaxHeight() {
    return device.getIntInfo(4114);
  }

  public int getImage3dMaxWidth() {
    return device.getIntInfo(4115);
  }

  public int getImage3dMaxHeight() {
    return device.getIntInfo(4116);
  }

  public int getImage3dMaxDepth() {
    return device.getIntInfo(4117);
  }

  public int getMaxSamplers() {
    return device.getIntInfo(4120);
  }

  public long getProfilingTimerResolution() {
    return device.getLongInfo(4133);
  }

  public boolean isAvailable() {
    return device.getLongInfo(4135) == 1L;
  }

  public boolean isCompilerAvailable() {
    return device.getLongInfo(4136) == 1L;
  }

  public boolean isLittleEndian() {
    return device.getLongInfo(4134) == 1L;
  }

  public boolean hasErrorCorrection() {
    return device.getLongInfo(4132) == 1L;
  }

  public boolean isFp16Supported() {
    // These three flags come from dedicated Device methods rather than from a numeric query.
    return device.hasFp16();
  }

  public boolean isFp64Supported() {
    return device.hasFp64();
  }

  public boolean isSharingSupported() {
    return device.hasGlSharing();
  }

  public boolean isExtensionAvailable(String extensionName) {
    // Asks the device's extension set whether it contains this exact name.
    return device.getExtensions().contains(extensionName);
  }

  public Set<String> getExtensions() {
    // Returns the set the device gives back; isExtensionAvailable queries the same set.
    return device.getExtensions();
  }
}
