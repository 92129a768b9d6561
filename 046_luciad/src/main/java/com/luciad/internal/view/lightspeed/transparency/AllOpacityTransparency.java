/*
 * Paints the whole frame in one pass through a single callback registered for the ALL opacity
 * mode, inside a saved and restored OpenGL attribute state. The initialize, reshape and post-paint
 * steps do nothing, no render target is created and no region depth is read. All of the work
 * happens in paintImpl, which ReshapingTransparency calls on each frame.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.profiling.Profiler;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;

import java.util.Collection;

public class AllOpacityTransparency
  extends ReshapingTransparency {

  /**
   * Callback for PaintOpacity.ALL. It stays null until setPaintCallback is called, and while it is
   * null nothing is painted.
   */
  private PaintCallback callback;

  @Override
  protected void initialize(ILcdGLDrawable aContext, ILspView aView) {
    //no preparation necessary
  }

  @Override
  protected void reshape(ILcdGLDrawable aContext, ILspView aView) {
    //no preparation necessary
  }

  @Override
  public void setPaintCallback(PaintOpacity aMode, PaintCallback aCallback) {
    // Any other mode throws, which matches supportsOpacity accepting only ALL.
    if (aMode == PaintOpacity.ALL) {
      callback = aCallback;
    } else {
      throw new IllegalArgumentException("Can only set callback for ALL paint opacities on this transparency algorithm.");
    }
  }

  @Override
  public boolean paintImpl(ILcdGLDrawable aContext, ILspView aView, Collection<OverlayPainter> aOverlayPainters, boolean aOpaqueOnly) {
    // With no callback the frame counts as complete, so true is returned without touching GL
    // state.
    if (getCallback() == null) {
      return true;
    }
    ILcdGL gl = aContext.getGL();
    // Every mask bit is set, so the glPopAttrib in the outer finally restores all pushed attribute
    // state even when the callback throws.
    gl.glPushAttrib(-1);
    try {
      // Reset blending before painting
      gl.glEnable(3042);
      // Color and alpha get separate blend factors.
      gl.glBlendFuncSeparate(770, 771, 1, 771);
      try {
        Profiler.start(getCallback(), "paint");
        // The callback's result is passed through as the completeness of this frame.
        return getCallback().paint(aContext, aView, aOverlayPainters);
      } finally {
        Profiler.stop();
      }
    } finally {
      gl.glPopAttrib();
    }
  }

  @Override
  public boolean paintRegion(ILcdGLDrawable context, ILspView aView, int aX, int aY, int aWidth, int aHeight, DepthBuffer aDepthBuffer) {
    // Returning false tells the caller that nothing was read into aDepthBuffer.
    return false;
  }

  @Override
  public void postPaint(ILcdGLDrawable aContext, ILspView aView) {
    //no post paint
  }

  private PaintCallback getCallback() {
    return callback;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public RenderSurface createRenderTarget(ILcdGLDrawable context, ILspView aView) {
    return null;
  }

  @Override
  public boolean supportsOpacity(PaintOpacity aMode) {
    return aMode == PaintOpacity.ALL;
  }
}
