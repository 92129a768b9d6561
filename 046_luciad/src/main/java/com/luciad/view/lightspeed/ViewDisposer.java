/*
 * Paint context listener on the primary drawable that frees the HighResolutionHolder texture when
 * the drawable is disposed. Its other callbacks do nothing.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.PaintContextListener;

class ViewDisposer implements PaintContextListener {

  final HighResolutionHolder holder;

  ViewDisposer(HighResolutionHolder holder) {
    this.holder = holder;
  }

  @Override
  public void initialize(ILcdGLDrawable pc) {

  }

  @Override
  public void reshape(ILcdGLDrawable pc, int x, int y, int width, int height) {

  }

  @Override
  public void dispose(ILcdGLDrawable pc) {
    // Unregisters itself because CopyToTextureListener adds a fresh ViewDisposer whenever it
    // recreates the texture.
    pc.removeListener(this);
    holder.destroy(pc);
  }

  @Override
  public void display(ILcdGLDrawable pc) {

  }
}
