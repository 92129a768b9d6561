/*
 * Builds an interactive Lightspeed layer for an NVG model through the military symbology layer
 * support. The fluent setters only record the model and the two editing flags. build() makes one
 * default MIL-STD 2525 style, which the icon provider, the label painter provider and the symbol
 * styler share, and wraps that symbol styler in two NVGStyler instances, one for bodies and one
 * for labels. Each NVGStyler lets the symbol styler style all objects first, then submits the
 * remaining non-symbol objects with its own styles.
 */
package com.luciad.format.nvg.lightspeed;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinMilitarySymbologyLayerSupport;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyler;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds Lightspeed layers for NVG models: the MIL-STD 2525 symbols are painted and labeled as
 * military symbols, the other shapes with a line style (points with an icon) and their NVG label.
 */
public final class TLspNVGLayerBuilder {

  private ILcdModel fModel;
  /**
   * Both editing flags start as true, so a layer built without calling their setters is editable.
   */
  private boolean fBodyEditable = true;
  private boolean fEditableSupported = true;

  private TLspNVGLayerBuilder() {
  }

  public static TLspNVGLayerBuilder newBuilder() {
    return new TLspNVGLayerBuilder();
  }

  public TLspNVGLayerBuilder model(ILcdModel aModel) {
    fModel = aModel;
    return this;
  }

  public TLspNVGLayerBuilder bodyEditable(boolean aBodyEditable) {
    fBodyEditable = aBodyEditable;
    return this;
  }

  public TLspNVGLayerBuilder editableSupported(boolean aEditableSupported) {
    fEditableSupported = aEditableSupported;
    return this;
  }

  public ILspInteractivePaintableLayer build() {
    // Every build makes a new style instance, and the three symbol helpers below share it, so the
    // icons, labels and symbols of one layer follow the same settings.
    ILcdMS2525bStyle style = TLcdDefaultMS2525bStyle.getNewInstance();
    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    iconProvider.setDefaultStyle(style);
    TLcdMS2525bGXYLabelPainterProvider labelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
    labelPainterProvider.setDefaultStyle(style);
    TLspMS2525bSymbolStyler symbolStyler = new TLspMS2525bSymbolStyler(style);
    // The body styler submits a default line style and a default icon style together for every
    // non-symbol shape, whatever its kind.
    NVGStyler bodyStyler = new NVGStyler(symbolStyler, false, TLspLineStyle.newBuilder().build(), TLspIconStyle.newBuilder().build());
    // The label styler submits a default text style and, with its label flag on, drops the shapes
    // that have no label text.
    NVGStyler labelStyler = new NVGStyler(symbolStyler, true, TLspTextStyle.newBuilder().build());

    TLspShapeLayerBuilder builder = TLinMilitarySymbologyLayerSupport.newBuilder()
        .model(fModel)
        .bodyEditable(fBodyEditable)
        .editableSupported(fEditableSupported);
    // Only the REGULAR paint state gets a styler in either map, and the body-editable flag goes
    // both to the builder and to the support's build call.
    return TLinMilitarySymbologyLayerSupport.build(builder, Map.of(TLspPaintState.REGULAR, bodyStyler),
                                                   Map.of(TLspPaintState.REGULAR, labelStyler), fBodyEditable,
                                                   symbolStyler, iconProvider, style, labelPainterProvider);
  }

  /**
   * Gives the MIL-STD 2525 symbols their symbol style and the other shapes the given styles; for
   * labels, only the shapes with a label.
   */
  static class NVGStyler extends ALspStyler {
    private final TLspMS2525bSymbolStyler fSymbolStyler;
    private final boolean fLabels;
    private final ALspStyle[] fShapeStyles;

    NVGStyler(TLspMS2525bSymbolStyler aSymbolStyler, boolean aLabels, ALspStyle... aShapeStyles) {
      fSymbolStyler = aSymbolStyler;
      fLabels = aLabels;
      fShapeStyles = aShapeStyles;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      // The symbol styler is given every object, before the shape pass; this styler then adds only
      // the objects that are not symbols.
      fSymbolStyler.style(aObjects, aStyleCollector, aContext);
      List<Object> shapes = new ArrayList<>();
      for (Object object : aObjects) {
        // Coded objects are always skipped here, and in the label styler so are objects whose
        // toString() is empty. Example: given a symbol, a polyline whose toString() is "A" and a
        // polygon whose toString() is "", the body styler submits the polyline and the polygon,
        // and the label styler submits only the polyline.
        if (!(object instanceof ILcdMS2525bCoded) && !(fLabels && object.toString().isEmpty())) {
          shapes.add(object);
        }
      }
      // Nothing is submitted when no object is left, for example when every object is a symbol.
      if (!shapes.isEmpty()) {
        aStyleCollector.objects(shapes).styles(fShapeStyles).submit();
      }
    }
  }
}
