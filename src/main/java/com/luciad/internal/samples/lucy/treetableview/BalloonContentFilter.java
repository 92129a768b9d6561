/*
 * Filter that accepts a domain-object context only when one of the two tree-table models can show
 * it and no composite balloon content provider can already show it as a balloon.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

/**
 * Layer filter that filters out all entries that can already display its properties in a balloon.
 */
final class BalloonContentFilter implements ILcdFilter {

  private final ILcyLucyEnv lucyEnv;

  BalloonContentFilter(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean accept(Object aLayer) {
    // Anything that is not a TLcyDomainObjectContext is rejected, including null.
    if (!(aLayer instanceof TLcyDomainObjectContext)) {
      return false;
    }
    TLcyDomainObjectContext entry = (TLcyDomainObjectContext) aLayer;
    // Entries that neither the property nor the feature tree-table filter accepts are rejected
    // before any balloon check runs.
    if (!PropertyTreeTableModel.domainObjectFilter.accept(entry) && !FeatureTreeTableModel.domainObjectFilter.accept(entry)) {
      return false;
    }

    // A new composite provider is built on each call. Its answer for the entry's domain object,
    // model and layer is negated, so balloon-capable entries are filtered out.
    TLcyCompositeBalloonContentProvider balloonContentProvider = new TLcyCompositeBalloonContentProvider(lucyEnv);
    TLcdModelElementBalloonDescriptor balloonContext = new TLcdModelElementBalloonDescriptor(entry.getDomainObject(), entry.getModel(), entry.getLayer());
    return !balloonContentProvider.canGetContent(balloonContext);
  }
}
