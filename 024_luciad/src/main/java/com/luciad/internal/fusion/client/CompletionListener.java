package com.luciad.internal.fusion.client;

/**
 * A listener that records whether it has been notified of completion.
 */
public class CompletionListener extends com.luciad.internal.fusion.tilestore.b_2 implements com.luciad.fusion.tilestore.u {

  private boolean completed;

  @Override
  public void a(com.luciad.fusion.d.e aRef) {
    // ignore content
  }

  @Override
  public void bgl() {
    // The field is not volatile, so another thread may not see the update unless some other
    // synchronization exists.
    completed = true;
  }

  /**
   * Returns whether the request has completed.
   * @return <code>true</code> if the request has completed, <code>false</code> otherwise
   */
  public boolean isCompleted() {
    return completed;
  }

}
