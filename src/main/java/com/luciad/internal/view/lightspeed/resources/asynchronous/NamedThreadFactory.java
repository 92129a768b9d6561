package com.luciad.internal.view.lightspeed.resources.asynchronous;

import com.luciad.internal.util.TLinThreadFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names its threads after the given factory ID and a pool number.
 */
public class NamedThreadFactory extends TLinThreadFactory {

  /**
   * The counter is shared by all factories, so each new factory gets the next number. For example,
   * the second one created gives "ILspTaskExecutor-pool-2-thread-".
   */
  static final AtomicInteger poolNumber = new AtomicInteger(1);

  /**
   * Creates a new thread factory.
   *
   * @param aFactoryID the factory ID
   */
  public NamedThreadFactory(String aFactoryID) {
    super(aFactoryID + "-pool-" + poolNumber.getAndIncrement() + "-thread-", null, 1);
  }

}
