/*
 * Chooses an MS2525 or APP6 painter for a military data object from its symbology string. Each
 * request loads the data object, style and shape into one of two shape adapters kept for the
 * provider's lifetime, then asks the matching library painter provider for a painter on that
 * adapter. createStyle hands out one shared default style.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.painter.PainterProvider;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYPainterProvider;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;

class MilitaryPainterProvider implements PainterProvider {

  private final ILcyLucyEnv context;

  private MilitaryLayer layer;
  private TLcdMS2525bGXYPainterProvider ms2525PainterProvider;
  /**
   * Reused for every MS2525 request; a later getPainter call refills this same instance, and the
   * APP6 adapter works the same way.
   */
  private MS2525Shape ms2525Shape;
  private TLcdAPP6AGXYPainterProvider app6PainterProvider;
  private App6Shape app6Shape;

  private final SymbolStyleSettings defaultStyle = new SymbolStyleSettings();

  public MilitaryPainterProvider(ILcyLucyEnv aContext) {
    context = aContext;
    layer = new MilitaryLayer(context);
    ms2525PainterProvider = new TLcdMS2525bGXYPainterProvider();
    app6PainterProvider = new TLcdAPP6AGXYPainterProvider();
    ms2525Shape = new MS2525Shape();
    app6Shape = new App6Shape();
  }

  @Override
  public com.luciad.view.gxy.y getLayer() {
    return layer;
  }

  @Override
  public ILcdGXYPainter getPainter(ILcdDataObject aDataObject, ILcdShape aShape, Style aStyle) {
    if (!(aStyle instanceof SymbolStyleSettings)) {
      // Any other style type gets no painter.
      return null;
    }

    if (!(aShape instanceof ILcdPoint) && !(aShape instanceof E)) {
      return null;
    }

    // The symbology value must be non-null, since toString is called on it.
    String symbology = aDataObject.getValue(MilitarySymbologyModel.SYMBOLOGY_KEY).toString();

    // Matching is by lower-cased prefix, so "MS2525C" and "ms2525b" both take this branch.
    if (symbology.toLowerCase().startsWith("ms2525")) {
      ms2525Shape.applySettings(aDataObject, (SymbolStyleSettings) aStyle, aShape);
      return ms2525PainterProvider.getGXYPainter(ms2525Shape);
    } else if (symbology.toLowerCase().startsWith("app6") || symbology.toLowerCase().startsWith("tam105")) {
      app6Shape.applySettings(aDataObject, (SymbolStyleSettings) aStyle, aShape);
      return app6PainterProvider.getGXYPainter(app6Shape);
    } else {
      throw new IllegalArgumentException("Unknown symbology version for object: " + aDataObject);
    }
  }

  @Override
  public Style createStyle(ILcdDataObject aDataObject, ILcdShape aShape) {
    if (aDataObject instanceof ILcdMS2525bCoded) {
      // Every MS2525-coded data object shares this one instance, so a change to it reaches all of
      // them; other objects get null.
      return defaultStyle;
    } else {
      return null;
    }
  }

}
