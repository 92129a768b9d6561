/*
 * Base class for Lightspeed format-bar actions that turn a drawn shape into a 3D editable shape of
 * class R. Subclasses supply heightOfCircle, and this class supplies the terrain height at a point
 * for the layer's model.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action;

import com.luciad.internal.lucy.addons.drawing.gui.action.FormatBarAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public abstract class Shape3DDrawingAction<R extends ILcd3DEditableShape> extends FormatBarAction<R, ILspView, ILspLayer> {

  protected Shape3DDrawingAction( ILspView aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, Class<R> aClassToConvertTo ) {
    super( aView, aDrawingAddOn, aFormatBar, aClassToConvertTo );
  }

  @Override
  protected double heightAtPoint( ILcdPoint aPoint, ILspLayer aLayer ) {
    ILcdModelReference ref = aLayer.getModel().getModelReference();
    if ( ref instanceof ILcdGeoReference ) {
      ILcdHeightProvider viewDependentHeightProvider = getView().getServices().getTerrainSupport().getViewDependentHeightProvider( (ILcdGeoReference) ref, false );
      double height = viewDependentHeightProvider.retrieveHeightAt( aPoint );
      // A point where the terrain has no height returns NaN, which becomes zero so later height
      // arithmetic stays finite.
      if ( Double.isNaN( height ) ) {
        height = 0d;
      }
      return height;
    }
    else {
      return 0d;
    }
  }
}
