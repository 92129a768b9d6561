/*
 * Paints a frame with separate callbacks for opaque and transparent content inside a saved and
 * restored GL attribute state. The opaque callback runs first with depth writes on; then the
 * transparent callback runs with depth writes off. When aOpaqueOnly is set, the transparent
 * callback is run once more with color writes off, so that only its depth is stored. Region depth
 * is read back only when a transparent callback exists, and the render target is a float target
 * sized to the view.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.lightspeed.view.draping.DepthBuffers;
import com.luciad.internal.view.transparency.FloatRenderTarget;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;

import java.util.Collection;

public class SplitOpacityTransparency
  extends ReshapingTransparency {

  /**
   * Either callback may be null. A null opaque callback is skipped and counts as complete; a null
   * transparent callback ends the paint after the opaque pass.
   */
  private PaintCallback opaqueCallback;
  private PaintCallback transparentCallback;

  @Override
  protected void initialize(ILcdGLDrawable aContext, ILspView aView) {
  }

  @Override
  protected void reshape(ILcdGLDrawable aContext, ILspView aView) {
  }

  @Override
  protected boolean paintImpl(ILcdGLDrawable aContext, ILspView aView, Collection<OverlayPainter> aOverlayPainters, boolean aOpaqueOnly) {
    ILcdGL gl = aContext.getGL();
    gl.glPushAttrib(-1);
    try {
      // Stays true when no opaque callback is set.
      boolean opaquePaintResult = true;
      gl.glEnable(2848);
      gl.glHint(3154, 4354);
      gl.glEnable(3042);
      gl.glBlendFunc(770, 771);
      if (getOpaqueCallback() != null) {
        opaquePaintResult = getOpaqueCallback().paint(aContext, aView, aOverlayPainters);
      }
      if (getTransparentCallback() == null) {
        return opaquePaintResult;
      } else {
        // Transparent geometry is still tested against the opaque depth but writes none, so one
        // transparent object cannot hide another that is drawn after it behind it.
        gl.glDepthMask(false);
        gl.glDisable(2884);
        boolean transparentPaintResult = getTransparentCallback().paint(aContext, aView, aOverlayPainters);
        // Depth writes are turned back on before the optional depth-only pass, which needs them.
        gl.glDepthMask(true);
        // write the depth values of the transparent objects as well, without touching the colors
        if (aOpaqueOnly) {
          gl.glColorMask(false, false, false, false);
          // The result of this depth-only repaint is ignored; only the first transparent pass
          // counts toward completeness.
          getTransparentCallback().paint(aContext, aView, aOverlayPainters);
        }
        // Re-enables the capability that was disabled before the transparent pass.
        gl.glEnable(2884);
        // Non-short-circuit &: the result is false if either pass reports incomplete.
        return opaquePaintResult & transparentPaintResult;
      }
    } finally {
      gl.glPopAttrib();
    }
  }

  @Override
  public boolean paintRegion(ILcdGLDrawable aContext, ILspView aView, int aX, int aY, int aWidth, int aHeight, DepthBuffer aDepthBuffer) {
    if (getTransparentCallback() == null) {
      return false;//no need to read depth
    }
    // Reads the depth values of the given rectangle into aDepthBuffer; returning true tells the
    // caller that the buffer was filled.
    DepthBuffers.readDepthToValues(aContext, aX, aY, aWidth, aHeight, aView.getHeight(), aDepthBuffer);
    return true;
  }

  @Override
  public void postPaint(ILcdGLDrawable aContext, ILspView aView) {
  }

  @Override
  public void setPaintCallback(PaintOpacity aMode, PaintCallback aCallback) {
    // OPAQUE and TRANSPARENT are stored separately, and a later call for the same mode replaces
    // the earlier callback. ALL throws, and any other mode is ignored.
    switch (aMode) {
      case OPAQUE:
        opaqueCallback = aCallback;
        break;
      case TRANSPARENT:
        transparentCallback = aCallback;
        break;
      case ALL:
        throw new IllegalArgumentException("Can only handle TRANSPARENT and OPAQUE paint callbacks.");
      default:
        break;
    }
  }

  private PaintCallback getOpaqueCallback() {
    return opaqueCallback;
  }

  private PaintCallback getTransparentCallback() {
    return transparentCallback;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public RenderSurface createRenderTarget(ILcdGLDrawable aContext, ILspView aView) {
    // Created at the view's width and height at the time of this call.
    return new FloatRenderTarget(aView.getWidth(), aView.getHeight(), true);
  }

  @Override
  public boolean supportsOpacity(PaintOpacity aMode) {
    // Consistent with setPaintCallback, which rejects ALL.
    return aMode != PaintOpacity.ALL;
  }
}
