/*
 * Implements every DigestListener callback as an empty method. Progress events, the finish signal
 * and all errors, including RuntimeException and Error instances, are discarded, which suits a
 * caller that must pass a listener but wants no notifications.
 */
package com.luciad.internal.fusion;

import com.luciad.fusion.tilestore.DigestListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.util.FusionProgress;

import java.io.IOException;
import java.security.DigestException;
import java.util.concurrent.CancellationException;

public class NoOpListener implements DigestListener  {
  @Override
  public void onEvent(FusionProgress event) {
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onDigestError(DigestException exception) {
  }

  @Override
  public void onTileStoreError(TileStoreException exception) {
  }

  @Override
  public void onCancelled(CancellationException exception) {
  }

  @Override
  public void onInterrupted(InterruptedException exception) {
  }

  @Override
  public void onIoError(IOException exception) {
  }

  @Override
  public void onRuntimeError(RuntimeException exception) {
  }

  @Override
  public void onError(Error error) {
  }
}
