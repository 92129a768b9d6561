/*
 * A one-shot post-render listener: after the view's next render it unregisters itself, makes sure
 * the view's back-buffer image matches the current view size, and passes that image with the GL
 * drawable to ViewGlHelper.drawImage.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

class BackBufferPainter extends PostRenderAdapter {

  final AbstractLightspeedView view;

  BackBufferPainter(AbstractLightspeedView view) {
    this.view = view;
  }

  @Override
  public void postRender(ILspView lightspeedView, ILcdGLDrawable glpaintable) {
    lightspeedView.removeViewListener(this);

    if (view.backBuffer == null || view.backBuffer.getWidth() != view.getWidth() || view.backBuffer.getHeight() != view.getHeight()) {
      // Only a fully opaque background (alpha 255) gets the 3-byte BGR type; any translucent
      // background gets premultiplied ABGR.
      int imgtype = view.getBackground().getAlpha() < 255 ? BufferedImage.TYPE_4BYTE_ABGR_PRE : BufferedImage.TYPE_3BYTE_BGR;
      view.backBuffer = new BufferedImage(view.getWidth(), view.getHeight(), imgtype);
    }
    ViewGlHelper.drawImage(glpaintable, view.backBuffer);
  }
}
