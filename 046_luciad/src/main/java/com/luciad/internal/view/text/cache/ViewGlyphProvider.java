/*
 * Delegates glyph measurement, layout, release and texture binding to a GlyphCacheRegistry built
 * from the text style, for a single view. The view is held only weakly. If a view is given at
 * construction, an engine listener is registered on it. destroy removes that listener and disposes
 * the registry's resources for the view, but only while the view is still reachable. Rendering
 * wraps the draw in a state that binds the registry's texture for the cache key, plus alpha
 * blending.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.internal.view.label.placement.Glyph;
import com.luciad.internal.view.label.placement.GlyphCacheRegistry;
import com.luciad.internal.view.label.placement.GlyphMetrics;
import com.luciad.internal.view.label.placement.TextEngineListener;
import com.luciad.internal.view.lightspeed.glstate.BlendState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.rendering.vertex.VertexData;
import com.luciad.view.lightspeed.rendering.vertex.VertexRenderer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewGlyphProvider implements GlyphProvider {

  private final WeakReference<ILspView> viewRef;
  private final GlyphCacheRegistry engine;

  /**
   * Copy-on-write, so listeners can be added or removed while notifyListeners iterates.
   */
  private final List<GlyphListener> listeners = new CopyOnWriteArrayList<GlyphListener>();
  private final TextEngineListener engineListener = new ViewEngineListener(this);

  public ViewGlyphProvider(TLspTextStyle pSource, ILspView pView) {
    viewRef = new WeakReference<ILspView>(pView);
    engine = new GlyphCacheRegistry(pSource);
    if (pView != null) {
      engine.addListener(engineListener, pView);
    }
  }

  @Override
  public double getScale() {
    // Glyphs are used at their native size.
    return 1;
  }

  @Override
  public TLspTextStyle getSource() {
    return engine.getFont();
  }

  @Override
  public boolean measureGlyphs(String pString, TLspContext pView, GlyphMetrics[] pMetrics) {
    return engine.loadMetrics(pString, pView.getView(), pMetrics);
  }

  @Override
  public boolean layoutGlyphs(String pString, TLspContext pView, Glyph[] pOut, GlyphMetrics[] pMetrics) {
    // Glyphs load before metrics; if that fails, false is returned without filling pMetrics.
    boolean transform = engine.loadGlyphs(pString, pView.getView(), pOut);
    if (!transform) {
      return false;
    }
    boolean success = engine.loadMetrics(pString, pView.getView(), pMetrics);
    if (!success) {
      throw new IllegalStateException("Could not calculate glyph size info");
    }
    return true;
  }

  @Override
  public void removeText(String pString, ILspView pView) {
    // A failed release throws IllegalStateException naming the string.
    if (!engine.releaseGlyphs(pString, pView)) {
      throw new IllegalStateException("Could not unregister String: " + pString);
    }
  }

  @Override
  public void destroy() {
    ILspView view = viewRef.get();
    // If the view was already collected, nothing is unregistered or disposed.
    if (view != null) {
      engine.removeListener(engineListener, view);
      engine.disposeIfUnused(view);
    }
  }

  @Override
  public void addListener(GlyphListener pListener) {
    listeners.add(pListener);
  }

  @Override
  public void removeListener(GlyphListener pListener) {
    listeners.remove(pListener);
  }

  private void notifyListeners(int pIndex, Glyph pOldGlyph, Glyph pNewGlyph) {
    for (GlyphListener listener : listeners) {
      listener.glyphChanged(pIndex, pOldGlyph, pNewGlyph, this);
    }
  }

  @Override
  public void render(ILcdGLDrawable pContext, Object pCacheKey, VertexData pData, TLspContext pViewRef) {
    GlyphRenderCallback clipRenderer = new GlyphRenderCallback(engine, pCacheKey, pViewRef.getView());

    BlendState blendState = BlendState.getAlphaBlend();

    VertexRenderer vertexRenderer = pViewRef.getView().getServices().getVertexRenderer();
    // Texture binding is pushed before blending, and both are popped after the draw, so these
    // states apply only to this render call.
    vertexRenderer.push(pContext, clipRenderer);
    vertexRenderer.push(pContext, blendState);
    vertexRenderer.render(pContext, pViewRef.getView(), pData);
    vertexRenderer.pop(pContext);
    vertexRenderer.pop(pContext);
  }
}
