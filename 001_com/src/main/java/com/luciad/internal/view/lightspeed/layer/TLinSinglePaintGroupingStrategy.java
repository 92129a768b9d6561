/*
 * Places a layer's objects into at most one paint group per view. When the layer is visible, the
 * objects the object collector judges potentially visible in the view clip go into one group keyed
 * by fUnfilteredPaintGroupId; when it is invisible the group list is empty. getPaintGroupId tests
 * single objects for potential visibility, but without a clip, query configuration or filter.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.util.TLinIdentityString;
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
 * A grouping strategy that places all potentially visible objects in a single paint group.
 */
public class TLinSinglePaintGroupingStrategy extends ALinPaintGroupingStrategy {

  private final Object basePaintGroupIdentity;

  protected final TLinFilteredPaintGroupId fUnfilteredPaintGroupId;

  public TLinSinglePaintGroupingStrategy( TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification ) {
    super( aLayer, aView, true, aObjectIdentification );
    // The view's hash code keeps the identity distinct between views; it must be assigned before
    // the id below, since createPaintGroupId reads it through getBasePaintGroupId.
    basePaintGroupIdentity = new TLinIdentityString( "SinglePaintGroup for " + aView.hashCode() );
    // Created with a null paint state while the constructor runs, so a subclass override of
    // getBasePaintGroupId is called before that subclass's own fields are set.
    fUnfilteredPaintGroupId = createPaintGroupId( null );
  }

  @Override
  protected void updatePaintGroups( TLspContext aContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible, TLinFilteredPaintGroupSet.UnFilteredEdit aEdit ) {
    if ( aVisible ) {
      TLspLayer layer = getLayer();
      // Culling uses the view clip, the layer's minimum painted object size, view and world
      // margins, model query configuration and filter.
      Collection visibleObjects = TLinObjectCollector.collectPotentiallyVisibleObjects( getObjectCollectorModel(), aContext, aDrapingContext, aViewClip,
                                                                                       layer.getMinimumObjectSizeForPainting(),
                                                                                       layer.getObjectViewMargin(),
                                                                                       layer.getObjectWorldMargin(),
                                                                                       layer.getModelQueryConfiguration(),
                                                                                       layer.getFilter() );
      List<TLspPaintGroup> paintGroups = Collections.singletonList( new TLspPaintGroup( visibleObjects, fUnfilteredPaintGroupId, null ) );
      computeEdit( aEdit, paintGroups );
    } else {
      // An invisible layer still goes through computeEdit, with an empty list in place of the
      // group.
      computeEdit( aEdit, Collections.<TLspPaintGroup>emptyList() );
    }
  }

  @Override
  protected TLinFilteredPaintGroupId getPaintGroupId( Object aObject, TLspContext aContext, TLspContext aDrapingContext, List<TLspPaintGroup> aPaintGroups, boolean aVisible ) {
    // only potentially visible objects belong to the paint group
    TLspLayer layer = (TLspLayer) aContext.getLayer();
    // A null layer in the context or an invisible layer maps every object to no group; this test
    // gets a null clip and no filter or query configuration, unlike the bulk collection above.
    if ( layer != null && aVisible && TLinObjectCollector.isPotentiallyVisible( aObject, aContext, aDrapingContext, null, layer.getMinimumObjectSizeForPainting(), layer.getObjectViewMargin(), layer.getObjectWorldMargin() ) ) {
      return fUnfilteredPaintGroupId;
    }
    return null;
  }

  protected Object getBasePaintGroupId() {
    return basePaintGroupIdentity;
  }

  TLinFilteredPaintGroupId createPaintGroupId( TLspPaintState aPaintState ) {
    return getPaintGroupId( getBasePaintGroupId(), aPaintState );
  }
}
