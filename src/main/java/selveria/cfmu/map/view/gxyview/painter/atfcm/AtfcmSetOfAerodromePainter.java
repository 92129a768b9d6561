/*
 * Paints a list of aerodrome shapes for one state type, choosing each aerodrome's icon from the
 * state its owning object holds at the map's current time. setObject works out a date index and a
 * reference location category from the owning object. It stores them in one shared inner icon
 * painter, which serves as the shape painter provider. That painter then picks the icon and the
 * selection icon for each aerodrome it is given.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;

public class AtfcmSetOfAerodromePainter extends TLcdGXYShapeListPainter {

    private static final long serialVersionUID = 8983835263451530691L;
    private AtfcmPainterSettings atfcmPainterSettings;
    // painters
    private AerodromePainter aerodromePainter;
    // Fields
    private StateType stateType;

    public AtfcmSetOfAerodromePainter(StateType aStateType, AtfcmPainterSettings aAtfcmPainterSettings) {
        stateType = aStateType;
        atfcmPainterSettings = aAtfcmPainterSettings;

        aerodromePainter = new AerodromePainter();

        setShapeGXYPainterProvider(aerodromePainter);
    }

    @Override
	public void setObject(Object object) {
        DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        // Reset to -1 so that an object without state data does not reuse the index left by the
        // previous object.
        aerodromePainter.indexForDate = -1;
        if (object instanceof TypeStates) {
            aerodromePainter.indexForDate = ((TypeStates) object).getStates(stateType).getStateIndex(currentDateTime);
        }

        // The cast requires every object to be a ReferenceLocationObject. A null category falls
        // back to G so the icon lookup still finds an entry.
        aerodromePainter.referenceLocationCategory = ((ReferenceLocationObject) object).getReferenceLocationCategory();
        if (aerodromePainter.referenceLocationCategory == null) {
            aerodromePainter.referenceLocationCategory = ReferenceLocationCategory.G;
        }

        // Both fields are set before this call so the inner painter reads the values for the
        // current object.
        super.setObject(object);

    }

    @Override
	public String toString() {
        return "AtfcmSetOfAerodromePainter with getObject [" + getObject() + "]";
    }

    private class AerodromePainter extends TLcdGXYIconPainter {

        private static final long serialVersionUID = 9102597263534047991L;
        /**
         * Index into the per-state icon array; a negative value selects the last entry instead.
         */
        int indexForDate = -1;
        ReferenceLocationCategory referenceLocationCategory;
        private AtfcmAerodromeIcons atfcmAerodromeIcons;

        public AerodromePainter() {
            atfcmAerodromeIcons = new AtfcmAerodromeIcons(stateType, atfcmPainterSettings);
        }

        @Override
		public void setObject(Object object) {
            AerodromeType type = (AerodromeType) ((IAerodrome) object).getType();

            ILcdIcon aerodromeIcons[] = atfcmAerodromeIcons.getIconArray(type, referenceLocationCategory);
            // Example: with three state colours the array holds entries 0 to 2. An index of 1
            // picks entry 1, while -1 keeps entry 2. A non-negative index must be below the array
            // length.
            ILcdIcon currentGreyGxyIcon = aerodromeIcons[aerodromeIcons.length - 1];
            if (indexForDate >= 0) {
                currentGreyGxyIcon = aerodromeIcons[indexForDate];
            }
            ILcdIcon selectionIcon = atfcmAerodromeIcons.getSelectionIcon(type, referenceLocationCategory);
            super.setIcon(currentGreyGxyIcon);
            super.setSelectionIcon(selectionIcon);
            super.setObject(object);
        }
    }
}
