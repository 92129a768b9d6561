/*
 * Chooses a label styler per supplier and fills in fixed fallback styles for regular labels.
 * createStyler keeps the inherited choice unless that choice is null for a supplier that declares
 * the LABEL representation. getStyles exposes the fallback styles only while the paint state is
 * REGULAR_LABEL.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.style.provider.LspStyleCollectionStyler;
import com.luciad.view.lightspeed.style.provider.LspStyleElement;
import com.luciad.view.lightspeed.style.provider.LspStyler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Label styler that falls back to the given styles for regular labels when the supplier of a shape provides no styler.
 */
class LabelStyleProvider extends LspDrawingStyler implements LspStyleCollectionStyler {

  /**
   * Serves both as the substitute styler in createStyler and as the source of getStyles.
   */
  private final LspStyleCollectionStyler fallbackStyles;

  LabelStyleProvider(ILcyLucyEnv aLucy, LspStyleCollectionStyler aFallbackStyles, List<LspDomainObjectSupplier> aSuppliers, LspPaintState aPaintState) {
    super(aLucy, aSuppliers, aPaintState);
    fallbackStyles = aFallbackStyles;
  }

  @Override
  protected LspStyler createStyler(final LspDomainObjectSupplier aSupplier, final LspPaintState aPaintState) {
    // Both conditions must hold. A supplier without the LABEL representation, or any other paint
    // state, falls through to the inherited styler, even when that styler is null.
    if (aPaintState.equals(LspPaintState.REGULAR_LABEL) && Arrays.asList(aSupplier.getLabelPaintRepresentations()).contains(com.luciad.view.lightspeed.layer.LspPaintRepresentation.LABEL)) {
      LspStyler styler = super.createStyler(aSupplier, aPaintState);
      return styler != null ? styler : fallbackStyles;
    }
    return super.createStyler(aSupplier, aPaintState);
  }

  @Override
  public Collection<LspStyleElement> getStyles() {
    if (getPaintRepresentationState().equals(LspPaintState.REGULAR_LABEL)) {
      return fallbackStyles.getStyles();
    }
    return Collections.emptyList();
  }
}
