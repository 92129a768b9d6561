/*
 * Supplies a label painter only for objects that pass the internal ma check. Other objects get
 * null and so receive no label, while accepted objects get whatever the superclass returns.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

class WmsLabelPainterFactory extends TLcdGXYDataObjectLabelPainter {
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (!com.luciad.internal.samples.wms.a.a.a.ma(aObject)) {
      return null;
    }
    return super.getGXYLabelPainter(aObject);
  }
}
