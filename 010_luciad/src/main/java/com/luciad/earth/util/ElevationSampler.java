package com.luciad.earth.util;

import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * The elevation sampler allows sampling terrain information for a certain location (i.e. point).
 * It may return multiple values for each sampling.
 */
public interface ElevationSampler extends Bounded {

  /**
   * Returns a list of ElevationDescriptors.
   * There is one descriptor for each requested value by the sampler.
   *
   * @return the descriptors this sampler uses.
   */
  List<ElevationDescriptor> getDescriptors();

  /**
   * Samples the terrain at the given point.
   *
   * @param aPoint      the evaluation point.
   * @param aDoubleList the storage list, to be filled with one value for each descriptor.
   */
  void sample(ILcdPoint aPoint, double[] aDoubleList);

}
