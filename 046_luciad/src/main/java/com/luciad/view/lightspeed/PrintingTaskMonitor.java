package com.luciad.view.lightspeed;

import com.luciad.internal.view.executor.SyncTaskExecutor;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Synchronous executor used while printing. It warns once when a task runs on a thread other than the
 * expected one, unless that thread is an image loading thread.
 */
class PrintingTaskMonitor extends SyncTaskExecutor {
  /**
   * compareAndSet makes the warning appear at most once per monitor, even when several threads
   * reach it at the same time.
   */
  private final AtomicBoolean warned = new AtomicBoolean( false );

  @Override
  protected void checkThread( Thread aExpectedThread, Thread aCurrentThread, TaskRunnable aSubmittedBy ) {
    if ( !isImageLoadThread( aCurrentThread, aSubmittedBy ) && warned.compareAndSet( false, true ) ) {
      PrintUtil.logger.warn( "Detected an external task while printing. Changing the view while printing can give incorrect results. Please consult the documentation of TLspViewComponentPrintable for more details. (expected thread=" + aExpectedThread + ", actual thread=" + aCurrentThread + ", task=" + aSubmittedBy + ")" );
    }
  }

  private boolean isImageLoadThread( Thread aCurrentThread, TaskRunnable aSubmittedBy ) {
    // Matches by name, so it depends on the image load executor keeping the "LspViewImageLoad"
    // name set in ViewImagingEngineLoader.
    return aCurrentThread.getName().contains( "LspViewImageLoad" );
  }
}
