/*
 * Gives each clear-air turbulence data object one point style, built from the settings' hover
 * color and selection width. The geometry for each object comes from a SymbolTargetProvider, which
 * turns the turbulence area into a focus shape.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.X;

import java.util.Collection;
import java.util.Objects;

public class BufrSymbolStyler
extends com.luciad.view.lightspeed.style.styler.ALspStyler {
    private final com.luciad.view.lightspeed.k.e pointStyle;
    private final com.luciad.format.bufr.style.BufrStyle styleSettings;

    public BufrSymbolStyler(com.luciad.format.bufr.style.BufrStyle styleSettings) {
        Objects.requireNonNull(styleSettings, "Style setting required");
        this.styleSettings = styleSettings;
        // Built once, so later changes to the settings' hover color or selection width are not
        // picked up.
        this.pointStyle = U.gDe().dg(styleSettings.getHoverColor()).rA(styleSettings.getSelectionWidth()).a(new X((short)-16, 1)).eUB();
    }

    /**
     * Field initializers run before the constructor body, so this is set even though it is
     * declared after the constructor.
     */
    private final com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider targetProvider = new SymbolTargetProvider(this);

    @Override
    public void style(Collection<?> collection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector collector, com.luciad.view.lightspeed.TLspContext context) {
        for (Object object : collection) {
            if (!(object instanceof ILcdDataObject)) continue;
            ILcdDataObject dataObject = (ILcdDataObject)object;
            // Only objects of the clearAirTurbulenceType type are styled; everything else is skipped.
            if (!dataObject.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceType)) continue;
            collector.object(object).style(this.pointStyle).geometry(this.targetProvider).submit();
        }
    }
}
