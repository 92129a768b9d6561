/*
 * Implements the font painter on a glyph cache built for the text style scaled by the image scale
 * factor, while reporting the unscaled style as its own. Glyph requests and rendering are passed
 * to that cache with the view of the context. The first view used attaches a listener that
 * forwards glyph changes from the cache to this painter's listeners; destroy detaches it and
 * releases that view from the cache.
 */
package com.luciad.internal.view.lightspeed.painter.font;

import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.internal.view.lightspeed.painter.label.TextGlyphCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Font painter whose glyph images are rendered at a scale factor other than 1: the glyphs come
 * from a {@link TextGlyphCache} of the text style scaled by that factor (font, halo and spacing),
 * and {@link #getImageScaleFactor()} tells the caller by how much the glyph images are enlarged.
 * The glyph cache listener is attached to the first view this painter is used in.
 */
public class ScaledFontPainter implements FontPainter {

  private final TLspTextStyle textStyle;
  private final double imageScaleFactor;
  private final TextGlyphCache scaledFont;
  /**
   * Copy-on-write so glyph change events can be forwarded while listeners are added or removed
   * from other threads.
   */
  private final List<FontPainterListener> glyphInfoListeners = new CopyOnWriteArrayList<FontPainterListener>();
  /**
   * The view the cache listener was attached to; weak so the painter does not keep the view alive.
   */
  private WeakReference<ILspView> viewRef;

  private final TextGlyphCache.GlyphChangeListener glyphChangeListener = new TextGlyphCache.GlyphChangeListener() {
    @Override
    public void glyphChanged(int aCodePoint, TextGlyphCache.GlyphPainting aOldGlyphPaintingInfo, TextGlyphCache.GlyphPainting aNewGlyphPaintingInfo) {
      for (FontPainterListener listener : glyphInfoListeners) {
        listener.glyphInfoChanged(aCodePoint, aOldGlyphPaintingInfo, aNewGlyphPaintingInfo, ScaledFontPainter.this);
      }
    }
  };

  public ScaledFontPainter(TLspTextStyle aTextStyle, double aImageScaleFactor) {
    textStyle = aTextStyle;
    imageScaleFactor = aImageScaleFactor;
    scaledFont = new TextGlyphCache(TLinLabelPainterUtil.scaleTextStyle(aImageScaleFactor, aTextStyle));
  }

  @Override
  public double getImageScaleFactor() {
    return imageScaleFactor;
  }

  /**
   * Returns the unscaled text style this painter was made for.
   */
  @Override
  public TLspTextStyle getTextStyle() {
    return textStyle;
  }

  /**
   * Only the first non-null view gets the listener; later views are served but their glyph changes
   * are not forwarded, until destroy clears the reference.
   */
  private synchronized void attachTo(ILspView aView) {
    if (viewRef == null && aView != null) {
      viewRef = new WeakReference<ILspView>(aView);
      scaledFont.addListener(glyphChangeListener, aView);
    }
  }

  @Override
  public boolean computeGlyphSizes(String aText, TLspContext aContext, TextGlyphCache.GlyphSize[] aGlyphSizeInfoSFCT) {
    attachTo(aContext.getView());
    return scaledFont.fillGlyphSizes(aText, aContext.getView(), aGlyphSizeInfoSFCT);
  }

  @Override
  public boolean computeGlyphInfos(String aText, TLspContext aContext, TextGlyphCache.GlyphPainting[] aGlyphPaintingInfosSFCT, TextGlyphCache.GlyphSize[] aGlyphSizeInfoSFCT) {
    attachTo(aContext.getView());
    // Paintings are acquired first; if that fails, nothing is registered for the text and false is
    // returned without computing sizes.
    if (!scaledFont.acquireGlyphPaintings(aText, aContext.getView(), aGlyphPaintingInfosSFCT)) {
      return false;
    }
    // Once the paintings were acquired the sizes are expected to succeed, so a failure here is
    // thrown rather than reported as false.
    if (!scaledFont.fillGlyphSizes(aText, aContext.getView(), aGlyphSizeInfoSFCT)) {
      throw new IllegalStateException("Could not calculate glyph size info");
    }
    return true;
  }

  @Override
  public void unregisterText(String aText, ILspView aView) {
    // Releasing text that was not acquired through computeGlyphInfos for this view makes the cache
    // report false, which is thrown.
    if (!scaledFont.releaseGlyphs(aText, aView)) {
      throw new IllegalStateException("Could not unregister String: " + aText);
    }
  }

  @Override
  public synchronized void destroy() {
    // A view that was never attached or was already collected leaves nothing to detach, but
    // viewRef is still cleared so a later use can attach again.
    ILspView view = viewRef == null ? null : viewRef.get();
    if (view != null) {
      scaledFont.removeListener(glyphChangeListener, view);
      scaledFont.releaseView(view);
    }
    viewRef = null;
  }

  @Override
  public void addGlyphInfoListener(FontPainterListener aGlyphInfoListener) {
    glyphInfoListeners.add(aGlyphInfoListener);
  }

  @Override
  public void removeGlyphInfoListener(FontPainterListener aGlyphInfoListener) {
    glyphInfoListeners.remove(aGlyphInfoListener);
  }

  @Override
  public void renderVertexArray(final ILcdGLDrawable aGLDrawable, final Object aVertexArrayKey, ILspVertexArray aVertexArray, TLspContext aContext) {
    final ILspView view = aContext.getView();
    ILspVertexArrayRenderer renderer = view.getServices().getVertexArrayRenderer();
    // The texture keyed by the vertex array is bound in setUp and unbound in cleanUp, so the
    // renderer controls exactly when the glyph texture is active around the submitted array.
    renderer.pushGLState(aGLDrawable, new ILspGLState() {
      @Override
      public void setUp(ILcdGLDrawable aDrawable) {
        scaledFont.bindTexture(aDrawable, aVertexArrayKey, view);
      }

      @Override
      public void cleanUp(ILcdGLDrawable aDrawable) {
        scaledFont.unbindTexture(aDrawable, aVertexArrayKey, view);
      }
    });
    renderer.submitVertexArray(aGLDrawable, view, aVertexArray);
    // Pops the state pushed above, which lets the renderer run cleanUp and unbind the texture.
    renderer.popGLState(aGLDrawable);
  }
}
