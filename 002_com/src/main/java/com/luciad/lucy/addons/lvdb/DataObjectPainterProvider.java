/*
 * Routes painter requests to one shared StylePainterProvider. It accepts only objects that are
 * both ILcdDataObject and L, and logs and returns null for any other object.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class DataObjectPainterProvider implements ILcdGXYPainterProvider {
  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(J.class);

  private final StylePainterProvider stylePainter;
  private final ILcyLucyEnv context;

  DataObjectPainterProvider(ILcyLucyEnv aContext) {
    context = aContext;
    stylePainter = new StylePainterProvider(aContext);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ILcdDataObject && aObject instanceof L) {
      // Must come before the lookup, because the style provider reads this stored data object.
      // Since the provider is shared, each call overwrites the value left by the previous one.
      stylePainter.setDataObject((ILcdDataObject) aObject);
      return stylePainter.getGXYPainter(aObject);
    }
    LOG.a(() -> "Invalid object: " + aObject + ", must implement ILcdDataObject and ILcdShape");
    return null;
  }

  @Override
  public Object clone() {
    return new DataObjectPainterProvider(context);
  }

}
