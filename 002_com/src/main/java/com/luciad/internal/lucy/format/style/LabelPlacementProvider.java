package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.Z;
import com.luciad.lucy.util.properties.a_2;
import com.luciad.util.G;
import com.luciad.view.gxy.A;

class LabelPlacementProvider implements com.luciad.lucy.map.d.a {
    private final String labelKey;
    final G filter;
    final a_2 properties;
    final String prefix;

    LabelPlacementProvider(a_2 aProperties, String aPrefix, G aFilter) {
        this.properties = aProperties;
        this.prefix = aPrefix;
        this.filter = aFilter;
        // The label key is computed once here, and every hint reuses it.
        this.labelKey = Z.v(this.properties, this.prefix);
    }

    @Override
    public com.luciad.lucy.map.d.c getLabelPlacementHint(A aLayer) {
        // A null layer gets no hint, and a null filter accepts every other layer.
        if (aLayer == null) {
            return null;
        }
        if (this.filter == null || this.filter.accept(aLayer)) {
            // Only the label key is filled in; the first argument is always null.
            return new com.luciad.lucy.map.d.c(null, this.labelKey);
        }
        return null;
    }
}
