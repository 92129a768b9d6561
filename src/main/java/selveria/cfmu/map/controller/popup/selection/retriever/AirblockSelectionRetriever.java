/*
 * Keeps the default painter-based, timeline-filtered selection and only overrides isAlwaysVisible
 * to return true, meaning its layer need not be visible for selection.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.view.MapInformation;

public class AirblockSelectionRetriever extends DefaultSelectionRetriever {

    public AirblockSelectionRetriever(final ILcdGXYView view, final MapInformation sessionManager) {
        super(view, sessionManager);
    }

    @Override
    public boolean isAlwaysVisible() {
        return true;
    }
}
