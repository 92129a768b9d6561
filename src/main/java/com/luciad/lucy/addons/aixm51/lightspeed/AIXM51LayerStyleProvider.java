/*
 * Layer style provider for Lightspeed layers whose regular body styler is a StylerWithSupport. It
 * reads a layer's SLD style from the styler's binding and writes a new one by replacing the
 * contents of that binding's style set in place. applyStyle casts without checking, so callers are
 * expected to check canApplyStyle first.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.HashSet;
import java.util.Set;

final class AIXM51LayerStyleProvider implements ILcyLayerStyleProvider {

  public boolean canGetStyle(ILcdLayer aLayer) {
    // Only the REGULAR_BODY styler is inspected; the selected styler is not considered.
    return aLayer instanceof ILspInteractivePaintableLayer &&
           ((ILspInteractivePaintableLayer) aLayer).getStyler(TLspPaintRepresentationState.REGULAR_BODY) instanceof StylerWithSupport;
  }

  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    StylerWithSupport styler = (StylerWithSupport) ((ILspInteractivePaintableLayer) aLayer).getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    return styler.getSupport().getLayerStyle();
  }

  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    if (canGetStyle(aLayerSFCT)) {
      StylerWithSupport styler = (StylerWithSupport) ((ILspInteractivePaintableLayer) aLayerSFCT)
              .getStyler(TLspPaintRepresentationState.REGULAR_BODY);
      boolean correctClass = aLayerStyle instanceof TLcySLDLayerStyle;
      if (correctClass) {
        Set<TLcdSLDFeatureTypeStyle> stylesToApply = ((TLcySLDLayerStyle) aLayerStyle).getStyles();
        // An SLD style with no feature type styles is accepted, which lets applyStyle empty the
        // layer's styles.
        if (stylesToApply.isEmpty()) {
          return true;
        }
        for (TLcdSLDFeatureTypeStyle style : stylesToApply) {
          // One style passing the binding's filter is enough: in a set of three where only one
          // passes, the result is still true.
          if (styler.getSupport().getStyleFilter().accept(style)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    StylerWithSupport styler = (StylerWithSupport) ((ILspInteractivePaintableLayer) aLayerSFCT).getStyler(TLspPaintRepresentationState.REGULAR_BODY);

    // The copy is taken before the current set is emptied, so the new styles survive even when the
    // incoming set is that same set.
    Set<TLcdSLDFeatureTypeStyle> newStyles = new HashSet<>();
    newStyles.addAll(((TLcySLDLayerStyle) aLayerStyle).getStyles());

    TLcySLDLayerStyle layerStyle = styler.getSupport().getLayerStyle();
    Set<TLcdSLDFeatureTypeStyle> styles = layerStyle.getStyles();
    // Empties the current layer style's set one element at a time; the set object itself is kept,
    // so the new styles end up in it.
    while (!styles.isEmpty()) {
      styles.remove(styles.iterator().next());
    }

    styles.addAll(newStyles);
  }

}
