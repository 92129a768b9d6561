/*
 * A paint task that, when run against a GL drawable, refreshes the view's GL resource cache under
 * the lock LockRegistry gives for that view.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.handle.LockRegistry;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.gl.drawable.PaintTask;

class ViewRefreshTask implements PaintTask {

  final AbstractLightspeedView view;

  ViewRefreshTask(AbstractLightspeedView view) {
    this.view = view;
  }

  @Override
  public boolean run(ILcdGLDrawable paintContext) {
    // Skipped when the render context or its cache is missing; the task returns true either way.
    if (view.getRenderContext() != null && view.getRenderContext().getGLResourceCache() != null) {
      view.getRenderContext().getGLResourceCache().refresh(LockRegistry.getLock(view));
    }
    return true;
  }
}
