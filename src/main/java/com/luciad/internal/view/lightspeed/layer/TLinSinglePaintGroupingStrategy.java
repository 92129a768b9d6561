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
 * A paint grouping strategy that uses a single paint group.
 * Only potentially visible objects are put in the paint group.
 */
public class TLinSinglePaintGroupingStrategy extends ALinPaintGroupingStrategy {

  private final Object basePaintGroupId;
  protected final TLinFilteredPaintGroupId fUnfilteredPaintGroupId;

  /**
   * Creates a new paint group strategy.
   *
   * @param aLayer                the layer to use
   * @param aView                 the view to use
   * @param aObjectIdentification function to identify objects
   */
  public TLinSinglePaintGroupingStrategy(TLspLayer aLayer,
                                         ILspView aView,
                                         ILinObjectIdentification aObjectIdentification) {
    super(aLayer, aView, true, aObjectIdentification);
    // The identity includes the view hash code, so strategies for different views get distinct
    // paint group ids.
    this.basePaintGroupId = new TLinIdentityString("SinglePaintGroup for " + aView.hashCode());
    // The id is created here, in the constructor, so getBasePaintGroupId is called before any
    // subclass fields are set; overrides must not rely on their own state.
    this.fUnfilteredPaintGroupId = createUnfilteredPaintGroupId(null);
  }

  /**
   * Creates a new paint group strategy.
   *
   * @param aLayer                 the layer to use
   * @param aView                  the view to use
   * @param aObjectIdentification  function to identify objects
   * @param aTakeWriteLockOnUpdate whether a write lock is taken on update
   * @param aCanUseSpecialReadLock whether the special read lock may be used
   */
  public TLinSinglePaintGroupingStrategy(TLspLayer aLayer,
                                         ILspView aView,
                                         ILinObjectIdentification aObjectIdentification,
                                         boolean aTakeWriteLockOnUpdate,
                                         boolean aCanUseSpecialReadLock) {
    super(aLayer, aView, true, aObjectIdentification, aTakeWriteLockOnUpdate, aCanUseSpecialReadLock);
    this.basePaintGroupId = new TLinIdentityString("SinglePaintGroup for " + aView.hashCode());
    this.fUnfilteredPaintGroupId = createUnfilteredPaintGroupId(null);
  }

  @Override
  protected void updatePaintGroups(TLspContext aViewContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible, TLinFilteredPaintGroupSet.UnFilteredEdit aEdit) {
    List<TLspPaintGroup> paintGroups;
    if (aVisible) {
      TLspLayer layer = getLayer();
      ILcdModel model = getObjectCollectorModel();
      // Only objects passing the clip, size and margin tests, the model query configuration and
      // the layer filter end up in the single group.
      Collection objects = TLinObjectCollector.collectPotentiallyVisibleObjects(
          model,
          aViewContext,
          aDrapingContext,
          aViewClip,
          layer.getMinimumObjectSizeForPainting(),
          layer.getObjectViewMargin(),
          layer.getObjectWorldMargin(),
          layer.getModelQueryConfiguration(),
          layer.getFilter()
      );
      // Even when nothing is collected, a visible layer still gets one group, possibly empty,
      // which keeps the group id stable.
      paintGroups = Collections.singletonList(new TLspPaintGroup(objects, fUnfilteredPaintGroupId, null));
    } else {
      paintGroups = Collections.emptyList();
    }
    computeEdit(aEdit, paintGroups);
  }

  @Override
  protected TLinFilteredPaintGroupId getPaintGroupId(Object aObject,
                                                     TLspContext aModelContext,
                                                     TLspContext aDrapingContext,
                                                     List<TLspPaintGroup> aPaintGroups,
                                                     boolean aVisible) {
    // This cast requires the context layer to be a TLspLayer; another ILspLayer type raises
    // ClassCastException.
    TLspLayer layer = (TLspLayer)aModelContext.getLayer();
    if (layer != null && aVisible) {
      // The clip is null here, so per-object placement checks size and margins only and ignores
      // the model query configuration and the filter, unlike updatePaintGroups.
      if (TLinObjectCollector.isPotentiallyVisible(
          aObject, aModelContext, aDrapingContext,
          null,
          layer.getMinimumObjectSizeForPainting(),
          layer.getObjectViewMargin(),
          layer.getObjectWorldMargin())) {
        return fUnfilteredPaintGroupId;
      }
    }

    return null;
  }

  /**
   * Subclasses may override this to change the base of the group id; it is also called during
   * construction.
   */
  protected Object getBasePaintGroupId() {
    return basePaintGroupId;
  }

  TLinFilteredPaintGroupId createUnfilteredPaintGroupId(TLspPaintState aPaintState) {
    return getPaintGroupId(getBasePaintGroupId(), aPaintState);
  }

}
