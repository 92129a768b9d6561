package com.luciad.lucy.map.asynchronous;

/**
 * Task that calls applyChanges() on the wrapped panel of an asynchronous edit
 * panel and stores the result.
 *
 */
class ApplyChangesTask implements Runnable {

  AsynchronousEditPanel owner;
  /**
   * A one-element holder, so the caller can read the outcome after the task has run, possibly on
   * another thread; it must have length at least one.
   */
  boolean[] result;

  ApplyChangesTask(AsynchronousEditPanel owner, boolean[] result) {
    this.owner = owner;
    this.result = result;
  }

  public void run() {
    // delegate call to the wrapped panel
    result[0] = owner.wrappedPanel.applyChanges();
  }
}
