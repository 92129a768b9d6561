/*
 * Writes the docking layout into output[0] on the event thread. Because run cannot throw, an
 * IOException is stored in exception[0], and DockableFrameWorkspaceCodec.encode rethrows it after
 * waiting.
 */
package com.luciad.internal.lucy.frontend.docking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SaveLayoutTask implements Runnable {
  final ByteArrayOutputStream[] output;
  final IOException[] exception;
  final DockableFrameWorkspaceCodec codec;

  SaveLayoutTask(DockableFrameWorkspaceCodec aCodec, ByteArrayOutputStream[] output, IOException[] exception) {
    codec = aCodec;
    this.output = output;
    this.exception = exception;
  }

  @Override
  public void run() {
    try {
      codec.dockableHolder.getDockingManager().saveLayoutTo(output[0]);
    }
    catch (IOException ex) {
      exception[0] = ex;
    }
  }
}
