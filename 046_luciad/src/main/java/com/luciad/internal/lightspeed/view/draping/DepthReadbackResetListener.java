/*
 * Ties a DepthSampler's stored depth values to the life of a GL paint context. Initialize and
 * dispose events clear the sampler, and each callback unregisters this listener once the sampler
 * has been garbage collected.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.graphics.gl.PaintContextListener;

import java.lang.ref.WeakReference;

class DepthReadbackResetListener implements PaintContextListener {
  /**
   * Held weakly so that being registered with the paint context does not keep the sampler
   * reachable.
   */
  private final WeakReference<DepthSampler> owner;

  public DepthReadbackResetListener(DepthSampler aFinder) {
    owner = new WeakReference<>(aFinder);
  }

  @Override
  public void initialize(ILcdGLDrawable aPaintContext) {
    // A newly initialized or disposed context makes earlier read-back results stale, so the
    // sampler drops its buffer and allocates a new one on the next read.
    DepthSampler _olg = getOwner(aPaintContext);
    if (_olg != null) {
      _olg.reset();
    }
  }

  @Override
  public void dispose(ILcdGLDrawable aPaintContext) {
    DepthSampler _olg = getOwner(aPaintContext);
    if (_olg != null) {
      _olg.reset();
    }
  }

  @Override
  public void display(ILcdGLDrawable aPaintContext) {
    // Called only so that the listener unregisters itself when the sampler is gone.
    getOwner(aPaintContext);
  }

  @Override
  public void reshape(ILcdGLDrawable aPaintContext, int aX, int aY, int aWidth, int aHeight) {
    getOwner(aPaintContext);
  }

  private DepthSampler getOwner(ILcdGLDrawable aPaintContext) {
    DepthSampler _olg = owner.get();
    if (_olg == null) {
      aPaintContext.removePaintContextListener(this);
    }
    return _olg;
  }
}
