package com.luciad.internal.view.render.capture;

import com.luciad.view.gl.binding.PaintContext;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.RenderListenerAdapter;

class SnapshotRenderListener extends RenderListenerAdapter {
  final PaintContext context;
  final SnapshotTask task;

  SnapshotRenderListener(SnapshotTask aSnapshotTask, PaintContext aContext) {
    task = aSnapshotTask;
    context = aContext;
  }

  @Override
  public void postRender(LightspeedView2 aView, PaintContext aPaintContext) {
    // The listener removes itself first, so only one frame is captured per request.
    aView.removeRenderListener(this);
    task.images[0] = ViewGlHelper.grabFrame(context);
  }
}
