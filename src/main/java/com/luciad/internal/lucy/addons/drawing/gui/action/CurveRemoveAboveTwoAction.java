package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A curve remove action that only applies to composite curves with more than two curves.
 */
public class CurveRemoveAboveTwoAction extends CurveRemoveAction {
  public CurveRemoveAboveTwoAction(TLcyDrawingAddOn addOn,
                           ILcyMapComponent aMapComponent,
                           ALcyDomainObjectSupplier domainObjectSupplier) {

    super(addOn, aMapComponent, domainObjectSupplier);
  }

  /**
   * Combined with the parent's test, this needs at least three curves, so a removal always leaves
   * at least two.
   */
  @Override
  protected boolean isEditable(ILcdCompositeCurve composite, ILcdGXYLayer layer) {
    //Shapes with more than 2 curves are editable
    return super.isEditable(composite, layer) && composite.getCurves().size() > 2;
  }
}
