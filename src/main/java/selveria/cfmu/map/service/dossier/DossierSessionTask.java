package selveria.cfmu.map.service.dossier;

import selveria.cfmu.chmi.model.ISessionServiceCallback;
import selveria.cfmu.chmi.model.ISessionServiceTask;
import selveria.cfmu.chmi.model.SessionServiceStatus;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;

/**
 * A session task that is also its own request callback.
 */
public abstract class DossierSessionTask implements ISessionServiceCallback, ISessionServiceTask {

  private IStatusListener feedBack;

  private Logger log = new Logger(getClass());

  /**
   * To be called to perform the request. A request thread is started which calls
   * requestCallback() on this task; this method blocks until requestCallback() is called.
   */
  protected void callRequest() {
    // The thread is started while this lock is held. The callback also has to take the same lock
    // before it can notify, so the notify cannot come before the wait has begun.
    synchronized (this) {
      RequestThread t = new RequestThread(this, this);
      t.start();

      try {
        this.wait();
      }
      catch (InterruptedException iex) {
        // If the wait is interrupted, the call returns as if the request had completed.
        log.error("" + iex);
      }
    }
  }

  protected void init(IStatusListener feedBack) {
    this.feedBack = feedBack;
  }

  public SessionServiceStatus perform() {
    return doPerform();
  }

  /**
   * This callback implementation wakes up the thread waiting in callRequest().
   * 
   * @see ISessionServiceCallback
   */
  @Override
  public void requestCallback(SessionServiceStatus status) {
    log.debug("requestCallback...");
    synchronized (this) {
      // Wakes only a thread that is waiting in callRequest; a notify sent when no thread is
      // waiting is lost.
      notify();
    }

    log.debug("requestCallback...Done");
  }

  /**
   * Implement this method in order to perform your actions during the request.
   */
  protected abstract SessionServiceStatus doPerform();

  public IStatusListener getFeedBack() {
    return feedBack;
  }

  protected static class RequestThread extends Thread {
    /**
     * The counter is used only for thread names and is not synchronized.
     */
    private static int threadCount = 0;
    private ISessionServiceTask task = null;
    private ISessionServiceCallback callback = null;

    public RequestThread(ISessionServiceTask t, ISessionServiceCallback ssc) {
      super("Session manager thread " + (++threadCount) + ": Request");

      // A null task is replaced by one whose perform call reports success.
      task = t != null ? t : new ISessionServiceTask() {
        public SessionServiceStatus perform() {
          return new SessionServiceStatus(true);

        }
      };
      callback = ssc;
    }

    @Override
    public void run() {
      // Locks the task, which is the same object as the callback when created by callRequest, so
      // the callback runs under that lock.
      synchronized (task) {
        // Acknowledge the request to the requestor
        if (callback != null) {
          callback.requestCallback(new SessionServiceStatus(true));
        }
      }
    }
  }
}
