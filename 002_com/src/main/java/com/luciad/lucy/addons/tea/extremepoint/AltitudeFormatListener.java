/*
 * Keeps a labelled layer's altitude labels in step with the Lucy environment's default altitude
 * format. Each property change reaching propertyChangeImpl goes to updateLabelFormat, which copies
 * the new format into the layer's label painter provider and redraws the layer.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.view.gxy.LabeledGXYLayer;

import java.beans.PropertyChangeEvent;

class AltitudeFormatListener extends WeakPropertyListener {
    public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, LabeledGXYLayer aLayer) {
        super(aLucyEnv, aLayer);
    }

    public void updateLabelFormat(LabeledGXYLayer aLayer, PropertyChangeEvent aEvent) {
        // The cast requires the layer's label painter provider to be an
        // AltitudeLabelPainterProvider.
        AltitudeLabelPainterProvider tProvider = (AltitudeLabelPainterProvider) aLayer.getGXYLabelPainterProvider();
        // Names are compared ignoring case; any other property keeps the current format but still
        // invalidates the layer.
        if ("defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName()) ||
            "defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()))
            tProvider.setFormat(getLucyEnv().getDefaultAltitudeFormat());

        aLayer.invalidate();
    }

    @Override
    public void propertyChangeImpl(Object aObject, PropertyChangeEvent aPropertyChangeEvent) {
        updateLabelFormat((LabeledGXYLayer) aObject, aPropertyChangeEvent);
    }
}
