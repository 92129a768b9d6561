/*
 * Puts all of a visible layer's model objects, filtered only by the layer filter, into one paint
 * group per view, with no clip or size culling. An invisible layer or a missing model yields an
 * empty group list. While the layer is visible, any object maps to that single group.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A grouping strategy that places all objects in a single paint group with no culling.
 */
public class TLinSingleNonCullingPaintGroupingStrategy extends ALinPaintGroupingStrategy {

  private final TLinFilteredPaintGroupId fUnfilteredPaintGroupId;
  private final TLinIdentityString identityString;

  public TLinSingleNonCullingPaintGroupingStrategy( TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification ) {
    super( aLayer, aView, true, aObjectIdentification );
    // Assigned before the id is created, because createPaintGroupId reads this field; the view's
    // hash code keeps identities distinct between views.
    identityString = new TLinIdentityString( "SingleNonCulledPaintGroup for " + aView.hashCode() );
    fUnfilteredPaintGroupId = createPaintGroupId( null );
  }

  @Override
  protected void updatePaintGroups( TLspContext aContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible, TLinFilteredPaintGroupSet.UnFilteredEdit aEdit ) {
    TLspLayer layer = getLayer();
    if ( aVisible ) {
      ILcdModel model = getObjectCollectorModel();
      if ( model != null ) {
        // Unlike the culling strategy, neither the view clip nor the model query configuration is
        // passed here.
        Collection objects = TLinObjectCollector.collectAllObjects( model, aContext, layer.getFilter() );
        List<TLspPaintGroup> paintGroups = Collections.singletonList( new TLspPaintGroup( objects, fUnfilteredPaintGroupId, null ) );
        computeEdit( aEdit, paintGroups );
        return;
      }
    }
    computeEdit( aEdit, Collections.<TLspPaintGroup>emptyList() );
  }

  @Override
  protected TLinFilteredPaintGroupId getPaintGroupId( Object aObject, TLspContext aContext, TLspContext aDrapingContext, List<TLspPaintGroup> aPaintGroups, boolean aVisible ) {
    // No per-object visibility test: while the layer is visible, every object belongs to the
    // single group.
    return aVisible ? fUnfilteredPaintGroupId : null;
  }

  @Override
  protected boolean shouldUpdateObjects( ILspView aView, ILcdBounds aViewClip, State aState, boolean aAllObjectsChanged ) {
    // The arguments are ignored, and the layer must return a non-null model query configuration;
    // e.g. an empty scale list gives false and scales [0.01] give true.
    TLcdModelQueryConfiguration modelQueryConfiguration = getLayer().getModelQueryConfiguration();
    // Objects are only updated when the model query configuration has scales.
    return !modelQueryConfiguration.getScales().isEmpty();
  }

  TLinFilteredPaintGroupId createPaintGroupId( TLspPaintState aPaintState ) {
    return getPaintGroupId( identityString, aPaintState );
  }
}
