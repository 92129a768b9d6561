/*
 * Ties PaintExecutor to the event dispatch thread by forwarding the thread check, the blocking run
 * and the queued run to GraphicsUtil.
 */
package com.luciad.internal.view;

import com.luciad.gui.GraphicsUtil;
import com.luciad.view.PaintExecutor;

/**
 * Executes tasks on the event dispatch thread.
 */
public class DefaultThreadAccess extends PaintExecutor {

  @Override
  public boolean isExecutorThread() {
    return GraphicsUtil.isDispatchThread();
  }

  @Override
  public void invokeAndWait(Runnable aTask) {
    GraphicsUtil.invokeAndWait(aTask);
  }

  @Override
  public void execute(Runnable aTask) {
    GraphicsUtil.runLater(aTask);
  }
}
