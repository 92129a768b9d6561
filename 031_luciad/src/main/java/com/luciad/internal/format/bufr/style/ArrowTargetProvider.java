/*
 * Supplies the drawing target for cloud data objects. When an object's data type equals
 * SigwxDataModel.cloudType and its cloudAreaProperty value is an H or an I, it adds one focus
 * shape to the list: ShapeFactory.createFocusShape with factor 0.5 in the context's model
 * reference. In every other case the list is left unchanged.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.E;
import com.luciad.shape.H;
import com.luciad.shape.I;

import java.util.List;

class ArrowTargetProvider
extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
    ArrowTargetProvider() {
    }

    public void getStyleTargetsSFCT(Object object, com.luciad.view.lightspeed.TLspContext context, List<Object> list) {
        if (object instanceof ILcdDataObject) {
            ILcdDataObject dataObject = (ILcdDataObject)object;
            if (dataObject.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.cloudType)) {
                Object value = ((ILcdDataObject)object).getValue(com.luciad.format.bufr.style.SigwxDataModel.cloudAreaProperty);
                if (value instanceof H || value instanceof I) {
                    list.add(ShapeFactory.createFocusShape((E)value, 0.5, context.getModelReference()));
                }
            }
        }
    }
}
