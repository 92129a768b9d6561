package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.view.opengl.context.ContextTask;
import com.luciad.view.opengl.context.PaintContext;

/**
 * Context task that AsyncBindTask submits to the offscreen context of the calling thread.
 */
class ResourceBindTask implements ContextTask {

  final AsyncBindTask parent;

  ResourceBindTask(AsyncBindTask parent) {
    this.parent = parent;
  }

  @Override
  public boolean run(PaintContext paintContext) {

    parent.future.bind(paintContext);
    parent.future.unbind(paintContext);

    return true;
  }
}
