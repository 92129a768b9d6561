/*
 * Supplies painters and label painters by delegation. Label painters come from the stylers of the
 * SymbolProviderFactory services in the Lucy environment, tried in service order until one returns
 * a non-null result. Regular painters come from a lazily created DataObjectPainterProvider that
 * shares the same environment.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.symbol.SymbolProviderFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Painter provider that picks label painters from the {@link SymbolProviderFactory} instances available in Lucy.
 */
final class CompositePainterProvider implements J, y {
  private final ILcyLucyEnv context;
  private final List<y> labelPainters = new ArrayList<>();
  private J defaultPainterProvider;

  public CompositePainterProvider(ILcyLucyEnv aContext) {
    context = aContext;
  }

  @Override
  public w getGXYLabelPainter(Object aObject) {
    // Stylers are collected on first use. If no factory yields one, the list stays empty and the
    // services are queried again on every call.
    if (labelPainters.isEmpty()) {
      loadLabelPainters();
    }
    for (y labeler : labelPainters) {
      w painter = labeler.getGXYLabelPainter(aObject);
      if (painter != null) {
        return painter;
      }
    }
    return null;
  }

  @Override
  public I getGXYPainter(Object aObject) {
    if (defaultPainterProvider == null) {
      defaultPainterProvider = new DataObjectPainterProvider(context);
    }
    return defaultPainterProvider.getGXYPainter(aObject);
  }

  private void loadLabelPainters() {
    for (SymbolProviderFactory factory : context.getServices(SymbolProviderFactory.class)) {
      y styler = factory.getProvider().getStyler();
      if (styler != null) {
        labelPainters.add(styler);
      }
    }
  }

  @Override
  public Object clone() {
    // The copy shares only the environment, and its caches are rebuilt lazily.
    return new CompositePainterProvider(context);
  }
}
