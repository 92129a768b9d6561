package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnServiceFailureHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Default implementations of the service failure handler. This
 * implementation silently ignores all service failures.
 *
 */
public abstract class ALinServiceFailureHandler implements ILfnServiceFailureHandler {

  /**
   * Every failure notification is ignored, so subclasses override only the callbacks they care
   * about.
   */
  @Override
  public void cancelled(CancellationException aException) {
    //Do nothing
  }

  @Override
  public void interrupted(InterruptedException aException) {
    //Do nothing
  }

  @Override
  public void threw(IOException aException) {
    //Do nothing
  }

  @Override
  public void threw(RuntimeException aException) {
    //Do nothing
  }

  @Override
  public void threw(Error aError) {
    //Do nothing
  }

  @Override
  public void threw(TLfnServiceException aException) {
    //Do nothing
  }
}
