/*
 * Callback with one method per failure kind, so a handler can treat cancellation, interruption,
 * I/O, runtime exceptions and Error differently.
 */
package com.luciad.fusion.tilestore;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public interface ErrorHandler {
    public void onCancelled(CancellationException exception);

    public void onInterrupted(InterruptedException exception);

    public void onIoError(IOException exception);

    public void onRuntimeError(RuntimeException exception);

    public void onError(Error error);
}
