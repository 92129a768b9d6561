package com.luciad.format.s57;

import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.util.ILcdFilter;

/**
 * This class is an element filter that accepts only S-57 depth features.
 */
class S57ElementFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
        // Objects that are not a FeatureView fail with a ClassCastException.
        return SymbolUtil.isDepthFeature((FeatureView) aObject);
    }
}
