/*
 * Icon painter that, for each aerodrome set on it, picks the icon matching the object's state at
 * the settings' current date. setObject computes a state index from the object's state series. It
 * looks up the icon arrays in AtfcmAerodromeIcons by aerodrome type and reference location
 * category, then sets the icon and the selection icon on the superclass before passing the object
 * on.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;

public class AtfcmAerodromePainter extends TLcdGXYIconPainter {
	private static final long serialVersionUID = 7228739864999773783L;

	private StateType stateType;

    private AtfcmAerodromeIcons aerodromeIcons;
    private AtfcmPainterSettings atfcmPainterSettings;


    public AtfcmAerodromePainter(final StateType aStateType, final AtfcmPainterSettings aAtfcmPainterSettings) {
        stateType = aStateType;
        atfcmPainterSettings = aAtfcmPainterSettings;
        aerodromeIcons = new AtfcmAerodromeIcons(stateType, atfcmPainterSettings);
    }

    @Override
    public void setObject(Object object) {
        final DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
        int indexForDate = -1;

        // Objects that are not TypeStates keep index -1 and therefore get the last icon of the
        // array.
        if (object instanceof TypeStates) {
            indexForDate = ((TypeStates) object).getStates(stateType).getStateIndex(currentDateTime);
        }

        ReferenceLocationCategory referenceLocationCategory = ((ReferenceLocationObject) object).getReferenceLocationCategory();
        // A missing reference location category is treated as category G.
        if (referenceLocationCategory == null) {
            referenceLocationCategory = ReferenceLocationCategory.G;
        }

        AerodromeType type = (AerodromeType)((IAerodrome)object).getType();
        ILcdIcon[] refLocAerodromeIcons = aerodromeIcons.getIconArray(type, referenceLocationCategory);
        // Defaults to the last icon; for example, with three state colors and index -1, element 2
        // is used.
        ILcdIcon icon = refLocAerodromeIcons[refLocAerodromeIcons.length - 1];
        if (indexForDate >= 0) {
            icon = refLocAerodromeIcons[indexForDate];
        }

        ILcdIcon selectionIcon = aerodromeIcons.getSelectionIcon(type, referenceLocationCategory);

        super.setIcon(icon);
        super.setSelectionIcon(selectionIcon);
        super.setObject(object);
    }

}
