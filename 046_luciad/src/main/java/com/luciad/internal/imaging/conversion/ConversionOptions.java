package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;

import java.util.Arrays;
import java.util.List;

/**
 * Describes how input bands are laid out on the GPU. The two mappings are meant as inverses, e.g.
 * toGpuMapping {2, 0, 1} pairs with toInputMapping {1, 2, 0}.
 */
public class ConversionOptions {

  private final List<Band> gpuSemantics;
  private final int[] toGpuMapping;
  private final int[] toInputMapping;

  /**
   * The list and arrays are stored as given, not copied, so changing them afterwards changes
   * equals and hashCode.
   */
  public ConversionOptions(List<Band> gpuSemantics, int[] toGpuMapping, int[] toInputMapping) {
    this.gpuSemantics = gpuSemantics;
    this.toGpuMapping = toGpuMapping;
    this.toInputMapping = toInputMapping;
  }

  /**
   * Returns the bands as they are laid out on the GPU.
   */
  public List<Band> getGpuSemantics() {
    return gpuSemantics;
  }

  /**
   * Mapping from input band index to output (GPU) band index.
   */
  public int[] getToGpuMapping() {
    return toGpuMapping;
  }

  /**
   * Inverse mapping of {@link #getToGpuMapping()}: mapping of GPU band index to input band index.
   */
  public int[] getToInputMapping() {
    return toInputMapping;
  }

  /** Test whether this ConversionOptions matches a ChannelFormat, i.e. the result format of this conversion */
  public boolean matches(ChannelFormat imageType) {
    // True only for an identity mapping whose band sizes equal the GPU band bits, so the data
    // needs no reordering or resizing. gpuSemantics must hold at least as many entries as the
    // format has bands.
    if (toGpuMapping.length != imageType.getBandCount()) {
      return false;
    } else {
      for (int b = 0; b < imageType.getBandCount(); b++) {
        if (toGpuMapping[b] != b) {
          return false;
        }
        if (imageType.getBandSizes()[b] != gpuSemantics.get(b).getNumBits()) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ConversionOptions)) return false;

    ConversionOptions that = (ConversionOptions) o;

    if (!gpuSemantics.equals(that.gpuSemantics)) return false;
    if (!Arrays.equals(toInputMapping, that.toInputMapping)) return false;
    if (!Arrays.equals(toGpuMapping, that.toGpuMapping)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields that equals compares.
    int result = gpuSemantics.hashCode();
    result = 31 * result + Arrays.hashCode(toGpuMapping);
    result = 31 * result + Arrays.hashCode(toInputMapping);
    return result;
  }

  @Override
  public String toString() {
    return "GPUBandConversion{" +
           "GpuSemantics=" + gpuSemantics +
           ", toGpuMapping=" + Arrays.toString(toGpuMapping) +
           ", toInputMapping=" + Arrays.toString(toInputMapping) +
           '}';
  }

}
