/*
 * Wraps a caller's TileCallback for a local-store query so that the CachingTileStore permit taken
 * in queryAsync is given back when the query ends. Results pass straight through, and each
 * terminal notification (done, cancellation, interruption, I/O, runtime error or Error) forwards
 * first and then releases one permit.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Used to release the pending job on completion.
 */
class ReleasingCallback implements TileCallback {
    final TileCallback delegate;
    final CachingTileStore owner;

    ReleasingCallback(CachingTileStore owner, TileCallback delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onResult(AssetDescriptor result) {
        // onResult may arrive many times and releases nothing; only the terminal calls below
        // release.
        delegate.onResult(result);
    }

    @Override
    public void done() {
        // The release sits in finally so that a callback that throws still returns its permit;
        // otherwise the 100 permits would drain and queryAsync would block.
        try {
            delegate.done();
        } finally {
            owner.pendingRequests.release();
        }
    }

    @Override
    public void onCancelled(CancellationException ce) {
        try {
            delegate.onCancelled(ce);
        } finally {
            owner.pendingRequests.release();
        }
    }

    @Override
    public void onInterrupted(InterruptedException ie) {
        try {
            delegate.onInterrupted(ie);
        } finally {
            owner.pendingRequests.release();
        }
    }

    @Override
    public void onIoError(IOException ioe) {
        try {
            delegate.onIoError(ioe);
        } finally {
            owner.pendingRequests.release();
        }
    }

    @Override
    public void onRuntimeError(RuntimeException re) {
        try {
            delegate.onRuntimeError(re);
        } finally {
            owner.pendingRequests.release();
        }
    }

    @Override
    public void onError(Error error) {
        try {
            delegate.onError(error);
        } finally {
            owner.pendingRequests.release();
        }
    }
}
