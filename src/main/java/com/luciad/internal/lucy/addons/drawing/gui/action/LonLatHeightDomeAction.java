/*
 * Specialises ViewHeightAction2 for TLcdLonLatHeightDome shapes; its heightOfCircle hook reports 0
 * for every circle and layer, whereas the sphere variant reports the circle's radius.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

public class LonLatHeightDomeAction extends ViewHeightAction2<TLcdLonLatHeightDome> {

  public LonLatHeightDomeAction( ILcdGXYView aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar ) {
    super( aView, aDrawingAddOn, aFormatBar, TLcdLonLatHeightDome.class );
  }

  @Override
  protected double heightOfCircle(ILcdCircle aCircle, ILcdGXYLayer aLayerOfObject) {
    return 0;
  }
}
