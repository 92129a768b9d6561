/*
 * Pin-arrow labels for clouds. Each label is the icon that SigwxIcons.createCloudIcon builds from
 * the data object, using the owning layer styler's fill color and font, read on every call.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.awt.Color;

class PlainPinArrowStyler
extends PinArrowStyler {
    final BufrLayerStyler owner;

    PlainPinArrowStyler(BufrLayerStyler bufrLayerStyler, TLcdDataProperty property, Color fillColor, Color borderColor) {
        super(property, fillColor, borderColor);
        this.owner = bufrLayerStyler;
    }

    @Override
    com.luciad.gui.ILcdIcon createLabel(ILcdDataObject dataObject) {
        return com.luciad.internal.format.bufrview.SigwxIcons.createCloudIcon(dataObject, this.owner.styleSettings.getFillColor(), this.owner.styleSettings.getFont());
    }
}
