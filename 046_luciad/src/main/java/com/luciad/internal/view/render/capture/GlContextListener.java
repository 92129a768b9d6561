/*
 * Builds the shared OpenGL binding from the first paint context that gets created, stores it in a
 * static field of OpenGlBindings, then stops listening; resize, change and destroy events are
 * ignored.
 */
package com.luciad.internal.view.render.capture;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.context.PaintContextListener;

class GlContextListener implements PaintContextListener {

  // Creates the shared binding once, then unregisters itself.
  @Override
  public void onContextCreated(ILcdGLDrawable pctx) {
    synchronized (OpenGlBindings.class) {
      // Locking on OpenGlBindings.class uses the same lock as the static synchronized getBinding,
      // so readers see the stored binding.
      OpenGlBindings.binding = OpenGlBindings.createBinding(pctx);
    }
    pctx.removeListener(this);
  }

  @Override
  public void onContextDestroyed(ILcdGLDrawable pctx) {

  }

  @Override
  public void onContextResized(ILcdGLDrawable pctx, int x, int y, int width, int height) {

  }

  @Override
  public void onContextChanged(ILcdGLDrawable pctx) {

  }
}
