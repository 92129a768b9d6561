/*
 * Supplies the client side of a tile-store environment: two named thread pools, one for put
 * traffic and one for get traffic, each wrapped in a TLinBoundedExecutorService stage that tasks
 * are submitted to. The constructor builds both pools with 16 threads and an unbounded queue, and
 * the thread-count setters resize them later. close shuts down the put stage, then the get stage,
 * waiting a limited time for each. A shared instance over TLinEnvironment.getInstance() is created
 * lazily through a holder class, and finalize calls close as a fallback.
 */
package com.luciad.internal.fusion.client;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.fusion.client.ALfnClientEnvironment;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.xml.TLinLTSEntityResolverFactory;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TLinClientEnvironment extends ALfnClientEnvironment {

  /**
   * Holder idiom: the shared instance is created when getInstance first touches this class, and
   * class initialization makes that creation happen once, even with concurrent callers.
   */
  private static class InstanceHolder {
    private final static TLinClientEnvironment instance = new TLinClientEnvironment(TLinEnvironment.getInstance());
  }

  private final static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnClientEnvironment.class);

  /**
   * Stages that wrap the executors below; callers get them through getNetPutStage and
   * getNetGetStage, while the thread-count accessors act on the raw executors.
   */
  private final TLinBoundedExecutorService putStage;
  private final TLinBoundedExecutorService getStage;

  private final TLinEnvironment environment;

  private final ThreadPoolExecutor putExecutor;
  private final ThreadPoolExecutor getExecutor;

  public TLinClientEnvironment(ALfnEnvironment aEnvironment) {
    // The entity resolver factory is initialized before any pool exists, on every construction,
    // including that of the shared instance.
    TLinLTSEntityResolverFactory.initialize();
    // The argument must be a TLinEnvironment; any other ALfnEnvironment fails here with a
    // ClassCastException.
    this.environment = (TLinEnvironment) aEnvironment;
    // 16 threads with an unbounded LinkedBlockingQueue, so submissions queue up instead of being
    // rejected by the pool itself.
    this.putExecutor = TLinThreadExecutorUtil.newBuilder()
                                             .threadName("Net/Put")
                                             .threadCount(16)
                                             .aliveTime(10)
                                             .blockingQueue(new LinkedBlockingQueue<Runnable>())
                                             .logger(environment.getLogger())
                                             .build();

    // The stage gets a limit of 1000, its pool's thread name and the environment's sampler
    // manager.
    this.putStage = new TLinBoundedExecutorService(putExecutor, 1000, "Net/Put", environment.getSamplerManager());

    this.getExecutor = TLinThreadExecutorUtil.newBuilder()
                                             .threadName("Net/Get")
                                             .threadCount(16)
                                             .aliveTime(10)
                                             .blockingQueue(new LinkedBlockingQueue<Runnable>())
                                             .logger(environment.getLogger())
                                             .build();
    this.getStage = new TLinBoundedExecutorService(getExecutor, 1000, "Net/Get", environment.getSamplerManager());
  }

  public TLinBoundedExecutorService getNetPutStage() {
    return putStage;
  }

  public TLinBoundedExecutorService getNetGetStage() {
    return getStage;
  }

  @Override
  public TLinEnvironment getEnvironment() {
    return environment;
  }

  @Override
  public void close() throws InterruptedException {
    // Each stage gets up to 10 seconds; a timeout is only logged at debug level, so close returns
    // even if tasks are still running and can take about 20 seconds in total.
    putStage.shutDown();
    if (!putStage.awaitTermination(10, TimeUnit.SECONDS)) {
      LOGGER.debug(() -> "Net put stage shut down timed out: " + putStage);
    }
    getStage.shutDown();
    if (!getStage.awaitTermination(10, TimeUnit.SECONDS)) {
      LOGGER.debug(() -> "Net get stage shut down timed out: " + getStage);
    }
  }

  @Override
  public void configureDataModel(TLcdDataModel aDataModel) {
    environment.configureDataModel(aDataModel);
  }

  @Override
  public int getGetTileThreadCount() {
    // The core pool size is reported as the thread count; resizePool keeps it equal to the
    // maximum.
    return getExecutor.getCorePoolSize();
  }

  @Override
  public int getPutTileThreadCount() {
    return putExecutor.getCorePoolSize();
  }

  @Override
  public void setGetTileThreadCount(int aThreadCount) {
    resizePool(getExecutor, aThreadCount);
  }

  @Override
  public void setPutTileThreadCount(int aThreadCount) {
    resizePool(putExecutor, aThreadCount);
  }

  /**
   * ThreadPoolExecutor rejects a maximum below the core size, so the bound that moves toward the
   * target first must not cross the other: going from 16 to 4 sets core then maximum, going from
   * 16 to 32 sets maximum then core. A count of zero or less still fails in the executor with
   * IllegalArgumentException.
   */
  private void resizePool(ThreadPoolExecutor aExecutor, int aThreadCount) {
    // Order in which to execute depends on size change
    if (aExecutor.getCorePoolSize() > aThreadCount) {
      aExecutor.setCorePoolSize(aThreadCount);
      aExecutor.setMaximumPoolSize(aThreadCount);
    } else {
      aExecutor.setMaximumPoolSize(aThreadCount);
      aExecutor.setCorePoolSize(aThreadCount);
    }
  }

  public static TLinClientEnvironment getInstance() {
    return InstanceHolder.instance;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() {
    try {
      close();
    } catch (Throwable t) {
      LOGGER.warn("Failed to close client environment in finalize(). Some resources may or may not have been cleaned up.", t);
    }
  }
}
