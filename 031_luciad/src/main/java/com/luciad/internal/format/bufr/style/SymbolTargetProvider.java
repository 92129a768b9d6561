/*
 * Gives each clear-air turbulence object one focus shape, built by ShapeFactory with factor 0.5 in
 * the context's model reference from the object's clearAirTurbulenceAreaProperty value. Other
 * objects add nothing.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.E;

import java.util.List;

class SymbolTargetProvider
extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
    final BufrSymbolStyler owner;

    SymbolTargetProvider(BufrSymbolStyler bufrSymbolStyler) {
        this.owner = bufrSymbolStyler;
    }

    public void getStyleTargetsSFCT(Object object, com.luciad.view.lightspeed.TLspContext context, List<Object> list) {
        if (object instanceof ILcdDataObject) {
            ILcdDataObject dataObject = (ILcdDataObject)object;
            if (dataObject.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceType)) {
                // The area value is cast to E without a check, so a value of another type throws
                // ClassCastException.
                list.add(ShapeFactory.createFocusShape((E)dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceAreaProperty), 0.5, context.getModelReference()));
            }
        }
    }
}
