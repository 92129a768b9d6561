package com.luciad.internal.util;

/**
 * Interface for a simple float generator, returning a pseudo-random, uniformly distributed float value between 0.0 and 1.0.
 * It allows resetting the seed of the generator, to make random behavior predictable.
 */
public interface SeededRandom {

  /**
   * @return the next pseudo-random, uniformly distributed float.
   */
  public float nextFloat();

  /**
   * Returns the seed of this generator.
   *
   * @return The seed of this generator.
   */
  public long getSeed();

  /**
   * Sets the seed of this generator.
   *
   * @param aSeed The seed of this generator.
   */
  public void setSeed( long aSeed );

}
