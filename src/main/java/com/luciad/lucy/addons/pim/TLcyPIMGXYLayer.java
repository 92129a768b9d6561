/*
 * Creates the GXY layer used for PIM models: styled and snappable, drawn with a fast pen for the
 * model's reference, and visible, selectable and editable from construction.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ALcdGXYPen;

public class TLcyPIMGXYLayer extends TLcyStyledSnappableGXYLayer {

  public TLcyPIMGXYLayer(ILcdModel aModel, String layerID) {
    super(aModel, layerID);
    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FAST));
    setVisible(true);
    setSelectable(true);
    setEditable(true);
  }
}
