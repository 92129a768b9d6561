/*
 * Runs one workspace decode step for a single GXY layer by passing it to the delegate of the
 * owning AsyncWorkspaceCodec, together with the codec, object and stream it was built with.
 * Because run declares no checked exceptions, any WorkspaceException or IOException is stored in a
 * one-element array supplied by the caller, which reads it after the task has run.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.io.IOException;
import java.io.InputStream;

class AsynchronousDecodeTask implements ILcdGXYAsynchronousLayerRunnable {
  AsynchronousDecodeTask(AsyncWorkspaceCodec asyncWorkspaceCodec, ALcyWorkspaceCodec workspaceCodec, Object o, InputStream inputStream, WorkspaceException[] workspaceSaveCanceledException, IOException[] ioException) {
    owner = asyncWorkspaceCodec;
    codec = workspaceCodec;
    object = o;
    this.inputStream = inputStream;
    // Only slot 0 of each array is ever written, and it stays untouched when decoding succeeds.
    codecErrors = workspaceSaveCanceledException;
    ioErrors = ioException;
  }

  final AsyncWorkspaceCodec owner;
  final ALcyWorkspaceCodec codec;
  final Object object;
  final InputStream inputStream;
  final WorkspaceException[] codecErrors;
  final IOException[] ioErrors;


  public void run(ILcdGXYLayer gxyLayer) {
    try {
      // The layer handed in by the runner is used, not one stored in this task.
      owner.delegate.decodeObject(codec, gxyLayer, object, inputStream);
    } catch (WorkspaceException e) {
      codecErrors[0] = e;
    } catch (IOException e) {
      ioErrors[0] = e;
    }
  }
}
