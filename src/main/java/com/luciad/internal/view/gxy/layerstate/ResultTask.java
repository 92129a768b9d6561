package com.luciad.internal.view.gxy.layerstate;

/**
 * A <code>ResultTask</code> object represents a task that
 * returns an object.
 * The result is stored and read under the object's lock.
 */
public abstract class ResultTask implements Runnable {

  /**
   * Stays null until run completes and also when compute returns null, so getResult cannot tell
   * those two cases apart.
   */
  private Object result;

  private synchronized void setResult(Object aObject) {
    result = aObject;
  }

  /**
   * Returns the result, or null if it has not been computed yet.
   *
   * @return the resulting object.
   */
  public synchronized Object getResult() {
    return result;
  }

  /**
   * Runs each time run is invoked; every run overwrites the previous result.
   */
  public abstract Object compute();

  @Override
  public void run() {
    setResult(compute());
  }

}
