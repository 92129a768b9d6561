/*
 * Sets up client-side networking on a core environment: two separate thread pools, one for puts
 * and one for gets, each built with 16 and an unbounded queue and each wrapped in its own e_2
 * stage that also receives the core environment's cJV value. Callers read and resize both pools
 * through the inherited accessors, and close shuts the put stage down before the get stage.
 */
package com.luciad.internal.fusion.client;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.internal.fusion.core.e_2;
import com.luciad.internal.util.bD;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The runtime environment for the client-side classes of Fusion.
 */
public class ClientEnvironment extends com.luciad.fusion.a.a_2 {

  /**
   * The logger is taken under the superclass name, so its messages appear under that category.
   */
  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(com.luciad.fusion.a.a_2.class);

  private final com.luciad.internal.fusion.core.n coreEnvironment;
  private final ThreadPoolExecutor putExecutor;
  private final e_2 putStage;
  private final ThreadPoolExecutor getExecutor;
  private final e_2 getStage;

  /**
   * Creates a new instance of this class.
   * @param aCoreEnvironment the core-level environment model for this client-side instance
   */
  public ClientEnvironment(com.luciad.fusion.c.a aCoreEnvironment) {
    com.luciad.internal.fusion.core.g.g.initialize();
    coreEnvironment = (com.luciad.internal.fusion.core.n) aCoreEnvironment;
    // Because the LinkedBlockingQueue is unbounded, a standard ThreadPoolExecutor queues extra
    // tasks rather than adding threads beyond the core size.
    putExecutor = bD.eEn()
                    .RQ("Net/Put")
                    .Rb(16)
                    .a(new LinkedBlockingQueue<Runnable>())
                    .c(coreEnvironment.bLA())
                    .eEo();
    putStage = new e_2(putExecutor, 1000, "Net/Put", coreEnvironment.cJV());
    // A separate pool keeps a backlog of puts from holding up gets, and the reverse.
    getExecutor = bD.eEn()
                    .RQ("Net/Get")
                    .Rb(16)
                    .a(new LinkedBlockingQueue<Runnable>())
                    .c(coreEnvironment.bLA())
                    .eEo();
    getStage = new e_2(getExecutor, 1000, "Net/Get", coreEnvironment.cJV());
  }

  /**
   * Returns the put stage associated with this instance.
   * @return the put stage
   */
  public e_2 getPutStage() {
    return putStage;
  }

  /**
   * Returns the get stage associated with this instance.
   * @return the get stage
   */
  public e_2 getGetStage() {
    return getStage;
  }

  /**
   * Returns the core-level environment.
   * @return the core-level environment
   */
  public com.luciad.internal.fusion.core.n getCoreEnvironment() {
    return coreEnvironment;
  }

  @Override
  public void close() throws InterruptedException {
    putStage.cJK();
    // A timeout is only logged, so close can take up to 20 seconds and still return normally; an
    // interrupt here propagates before the get stage is touched.
    if (!putStage.awaitTermination(10, TimeUnit.SECONDS)) {
      LOG.e(() -> "Net put stage shut down timed out: " + putStage);
    }
    getStage.cJK();
    if (!getStage.awaitTermination(10, TimeUnit.SECONDS)) {
      LOG.e(() -> "Net get stage shut down timed out: " + getStage);
    }
  }

  @Override
  public void r(TLcdDataModel aModel) {
    coreEnvironment.r(aModel);
  }

  @Override
  public int bfm() {
    return getExecutor.getCorePoolSize();
  }

  @Override
  public int bfn() {
    return putExecutor.getCorePoolSize();
  }

  @Override
  public void ro(int aCorePoolSize) {
    setPoolSize(getExecutor, aCorePoolSize);
  }

  @Override
  public void rp(int aCorePoolSize) {
    setPoolSize(putExecutor, aCorePoolSize);
  }

  /**
   * The order matters because ThreadPoolExecutor rejects a maximum below the core size: shrinking
   * from 16 to 8 lowers the core first, and growing from 16 to 32 raises the maximum first.
   */
  private void setPoolSize(ThreadPoolExecutor aExecutor, int aCorePoolSize) {
    if (aExecutor.getCorePoolSize() > aCorePoolSize) {
      aExecutor.setCorePoolSize(aCorePoolSize);
      aExecutor.setMaximumPoolSize(aCorePoolSize);
    } else {
      aExecutor.setMaximumPoolSize(aCorePoolSize);
      aExecutor.setCorePoolSize(aCorePoolSize);
    }
  }

  /**
   * Returns the default instance of this class.
   */
  public static ClientEnvironment getInstance() {
    // The holder class is initialized on the first call, so the default environment is built once,
    // lazily, under class-initialization locking.
    return ClientEnvironmentHolder.INSTANCE;
  }

  @Override
  protected void finalize() {
    try {
      close();
    } catch (Throwable e) {
      LOG.warn("Failed to close client environment in finalize(). Some resources may or may not have been cleaned up.", e);
    }
  }

  @Override
  public com.luciad.fusion.c.a bfl() {
    return getCoreEnvironment();
  }

}
