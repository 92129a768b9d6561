/*
 * Context task that passes the executing drawable to the parent's future resource, whose run
 * binds, unbinds and marks it complete.
 */
package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.view.opengl.context.ContextTask;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class ResourceBindTask implements ContextTask {

  final AsyncBindTask parent;

  ResourceBindTask(AsyncBindTask parent) {
    this.parent = parent;
  }

  @Override
  public boolean run(ILcdGLDrawable paintContext) {

    parent.future.run(paintContext);

    return true;
  }
}
