/*
 * Responds to layer changes in a source view for an ExtremePointGXYLayer that is held weakly.
 * Events are told apart by numeric id. For ids 17 and 5, the affected layers' models are removed
 * from the layer's list properties and their visibility listeners are detached. For ids 3 and 9 on
 * a source layer, the cache is cleared and a recomputation is requested; id 3 also attaches the
 * visibility listener.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.WeakLayeredListener;

class LayeredStateListener extends WeakLayeredListener<ExtremePointGXYLayer> {
    private final ILcyLucyEnv lucyEnv;

    public LayeredStateListener(ExtremePointGXYLayer aExtremePointGXYLayer, ILcyLucyEnv aLucyEnv) {
        super(aExtremePointGXYLayer);
        lucyEnv = aLucyEnv;
    }

    protected void handleLayeredChange(ExtremePointGXYLayer aLayer, TLcdLayeredEvent aLayerEvent) {
        if (aLayerEvent.getID() == 17) {
            // Walks every layer in the event's layered object and drops each one's model from the
            // list properties, with no source check.
            for (int i = 0; i < aLayerEvent.getLayered().layerCount(); i++) {
                final ILcdLayer tLayer = aLayerEvent.getLayered().layerAt(i);
                final ILcdModel tContext = tLayer.getModel();
                TeaUtil.removeFromModel(aLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.", tContext);
                aLayer.detachListener(tLayer);
            }
        } else if (aLayerEvent.getID() == 5) {
            final ILcdModel tContext = aLayerEvent.getLayer().getModel();
            TeaUtil.removeFromModel(aLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.", tContext);
            aLayer.detachListener(aLayerEvent.getLayer());

        } else if (aLayerEvent.getID() == 3) {
            final ILcdLayer tLayer = aLayerEvent.getLayer();
            if (SourceChecker.isSource(tLayer.getModel(), lucyEnv)) {
                // Clearing first means onPropertyChanged cannot reuse results cached before this
                // change.
                TeaUtil.clearMap(aLayer.extremePointCache);
                aLayer.attachListener(tLayer);
                aLayer.onPropertyChanged();
            }
        } else if (aLayerEvent.getID() == 9) {
            final ILcdLayer tLayer = aLayerEvent.getLayer();
            if (SourceChecker.isSource(tLayer.getModel(), lucyEnv)) {
                TeaUtil.clearMap(aLayer.extremePointCache);
                aLayer.onPropertyChanged();
            }
        }
    }

    protected void layeredStateChangeImpl(Object aObject, TLcdLayeredEvent aLayerEvent) {
        handleLayeredChange((ExtremePointGXYLayer) aObject, aLayerEvent);
    }
}
