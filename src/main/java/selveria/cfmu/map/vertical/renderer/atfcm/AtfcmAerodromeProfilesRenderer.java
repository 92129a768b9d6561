package selveria.cfmu.map.vertical.renderer.atfcm;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.vertical.renderer.AbstractPointIconProfilesRenderer;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAerodromeIcons;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;

/**
 * Class responsible to paint ATFCM Aerodrome (linked to ATFCM LOAD/DELAY) on the vertical view.
 */
public class AtfcmAerodromeProfilesRenderer extends AbstractPointIconProfilesRenderer {
    private AtfcmAerodromeIcons aerodromeIcons;
    private AtfcmPainterSettings painterSettings;
    private StateType stateType;

    /**
     * Construct an <code>AtfcmAerodromeProfilesRenderer</code>.
     *
     * @param loadPainter     A <code>boolean</code> <i>true</i> for an ATFCM LOAD painting <i>false</i> for an ATFCM DELAY painting.
     * @param painterSettings The <code>AtfcmPainterSettings</code> attached to the painter using this renderer.
     */
    public AtfcmAerodromeProfilesRenderer(boolean loadPainter, AtfcmPainterSettings painterSettings) {
        // The icon set is built once from the state type, so the LOAD/DELAY choice is fixed for
        // this renderer's lifetime.
        this.painterSettings = painterSettings;
        // Build state type
        if (loadPainter) {
            stateType = StateType.LOAD;
        } else {
            stateType = StateType.DELAY;
        }
        aerodromeIcons = new AtfcmAerodromeIcons(stateType, painterSettings);
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.map.vertical.renderer.AbstractPointIconProfilesRenderer#getIcon(java.lang.Object)
    */
    @Override
    protected ILcdIcon getIcon(Object object) {
        // A value of -1 means "no date index". Objects that are not TypeStates keep it and get the
        // last icon of the array.
        int indexForDate = -1;
        TypeStates typeStates;
        ReferenceLocationCategory refLocType;
        AerodromeType type = null;

        if (object instanceof TypeStates) {
            typeStates = (TypeStates) object;
            indexForDate = typeStates.getStates(stateType).getStateIndex(DateHelper.createDateTime(painterSettings.getCurrentDate()));
            // A TypeStates object with no state at the current date is not drawn at all.
            if (indexForDate < 0) return null;
        }
        // For display on default point category [i.e. "G"] if the ref pos category is not set.
        refLocType = ((ReferenceLocationObject) object).getReferenceLocationCategory();
        if (refLocType == null) {
            refLocType = ReferenceLocationCategory.G;
        }
        if (object instanceof IAerodrome) {
            type = (AerodromeType) ((IAerodrome) object).getType();
        } else if (object instanceof ISetOfAerodrome) {
            ISetOfAerodrome setOfAerodrome = (ISetOfAerodrome) object;
            // A set of aerodromes is drawn with the type of its first aerodrome. An empty set
            // gives a null type, so no icon is drawn.
            type = (setOfAerodrome.getAerodromeCount() != 0) ? (AerodromeType) setOfAerodrome.getAerodrome(0).getType() : null;
        }
        if (type == null) {
            return null;
        }
        // The icon array is indexed by state, in the same order as the indices returned by
        // getStateIndex.
        ILcdIcon[] refLocAerodromeIcons = aerodromeIcons.getIconArray(type, refLocType);
        // The last icon is the default when no date index applies.
        ILcdIcon icon = refLocAerodromeIcons[refLocAerodromeIcons.length - 1];

        if (indexForDate >= 0) {
            icon = refLocAerodromeIcons[indexForDate];
        }
        return icon;
    }
}
