package com.luciad.internal.view.atmosphere;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.task.TaskEvent;
import com.luciad.view.lightspeed.concurrent.task.TaskListener;
import com.luciad.view.lightspeed.concurrent.task.TaskState;

import java.lang.ref.WeakReference;

/**
 * A {@link TaskListener} implementation that reports the message of a finished task
 * to the view when that task has failed.
 */
class FailureReporter implements TaskListener {

  private WeakReference<ILspView> viewRef;

  /**
   * Constructs a new FailureReporter for the given view. Since the implementation holds only a weak reference to the
   * view, the {@link ILspView} is not prevented from being garbage collected.
   * @param aView The view in which the failure message should be reported.
   */
  FailureReporter( ILspView aView ) {
    viewRef = new WeakReference<ILspView>( aView );
  }

  /**
   * When this method is called and the {@code TaskState} is {@code FINISHED}, then the
   * failure message of the task in the {@code TaskEvent} is reported to the view.
   * @param aTaskEvent the event to examine.
   */
  @Override
  public void onCompleted( TaskEvent aTaskEvent ) {
    // The view is held weakly, so once it has been collected there is nothing to report to and the
    // event is dropped.
    ILspView view = viewRef.get();
    if ( view == null ) {
      return;
    }

    // Only FINISHED callbacks are examined; a failed task is never reported from any other state.
    if (aTaskEvent.getCallback() == TaskState.FINISHED ) {
      // A failure is reported only while the view's overlay is enabled; otherwise it is silently
      // ignored.
      if ( aTaskEvent.getTask().hasFailed() &&
           view.isAutoUpdate() ) {
        view.reportFailure( true, this, aTaskEvent.getTask().getMessage() );
      }
    }
  }
}
