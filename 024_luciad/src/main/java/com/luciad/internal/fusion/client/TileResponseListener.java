/*
 * Keeps the last reported state of a tile response in plain fields, so a caller can poll it after
 * the callbacks have run. The callbacks only set fields and nothing resets them, so cancelled
 * stays true once bgm has run.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.S;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Records the callbacks it receives so that the response state can be checked.
 */
public class TileResponseListener extends com.luciad.internal.fusion.tilestore.b_2 implements com.luciad.fusion.tilestore.w {

  private boolean active = false;
  private boolean cancelled = false;
  private boolean ready = false;
  /**
   * A value of -1 in both offsets means d has not been called yet.
   */
  private long startOffset = -1;
  private long endOffset = -1;
  private Throwable failure = null;

  @Override
  public void d(long aStartOffset, long aEndOffset) {
    this.startOffset = aStartOffset;
    this.endOffset = aEndOffset;
    this.active = true;
    this.ready = true;
  }

  @Override
  public void bgm() {
    this.cancelled = true;
  }

  @Override
  public void bgk() {
    this.active = false;
  }

  /**
   * Unlike d, this marks the response active while clearing ready, and it keeps the offsets from
   * any earlier d call.
   */
  @Override
  public void bgn() {
    this.active = true;
    this.ready = false;
  }

  /**
   * All six failure overloads write the same field, so only the last failure reported is kept.
   */
  @Override
  public void a(CancellationException aFailure) {
    this.failure = aFailure;
  }

  @Override
  public void a(InterruptedException aFailure) {
    this.failure = aFailure;
  }

  @Override
  public void a(IOException aFailure) {
    this.failure = aFailure;
  }

  @Override
  public void a(RuntimeException aFailure) {
    this.failure = aFailure;
  }

  @Override
  public void a(Error aFailure) {
    this.failure = aFailure;
  }

  @Override
  public void a(S aFailure) {
    this.failure = aFailure;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public long getStartOffset() {
    return startOffset;
  }

  public long getEndOffset() {
    return endOffset;
  }

  public Throwable getFailure() {
    return failure;
  }

}
