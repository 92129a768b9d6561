/*
 * Runs region retrievals one at a time on a background thread. requestData queues a
 * RetrievalRequest and submits run when no worker is active; run takes pending requests oldest
 * first, has dataFetcher retrieve each region, then finishes it. While data arrives,
 * onBytesReceived notifies queued requests overlapping the current region, and a complete
 * retrieval also finishes the queued requests it covers. Fully retrieved regions are remembered in
 * completedRequests so later requests for them return at once. The pending list, scanIndex,
 * currentRequest, completed set and running flag are guarded by this object's monitor; the fetch
 * itself runs outside it.
 */
package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPIPModelDecoder;
import com.luciad.internal.format.raster.ILinStreamingCallback;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestScheduler implements Runnable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdJPIPModelDecoder.class);

  /**
   * Core size 0, maximum 1 and an unbounded queue: at most one worker thread, created on demand,
   * ending after 60 idle seconds.
   */
  private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
                                                                  new LinkedBlockingQueue<Runnable>(),
                                                                  new ThreadFactory() {
                                                                    @Override
                                                                    public Thread newThread(Runnable r) {
                                                                      return new Thread(r, "JPIP");
                                                                    }
                                                                  });

  private final CacheCallback overlapChecker;
  private final TLcdJPIPImageKduCache.RegionRequester dataFetcher;

  /**
   * Cleared only in run's finally block once the pending list is empty, so at most one run is
   * scheduled or executing.
   */
  private boolean running;

  // index from which pending requests still need to be checked for overlap
  private int scanIndex;
  /**
   * requestData may swap in a newer request for the same region, which is why run notifies
   * currentRequest and not only its local request.
   */
  private RetrievalRequest currentRequest;

  private final HashSet<ImageRequest> completedRequests = new HashSet<ImageRequest>();
  private final ArrayList<RetrievalRequest> pendingRequests = new ArrayList<RetrievalRequest>();

  public RequestScheduler(CacheCallback aInteractionUtil, TLcdJPIPImageKduCache.RegionRequester aClient) {
    overlapChecker = aInteractionUtil;
    dataFetcher = aClient;
  }

  @Override
  public void run() {
    try {
      while (true) {
        RetrievalRequest request;
        boolean complete;
        synchronized (this) {
          if (pendingRequests.isEmpty()) {
            // No more requests waiting
            return;
          }
          // scanIndex restarts at 0 because every remaining pending request must be checked
          // against the new current one.
          request = pendingRequests.remove(0);
          complete = completedRequests.contains(request.imageRequest);
          currentRequest = request;
          scanIndex = 0;
        }
        try {
          // After a successful tryStart, cancel refuses; an already complete region skips fetching
          // but is still finished normally.
          boolean cancelled = !request.tryStart();
          if (!complete && !cancelled) {
            complete = retrieve(request.imageRequest, true);
            dataFetcher.purge();
          }
          synchronized (this) {
            // onBytesReceived() holds the same lock, so it cannot update this request concurrently
            if (cancelled) {
              // Only a complete retrieval can still finish overlapping requests
              if (complete) {
                // A cancelled request is neither notified nor finished, but if its region is
                // already complete it still finishes the queued requests it covers.
                updateOverlapping(request, complete);
              }
            }
            else {
              // For the usual case currentRequest and request are the same object, and the second
              // finish only counts down a latch already at zero.
              currentRequest.streamedData();
              updateOverlapping(request, complete);
              request.finish();
              currentRequest.finish();
            }
            currentRequest = null;
          }
        }
        catch (Throwable t) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Error while retrieving image data", t);
          }
          synchronized (this) {
            currentRequest = null;
          }
          request.fail(t);
        }
      }
    }
    finally {
      // Cleared so that the next requestData() submits this runnable again, unless requests are
      // still pending, in which case this runnable is submitted again here.
      boolean resubmit;
      synchronized (this) {
        // running is cleared under the lock requestData uses, so a request added after this check
        // submits a fresh run, and one added before makes this run resubmit itself.
        resubmit = !pendingRequests.isEmpty();
        running = resubmit;
      }
      if (resubmit) {
        executor.submit(this);
      }
    }
  }

  private void updateOverlapping(RetrievalRequest aRequest, boolean aComplete) {
    if (pendingRequests.size() == scanIndex) {
      // Only requests added since the previous update need to be checked
      return;
    }
    ImageRequest imageReq = aRequest.imageRequest;

    ListIterator<RetrievalRequest> it = pendingRequests.listIterator(scanIndex);
    // Requests appended later are picked up next time; a removal pulls scanIndex back. Example:
    // five pending, scanIndex 2, entry 3 removed: scanIndex becomes 3 and the next call starts
    // there.
    scanIndex = pendingRequests.size();
    while (it.hasNext()) {
      int i = it.nextIndex();
      RetrievalRequest currReq = it.next();
      // Cancelled requests are skipped
      if (currReq.isCancelled()) {
        continue;
      }
      ImageRequest currImageReq = currReq.imageRequest;
      boolean newData = overlapChecker.overlaps(imageReq, currImageReq);
      if (!newData) {
        continue;
      }
      // Coverage is tested only for a complete retrieval, so partial streaming never marks another
      // region complete.
      boolean completed = aComplete && overlapChecker.covers(imageReq, currImageReq);

      if (completed) {
        boolean added = completedRequests.add(currImageReq);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Also completed image data " + currImageReq + " (was " + (added ? "not" : "already") + " complete)");
        }
      }

      // streamedData() is always called, also for completed requests
      if (!currReq.streamedData() || completed) {
        // Dropped once its callback wants no more data or the complete retrieval covers it; finish
        // releases its waiters.
        currReq.finish();
        it.remove();

        // entries after a removed one shifted, so continue checking from there next time
        scanIndex = Math.min(i, scanIndex);
      }
    }
  }

  /**
   * Can run while retrieve is in progress, since run calls retrieve without holding this lock;
   * zero bytes or no current request do nothing.
   */
  public synchronized void onBytesReceived(int aNumBytes) {
    if (aNumBytes > 0 && currentRequest != null) {
      // Only then new data is available and updating pending request might have a result
      currentRequest.streamedData();
      updateOverlapping(currentRequest, false);
    }
  }

  public synchronized void clearCompleted() {
    completedRequests.clear();
  }

  /**
   * Fetches on the caller's thread instead of the worker; retrieve records the region if the fetch
   * reports it complete.
   */
  public void fetchCompletely(ImageRequest aRequest) throws IOException {
    synchronized (this) {
      if (completedRequests.contains(aRequest)) {
        // Complete already
        return;
      }
      // try to retrieve it synchronously, bypass the queue
    }
    retrieve(aRequest, true);
  }

  /**
   * Returns true, queuing nothing and never calling aCallback, when the region is already
   * complete; otherwise false.
   */
  public boolean requestData(ImageRequest aRequest, ILinStreamingCallback aCallback) {
    boolean submit = false;
    boolean complete;
    synchronized (this) {
      complete = completedRequests.contains(aRequest);
      if (!complete) {
        RetrievalRequest request = new RetrievalRequest(aRequest, aCallback);
        aCallback.queued(request);
        // The new request takes over the current slot, so run's later streamedData and finish
        // calls for that retrieval reach it.
        if (currentRequest != null && currentRequest.imageRequest.equals(aRequest) && currentRequest.isDone()) {

          // The current request for the same image is already done; let the new request take its place
          currentRequest = request;

        }
        else {
          pendingRequests.add(request);
          if (!running) {
            submit = true;
            running = true;
          }
        }
      }
    }
    if (submit) {
      executor.submit(this);
    }
    return complete;
  }

  /**
   * A partial result is not recorded, so the region can be retrieved again later.
   */
  private boolean retrieve(ImageRequest aRequest, boolean aRetrieveCompletely) throws IOException {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Retrieving image data " + aRequest);
    }
    boolean complete = dataFetcher.retrieveRegion(aRequest.totalWidth, aRequest.totalHeight, aRequest.tileX, aRequest.tileY, aRequest.fWidth, aRequest.fHeight, aRetrieveCompletely);
    if (complete) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Got complete image data " + aRequest);
      }
      synchronized (this) {
        completedRequests.add(aRequest);
      }
    }
    return complete;
  }

  /**
   * shutdown lets a submitted run continue, but with the pending list emptied it returns after its
   * current request; queued requests are cancelled outside the lock.
   */
  public void close() {
    executor.shutdown();

    ArrayList<RetrievalRequest> requestsToCancel;
    synchronized (this) {
      completedRequests.clear();
      requestsToCancel = new ArrayList<RetrievalRequest>(pendingRequests);
      pendingRequests.clear();
      scanIndex = 0;  // reset the index, the pending list is empty now
    }
    for (RetrievalRequest pendingRequest : requestsToCancel) {
      pendingRequest.cancel(false);
    }
  }

  /**
   * Future given to the callback through queued; a CountDownLatch released by finish, fail or
   * cancel lets get block until the request ends. Its flags are guarded by its own monitor, not
   * the scheduler's.
   */
  private static class RetrievalRequest implements Future<Object> {

    private final ImageRequest imageRequest;
    private final ILinStreamingCallback callback;

    private Throwable failure;
    private boolean inProgress;
    private boolean finished;
    private boolean cancelled;
    private final CountDownLatch doneLatch = new CountDownLatch(1);

    private RetrievalRequest(ImageRequest aImageRequest, ILinStreamingCallback aCallback) {
      imageRequest = aImageRequest;
      callback = aCallback;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
      // Only a request that has neither started nor finished can be cancelled.
      if (finished || inProgress) {
        // A finished or running request can no longer be cancelled
        return false;
      }
      synchronized (this) {
        cancelled = true;
      }
      doneLatch.countDown();
      return true;
    }

    @Override
    public synchronized boolean isCancelled() {
      return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
      return finished || cancelled;
    }

    /**
     * Fails once cancelled; otherwise marks the request in progress, which makes later cancel
     * calls fail.
     */
    public synchronized boolean tryStart() {
      if (cancelled) {
        return false;
      }
      inProgress = true;
      return true;
    }

    public void finish() {
      synchronized (this) {
        inProgress = false;
        finished = true;
      }
      doneLatch.countDown();
    }

    public void fail(Throwable aException) {
      synchronized (this) {
        failure = aException;
        inProgress = false;
        finished = true;
      }
      // The callback is notified outside this request's lock, before waiters are released.
      callback.failed(aException);
      doneLatch.countDown();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      // Yields null on success; a failure comes back wrapped in ExecutionException and a
      // cancellation as CancellationException.
      doneLatch.await();
      synchronized (this) {
        if (failure != null) {
          throw new ExecutionException(failure);
        }
        if (cancelled) {
          throw new CancellationException();
        }
      }
      return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      if (!doneLatch.await(timeout, unit)) {
        throw new TimeoutException();
      }
      synchronized (this) {
        if (failure != null) {
          throw new ExecutionException(failure);
        }
      }
      if (isCancelled()) {
        throw new CancellationException();
      }
      return null;
    }

    /**
     * Returns false when already done or when the callback declines more data, which finishes the
     * request; the callback itself runs outside the lock.
     */
    public boolean streamedData() {
      synchronized (this) {
        if (isDone()) {
          return false;
        }
      }
      boolean streamMore = callback.streamedData();
      // The callback wants no more data: finish this request
      synchronized (this) {
        if (!streamMore) {
          finish();
        }
        return !isDone();
      }
    }
  }
}
