/*
 * Flushes a PaintExecutor's queue around each render. The pre-render flush keeps it scheduled; the
 * post-render flush clears that flag so later tasks invalidate again.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

class PaintExecutorCallback extends PostRenderAdapter {

  final PaintExecutor executor;

  PaintExecutorCallback(PaintExecutor executor) {
    this.executor = executor;
  }

  @Override
  public void preRender(ILspView view, ILcdGLDrawable pc) {
    executor.flushTasks(pc, false);
  }

  @Override
  public void postRender(ILspView view, ILcdGLDrawable pc) {
    executor.flushTasks(pc, true);
  }
}
