/*
 * Pin-arrow labels for clear-air turbulence. Each label is a SeverityLabelIcon built from the
 * object's turbulence degree, two texts derived from the object, and the owning layer styler's
 * selection color and label font. These settings are read on every call.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.format.bufrview.SeverityLabelIcon;

import java.awt.Color;

class CodedPinArrowStyler
extends PinArrowStyler {
    final BufrLayerStyler owner;

    CodedPinArrowStyler(BufrLayerStyler bufrLayerStyler, TLcdDataProperty property, Color fillColor, Color borderColor) {
        super(property, fillColor, borderColor);
        this.owner = bufrLayerStyler;
    }

    @Override
    com.luciad.gui.ILcdIcon createLabel(ILcdDataObject dataObject) {
        // The degree value must be a com.luciad.format.bufr.style.ClearAirTurbulenceDegree, or the cast throws.
        com.luciad.format.bufr.style.ClearAirTurbulenceDegree value = (com.luciad.format.bufr.style.ClearAirTurbulenceDegree)dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceDegreeProperty);
        String[] texts = com.luciad.internal.format.g.b.m.Z(dataObject);
        // texts must hold at least two entries, or the indexing throws.
        return new SeverityLabelIcon(value, texts[0], texts[1], this.owner.styleSettings.getSelectionColor(), this.owner.styleSettings.getLabelFont());
    }
}
