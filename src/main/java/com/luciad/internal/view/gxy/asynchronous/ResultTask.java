package com.luciad.internal.view.gxy.asynchronous;

/**
 * Base class for tasks that compute a value and keep it as their result.
 */
public abstract class ResultTask implements Runnable {

  /**
   * Written by run and read by getResult under the same lock. It is null until run has finished.
   */
  private Object fResult;

  private synchronized void setResult(Object aObject) {
    fResult = aObject;
  }

  public synchronized Object getResult() {
    return fResult;
  }

  public abstract Object computeResult();

  @Override
  public void run() {
    setResult(computeResult());
  }
}
