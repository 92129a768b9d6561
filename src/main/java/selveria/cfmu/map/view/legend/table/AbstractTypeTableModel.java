/*
 * Base class for the legend table models. It keeps the MapProperties passed in at construction and
 * chooses the icon size from the small-icon map preference.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractTypeTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -1352306674638132919L;
    private MapProperties mapProperties;

    public AbstractTypeTableModel(MapProperties mapProperties) {
        this.mapProperties = mapProperties;
    }

    protected ScaledIconSizes getIconSize() {
        // The preference is read on every call. True gives SMALL_SIZE, and false gives the next
        // size up from SMALL_SIZE.bigger().
        if (PreferenceService.getValue(MapPreferences.SmallAdPtIcon)) {
            return ScaledIconSizes.SMALL_SIZE;
        }

        return ScaledIconSizes.SMALL_SIZE.bigger();
    }

    public MapProperties getMapProperties() {
        return mapProperties;
    }
}
