/*
 * Extends an SLD view so that, while anti-aliasing is on, each non-null graphic returned by the
 * two superclass `a` overloads is wrapped in `AntiAliasingGraphicsWrapper`. Three painters are
 * built lazily on first request and then cached in fields. `setAntiAliasing` clears all three, so
 * the next request for each one builds it again. The default and highlight style methods both
 * return the shared `TiledPainterProvider.nullEditorProvider` instead of a style per object.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.fusion.painter.style.CachingPainterProvider;
import com.luciad.ogc.sld.b.G;
import com.luciad.ogc.sld.b.Z;
import com.luciad.ogc.sld.b.aT;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.s;

class AntiAliasingSldView extends com.luciad.ogc.sld.view.gxy.n {

  /**
   * Read on each call to the `a` overloads, so a change affects graphics created afterwards but
   * not ones already returned.
   */
  private boolean antiAliasing;

  private J outlinePainter;
  private J fillPainter;
  private J wrappedPainter;

  public AntiAliasingSldView() {
    super();
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean antiAliasing) {
    this.antiAliasing = antiAliasing;
    // cached painters are recreated on next use
    this.wrappedPainter = null;
    this.fillPainter = null;
    this.outlinePainter = null;
  }

  @Override
  protected com.luciad.ogc.sld.view.gxy.f a(aT symbolizer, G g, com.luciad.ogc.sld.view.gxy.h context) {
    com.luciad.ogc.sld.view.gxy.f graphic = super.a(symbolizer, g, context);
    // A null graphic from the superclass is passed through without wrapping.
    if (antiAliasing && graphic != null) {
      graphic = new AntiAliasingGraphicsWrapper(graphic);
    }
    return graphic;
  }

  @Override
  protected com.luciad.ogc.sld.view.gxy.f a(Z symbolizer, com.luciad.ogc.sld.view.gxy.h context) {
    com.luciad.ogc.sld.view.gxy.f graphic = super.a(symbolizer, context);
    if (antiAliasing && graphic != null) {
      graphic = new AntiAliasingGraphicsWrapper(graphic);
    }
    return graphic;
  }

  protected J createOutlinePainter() {
    // The painter is built once and reused until `setAntiAliasing` resets the field. The cache is
    // unlocked and shares this view's paint cache.
    if (outlinePainter == null) {
      CachingPainterProvider cachingPainterProvider = new CachingPainterProvider(TiledPainterProvider.dummyStyler);
      cachingPainterProvider.setCacheLocked(false);
      cachingPainterProvider.setPaintCache(getPaintCache());
      outlinePainter = new PainterProviderAdapter(cachingPainterProvider);
    }
    return outlinePainter;
  }

  protected J createFillPainter(G g) {
    // Works like `createOutlinePainter`, but the provider is told not to clear its cache. The same
    // painter comes back for every `G` until it is reset.
    if (fillPainter == null) {
      CachingPainterProvider cachingPainterProvider = new CachingPainterProvider(TiledPainterProvider.dummyStyler);
      cachingPainterProvider.setCacheCleared(false);
      cachingPainterProvider.setPaintCache(getPaintCache());
      fillPainter = new PainterProviderAdapter(cachingPainterProvider);
    }
    return fillPainter;
  }

  @Override
  protected J cJC() {
    // Wraps the superclass painter in `SelectivePainterProvider` once and returns that same
    // wrapper until `setAntiAliasing` clears it.
    if (wrappedPainter == null) {
      wrappedPainter = new SelectivePainterProvider(super.cJC());
    }
    return wrappedPainter;
  }

  protected s getDefaultStyle(G g) {
    return TiledPainterProvider.nullEditorProvider;
  }

  protected s getDefaultHighlightStyle() {
    return TiledPainterProvider.nullEditorProvider;
  }

}
