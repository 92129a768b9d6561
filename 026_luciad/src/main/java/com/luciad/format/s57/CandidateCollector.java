/*
 * Collects features during a model visit: each applyOn call keeps the visited FeatureView when it
 * has one node, is not the excluded object and SymbolUtil reports a depth feature. Results pile up
 * across visits until reset.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects candidate features for {@link SelectionIndex#pickAt(com.luciad.shape.Point)}.
 */
class CandidateCollector implements ILcdFunction {

    private List collected = new ArrayList();

    private Object excluded;

    public void reset() {
        collected.clear();
    }

    public List getCollected() {
        return collected;
    }

    public void setExcluded(Object object) {
        this.excluded = object;
    }

    @Override
    public boolean applyOn(Object object) {
        FeatureView element = (FeatureView) object;
        // The exclusion test compares identity, not equals; a null excluded object excludes
        // nothing.
        if (element.getNodeCount() == 1 && object != excluded && SymbolUtil.isDepthFeature(element)) {
            collected.add(element);
        }
        return true;
    }
}
