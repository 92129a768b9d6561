/*
 * Adapts OpenGLDrawable to a SwingGLDrawable. Repaint requests become invalidate, revalidate and
 * repaint calls on the Swing event thread, and frames are read into a SwingImageBuffer that the
 * owner later draws.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.gui.SwingUtil;
import com.luciad.view.opengl.binding.GlFormatSettings;

class SwingDrawableImpl extends OpenGLDrawable {

  final SwingGLDrawable owner;

  public SwingDrawableImpl(SwingGLDrawable owner, String name, int width, int height, GlFormatSettings context) {
    super(owner, name, width, height, context);
    this.owner = owner;
  }

  @Override
  protected void scheduleRepaint() {
    SwingUtil.runOnEventThread(() -> {
      owner.invalidate();
      owner.revalidate();
      owner.repaint();
    });
  }

  @Override
  protected PixelReader createReader(int width, int height, int size) {
    return new SwingImageBuffer(width, height, size);
  }
}
