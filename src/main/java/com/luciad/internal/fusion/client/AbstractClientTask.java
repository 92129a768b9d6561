/*
 * Base for client tasks that run one tile-store request on an executor and report the outcome to a
 * callback. Each helper forwards to the shared TLinLTSClientTileStore, which owns the URI,
 * operations, transport, decoding and buffer allocator. Subclasses put their work in execute, and
 * run wraps it so that failures reach the callback and done() is called afterwards.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.common.TLfnLTSOperation;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.util.TLinByteBufferAllocator;
import com.luciad.internal.fusion.util.AbstractCallbackFuture;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;

/**
 * A base class implementing generic behavior for the tasks of this package
 */
abstract class AbstractClientTask<R,C extends ILfnCallback<R>> extends AbstractCallbackFuture<R, C> {

  protected final String resourceId;
  protected final TLinLTSClientTileStore tileStore;

  AbstractClientTask( TLinLTSClientTileStore aTileStore, String aResourceId, C aCallback ) {
    super( aCallback );
    tileStore = aTileStore;
    resourceId = aResourceId;
  }

  protected URI getUri() {
    return tileStore.getURIWithVersion();
  }

  protected synchronized TLfnLTSOperation getSingleOperation( String aOperationName ) {
    return tileStore.getOperation( aOperationName );
  }

  protected synchronized TLfnLTSOperation getOperation( String... aOperationNames ) {
    return tileStore.getOperation( aOperationNames );
  }

  protected TLcdTransportResponse sendRequest( TLcdTransportRequest aRequest, boolean aCloseRequestAfterwards ) throws IOException {
    return tileStore.sendRequest( aRequest, aCloseRequestAfterwards );
  }

  protected Object decode( ReadableByteChannel aChannel ) throws IOException {
    return tileStore.decode( aChannel );
  }

  protected TLfnServiceException toServiceException( TLcdTransportResponse aResponse ) throws IOException {
    return tileStore.toServiceException( aResponse );
  }

  protected TLinByteBufferAllocator getBufferAllocator() {
    return tileStore.getByteBufferAllocator();
  }

  @Override
  public boolean cancel( boolean aMayInterruptIfRunning ) {
    // Cancellation is requested first, then the underlying future is cancelled without
    // interrupting. done() runs only if that second cancel succeeded, yet true is returned in
    // every case.
    tryCancel();
    if ( getFuture().cancel( false ) ) {
      done();
    }
    return true;
  }

  @Override
  public final void run() {
    try {
      // A ClosedByInterruptException is swallowed without any callback. Every other Throwable goes
      // to threw, and the finally block calls done() on each path.
      execute();
    }
    catch ( ClosedByInterruptException e ) {
      //Don't report to callback.
    }
    catch ( Throwable t ) {
      threw( t );
    }
    finally {
      done();
    }
  }

  protected abstract void execute() throws IOException;

  public final void threw( TLfnServiceException aException ) {
    // The failure is reported and recorded only while the task is not cancelled, so a cancelled
    // task never reaches the callback's threw from here.
    if ( !isCancelled() ) {
      callback.threw( aException );
      failure = aException;
    }
  }
}
