package com.luciad.internal.view.gxy.asynchronous;

/**
 * Runnable that stores the result of {@link #computeResult()} when run.
 */
public abstract class ResultTask implements Runnable {

  private Object fResult;

  /**
   * Both accessors are synchronized, so a result set on the worker thread is visible to the thread
   * that reads it afterwards. getResult returns null until run has completed.
   */
  private synchronized void setResult(Object aObject) {
    fResult = aObject;
  }

  public synchronized Object getResult() {
    return fResult;
  }

  public abstract Object computeResult();

  public void run() {
    setResult(computeResult());
  }

}
