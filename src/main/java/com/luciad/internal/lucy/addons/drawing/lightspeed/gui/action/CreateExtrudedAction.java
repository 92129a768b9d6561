/*
 * Extrude action for Lightspeed views that finds the ground height under a point from the view's
 * terrain support.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action;

import com.luciad.internal.lucy.addons.drawing.gui.action.AbstractExtrudeAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class CreateExtrudedAction extends AbstractExtrudeAction<ILspView, ILspLayer> {

  public CreateExtrudedAction( ILspView aView, TLcyDrawingAddOn aDrawingAddOn ) {
    super( aView, aDrawingAddOn );
  }

  @Override
  protected double getHeightAt( ILcdPoint aPoint, ILspLayer aLayer ) {
    ILcdModelReference ref = aLayer.getModel().getModelReference();
    if ( ref instanceof ILcdGeoReference ) {
      ILcdHeightProvider viewDependentHeightProvider = getView().getServices().getTerrainSupport().getViewDependentHeightProvider( (ILcdGeoReference) ref, false );
      double height = viewDependentHeightProvider.retrieveHeightAt( aPoint );
      // A point with no known terrain height yields NaN, which becomes zero so the extrusion
      // always gets a finite base.
      if ( Double.isNaN( height) ) {
        height = 0d;
      }
      return height;
    }
    else {
      return 0d;
    }
  }
}
