package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.PaintContext;
import com.luciad.view.opengl.binding.PaintContextListener;

class ViewDisposer implements PaintContextListener {

  final HighResolutionHolder holder;

  ViewDisposer(HighResolutionHolder holder) {
    this.holder = holder;
  }

  @Override
  public void initialize(PaintContext pc) {

  }

  @Override
  public void reshape(PaintContext pc, int x, int y, int width, int height) {

  }

  @Override
  public void dispose(PaintContext pc) {
    // The listener removes itself first, so it frees the texture once per context. The next copy
    // registers a new one.
    pc.removeListener(this);
    holder.destroy(pc);
  }

  @Override
  public void display(PaintContext pc) {

  }
}
