/*
 * Combines two transparency algorithms and picks one on every paint call. When the view's world
 * transformation is a ViewProjections the primary one paints; otherwise the secondary one does.
 * Callbacks are routed to whichever child accepts the opacity mode, and post-painting always
 * reaches both. The required OpenGL profile is the merge of both profiles, so either child may run
 * on any frame.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.util.Collection;

public abstract class CompositeTransparency
  implements TransparencyAlgorithm {

  /**
   * Used only for views whose world transformation is a ViewProjections.
   */
  private final TransparencyAlgorithm primary;
  private final TransparencyAlgorithm secondary;

  protected CompositeTransparency(TransparencyAlgorithm aPrimary, TransparencyAlgorithm aSecondary) {
    primary = aPrimary;
    secondary = aSecondary;
  }

  @Override
  public void setPaintCallback(PaintOpacity aMode, PaintCallback aCallback) {
    // A callback goes to each child that supports the mode, possibly both. If neither supports the
    // mode, the callback is dropped without error.
    if (primary.supportsOpacity(aMode)) {
      primary.setPaintCallback(aMode, aCallback);
    }
    if (secondary.supportsOpacity(aMode)) {
      secondary.setPaintCallback(aMode, aCallback);
    }
  }

  @Override
  public boolean paint(ILcdGLDrawable aContext, ILspView aView, Collection<OverlayPainter> aOverlayPainters, boolean aOpaqueOnly) {
    // Checked on every call, so a view whose transformation type changes switches algorithm on the
    // next frame.
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return primary.paint(aContext, aView, aOverlayPainters, aOpaqueOnly);
    } else {
      return secondary.paint(aContext, aView, aOverlayPainters, aOpaqueOnly);
    }
  }

  @Override
  public boolean paintRegion(ILcdGLDrawable context, ILspView aView, int aX, int aY, int aWidth, int aHeight, DepthBuffer aDepthBuffer) {
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return primary.paintRegion(context, aView, aX, aY, aWidth, aHeight, aDepthBuffer);
    } else {
      return secondary.paintRegion(context, aView, aX, aY, aWidth, aHeight, aDepthBuffer);
    }
  }

  @Override
  public void postPaint(ILcdGLDrawable aContext, ILspView aView) {
    // Both children get postPaint, whichever of them painted.
    if (primary != null) {
      primary.postPaint(aContext, aView);
    }
    if (secondary != null) {
      secondary.postPaint(aContext, aView);
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Merged so that the context must satisfy what both children need.
    return TLspOpenGLProfile.merge(
        primary.getRequiredOpenGLProfile(),
        secondary.getRequiredOpenGLProfile()
    );
  }

  @Override
  public RenderSurface createRenderTarget(ILcdGLDrawable context, ILspView aView) {
    // The render target always comes from the secondary algorithm, even for frames the primary one
    // paints.
    return secondary.createRenderTarget(context, aView);
  }

  @Override
  public boolean supportsOpacity(PaintOpacity aMode) {
    // Reports every mode as supported, whatever the children accept; setPaintCallback still
    // filters per child.
    return true;
  }
}
