package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This styler wraps other stylers to get a label appearance.
 * It first tries to use the styler for the LABEL paint representation, if that is not available, it falls back on
 * the 'ILspCustomizableStyler' that it was configured with.
 */
class LabelFallbackStyler extends PaintRepresentationStyler implements ILspCustomizableStyler {
  private final ILspCustomizableStyler fallbackStyler;

  LabelFallbackStyler(ILcyLucyEnv aLucyEnv, ILspCustomizableStyler aFallBackStyler, List<ALcyLspDomainObjectSupplier> aDomainObjectSuppliers, TLspPaintRepresentationState aPaintRepresentationState) {
    super(aLucyEnv, aDomainObjectSuppliers, aPaintRepresentationState);
    this.fallbackStyler = aFallBackStyler;
  }

  @Override
  protected ILspStyler createStyler(ALcyLspDomainObjectSupplier aSupplier, TLspPaintRepresentationState aPaintRepresentationState) {
    // Only the regular label state gets the fallback; selected or edited label states go through
    // the normal lookup, which can still derive a selection styler from the regular state.
    if (aPaintRepresentationState.equals(TLspPaintRepresentationState.REGULAR_LABEL)) {
      List<TLspPaintRepresentation> supportedLabels = Arrays.asList(aSupplier.getLabelPaintRepresentations());
      if (supportedLabels.contains(TLspPaintRepresentation.LABEL)) {
        // A null here means the supplier supports LABEL but has no styler for it, so the
        // configured fallback styler is used instead.
        ILspStyler styler = super.createStyler(aSupplier, aPaintRepresentationState);
        if (styler == null) {
          // no styler was provided for LABEL
          return fallbackStyler;
        }
        return styler;
      }
    }
    // Suppliers without a LABEL representation, and all other states, get exactly the base class
    // behaviour.
    return super.createStyler(aSupplier, aPaintRepresentationState);
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Customizable styles are exposed only for the regular label state, matching the only state in
    // which the fallback styler can be used.
    if (getPaintRepresentationState().equals(TLspPaintRepresentationState.REGULAR_LABEL)) {
      return fallbackStyler.getStyles();
    }
    return Collections.emptyList();
  }
}
