package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.AbstractTeaLayer;
import com.luciad.internal.lucy.addons.tea.PropertyGroupListener;
import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.lucy.util.context.ShapeListEntry;

class SelectionHandler extends PropertyGroupListener {
    public SelectionHandler(AbstractTeaLayer aLayer, String aStartName) {
        super(aLayer, aStartName);
    }

    @Override
    public void onMatched(AbstractTeaLayer aLayer, ShapeListEntry[] aMatchedEntries) {
        ExtremePointGXYLayer layer = (ExtremePointGXYLayer) aLayer;
        layer.removeViews(aMatchedEntries);
    }

    @Override
    public void onUnmatched(AbstractTeaLayer aLayer, ShapeListEntry[] aUnmatchedEntries) {
        ExtremePointGXYLayer layer = (ExtremePointGXYLayer) aLayer;
        layer.addViews(aUnmatchedEntries);
        TeaUtil.removeUnreferenced(layer.extremePointCache, aUnmatchedEntries);
    }
}
