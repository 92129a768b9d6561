/*
 * Base for asynchronous HTTP calls against one coverage. A subclass implements performRequest, and
 * run wraps it so that any thrown error becomes a failure and done is reached on every path. The
 * helpers forward URI lookup, request creation, sending, payload parsing and error conversion to
 * the shared client. setError reports to the callback only while the task is not cancelled.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.metadata.FusionItem;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.core.util.BigEndianBufferFactory;
import com.luciad.internal.fusion.support.TaskFuture;
import com.luciad.io.http.HttpRequest;
import com.luciad.io.http.HttpResponse;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;

abstract class RequestTask<R, C extends FusionCallback<R>> extends TaskFuture<R, C> {

  protected final String coverageId;
  protected final LtsClientTileStore client;

  RequestTask(LtsClientTileStore service, String coverageId, C handler) {
    super(handler);
    this.client = service;
    this.coverageId = coverageId;
  }

  protected URI getServiceUri() {
    return client.getServiceUri();
  }

  /**
   * synchronized locks this task's monitor, so concurrent calls on the same task build operations
   * one at a time.
   */
  protected synchronized FusionItem createOperation(String operation) {
    return client.createRequest(operation);
  }

  protected synchronized FusionItem createOperationFromParts(String... parts) {
    return client.createRequest(parts);
  }

  protected HttpResponse sendRequest(HttpRequest request, boolean streamedResults) throws IOException {
    return client.send(request, streamedResults);
  }

  protected Object readResponse(ReadableByteChannel channel) throws IOException {
    return client.readPayload(channel);
  }

  protected TileStoreException readError(HttpResponse response) throws IOException {
    return client.toException(response);
  }

  protected BigEndianBufferFactory getSupport() {
    return client.getBufferPool();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    tryCancel();

    // Passing false never interrupts a running request; if the submitted future was still queued,
    // run will not execute, so done is called here instead.
    if (getSubmittedFuture().cancel(false)) {
      done();
    }

    // Returns true even when the request had already started or finished.
    return true;
  }

  @Override
  public final void run() {
    try {
      performRequest();
    } catch (ClosedByInterruptException ignore) {
      // The calling thread has been interrupted. No action is
      // required
    } catch (Throwable e) {
      fail(e);
    } finally {
      // Reached after success, failure or interruption alike.
      done();
    }
  }

  protected abstract void performRequest() throws IOException;

  public final void setError(TileStoreException e) {
    // A cancelled task drops the error; otherwise the callback hears of it before failure is
    // recorded.
    if (!isCancelled()) {
      callback.onFailure(e);
      failure = e;
    }
  }
}
