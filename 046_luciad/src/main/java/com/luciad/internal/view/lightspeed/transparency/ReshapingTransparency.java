/*
 * Wraps every paint of a transparency algorithm with size tracking. The first call runs
 * initialize; later calls run reshape only when the view's width or height differs from the
 * previous call. paintImpl then does the actual painting. Each step is timed with a Profiler start
 * and stop pair, kept balanced by finally blocks even when a step throws.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.profiling.Profiler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.OverlayPainter;

import java.util.Collection;

public abstract class ReshapingTransparency
  implements TransparencyAlgorithm {

  /**
   * Size seen on the previous call; it is meaningless until initialized is true.
   */
  private int fWidth;
  private int fHeight;
  private boolean initialized = false;

  @Override
  public final boolean paint(ILcdGLDrawable aContext, ILspView aView, Collection<OverlayPainter> aOverlayPainters, boolean aOpaqueOnly) {
    int width = aView.getViewXYZWorldTransformation().getWidth();
    int height = aView.getViewXYZWorldTransformation().getHeight();

    if (!initialized) {
      try {
        Profiler.start(this, "init");
        initialize(aContext, aView);
      } finally {
        Profiler.stop();
      }
      // Set only after initialize returns. If initialize throws, the exception propagates, the
      // size is not stored, and the next paint tries initialize again.
      initialized = true;
    } else if (width != fWidth || height != fHeight) {
      try {
        Profiler.start(this, "reshape");
        reshape(aContext, aView);
      } finally {
        Profiler.stop();
      }
    }

    // Stored on every call, so the next call compares against this frame. For example, 800x600
    // followed by 800x601 triggers exactly one reshape.
    fWidth = width;
    fHeight = height;

    try {
      Profiler.start(this, "paintImpl");
      return paintImpl(aContext, aView, aOverlayPainters, aOpaqueOnly);
    } finally {
      Profiler.stop();
    }
  }

  protected abstract void initialize(ILcdGLDrawable aContext, ILspView aView);

  protected abstract void reshape(ILcdGLDrawable aContext, ILspView aView);

  protected abstract boolean paintImpl(ILcdGLDrawable aContext, ILspView aView, Collection<OverlayPainter> aOverlayPainters, boolean aOpaqueOnly);
}
