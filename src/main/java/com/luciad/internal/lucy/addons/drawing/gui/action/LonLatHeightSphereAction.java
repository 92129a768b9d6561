/*
 * Specialises ViewHeightAction2 for TLcdLonLatHeightSphere shapes; its heightOfCircle hook returns
 * the circle's radius and ignores the layer, so a circle of radius 500 gives a height of 500.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

public class LonLatHeightSphereAction extends ViewHeightAction2<TLcdLonLatHeightSphere> {

  public LonLatHeightSphereAction( ILcdGXYView aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar ) {
    super( aView, aDrawingAddOn, aFormatBar, TLcdLonLatHeightSphere .class );
  }

  @Override
  protected double heightOfCircle(ILcdCircle aCircle, ILcdGXYLayer aLayerOfObject) {
    return aCircle.getRadius();
  }
}
