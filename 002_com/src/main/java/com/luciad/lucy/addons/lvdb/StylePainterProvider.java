/*
 * Chooses a painter for a shape from a style. Objects of type M reuse one painter instance. L
 * shapes paired with the data object set beforehand get a style from SymbolResolverLookup or,
 * failing that, from the first SymbolGraphicsProvider that creates one. They then get a painter
 * from the first provider that builds a graphic for that style. Providers come from the
 * environment's SymbolProviderFactory services and are cached on first use.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.symbol.SymbolGraphicsProvider;
import com.luciad.internal.lucy.addons.symbol.SymbolProviderFactory;
import com.luciad.internal.lucy.addons.symbol.SymbolResolverLookup;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.c.aO;

import java.util.ArrayList;
import java.util.List;

class StylePainterProvider implements ILcdGXYPainterProvider {
  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(J.class);

  private final List<SymbolGraphicsProvider> styleProviders = new ArrayList<>();
  private final SymbolResolverLookup styleFinder;

  private final ILcyLucyEnv context;
  private final aO painter = new aO();
  /**
   * Set by setDataObject and kept across calls until replaced; while it is null, L shapes are
   * rejected.
   */
  private ILcdDataObject dataObject = null;


  StylePainterProvider(ILcyLucyEnv aContext) {
    context = aContext;
    styleFinder = new SymbolResolverLookup(aContext);
    painter.b(this);
  }

  final void setDataObject(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof M) {
      // The same painter instance is returned for every such object, with only its object reset
      // each time.
      painter.setObject(aObject);
      return painter;
    }
    if (dataObject != null && aObject instanceof L) {
      ILcdDataObject dataObject = this.dataObject;
      L shape = (L) aObject;

      Style style = styleFinder.findResolver(dataObject);
      if (style == null) {
        style = chooseDefaultStyle(dataObject, shape);
      }

      if (style == null) {
        LOG.warn("Couldn't choose default style for " + aObject);
      }

      // Reached even when no style was found, so the graphic providers then receive a null style.
      return createPainter(dataObject, shape, style);
    }
    LOG.a(() -> "Invalid object: " + aObject + ", must implement ILcdDataObject and ILcdShape");
    return null;
  }

  private Style chooseDefaultStyle(ILcdDataObject aDataObject, ILcdShape aShape) {
    initStyleProviders();
    for (SymbolGraphicsProvider graphicsProvider : styleProviders) {
      Style style = graphicsProvider.createProperties(aDataObject, aShape);
      if (style != null) {
        return style;
      }
    }
    return null;
  }

  private ILcdGXYPainter createPainter(ILcdDataObject aDataObject, ILcdShape aShape, Style aStyle) {
    initStyleProviders();
    for (SymbolGraphicsProvider styleProvider : styleProviders) {
      I graphic = styleProvider.createGraphic(aDataObject, aShape, aStyle);
      if (graphic != null) {
        return graphic;
      }
    }
    return null;
  }

  private void initStyleProviders() {
    // Fills only while empty, so when there are no factory services the lookup runs again on each
    // call.
    if (styleProviders.isEmpty()) {
      for (SymbolProviderFactory factory : context.getServices(SymbolProviderFactory.class)) {
        styleProviders.add(factory.getProvider());
      }
    }
  }

  @Override
  public Object clone() {
    return new StylePainterProvider(context);
  }
}
