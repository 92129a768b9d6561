/*
 * Fans out task executor notifications: each fire method wraps the task (and, for failures, the
 * cause) in a TTaskExecutorEvent whose source is the executor given at construction, then hands it
 * to fireEvent. fireEvent delivers it synchronously, on the caller's thread, to every listener
 * registered at that moment.
 */
package selveria.cfmu.map.util.task;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Support class for {@link TTaskExecutor} events.
 */
class TTaskExecutorListenerSupport {
 
  // ***************************************
  // Members
  // ***************************************
  private final EventListenerList fListeners = new EventListenerList();
  /**
   * Reported as the source of every event this helper creates; fixed for the helper's lifetime.
   */
  private final ITaskExecutor fEventSource;
  
  // ***************************************
  // Constructors
  // ***************************************
  public TTaskExecutorListenerSupport(final ITaskExecutor aEventSource) {
    fEventSource = aEventSource;
  }
   
  // ***************************************
  // Adding and removing listeners
  // ***************************************
  public void addListener(final ITaskExecutorListener aListener) {
    // Adding the same listener twice registers it twice, so it then receives each event twice.
    fListeners.add(ITaskExecutorListener.class, aListener);
  }

  /**
   * Removes one registration per call; a listener added twice needs two removals.
   */
  public void removeListener(final ITaskExecutorListener aListener) {
    fListeners.remove(ITaskExecutorListener.class, aListener);
  }

  // ***************************************
  // Handle events
  // ***************************************
  public void fireTaskQueued(final ITask aTask) {
    // Event types are the TTaskExecutorEvent constants QUEUED, STARTED, FINISHED, CANCELLED,
    // INTERRUPTED and EXCEPTION; listeners switch on them.
    fireEvent(new TTaskExecutorEvent(fEventSource, TTaskExecutorEvent.QUEUED, aTask));
  }

  public void fireTaskStarted(final ITask aTask) {
    fireEvent(new TTaskExecutorEvent(fEventSource, TTaskExecutorEvent.STARTED, aTask));
  }
  
  public void fireTaskFinished(final ITask aTask) {
    fireEvent(new TTaskExecutorEvent(fEventSource, TTaskExecutorEvent.FINISHED, aTask));
  }

  public void fireTaskCancelled(final ITask aTask) {
    fireEvent(new TTaskExecutorEvent(fEventSource, TTaskExecutorEvent.CANCELLED, aTask));
  }
  
  public void fireTaskInterrupted(final ITask aTask) {
    fireEvent(new TTaskExecutorEvent(fEventSource, TTaskExecutorEvent.INTERRUPTED, aTask));
  }

  public void fireTaskStoppedDueToException(final ITask aTask, final Throwable aCause) {
    // Only the exception event carries a second argument, the Throwable that stopped the task.
    fireEvent(new TTaskExecutorEvent(fEventSource, TTaskExecutorEvent.EXCEPTION, aTask, aCause));
  }
  
  // ***************************************
  // Implementation
  // ***************************************
  private void fireEvent(final TTaskExecutorEvent aEvent) {
    // getListeners returns a fresh array, so a listener that adds or removes listeners during
    // dispatch only affects later events.
    final EventListener[] listeners = fListeners.getListeners(ITaskExecutorListener.class);
    for (int i=0; i < listeners.length; i++) {
      final ITaskExecutorListener listener = (ITaskExecutorListener)listeners[i];
      // Runs on the firing thread; a runtime exception thrown here ends the loop, and listeners
      // later in the array do not get this event.
      listener.taskExecutorChanged(aEvent);
    }
  }

}
