/*
 * Adds a model to GXY views and decides whether a view belongs to a fixed set of controllers. It
 * does this by testing whether the view's current controller is one of the given controllers,
 * compared by reference.
 */
package com.luciad.internal.lucy.addons.filter2;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.GxyController;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Collection;

public class ControllerSetFilter
    extends com.luciad.internal.samples.ogc.view.model.gxy.GxyViewModelApplier {

  private final Collection<GxyController> controllers;

  /**
   * The collection is stored as passed in, not copied, so later changes to it affect every
   * following check.
   */
  public ControllerSetFilter( ILcdGXYView aLayerFactoryView, Collection<GxyController> controllers ) {
    super( aLayerFactoryView );
    this.controllers = controllers;
  }

  public boolean containsController( ILcdGXYView layer ) {
    final GxyController gxyController = layer.getGXYController();
    // The check uses == rather than equals, so an equal but distinct controller does not match; an
    // empty collection never matches.
    return controllers.stream().anyMatch( controller -> gxyController == controller );
  }

  @Override
  protected void applyModel( ILcdGXYView layer, ILcdModel context ) {
    layer.addModel( context );
  }

  public boolean accepts( ILcdLayered aView ) {
    // Any view that is not an ILcdGXYView makes this cast throw ClassCastException.
    return containsController( ( ILcdGXYView ) aView );
  }
}
