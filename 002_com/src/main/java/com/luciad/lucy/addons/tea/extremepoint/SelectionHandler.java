/*
 * Responds to the layer's property group under the prefix given at construction. Matched entries
 * go to removeViews. Unmatched entries go to addViews, and the extreme point cache is then pruned
 * against them. Both callbacks cast the layer to ExtremePointGXYLayer.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.AbstractTeaLayer;
import com.luciad.internal.lucy.addons.tea.PropertyGroupListener;
import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

class SelectionHandler extends PropertyGroupListener {
    public SelectionHandler(AbstractTeaLayer aLayer, String aStartName) {
        super(aLayer, aStartName);
    }

    @Override
    public void onMatched(AbstractTeaLayer aLayer, TLcyDomainObjectContext[] aMatchedEntries) {
        ExtremePointGXYLayer layer = (ExtremePointGXYLayer) aLayer;
        layer.removeViews(aMatchedEntries);
    }

    @Override
    public void onUnmatched(AbstractTeaLayer aLayer, TLcyDomainObjectContext[] aUnmatchedEntries) {
        ExtremePointGXYLayer layer = (ExtremePointGXYLayer) aLayer;
        layer.addViews(aUnmatchedEntries);
        TeaUtil.removeUnreferenced(layer.extremePointCache, aUnmatchedEntries);
    }
}
