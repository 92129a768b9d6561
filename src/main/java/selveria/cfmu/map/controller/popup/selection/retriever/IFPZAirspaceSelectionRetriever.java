/*
 * Airspace retriever that requires its layer to be visible and passes no sub-type, so every
 * airspace it selects goes into the layer's default sub-type selection.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.view.MapInformation;

public class IFPZAirspaceSelectionRetriever extends AirspaceSelectionRetriever {

    public IFPZAirspaceSelectionRetriever(ILcdGXYView view, MapInformation sessionManager) {
        super(view, sessionManager);
    }

    @Override
    public boolean isAlwaysVisible() {

        return false;
    }

    @Override
    protected boolean shouldSplitAirspaceSubtypes() {
        return false;
    }
}
