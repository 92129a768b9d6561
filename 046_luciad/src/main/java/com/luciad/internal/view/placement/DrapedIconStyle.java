/*
 * Provides the icon style used when icons are painted into a draping view. It reuses the parent's
 * setUp and cleanUp, but isDraped turns off the altitude, 2D and horizon uniforms and the draped
 * shader program takes the place of the parent's. Before each paint it uploads a scale that
 * relates the draping view's size to the base view's painted extent. Instances are shared per view
 * and GL state through the view's state cache.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.view.painter.shader.DrapedIconProgram;
import com.luciad.util.cache.ObjectCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;

public class DrapedIconStyle extends IconStyle2 {

  private static final Object CACHE_LOCK = new Object();

  /**
   * Both flags are false, so this style never selects the fog-target variant and never clamps to
   * ground.
   */
  private DrapedIconStyle(ILspView aView, IconGlState glState) {
    super(aView, false, false, glState);
  }

  @Override
  protected boolean isDraped() {
    return true;
  }

  @Override
  public ShaderProgram createRenderState(ILcdGLDrawable aContext, boolean hasDepthTarget) {
    ILspView view = getView();
    return view != null ? DrapedIconProgram.getInstance(view, aContext, getGlState()) : null;
  }

  @Override
  public void beforePaint(ILcdGLDrawable aContext) {
    super.beforePaint(aContext);
    ILspView view = getView();
    float scale = 1;
    if (view instanceof DrapingView) {
      ILspView baseView = ((DrapingView) view).getBaseView();
      Rectangle2D clipRect = baseView.getViewXYZWorldTransformation().getClip();
      // The base view's clip rectangle defines the painted extent when one is set; otherwise the
      // full base view size is used.
      double paintedExtentWidth = clipRect == null ? baseView.getWidth() : clipRect.getWidth();
      double paintedExtentHeight = clipRect == null ? baseView.getHeight() : clipRect.getHeight();
      // The scale averages the horizontal and vertical ratios: a 2048x1024 draping view over a
      // 1024x1024 painted extent gives 0.5 * (2 + 1) = 1.5.
      scale = 0.5f * ((float) (((DrapingView) view).getWidth() / paintedExtentWidth) + (float) (((DrapingView) view).getHeight() / paintedExtentHeight));
    }
    ShaderProgram program = createRenderState(aContext, false);
    program.setUniform(aContext.getGLContext(), "drapingViewScale", scale);
  }


  public static DrapedIconStyle getDrapedInstance(ILspView aView, IconGlState aIconGlState) {
    synchronized (CACHE_LOCK) {
      // The class object in the key keeps draped styles apart from IconStyle2 entries for the same
      // view and GL state.
      Object styleKey[] = new Object[]{aView, DrapedIconStyle.class, aIconGlState};
      ObjectCache styleCache = aView.getServices().getStateCache();
      DrapedIconStyle style = (DrapedIconStyle) styleCache.get(styleKey);
      if (style == null) {
        style = new DrapedIconStyle(aView, aIconGlState);
        styleCache.put(styleKey, style);
      }
      return style;
    }
  }
}
