package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

import java.security.DigestException;

/**
 * ResultListener implementation that does nothing but allow the immediate inspection of received events and result
 * objects.
 *
 * @param <R> type of result
 */
public class ResultCollector<R> implements ResultListener<R> {
  /**
   * The fields are volatile so other threads see the latest value. Each callback overwrites the
   * previous one.
   */
  private volatile FusionProgress status;
  private volatile R result;
  private volatile boolean successful = true;

  @Override
  public void onEvent(FusionProgress event) {
    status = event;
  }

  @Override
  public void onSuccess(R result) {
    this.result = result;
  }

  @Override
  public void onFailure(Throwable e) {
    // Only a DigestException marks the collector unsuccessful. Every other failure is ignored and
    // leaves successful true.
    try {
      throw e;
    } catch (DigestException dex) {
      successful = false;
    } catch (Throwable t) {
      // ignore
    }
  }

  public FusionProgress getStatus() {
    return status;
  }

  public R getResult() {
    return result;
  }

  public boolean isSuccessful() {
    return successful;
  }
}
