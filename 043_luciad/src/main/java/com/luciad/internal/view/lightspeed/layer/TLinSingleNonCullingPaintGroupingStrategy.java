package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A paint grouping strategy that puts all objects of the model in a single paint group, without culling.
 * The paint group is never updated during view notifications.
 */
public class TLinSingleNonCullingPaintGroupingStrategy extends ALinPaintGroupingStrategy {

  private final TLinIdentityString paintGroupIdentity;
  private final TLinFilteredPaintGroupId fUnfilteredPaintGroupId;

  /**
   * Creates a new paint group strategy.
   *
   * @param aLayer                the layer to use
   * @param aView                 the view to use
   * @param aObjectIdentification function to identify objects
   */
  public TLinSingleNonCullingPaintGroupingStrategy(TLspLayer aLayer,
                                                   ILspView aView,
                                                   ILinObjectIdentification aObjectIdentification) {
    super(aLayer, aView, true, aObjectIdentification);
    // The identity includes the view hash code, so strategies for different views get distinct
    // paint group ids.
    this.paintGroupIdentity = new TLinIdentityString("SingleNonCulledPaintGroup for " + aView.hashCode());
    this.fUnfilteredPaintGroupId = createUnfilteredPaintGroupId(null);
  }

  /**
   * No updating is required here.
   */
  @Override
  protected boolean shouldUpdateObjects(ILspView aV, ILcdBounds aC, ALinPaintGroupingStrategy.State aNewState, boolean aAllObjectsChanged) {
    return false;
  }

  @Override
  protected void updatePaintGroups(TLspContext aViewContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible, TLinFilteredPaintGroupSet.UnFilteredEdit aEdit) {
    List<TLspPaintGroup> paintGroups;

    TLspLayer layer = getLayer();

    if (aVisible) {
      ILcdModel model = getObjectCollectorModel();
      if (model != null) {
        // All model objects that pass the layer filter are collected, ignoring the view clip,
        // margins, minimum object size and model query configuration.
        Collection objects = TLinObjectCollector.collectAllObjects(model, aViewContext, layer.getFilter());
        paintGroups = Collections.singletonList(new TLspPaintGroup(objects, fUnfilteredPaintGroupId, null));
        computeEdit(aEdit, paintGroups);
        return;
      }
    }

    // An invisible layer, or one without a collector model, yields an empty list, so the edit
    // removes any existing group.
    paintGroups = Collections.emptyList();
    // Delete everything.
    computeEdit(aEdit, paintGroups);
  }

  @Override
  protected TLinFilteredPaintGroupId getPaintGroupId(Object aObject, TLspContext aModelContext, TLspContext aDrapingContext, List<TLspPaintGroup> aPaintGroups, boolean aVisible) {
    // Every object of a visible layer belongs to the single group, no matter where it lies.
    return aVisible ? fUnfilteredPaintGroupId : null;
  }

  TLinFilteredPaintGroupId createUnfilteredPaintGroupId(TLspPaintState aPaintState) {
    return getPaintGroupId(paintGroupIdentity, aPaintState);
  }

}
