/*
 * A map layer for a PIM model. On construction it gets a controller pen built from the model
 * reference and starts out visible, selectable and editable.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.l;

/**
 * Layer for displaying a PIM model.
 *
 */
public class PIMLayer extends MapLayer {

  public PIMLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
    setGXYPen(PenFactory.createController(aModel.getModelReference(), l.VpD));
    setVisible(true);
    setSelectable(true);
    setEditable(true);
  }
}
