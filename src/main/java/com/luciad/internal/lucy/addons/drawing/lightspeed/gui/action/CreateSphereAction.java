/*
 * Converts a drawn circle into a TLcdLonLatHeightSphere through the shared 3D format-bar action.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class CreateSphereAction extends Shape3DDrawingAction<TLcdLonLatHeightSphere> {

  public CreateSphereAction( ILspView aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar ) {
    super( aView, aDrawingAddOn, aFormatBar, TLcdLonLatHeightSphere.class );
  }

  @Override
  protected double heightOfCircle( ILcdCircle aCircle, ILspLayer aLayerOfObject ) {
    return aCircle.getRadius();
  }

}
