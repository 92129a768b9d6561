/*
 * One-shot render listener: after the view's next render it grabs a frame from the stored drawable
 * into slot 0 of the task's image array.
 */
package com.luciad.internal.view.render.capture;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.RenderListenerAdapter;

class SnapshotRenderListener extends RenderListenerAdapter {
  final ILcdGLDrawable context;
  final SnapshotTask task;

  SnapshotRenderListener(SnapshotTask aSnapshotTask, ILcdGLDrawable aContext) {
    task = aSnapshotTask;
    context = aContext;
  }

  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    // It unregisters first, so later renders never overwrite the captured frame.
    aView.removeRenderListener(this);
    task.images[0] = ViewGlHelper.grabFrame(context);
  }
}
