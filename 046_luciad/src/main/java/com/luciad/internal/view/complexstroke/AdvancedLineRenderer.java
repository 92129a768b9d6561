/*
 * Draws line geometry as one to four draws chosen from the style, the paint pass and the GL
 * context: an optional narrower inner line, the main line, and, for wide lines, round joins drawn
 * as points after each of them. All of this can be wrapped in a stencil scope that lets each pixel
 * be written once. createStates builds the GL states for a TLspLineStyle. render picks the draws
 * and applies per-draw states through the view's RenderParams, pairing every apply with a release.
 * The smooth line width limit and a driver workaround flag are queried once and kept per renderer.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.style.TLspLineStyle;

import com.luciad.internal.lightspeed.view.render.vertex.VertexPainter;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.RenderQualities;
import com.luciad.internal.view.layerstyle.StyleChecks;
import com.luciad.internal.view.density.painter.DensityLegendStyle;
import com.luciad.internal.view.paintable.RenderBufferUtils;
import com.luciad.internal.view.paintable.TextureFactory;
import com.luciad.internal.view.painter.shader.ShapeUniformBinder;
import com.luciad.internal.view.render.capture.DriverWorkaround;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.glstate.LineStippleState;
import com.luciad.internal.view.lightspeed.glstate.TextureBindingState;
import com.luciad.util.BoundsMode;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PaintingHints;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.render.vertex.RenderParams;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.StipplePattern;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

public class AdvancedLineRenderer implements ElevationHelper {

  /** Lazily queried driver workaround flag. */
  private Boolean depthPeelingSmooth = null;
  /**
   * Top of the smooth line width range, fetched from GL on first use; -1 means not yet queried.
   */
  private int maxLineWidth = -1;
  private final static LineSmoothOff lineSmoothOff = new LineSmoothOff();
  private final static StencilMaskScope stencilScope = new StencilMaskScope();

  /**
   * Adds the color state first, then, in this order, any pixel offset, stipple, fill texture and
   * appearance texture states. Example: a style with a color and a pattern and nothing else gives
   * two states, color then stipple.
   */
  public static List<ILspGLState> createStates(TLspLineStyle style, boolean ndc, TLspContext viewRef) {
    ArrayList<ILspGLState> states = new ArrayList<ILspGLState>(3);

    states.add(ColorState.of(style.getColor()));
    // The PixelOffsetStyle receives the same ShapeUniformBinder that is added to the list just
    // before it.
    if (style.getPixelOffset() != 0.0) {
      ShapeUniformBinder shapeBinder = ShapeUniformBinder.getInstance(viewRef.getView(), ndc);
      states.add(shapeBinder);
      states.add(new PixelOffsetStyle(style, shapeBinder));
    }
    StipplePattern pattern = style.getPattern();
    // A pattern value of -1 counts as no stipple, the same test render uses.
    if (pattern != null && pattern.getPattern() == -1) {
      pattern = null;
    }
    if (pattern != null) {
      states.add(new LineStippleState(pattern.getScale(), pattern.getPattern(), viewRef.getView()));
    }
    RenderedImage fill = style.getTexture();
    if (fill != null) {
      ILspGLState tex = TextureFactory.createImageTexture("Fill textures", fill, style.isRepeatTexture(), style.getTextureInterpolationType() == BoundsMode.CLAMPED, false, viewRef.getView());
      // The factory may return null, in which case no fill texture state is added.
      if (tex != null) {
        states.add(tex);
      }
    }
    ALsp2DTextureObject line = style.getAppearance();
    if (line != null) {
      // The appearance texture goes on unit 0, the same unit TexturedPointState uses for its
      // circle texture.
      states.add(new TextureBindingState(line, 33984)); // GL_TEXTURE0
    }
    return states;
  }

  @Override
  public void prepare(ILspVertexArray data, ALspStyle style, boolean shared, boolean fill, TLspContext viewRef) {

  }

  /**
   * Returns the GL_SAMPLES count when multisampling is enabled, otherwise 1; render treats any
   * value above 1 as multisampling.
   */
  private int getSampleCoverage(ILcdGLDrawable paintContext) {
    int[] coverage = new int[1];
    if (paintContext.getGL().glIsEnabled(32925)) { // GL_MULTISAMPLE
      paintContext.getGL().glGetIntegerv(32937, coverage); // GL_SAMPLES
    }
    else {
      coverage[0] = 1;
    }
    return coverage[0];
  }

  private int getMaxLineWidth(ILcdGLDrawable paintContext) {
    if (maxLineWidth < 0) {
      final int[] maxWidth = new int[] { -1, -1 };
      // Index 1 receives the top of the range; because the field caches it, the first context
      // queried sets the limit for this renderer.
      paintContext.getGL().glGetIntegerv(2850, maxWidth); // GL_SMOOTH_LINE_WIDTH_RANGE
      maxLineWidth = maxWidth[1];
    }
    return maxLineWidth;
  }

  @Override
  public void render(ILcdGLDrawable paintContext, ILspVertexArray data, ALspStyle style, TLspPaintPass key, boolean is3d, boolean depthTested, TLspContext viewRef) {
    // Any other style type is ignored and nothing is drawn.
    if (!(style instanceof TLspLineStyle) && !(style instanceof LineStyle2)) {
      return;
    }

    StipplePattern pattern = style instanceof TLspLineStyle ? ((TLspLineStyle) style).getPattern() : ((LineStyle2) style).getPattern();
    boolean stippled = pattern != null && pattern.getPattern() != -1;

    boolean simpleLine = style instanceof LineStyle2;
    boolean opaque = key.getPaintOpacity() == PaintOpacity.OPAQUE;
    boolean view2D = viewRef.getView().getViewType() == ViewType.VIEW_2D;

    // The style width is multiplied by the world-to-pixel scale; width 2 at factor 1.5 gives 3,
    // which exceeds 2 and so counts as a wide line.
    double factor = ViewScaleUtils.getWorldToPixelScale(viewRef);

    double width = getLineWidth(style) * factor;
    boolean notDraped = key.getPaintDraping() == PaintDraping.NOT_DRAPING;
    // The style must implement ILspWorldElevationStyle, or this cast fails.
    boolean aboveTerrain = !view2D && (ElevationMode.ABOVE_ELLIPSOID.equals(((ILspWorldElevationStyle) style).getElevationMode()) || ElevationMode.OBJECT_DEPENDENT.equals(((ILspWorldElevationStyle) style).getElevationMode()) && !is3d);
    boolean transparent = style.isTransparent() || key.getPaintOpacity() == PaintOpacity.TRANSPARENT;
    boolean nonDefaultStyle = viewRef.getLayer() != null && !StyleChecks.isDefault(viewRef.getLayer().getLayerStyle());
    boolean wideLine = width > 2.0;
    // False when the line is stippled, or when it is a textured style for which
    // RenderBufferUtils.isPickable holds.
    boolean pickable = !(pattern != null && pattern.getPattern() != -1 || style instanceof ILspTexturedStyle && RenderBufferUtils.isPickable((ILspTexturedStyle) style));
    boolean dastyle = style instanceof DensityLegendStyle;
    final boolean useMultiSampling = getSampleCoverage(paintContext) > 1;

    TLspLineStyle.BlendOverlapMode overlap = simpleLine ? TLspLineStyle.BlendOverlapMode.NEVER : ((TLspLineStyle) style).getBlendOverlap();
    // A LineStyle2 never blends overlaps; AUTO blends only when the line is not draped or sits
    // above the terrain.
    boolean blendOverlap = TLspLineStyle.BlendOverlapMode.ALWAYS.equals(overlap) || TLspLineStyle.BlendOverlapMode.AUTO.equals(overlap) && (notDraped || aboveTerrain);

    LightspeedViewImpl impl = ((LightspeedViewImpl) DebugSupport.getAccessor().access(viewRef.getView()));
    // Requires quality above the fastest setting and, for a non-default layer style, no need for a
    // color filter.
    boolean hasHighEnoughQuality = RenderQualities.isQualityAboveFastest(impl != null ? impl.getViewInfo() : PaintingHints.builder().build())
            && (!nonDefaultStyle || !StyleChecks.needsColorFilter(viewRef.getLayer().getLayerStyle()));

    // Which passes to draw: stencil masking, a narrower inner pass, round joins as points, smoothed lines
    boolean stencil = true;
    boolean inset = true;
    boolean drawPoints = true;
    boolean antialias = true;
    // Each rule below only clears flags, so a later rule never turns a draw back on. With
    // multisampling or low quality, smoothing and the inner pass are dropped.
    if (useMultiSampling) {
      inset = false;
      antialias = false;
    }
    if (!hasHighEnoughQuality) {
      inset = false;
      antialias = false;
    }
    if (!wideLine) {
      drawPoints = false;
    }
    // Opaque drawing of a TLspLineStyle skips the stencil scope and the inner pass, and so does an
    // opaque pass for a LineStyle2.
    if (!transparent && !simpleLine) {
      stencil = false;
      inset = false;
    }
    if (opaque && simpleLine) {
      stencil = false;
      inset = false;
    }
    // Blending overlaps allows a pixel to be written more than once, so the stencil scope is
    // dropped; with transparency or a non-default style, the inner pass and the joins are dropped
    // as well.
    if (blendOverlap) {
      stencil = false;
      if (transparent || nonDefaultStyle) {
        inset = false;
        drawPoints = false;
      }
    }
    if (dastyle) {
      drawPoints = false;
      antialias = false;
      inset = false;
    }
    // Without pickability the joins and the inner pass are dropped, and smoothing is dropped too
    // if the stencil scope is still on.
    if (!pickable) {
      drawPoints = false;
      inset = false;
      if (stencil) {
        antialias = false;
      }
    }
    // When FramebufferUtil reports no depth attachment, the stencil scope is not used and the
    // inner pass and joins are dropped with it.
    if (stencil && !FramebufferUtil.hasDepthAttachment(paintContext)) {
      stencil = false;
      inset = false;
      drawPoints = false;
    }

    // Clamps to the smooth line maximum; a width of 12 with a maximum of 10 draws at 10.
    float fw = Math.min((float) width, getMaxLineWidth(paintContext));

    RenderParams states = viewRef.getView().getServices().getRenderParams();
    // Example: a transparent TLspLineStyle 4 pixels wide, with overlap NEVER, pickable, at high
    // quality, without multisampling and with a depth attachment, keeps all four flags. It gets a
    // stencilled inner line and inner points, then a smoothed outer line and outer points.
    if (stencil) {
      states.apply(paintContext, stencilScope);
    }
    // When the stencil scope is active, the inner pass marks its pixels first, so the following
    // smoothed pass only adds the fringe around them.
    if (inset) {
      regularline(paintContext, data, states, false, fw, viewRef.getView(), true, depthTested, stippled, key);
      if (drawPoints) {
        renderPoints(paintContext, data, states, false, fw, viewRef.getView(), true, key, simpleLine);
      }
    }
    regularline(paintContext, data, states, antialias, fw, viewRef.getView(), false, depthTested, stippled, key);
    if (drawPoints) {
      renderPoints(paintContext, data, states, antialias, fw, viewRef.getView(), false, key, simpleLine);
    }
    if (stencil) {
      states.release(paintContext);
    }

    // The pushed attribute groups do not hold the line width, so it is reset to 1 after all draws.
    paintContext.getGL().glLineWidth(1.0F);
  }

  private double getLineWidth(ALspStyle w) {
    if (w instanceof TLspLineStyle) {
      return ((TLspLineStyle) w).getWidth();
    }
    return ((LineStyle2) w).getWidth();
  }

  /**
   * Draws the geometry once as lines in one of three ways: smoothed at full width, as an inner
   * pass half a pixel narrower but at least 0.5, or plain at full width. For the inner pass, 3.0
   * becomes 2.5 and 0.8 becomes 0.5.
   */
  private void regularline(ILcdGLDrawable paintContext, ILspVertexArray geom, RenderParams states, boolean antialias, float lineWidth, ILspView view, boolean inset, boolean depthTested, boolean stippled, TLspPaintPass key) {
    if (antialias) {
      states.apply(paintContext, new LineWidthState(true, lineWidth, stippled));
    } else if (inset) {
      // inner pass, half a pixel narrower
      float w = Math.max(.5f, lineWidth - .5f);
      states.apply(paintContext, new LineWidthState(false, w, stippled));
    } else {
      states.apply(paintContext, new LineWidthState(false, lineWidth, stippled));
    }

    // The workaround flag is looked up on the first draw and kept for the renderer's lifetime.
    if (depthPeelingSmooth == null) {
      depthPeelingSmooth = DriverWorkaround.NO_DEPTH_PEELING_LINE_SMOOTH.isEnabled(paintContext);
    }
    if (depthPeelingSmooth && depthTested) {
      // driver workaround: no line smoothing here
      states.apply(paintContext, lineSmoothOff);
    }

    // VertexPainter params draw with the paint phase hints; any other RenderParams draws plainly.
    if (states instanceof VertexPainter) {
      ((VertexPainter) states).drawWithHints(paintContext, view, key.getPaintPhase().getHints(), geom);
    } else {
      states.draw(paintContext, view, geom);
    }

    // One release for each state applied above: the smoothing override here, then the width state.
    if (depthPeelingSmooth && depthTested) {
      states.release(paintContext);
    }

    states.release(paintContext);
  }

  /**
   * Draws every vertex as a point the size of the line width. The smoothed variant uses GL point
   * smoothing; the other uses a textured circle, shrunk by half a pixel for the inner pass as in
   * regularline.
   */
  private void renderPoints(ILcdGLDrawable paintContext, ILspVertexArray data, RenderParams states, boolean smooth, float size, ILspView view, boolean inset, TLspPaintPass key, boolean noAlphaTest) {
    if (smooth) {
      states.apply(paintContext, new PointSizeState(size));
    } else {
      ILspGLResourceCache cache = view.getServices().getGLResourceCache();
      float w = inset ? Math.max(.5f, size - .5f) : size;
      // Sprite is passed as false, so this path uses the plain circle texture, with alpha testing
      // skipped for LineStyle2 lines.
      states.apply(paintContext, new TexturedPointState(false, w, cache, noAlphaTest));
    }
    if (states instanceof VertexPainter) {
      ((VertexPainter) states).drawPrimitives(paintContext, view, key.getPaintPhase().getHints(), data, TLspPrimitiveType.POINTS, false);
    } else {
      states.draw(paintContext, view, data);
    }
    states.release(paintContext);
  }
}
