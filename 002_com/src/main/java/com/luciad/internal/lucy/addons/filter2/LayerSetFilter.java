/*
 * Adds a model to Lightspeed views and decides whether a view belongs to a fixed set of
 * controllers. A view is accepted only when the controller it currently holds is, by reference,
 * one of the collection's members.
 */
package com.luciad.internal.lucy.addons.filter2;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.LightspeedLayerFactoryView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.controller.LightspeedController;

import java.util.Collection;

public class LayerSetFilter
    extends com.luciad.internal.samples.ogc.view.model.lightspeed.LightspeedViewModelApplier {

  private final Collection<LightspeedController> controllers;

  /**
   * The collection is kept by reference, so adding or removing controllers later changes which
   * views are accepted.
   */
  public LayerSetFilter( LightspeedLayerFactoryView aLayerFactoryView, Collection<LightspeedController> controllers ) {
    super( aLayerFactoryView );
    this.controllers = controllers;
  }

  public boolean containsController( LightspeedView layer ) {
    final LightspeedController controller = layer.getController();
    // Identity comparison: an equal but different controller instance is not a match, and an empty
    // collection rejects every view.
    return controllers.stream().anyMatch( contContr -> controller == contContr );
  }

  @Override
  protected void applyModel( LightspeedView aLayer, ILcdModel aModelContext ) {
    aLayer.addModel( aModelContext );
  }

  public boolean accepts( ILcdLayered aView ) {
    // Any view that is not a LightspeedView makes this cast throw ClassCastException.
    return containsController( ( LightspeedView ) aView );
  }
}
