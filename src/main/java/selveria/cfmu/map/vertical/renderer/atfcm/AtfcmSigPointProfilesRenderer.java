package selveria.cfmu.map.vertical.renderer.atfcm;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.vertical.renderer.AbstractPointIconProfilesRenderer;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmSigPointIcons;

/**
 * Class responsible to paint ATFCM SignificantPoint (linked to LOAD/DELAY) on the vertical view.
 */

public class AtfcmSigPointProfilesRenderer extends AbstractPointIconProfilesRenderer {
    private AtfcmPainterSettings atfcmPainterSettings;
    private AtfcmSigPointIcons atfcmSigPointIcons;
    private StateType stateType;

    /**
     * Construct an <code>AtfcmSigPointProfilesRenderer</code>.
     *
     * @param loadPainter     An <code>boolean</code> <i>true</i> for an ATFCM LOAD painting <i>false</i> for an ATFCM DELAY painting.
     * @param painterSettings The <code>AtfcmPainterSettings</code> attached to the painter using this renderer.
     */
    public AtfcmSigPointProfilesRenderer(boolean loadPainter,
                                         AtfcmPainterSettings painterSettings) {
        // The icon set is built once from the state type, so the LOAD/DELAY choice is fixed for
        // this renderer's lifetime.
        super();
        atfcmPainterSettings = painterSettings;
        // Build state type
        if (loadPainter) {
            stateType = StateType.LOAD;
        } else {
            stateType = StateType.DELAY;
        }
        atfcmSigPointIcons = new AtfcmSigPointIcons(stateType, atfcmPainterSettings);
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.map.vertical.renderer.AbstractPointIconProfilesRenderer#getIcon(java.lang.Object)
    */
    @Override
    protected ILcdIcon getIcon(Object object) {
        // A value of -1 means "no date index". Objects that are not TypeStates keep it and get the
        // last icon of the array.
        int indexForDate = -1;
        if (object instanceof TypeStates) {
            TypeStates typeStates = (TypeStates) object;
            indexForDate = typeStates.getStates(stateType).getStateIndex(DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate()));
            // A TypeStates object with no state at the current date is not drawn at all.
            if (indexForDate < 0) return null;
        }
        // For display on default point category [i.e. "G"] if the ref pos category is not set.
        ReferenceLocationCategory refLocType = ((ReferenceLocationObject) object).getReferenceLocationCategory();
        if (refLocType == null) {
            refLocType = ReferenceLocationCategory.G;
        }

        // For navaids, use the subtype instead of the type
        Enum type = ((ISignificantPoint) object).getType();
        // For navaids, the icon lookup is keyed by the subtype instead of the type.
        if (type == PointType.NVA) {
            type = ((ISignificantPoint) object).getSubtype();
        }

        ILcdIcon[] refLocSigPointIcons = atfcmSigPointIcons.getIconArray(type, refLocType);
        // The last icon is the default when no date index applies.
        ILcdIcon icon = refLocSigPointIcons[refLocSigPointIcons.length - 1];
        if (indexForDate >= 0) {
            icon = refLocSigPointIcons[indexForDate];
        }
        return icon;
    }
}
