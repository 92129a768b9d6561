/*
 * Removes the curve under the edit point from a composite curve and reconnects its neighbours. The
 * inherited edit flow calls applyEdit with the layer, the object and the view coordinates. Only
 * composites with at least two curves report themselves as editable.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup;
import com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;
import java.util.List;

public class CurveRemoveAction extends AbstractCurveEditAction {
  public CurveRemoveAction(TLcyDrawingAddOn addOn,
                           ILcyMapComponent aMapComponent,
                           ALcyDomainObjectSupplier domainObjectSupplier) {
    super(addOn, aMapComponent, domainObjectSupplier);
  }

  @Override
  protected void applyEdit(ILcdGXYLayer layer, Object object, ILcdCompositeCurve composite, int editX, int editY, ILcdAction onFinish) {
    // A negative index means no curve of the composite lies under the edit point, so nothing is
    // changed.
    int index = findTouchedCurveIndex(layer, composite, editX, editY);
    if (index < 0) {
      return;
    }
    List<ILcdCurve> curves = composite.getCurves();
    // The curve is removed from the list that getCurves returns before any reconnection, so the
    // indices after it shift down by one.
    curves.remove(index);
    CurveShapeSupplierGroup curveShapeSupplier = getFormatHelper();
    CurveConnectionHelper util = new CurveConnectionHelper(curveShapeSupplier.getCurveConnectorProvider(),
                                                           curveShapeSupplier.getEditorProvider(),
                                                           curveShapeSupplier.getPainterProvider());
    // Reconnects around the removal spot, stepping back one when the last curve was removed.
    // Example: three curves, remove index 2, size becomes 2, so index equals size and the
    // connection is made at 1.
    util.connectComposite(composite, index == curves.size() ? index - 1 : index, layer.getModel().getModelReference());

    // The finish callback runs before the model change is reported, and only if it is enabled.
    if (onFinish.isEnabled()) {
      onFinish.actionPerformed(new ActionEvent(CurveRemoveAction.this, ActionEvent.ACTION_PERFORMED, ""));
    }
    layer.getModel().elementChanged(object, 0);
  }

  /**
   * A single-curve composite reports false here, so this action cannot empty a composite.
   */
  @Override
  protected boolean isEditable(ILcdCompositeCurve composite, ILcdGXYLayer layer) {
    //The shape must have more than one curve to be editable
    return super.isEditable(composite, layer) && composite.getCurves().size() > 1;
  }
}
