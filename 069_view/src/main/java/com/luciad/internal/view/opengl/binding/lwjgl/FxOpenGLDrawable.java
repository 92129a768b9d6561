/*
 * Offscreen drawable for JavaFX: each ring buffer gets a PixelBufferSurface reader, and repaint
 * requests are posted to the JavaFX application thread, which renders drawable3.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.view.opengl.binding.GlFormatSettings;

import javafx.application.Platform;

class FxOpenGLDrawable extends OpenGLDrawable {

  final TLinFXDrawable drawable3;

  public FxOpenGLDrawable(TLinFXDrawable drawable, String threadName, int width, int height, GlFormatSettings capabilities) {
    super(drawable, threadName, width, height, capabilities);
    drawable3 = drawable;
  }

  @Override
  protected PixelReader createReader(int width, int height, int rowStride) {
    return new PixelBufferSurface(width, height, rowStride);
  }

  @Override
  protected void scheduleRepaint() {
    // runLater returns at once, so the calling thread does not wait for the render.
    Platform.runLater(() -> drawable3.render());
  }
}
