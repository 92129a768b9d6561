/*
 * Runnable that fetches the check's tile from the check's coverage and counts the outcome through
 * a new CompletionCallback.
 */
package com.luciad.internal.fusion.tilestore;

class SubmitTask implements Runnable {
  SubmitTask(EmptyCoverageCheck aTask) {
    this.owner = aTask;
  }


  @Override
  public void run() {
    this.owner.coverage.doFetchTile(new CompletionCallback(this), this.owner.tile);
  }

  final EmptyCoverageCheck owner;


}
