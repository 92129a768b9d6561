/*
 * Supplies painters for the Symbol data objects built by the label service. Each getPainterFactory
 * call creates a MilitaryPainterProvider, which holds one label painter and, for each symbology,
 * one painter provider and one reusable symbol adapter. createPainter configures the adapter for
 * the given object and asks the matching provider for a painter.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.lvdb.LvdbPainterProvider;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6AIconPainterProvider;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * <code>SymbolLayerService</code> provides painters for military symbol data objects.
 */
final class SymbolLayerService implements LvdbPainterProvider {

  private final ILcyLucyEnv fLucyEnv;

  SymbolLayerService(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public PainterFactory getPainterFactory() {
    return new MilitaryPainterProvider(fLucyEnv);
  }

  /**
   * Military PainterProvider. Creates painters for MS2525b and APP6A symbols.
   */
  private static class MilitaryPainterProvider implements PainterFactory {

    private final ILcyLucyEnv fLucyEnv;
    private MilitaryLabelPainter labelPainterProvider;
    private TLcdMS2525bGXYPainterProvider ms2525bPainterProvider;
    private MilitarySymbolShape ms2525bPainterStyler;
    private APP6AIconPainterProvider app6aPainterProvider;
    private APP6ASymbolShape app6aPainterStyler;

    // Default style returned for MS2525b-coded data objects
    private final MilitarySymbolStyle defaultStyle = new MilitarySymbolStyle();

    /**
     * Every helper is created once per factory and reused for each object the factory paints.
     */
    public MilitaryPainterProvider(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
      labelPainterProvider = new MilitaryLabelPainter(fLucyEnv);
      ms2525bPainterProvider = new TLcdMS2525bGXYPainterProvider();
      app6aPainterProvider = new APP6AIconPainterProvider();
      ms2525bPainterStyler = new MilitarySymbolShape();
      app6aPainterStyler = new APP6ASymbolShape();
    }

    @Override
    public ILcdGXYLabelPainterProvider getLabelPainterProvider() {
      return labelPainterProvider;
    }

    @Override
    public ILcdGXYPainter createPainter(ILcdDataObject aDataObject, ILcdShape aShape, Style aStyle) {
      // Returns null rather than throwing for styles or shapes this factory does not handle.
      if (!(aStyle instanceof MilitarySymbolStyle)) {
        // Don't handle unknown styles
        return null;
      }
      if (!(aShape instanceof ILcdPoint) && !(aShape instanceof ILcdPointList)) {
        // Only points and point lists are handled here
        return null;
      }

      // The symbology value must be non-null, because toString is called on it. Example: "MS2525b"
      // lowercases to "ms2525b" and takes the first branch; "APP6A" or a value starting with
      // "TAM105" takes the second; any other value throws.
      String version = aDataObject.getValue(MilitarySymbolProperties.SYMBOLOGY_PROPERTY).toString();
      if (version.toLowerCase().startsWith("ms2525")) {
        // The styler is one shared instance, so this call overwrites the object, style and shape
        // from the previous call; the painter fetched right after works on these latest settings.
        ms2525bPainterStyler.setSymbol(aDataObject, (MilitarySymbolStyle) aStyle, aShape);
        return ms2525bPainterProvider.getGXYPainter(ms2525bPainterStyler);
      } else if (version.toLowerCase().startsWith("app6") || version.toLowerCase().startsWith("tam105")) {
        app6aPainterStyler.setSymbol(aDataObject, (MilitarySymbolStyle) aStyle, aShape);
        return app6aPainterProvider.getGXYPainter(app6aPainterStyler);
      } else {
        throw new IllegalArgumentException("Unknown symbology version for object: " + aDataObject);
      }
    }

    @Override
    public Style resolveStyle(ILcdDataObject aDataObject, ILcdShape aShape) {
      // Returns the same shared default style instance for every MS2525b-coded object and null for
      // all others.
      if (aDataObject instanceof ILcdMS2525bCoded) {
        return defaultStyle;
      } else {
        return null;
      }
    }

  }
}
