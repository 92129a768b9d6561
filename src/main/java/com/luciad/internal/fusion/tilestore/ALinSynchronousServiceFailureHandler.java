package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnServiceFailureHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

/**
 * Service failure handler that allows to synchronously wait for completion.
 * Use {@link #countDown()} to signal completion and {@link #await()} to wait for completion.
 * The first reported failure also signals completion.
 */
public class ALinSynchronousServiceFailureHandler implements ILfnServiceFailureHandler {

  /**
   * A latch with count one is released by the first completion or failure; later countDown calls
   * have no effect.
   */
  private final CountDownLatch latch = new CountDownLatch(1);
  /**
   * Holds only the first reported failure; later failures are dropped.
   */
  protected Throwable fThrowable;

  protected void countDown() {
    latch.countDown();
  }

  /**
   * Wait for {@link #countDown()} to be called. Throws the internally stored {@link Throwable}, if there was one.
   */
  public void await() throws IOException, InterruptedException, TLfnServiceException {
    // Blocks without a timeout until completion or a failure is reported.
    latch.await();
    if (fThrowable != null) {
      // Rethrows the stored failure through TLinCoreUtil; a null value means success.
      TLinCoreUtil.launderThrowable(fThrowable);
    }
  }

  @Override
  public void cancelled(CancellationException aException) {
    handleThrowable(aException);
  }

  @Override
  public void interrupted(InterruptedException aException) {
    handleThrowable(aException);
  }

  @Override
  public void threw(Error aError) {
    handleThrowable(aError);
  }

  @Override
  public void threw(IOException aException) {
    handleThrowable(aException);
  }

  @Override
  public void threw(RuntimeException aException) {
    handleThrowable(aException);
  }

  @Override
  public void threw(TLfnServiceException aException) {
    handleThrowable(aException);
  }

  /**
   * The write is unsynchronized, so concurrent failures may race on which one is kept. The latch
   * still releases waiters.
   */
  private void handleThrowable(Throwable aThrowable) {
    if (fThrowable == null) {
      fThrowable = aThrowable;
    }
    countDown();
  }

}
