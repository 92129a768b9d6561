/*
 * Exposes read-only facts about the OpenCL device of a TLinCLContext, passing each query straight
 * through to the device object that the context returns. No value is cached: every getter calls
 * context.getDevice() anew, so results follow whatever device the context holds at call time.
 * Enum-valued properties are turned into their toString() names, and enum sets into string lists,
 * so callers need no JOCL types for them. The class keeps no state of its own beyond the context
 * reference given to the constructor.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class TLinCLDeviceInfo {

  /**
   * Set once in the constructor and never changed; every getter dereferences it, so it must be
   * non-null.
   */
  private TLinCLContext context;

  public TLinCLDeviceInfo(TLinCLContext aContext) {
    context = aContext;
  }

  /**
   * Copies the name of each enum constant in the device's single-precision floating-point
   * capability set into a new list, in the EnumSet's natural order; an empty set yields an empty
   * list, not null.
   */
  public List<String> getSingleFPConfig() {
    EnumSet<CLDevice.FPConfig> singleFPConfig = context.getDevice().getSingleFPConfig();
    ArrayList<String> result = new ArrayList<String>();
    for (CLDevice.FPConfig fpConfig : singleFPConfig) {
      result.add(fpConfig.toString());
    }
    return result;
  }

  /**
   * Same conversion as getSingleFPConfig but for the double-precision set; an empty set likewise
   * gives an empty list.
   */
  public List<String> getDoubleConfig() {
    EnumSet<CLDevice.FPConfig> doubleFPConfig = context.getDevice().getDoubleFPConfig();
    ArrayList<String> result = new ArrayList<String>();
    for (CLDevice.FPConfig fpConfig : doubleFPConfig) {
      result.add(fpConfig.toString());
    }
    return result;
  }

  /**
   * Returns the enum's name rather than the JOCL enum, so it can be shown or compared as text.
   */
  public String getGlobalMemCacheType() {
    return context.getDevice().getGlobalMemCacheType().toString();
  }

  public String getLocalMemType() {
    return context.getDevice().getLocalMemType().toString();
  }

  /**
   * Converted like the floating-point configs, with one string per capability constant present in
   * the set.
   */
  public List<String> getExecutionCapabilities() {
    EnumSet<CLDevice.Capabilities> executionCapabilities = context.getDevice().getExecutionCapabilities();
    ArrayList<String> result = new ArrayList<String>();
    for (CLDevice.Capabilities executionCapability : executionCapabilities) {
      result.add(executionCapability.toString());
    }
    return result;
  }

  /**
   * Lists the command-queue modes the device reports as supported, one enum name per mode.
   */
  public List<String> getQueueProperties() {
    EnumSet<CLCommandQueue.Mode> queueProperties = context.getDevice().getQueueProperties();
    ArrayList<String> result = new ArrayList<String>();
    for (CLCommandQueue.Mode queueProperty : queueProperties) {
      result.add(queueProperty.toString());
    }
    return result;
  }

  public String getName() {
    return context.getDevice().getName();
  }

  /**
   * The device type is also reduced to its enum name.
   */
  public String getType() {
    return context.getDevice().getType().toString();
  }

  public String getProfile() {
    return context.getDevice().getProfile();
  }

  public String getVendor() {
    return context.getDevice().getVendor();
  }

  /**
   * Returned as a long; TLinCLKernel compares this value with its vendor ID constants to pick
   * debug build options.
   */
  public long getVendorID() {
    return context.getDevice().getVendorID();
  }

  public String getDriverVersion() {
    return context.getDevice().getDriverVersion();
  }

  public int getAddressBits() {
    return context.getDevice().getAddressBits();
  }

  /**
   * The preferred widths are the vector sizes the device reports for each scalar type; the native
   * widths further down report the width of the hardware's own vector units. Both come straight
   * from the device with no defaulting.
   */
  public int getPreferredShortVectorWidth() {
    return context.getDevice().getPreferredShortVectorWidth();
  }

  public int getPreferredCharVectorWidth() {
    return context.getDevice().getPreferredCharVectorWidth();
  }

  public int getPreferredIntVectorWidth() {
    return context.getDevice().getPreferredIntVectorWidth();
  }

  public int getPreferredLongVectorWidth() {
    return context.getDevice().getPreferredLongVectorWidth();
  }

  public int getPreferredFloatVectorWidth() {
    return context.getDevice().getPreferredFloatVectorWidth();
  }

  public int getPreferredDoubleVectorWidth() {
    return context.getDevice().getPreferredDoubleVectorWidth();
  }

  public int getNativeCharVectorWidth() {
    return context.getDevice().getNativeCharVectorWidth();
  }

  public int getNativeShortVectorWidth() {
    return context.getDevice().getNativeShortVectorWidth();
  }

  public int getNativeIntVectorWidth() {
    return context.getDevice().getNativeIntVectorWidth();
  }

  public int getNativeLongVectorWidth() {
    return context.getDevice().getNativeLongVectorWidth();
  }

  public int getNativeHalfVectorWidth() {
    return context.getDevice().getNativeHalfVectorWidth();
  }

  public int getNativeFloatVectorWidth() {
    return context.getDevice().getNativeFloatVectorWidth();
  }

  public int getNativeDoubleVectorWidth() {
    return context.getDevice().getNativeDoubleVectorWidth();
  }

  public int getMaxComputeUnits() {
    return context.getDevice().getMaxComputeUnits();
  }

  public int getMaxWorkGroupSize() {
    return context.getDevice().getMaxWorkGroupSize();
  }

  public int getMaxClockFrequency() {
    return context.getDevice().getMaxClockFrequency();
  }

  public int getMaxWorkItemDimensions() {
    return context.getDevice().getMaxWorkItemDimensions();
  }

  /**
   * Returns the array the device reports, with one entry per work-item dimension up to
   * getMaxWorkItemDimensions().
   */
  public int[] getMaxWorkItemSizes() {
    return context.getDevice().getMaxWorkItemSizes();
  }

  public long getMaxParameterSize() {
    return context.getDevice().getMaxParameterSize();
  }

  /**
   * Memory sizes in this group are byte counts reported by the device, which is why they are long
   * rather than int.
   */
  public long getMaxMemAllocSize() {
    return context.getDevice().getMaxMemAllocSize();
  }

  public long getGlobalMemSize() {
    return context.getDevice().getGlobalMemSize();
  }

  public long getLocalMemSize() {
    return context.getDevice().getLocalMemSize();
  }

  public boolean isMemoryUnified() {
    return context.getDevice().isMemoryUnified();
  }

  public long getMaxConstantBufferSize() {
    return context.getDevice().getMaxConstantBufferSize();
  }

  public long getGlobalMemCachelineSize() {
    return context.getDevice().getGlobalMemCachelineSize();
  }

  public long getGlobalMemCacheSize() {
    return context.getDevice().getGlobalMemCacheSize();
  }

  public long getMaxConstantArgs() {
    return context.getDevice().getMaxConstantArgs();
  }

  /**
   * The image limits that follow only matter for kernels that use images when this returns true.
   */
  public boolean isImageSupportAvailable() {
    return context.getDevice().isImageSupportAvailable();
  }

  public int getMaxReadImageArgs() {
    return context.getDevice().getMaxReadImageArgs();
  }

  public int getMaxWriteImageArgs() {
    return context.getDevice().getMaxWriteImageArgs();
  }

  public int getMaxImage2dWidth() {
    return context.getDevice().getMaxImage2dWidth();
  }

  public int getMaxImage2dHeight() {
    return context.getDevice().getMaxImage2dHeight();
  }

  public int getMaxImage3dWidth() {
    return context.getDevice().getMaxImage3dWidth();
  }

  public int getMaxImage3dHeight() {
    return context.getDevice().getMaxImage3dHeight();
  }

  public int getMaxImage3dDepth() {
    return context.getDevice().getMaxImage3dDepth();
  }

  public int getMaxSamplers() {
    return context.getDevice().getMaxSamplers();
  }

  /**
   * Resolution of the device's profiling timer in nanoseconds, the unit of the START and END
   * counters that TLinCLKernel subtracts.
   */
  public long getProfilingTimerResolution() {
    return context.getDevice().getProfilingTimerResolution();
  }

  public boolean isAvailable() {
    return context.getDevice().isAvailable();
  }

  public boolean isCompilerAvailable() {
    return context.getDevice().isCompilerAvailable();
  }

  public boolean isLittleEndian() {
    return context.getDevice().isLittleEndian();
  }

  public boolean isErrorCorrectionSupported() {
    return context.getDevice().isErrorCorrectionSupported();
  }

  public boolean isHalfFPAvailable() {
    return context.getDevice().isHalfFPAvailable();
  }

  public boolean isDoubleFPAvailable() {
    return context.getDevice().isDoubleFPAvailable();
  }

  public boolean isGLMemorySharingSupported() {
    return context.getDevice().isGLMemorySharingSupported();
  }

  /**
   * Delegates the lookup to the device; getExtensions() gives the whole set the device exposes.
   */
  public boolean isExtensionAvailable(String extension) {
    return context.getDevice().isExtensionAvailable(extension);
  }

  public Set<String> getExtensions() {
    return context.getDevice().getExtensions();
  }
}
