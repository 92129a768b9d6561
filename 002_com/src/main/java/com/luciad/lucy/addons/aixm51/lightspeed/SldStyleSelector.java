package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.style.StyleRepository;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.LspStyledLayer;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps Lightspeed layers whose regular body styler is an SldStyler to that styler's style
 * repository view.
 */
final class SldStyleSelector implements LayerItemMapper {
  @Override
  public boolean hasItem(ILcdLayer layer) {
    return layer instanceof LspStyledLayer && ((LspStyledLayer) layer).getStyler(LspPaintState.REGULAR_BODY) instanceof SldStyler;
  }

  @Override
  public ILcyLayerStyle getItem(ILcdLayer layer) {
    // Only valid when hasItem returns true. Otherwise a cast throws.
    return ((SldStyler) ((LspStyledLayer) layer).getStyler(LspPaintState.REGULAR_BODY)).getBinding().getStyleView();
  }

  @Override
  public boolean detachItem(ILcyLayerStyle aStyleRepository, ILcdLayer layer) {
    if (hasItem(layer)) {
      SldStyler styler = (SldStyler) ((LspStyledLayer) layer).getStyler(LspPaintState.REGULAR_BODY);
      // Sources that are not a StyleRepository never fit.
      if (aStyleRepository instanceof StyleRepository) {
        Set<TLcdSLDFeatureTypeStyle> styles = ((StyleRepository) aStyleRepository).getStyles();
        //If the style repository does not contain any styles, it fits this layer without checking the styles one by one.
        if (styles.isEmpty()) {
          return true;
        }
        //We check for each of the styles in the style repository if it is accepted for the current layer. If at least one of them is, the repository fits.
        for (TLcdSLDFeatureTypeStyle aStyle : styles) {
          if (styler.getBinding().getFilter().accept(aStyle)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public void attachItem(ILcyLayerStyle styleRepository, ILcdLayer layer) {
    //Attach the styles to a styler
    SldStyler styler = (SldStyler) ((LspStyledLayer) layer).getStyler(LspPaintState.REGULAR_BODY);
    Set<TLcdSLDFeatureTypeStyle> toAddStyleSLDs = new HashSet<>();
    // The incoming styles are copied before the view is emptied. If the source is this layer's own
    // view, which is the same set, its styles survive.
    toAddStyleSLDs.addAll(((StyleRepository) styleRepository).getStyles());
    StyleRepository styleView = styler.getBinding().getStyleView();
    Set<TLcdSLDFeatureTypeStyle> viewStyles = styleView.getStyles();
    // Elements are removed through the set, not through its iterator, which does not support
    // remove. Each removal also clears that type's style in the styler.
    while (!viewStyles.isEmpty()) {
      //Empty the style repository view that belongs to this layer.
      viewStyles.remove(viewStyles.iterator().next());
    }
    //Add all the styles to the layer
    viewStyles.addAll(toAddStyleSLDs);
  }

}
