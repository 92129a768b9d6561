/*
 * Tracks an import: it keeps the latest progress report, whether the import completed, and whether
 * a checksum failure was seen. Other failure callbacks come from ALinServiceFailureHandler.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.ILfnImportHandler;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.tilestore.ALinServiceFailureHandler;

import java.security.DigestException;

public class TLinImportHandler extends ALinServiceFailureHandler implements ILfnImportHandler {

  /**
   * Volatile so a progress update made on one thread is seen by another thread polling
   * getProgress.
   */
  private volatile TLfnProgress progress;
  private boolean imported;
  /**
   * Starts true; only a DigestException turns it false, and nothing sets it back.
   */
  private boolean checksumSuccessful = true;

  public TLfnProgress getProgress() {
    return progress;
  }

  @Override
  public void progress(TLfnProgress aProgress) {
    progress = aProgress;
  }

  @Override
  public void imported() {
    imported = true;
  }

  public boolean isImported() {
    return imported;
  }

  @Override
  public void threw(DigestException aDigestException) {
    checksumSuccessful = false;
  }

  public boolean isChecksumSuccessful() {
    return checksumSuccessful;
  }

}
