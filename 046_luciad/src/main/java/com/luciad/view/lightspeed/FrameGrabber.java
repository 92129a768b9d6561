/*
 * Grabs the drawable's pixels after a render into slot 0 of a caller-supplied array;
 * PrintUtil.captureImage registers it, renders one frame, then reads that slot.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.ViewChangeListener;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * {@link com.luciad.internal.view.render.ViewChangeListener} that captures a frame after the scene has been rendered.
 */
class FrameGrabber extends ViewChangeListener {

  final BufferedImage[] images;

  FrameGrabber(BufferedImage[] aImages) {
    images = aImages;
  }

  @Override
  public void postRender(ILspView view, ILcdGLDrawable drawable) {
    images[0] = ViewGlHelper.grabFrame(drawable);
    // Unregistering keeps later frames from overwriting the captured image.
    view.removeViewInvalidationListener(this);
  }

}
