/*
 * Runnable that captures one frame of the view by hooking a render listener and forcing a repaint.
 */
package com.luciad.internal.view.render.capture;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.AWTLightspeedView;

import java.awt.image.BufferedImage;

class SnapshotTask implements Runnable {
  final AWTLightspeedView view;
  final BufferedImage[] images;

  SnapshotTask(AWTLightspeedView aView, BufferedImage[] aImages) {
    view = aView;
    images = aImages;
  }

  @Override
  public void run() {
    ILcdGLDrawable context = view.getPaintContext();
    // The listener must be registered before display(), so the render it triggers is captured.
    view.addRenderListener(new SnapshotRenderListener(this, context));
    context.display();
  }
}
