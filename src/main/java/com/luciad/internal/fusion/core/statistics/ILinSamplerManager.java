package com.luciad.internal.fusion.core.statistics;

import java.util.Collection;

/**
 * Provides named samplers to instrument code with.
 */
public interface ILinSamplerManager {

  /**
   * Returns all samplers.
   */
  Collection<ILinSampler> getAllSamplers();

  /**
   * Returns the sampler with the specified name, or {@code null} if no such sampler exists.
   */
  <S extends ILinSampler> S getSampler(String aName);

  /**
   * Removes the sampler with the specified name, and returns it.  If no such sampler exists, this has no effect
   * and {@code null} is returned.
   */
  <S extends ILinSampler> S removeSampler(String aName);

  /**
   * Returns all samplers whose names match the specified regular expression.
   */
  Collection<ILinSampler> getSamplersMatching(String aRegEx);

  /**
   * Returns all samplers whose names begin with the specified prefix.
   */
  Collection<ILinSampler> getSamplersStartingWith(String aPrefix);

  /**
   * Returns all samplers whose names contain the specified string.
   */
  Collection<ILinSampler> getSamplersContaining(String aFragment);

  /**
   * Returns or creates a counter with the specified name.
   */
  ILinCounter getCounter(String aName);

  /**
   * Returns or creates a double sampler with the specified name and unit.
   */
  ILinDoubleSampler getDoubleSampler(String aName, String aUnit);

}
