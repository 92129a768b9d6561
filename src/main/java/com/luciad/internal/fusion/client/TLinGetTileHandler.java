/*
 * Records the outcome of a get-tile request as plain fields that the caller reads once the request
 * is done. found reports a tile with its length and modification time, notModified marks a found
 * but unchanged tile, and every failure callback stores its exception in one shared slot. The
 * fields are not synchronized and never reset, so each handler serves one request.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.ILfnGetTileHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.tilestore.ALinServiceFailureHandler;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public class TLinGetTileHandler extends ALinServiceFailureHandler implements ILfnGetTileHandler {

  private boolean found = false;
  private boolean transferred = false;
  private boolean modified = false;

  /**
   * Both stay -1 unless found is called; notModified does not set them.
   */
  private long contentLength = -1;
  private long modificationTime = -1;

  /**
   * One slot for every failure kind (cancellation, interruption, IO, runtime, Error, service); a
   * later failure overwrites an earlier one.
   */
  private Throwable fThrowable = null;

  @Override
  public void found(long aContentLength, long aModificationTime) {
    contentLength = aContentLength;
    modificationTime = aModificationTime;
    found = true;
    // A found tile counts as modified; only notModified reports an unchanged tile.
    modified = true;
  }

  @Override
  public void transferred() {
    transferred = true;
  }

  @Override
  public void notFound() {
    // Only found is cleared; transferred, modified and the recorded length and time keep their
    // values.
    found = false;
  }

  @Override
  public void notModified() {
    found = true;
    modified = false;
  }

  @Override
  public void cancelled(CancellationException aException) {
    fThrowable = aException;
  }

  @Override
  public void interrupted(InterruptedException aException) {
    fThrowable = aException;
  }

  @Override
  public void threw(IOException aException) {
    fThrowable = aException;
  }

  @Override
  public void threw(RuntimeException aException) {
    fThrowable = aException;
  }

  @Override
  public void threw(Error aError) {
    fThrowable = aError;
  }

  @Override
  public void threw(TLfnServiceException aException) {
    fThrowable = aException;
  }

  public boolean isFound() {
    return found;
  }

  public boolean isModified() {
    return modified;
  }

  public boolean isTransferred() {
    return transferred;
  }

  public long getContentLength() {
    return contentLength;
  }

  public long getModificationTime() {
    return modificationTime;
  }

  public Throwable getThrowable() {
    return fThrowable;
  }
}
