package selveria.cfmu.map.view.gxyview.painter.atfcm;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * Paints a significant point with the icon for the state valid at the settings' current date,
 * chosen by point type and reference location category.
 */
public class AtfcmSigPointPainter extends TLcdGXYIconPainter {

	private static final long serialVersionUID = 375052622349734282L;

	private static final Logger LOG = new Logger(AtfcmAerodromePainter.class);

	private AtfcmPainterSettings atfcmPainterSettings;

	private StateType stateType;

	private AtfcmSigPointIcons atfcmSigPointIcons;

	/**
	 * The default constructor.
	 * 
	 * @param aStateType
	 *            The StateType of the TypeStates object this painter will
	 *            handle.
	 * @param aAtfcmPainterSettings
	 *            The settings for the layer this painter is getting used for.
	 */
	public AtfcmSigPointPainter(final StateType aStateType,
			final AtfcmPainterSettings aAtfcmPainterSettings) {

		stateType = aStateType;
		atfcmPainterSettings = aAtfcmPainterSettings;

		atfcmSigPointIcons = new AtfcmSigPointIcons(aStateType,
				atfcmPainterSettings);
	}

	@Override
	public void setObject(Object object) {

		final DateTime currentDateTime = DateHelper
				.createDateTime(atfcmPainterSettings.getCurrentDate());

		// Stays -1 for objects that are not TypeStates, so such objects take the early return
		// below.
		int indexForDate = -1;
		if (object instanceof TypeStates) {
			indexForDate = ((TypeStates) object).getStates(stateType)
					.getStateIndex(currentDateTime);
		}

		// A negative index means no state for the current date; the object is still handed to the
		// super class, with no icon set.
		if (indexForDate < 0) {
			if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
				LOG.debug("index received [" + indexForDate + "] for date ["
						+ currentDateTime + "] :: painting nothing!");
			}

			super.setIcon(null);
			super.setSelectionIcon(null);
			super.setObject(object);

			return;
		}

		// retrieve reference location type to be used to retrieve symbol
		ReferenceLocationCategory refLocType = ((ReferenceLocationObject) object)
				.getReferenceLocationCategory();
		// A point with no reference location category falls back to category G for icon lookup.
		if (refLocType == null) {
			refLocType = ReferenceLocationCategory.G;
		}

		// we get the PointType of the current point that will be use to find
		// the right icon inside the icons map
		Enum type = ((ISignificantPoint) object).getType();
		// type could be equal to NVA, then we use the subtype
		if (type == PointType.NVA) {
			// NVA points are looked up by their subtype instead, so the icon map must hold entries
			// for those subtypes.
			type = ((ISignificantPoint) object).getSubtype();
		}

		// Icons for the point type and reference location category, one per state
		final ILcdIcon[] refLocSigPointIcons = atfcmSigPointIcons.getIconArray(
				type, refLocType);
		// Defaults to the last icon of the array; indexForDate is already known to be non-negative
		// here, so the next assignment always replaces it.
		ILcdIcon icon = refLocSigPointIcons[refLocSigPointIcons.length - 1];

		if (indexForDate >= 0) {
			// Assumes the icon array has at least indexForDate + 1 entries, one per state.
			icon = refLocSigPointIcons[indexForDate];
		}

		final ILcdIcon SelectionIcon = atfcmSigPointIcons.getSelectionIcon(
				type, refLocType);

		// Set relevant icons for painting.
		super.setIcon(icon);
		super.setSelectionIcon(SelectionIcon);
		// Icons must be set before the object so the super class paints with the icons for this
		// object.
		super.setObject(object);

	}
}
