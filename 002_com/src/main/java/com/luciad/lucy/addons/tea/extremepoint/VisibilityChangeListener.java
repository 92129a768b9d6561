/*
 * Weakly held listener on source layers. When a layer's visible property changes and its model is
 * a source for the Lucy environment, it clears the extreme point cache and asks the extreme point
 * layer to recompute. propertyChangeImpl receives the extreme point layer and forwards the event
 * to handlePropertyChange.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;

class VisibilityChangeListener extends ALcdWeakPropertyChangeListener {
    private final ILcyLucyEnv lucyEnv;

    public VisibilityChangeListener(ExtremePointGXYLayer aExtremePointGXYLayer, ILcyLucyEnv aLucyEnv) {
        super(aExtremePointGXYLayer);
        lucyEnv = aLucyEnv;
    }

    protected void handlePropertyChange(ExtremePointGXYLayer aLayer, PropertyChangeEvent aEvent) {
        if ("visible".equals(aEvent.getPropertyName())
                && SourceChecker.isSource(((ILcdLayer) aEvent.getSource()).getModel(), lucyEnv)) {
            TeaUtil.clearMap(aLayer.extremePointCache);
            aLayer.onPropertyChanged();
        }
    }

    protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aEvent) {
        handlePropertyChange((ExtremePointGXYLayer) aObject, aEvent);
    }
}
