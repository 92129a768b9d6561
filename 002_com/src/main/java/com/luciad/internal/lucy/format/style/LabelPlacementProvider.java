/*
 * Gives every accepted GXY layer a hint with the same label key, computed once at construction
 * from the properties and prefix.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.Z;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class LabelPlacementProvider implements com.luciad.lucy.map.d.a {
    private final String labelKey;
    final ILcdFilter filter;
    final ALcyProperties properties;
    final String prefix;

    LabelPlacementProvider(ALcyProperties aProperties, String aPrefix, ILcdFilter aFilter) {
        this.properties = aProperties;
        this.prefix = aPrefix;
        this.filter = aFilter;
        // The key is stored as a String at construction, so later edits to the properties do not
        // change the hints handed out.
        this.labelKey = Z.v(this.properties, this.prefix);
    }

    @Override
    public com.luciad.lucy.map.d.c getLabelPlacementHint(ILcdGXYLayer aLayer) {
        if (aLayer == null) {
            return null;
        }
        // A null filter accepts every layer, while a null layer always gets no hint.
        if (this.filter == null || this.filter.accept(aLayer)) {
            return new com.luciad.lucy.map.d.c(null, this.labelKey);
        }
        return null;
    }
}
