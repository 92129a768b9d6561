/*
 * Chooses a label styler once, at construction, from the element types in the model's descriptor,
 * then forwards every style call to it. Types are tested in a fixed order, so a model listing
 * several types gets the styler of the first match: cloud, jet stream, clear-air turbulence,
 * tropopause, then storm, volcano or radiation. Jet stream models get no delegate, and neither do
 * storm, volcano and radiation models, so their style calls draw nothing.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.view.lightspeed.k.c.x;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

public class BufrLayerStyler
extends com.luciad.view.lightspeed.k.c.f {
    private com.luciad.view.lightspeed.style.styler.ILspStyler delegate;
    /**
     * Package-visible so the pin-arrow delegates can read label colors and fonts through their
     * owner reference each time they build a label.
     */
    com.luciad.format.bufr.style.BufrStyle styleSettings;

    public BufrLayerStyler(com.luciad.model.ILcdModel model, com.luciad.format.bufr.style.BufrStyle styleSettings) {
        Objects.requireNonNull(styleSettings, "Style settings required");
        this.styleSettings = styleSettings;
        com.luciad.model.e modelDescriptor = (com.luciad.model.e)model.getModelDescriptor();
        Set modelElementTypes = modelDescriptor.getModelElementTypes();
        if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.cloudType)) {
            this.delegate = new PlainPinArrowStyler(this, com.luciad.format.bufr.style.SigwxDataModel.cloudAreaProperty, this.styleSettings.getBackgroundColor(), this.styleSettings.getHaloColor());
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.jetStreamType)) {
            this.delegate = null;
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceType)) {
            this.delegate = new CodedPinArrowStyler(this, com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceAreaProperty, this.styleSettings.getLabelBackgroundColor(), this.styleSettings.getShadowColor());
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.tropopauseType)) {
            this.delegate = new BufrPointStyler(this.styleSettings);
        } else if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.stormType) || modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.volcanoType) || modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.radiationType)) {
            this.delegate = null;
        } else {
            // Used only when none of the listed types is present.
            this.delegate = x.gFj().gFm();
        }
    }

    public void style(Collection<?> collection, com.luciad.view.lightspeed.k.c.b collector, com.luciad.view.lightspeed.TLspContext context) {
        // A null delegate makes styling a no-op rather than an error.
        if (this.delegate != null) {
            this.delegate.style(collection, collector, context);
        }
    }
}
