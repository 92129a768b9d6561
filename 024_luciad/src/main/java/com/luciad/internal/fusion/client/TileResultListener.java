/*
 * Stores the last value delivered through a, marks itself finished on bgo, and sets successful to
 * false on a DigestException.
 */
package com.luciad.internal.fusion.client;

import java.security.DigestException;

public class TileResultListener extends com.luciad.internal.fusion.tilestore.b_2 implements com.luciad.fusion.tilestore.x {

  private volatile com.luciad.fusion.d.e result;
  private boolean finished;
  /**
   * Starts as true, so it reports success unless a digest failure arrives, even if bgo never ran.
   */
  private boolean successful = true;

  public com.luciad.fusion.d.e getResult() {
    return result;
  }

  @Override
  public void a(com.luciad.fusion.d.e aValue) {
    this.result = aValue;
  }

  @Override
  public void bgo() {
    this.finished = true;
  }

  public boolean isFinished() {
    return this.finished;
  }

  @Override
  public void a(DigestException aDigestException) {
    this.successful = false;
  }

  public boolean isSuccessful() {
    return successful;
  }
}
