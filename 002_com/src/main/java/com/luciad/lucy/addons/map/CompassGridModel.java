package com.luciad.lucy.addons.map;

import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ae;

// accepts only pairs whose key can be converted to a shape
class CompassGridModel extends TLcdVectorModel {
    final CompassGridLayer owner;

    CompassGridModel(CompassGridLayer compassGridLayer) {
        owner = compassGridLayer;
    }

    @Override
    public boolean canAddElement(Object ob) {
        // A pair is accepted only when toShape can turn its key into a shape; the value is not
        // checked.
        if (ob instanceof ae) {
            ae pair = (ae) ob;
            return owner.toShape(pair.getKey()) != null;
        }
        return false;
    }
}
