/*
 * Records what a progress-reporting operation told it so another thread can read it later. It
 * keeps the latest progress, the result, and whether a digest check failed.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

import java.security.DigestException;

public class TLinProgressCallback<R> implements ILfnProgressCallback<R> {

  private volatile TLfnProgress lastProgress;
  private volatile R fResult;
  /**
   * Starts true and only ever becomes false, when threw receives a DigestException. Other
   * throwables change none of the three fields.
   */
  private volatile boolean checksumOk = true;

  public void progress(TLfnProgress aProgress) {
    lastProgress = aProgress;
  }

  public void completed(R aResult) {
    fResult = aResult;
  }

  @Override
  public void threw(Throwable aThrowable) {
    try {
      throw aThrowable;
    } catch (DigestException e) {
      checksumOk = false;
    } catch (Throwable t) {
      //no-op
    }
  }

  public TLfnProgress getProgress() {
    return lastProgress;
  }

  public R getResult() {
    return fResult;
  }

  public boolean isChecksumSuccessful() {
    return checksumOk;
  }
}
