/*
 * Queues one Swing repaint per run on the event thread and cancels itself after as many runs as
 * the drawable has buffers. It does nothing once the drawable is null.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import java.awt.EventQueue;
import java.util.TimerTask;

class RepaintTask extends TimerTask {
  int runCount = 0;
  final SwingGLDrawable owner;

  RepaintTask(SwingGLDrawable owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    synchronized (owner.lock) {
      if (owner.drawable != null) {
        EventQueue.invokeLater(owner::repaintSuper);
        runCount++;
        if (runCount >= owner.drawable.getBufferCount()) {
          cancel();
        }
      }
    }
  }
}
