package com.luciad.internal.fusion.core.statistics;

/**
 * Base accumulator that rejects both kinds of accumulation unless a subclass supports them.
 */
public abstract class AbstractStatisticAccumulator implements ILinStatisticAccumulator {

  /**
   * Subclasses override only the kinds of accumulation they support. Calling an unsupported kind
   * throws UnsupportedOperationException.
   */
  @Override
  public void accumulate() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void accumulate(double aValue) {
    throw new UnsupportedOperationException();
  }

}
