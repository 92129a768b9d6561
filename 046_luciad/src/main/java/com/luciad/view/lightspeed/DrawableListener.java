/*
 * Follows the paint cycle of one drawable for its DrawableHolder. paintingStarted marks painting,
 * notifies the holder's listeners, detaches the painter when there is no fallback drawable and
 * captures the drawable state. paintingStopped restores that state, re-attaches the painter and
 * notifies the listeners again. The calls must alternate, start then stop.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.DrawableStateUtil;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.painting.state.PaintState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.PaintContextListener;

import java.util.List;

/**
 * Listens to the painting life cycle of a {@link PaintContext}, keeps the painter attached and forwards the events to the listeners of the owning
 * {@link DrawableHolder}.
 */
class DrawableListener implements PaintContextListener {

  /**
   * Also set by DrawableHolder, in its constructor and in the detach task of destroy, so it tracks
   * whether the painter is attached.
   */
  boolean attached;
  final DrawableHolder owner;
  private boolean painting;
  /**
   * Holds the state captured at paintingStarted, and is non-null only until the matching
   * paintingStopped or destroy.
   */
  private TLcdPair<PaintState, List<ILcdGLDrawable>> cachedDrawables;

  DrawableListener(DrawableHolder owner) {
    this.owner = owner;
    this.attached = true;
    this.painting = false;
    this.cachedDrawables = null;
  }

  @Override
  public void paintingStopped(ILcdGLDrawable drawable) {
    painting = false;

    if (cachedDrawables != null) {
      DrawableStateUtil.restore(drawable, cachedDrawables);
      // Cleared after restoring so that a later stop without a start does not restore the same
      // capture twice.
      cachedDrawables = null;
    }

    if (!attached) {
      owner.painter.attach(drawable, owner.findView(), owner.viewContext);
      attached = true;
    }

    for (PaintContextListener listener : owner.listeners) {
      listener.paintingStopped(drawable);
    }
  }

  @Override
  public void paintingStarted(ILcdGLDrawable drawable) {
    assert !painting;

    painting = true;

    for (PaintContextListener listener : owner.listeners) {
      listener.paintingStarted(drawable);
    }

    if (owner.fallbackDrawable == null) {
      owner.painter.detach(drawable, drawable);
      attached = false;
    }

    cachedDrawables = DrawableStateUtil.capture(drawable, drawable);
  }

  @Override
  public void displayed(ILcdGLDrawable drawable) {
    for (PaintContextListener listener : owner.listeners) {
      listener.displayed(drawable);
    }
  }

  @Override
  public void reshaped(ILcdGLDrawable drawable, int x, int y, int width, int height) {
    for (PaintContextListener listener : owner.listeners) {
      listener.reshaped(drawable, x, y, width, height);
    }
  }

  public boolean isPainting() {
    return painting;
  }

  public void destroy() {
    if (cachedDrawables != null) {
      // The drawables in the captured pair are destroyed only on this path, while paintingStopped
      // restores and drops them instead.
      List<ILcdGLDrawable> tempDrawables = cachedDrawables.getValue();
      if (tempDrawables != null) {
        for (ILcdGLDrawable d : tempDrawables) {
          d.destroy();
        }
      }
      cachedDrawables = null;
    }
  }

}
