package selveria.cfmu.map.view.gxyview.painter.label;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;

import selveria.cfmu.map.model.atfm.aerodrome.AtfcmMonitorAerodrome;
import selveria.cfmu.map.model.atfm.airspace.MonitorAirspace;
import selveria.cfmu.map.model.atfm.az.AtfcmMonitorSetOfAerodrome;
import selveria.cfmu.map.model.atfm.sigpoint.AtfcmMonitorSigPoint;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAerodromeLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAirspaceLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmSetOfAerodromeLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmSigPointLabelPainter;

/**
 * Singleton that gives label priorities; a lower value means a higher priority, from HIGH_PRIORITY
 * 0 to NO_PRIORITY 4.
 */
public class LabelPriorityProvider implements ILcdGXYMultiLabelPriorityProvider {

	public static final int HIGH_PRIORITY = 0;

	public static final int MIDDLE_PRIORITY = 1;

	public static final int LOW_PRIORITY = 2;

	public static final int MINOR_PRIORITY = 3;

	public static final int NO_PRIORITY = 4;

	private static LabelPriorityProvider labelPriorityProvider;

	/**
	 * The AtfcmAerodromeLabelPainter associated with this singleton LabelPriorityProvider.
	 */
	private AtfcmAerodromeLabelPainter aerodromeLabelPainter;

	/**
	 * The AtfcmAirspaceLabelPainter associated with this singleton LabelPriorityProvider.
	 */
	private AtfcmAirspaceLabelPainter airspaceLabelPainter;

	/**
	 * The AtfcmSetOfAerodromeLabelPainter associated with this singleton LabelPriorityProvider.
	 */
	private AtfcmSetOfAerodromeLabelPainter setOfAerodromeLabelPainter;

	/**
	 * The AtfcmSigPointLabelPainter associated with this singleton LabelPriorityProvider.
	 */
	private AtfcmSigPointLabelPainter sigPointLabelPainter;

	/**
	 * @return the current instance of the LabelPriorityProvider.
	 */
	public static LabelPriorityProvider getInstance() {
		// Lazy creation with no synchronization; calls are expected from a single thread.
		if (labelPriorityProvider == null) {
			labelPriorityProvider = new LabelPriorityProvider();
		}
		return labelPriorityProvider;
	}

	/**
	 * This method should not be called from outside, as the {@link #getInstance()} handles the
	 * creation of the instance.
	 */
	private LabelPriorityProvider() {
		// NOTHING TO DO
	}

    @Override
	public int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex,
			ILcdGXYContext aGXYContext) {
		// Each ATFCM object type is delegated to its label painter only once that painter has been
		// registered; until then it falls through to the default branch.
		if (aObject instanceof AtfcmMonitorAerodrome && aerodromeLabelPainter != null) {
			return aerodromeLabelPainter.getPriority(aObject, aGXYContext);
		} else if (aObject instanceof MonitorAirspace && airspaceLabelPainter != null) {
			return airspaceLabelPainter.getPriority(aObject, aGXYContext);
		} else if (aObject instanceof AtfcmMonitorSetOfAerodrome && setOfAerodromeLabelPainter != null) {
			return setOfAerodromeLabelPainter.getPriority(aObject, aGXYContext);
		} else if (aObject instanceof AtfcmMonitorSigPoint && sigPointLabelPainter != null) {

			return sigPointLabelPainter.getPriority(aObject, aGXYContext);

		} else {
			// Objects on an EnvironmentObjectLayer get MINOR_PRIORITY only when the layered type
			// is 4; every other case returns NO_PRIORITY.
			if (aGXYContext.getGXYLayer() instanceof EnvironmentObjectLayer) {

				// Background objects get minor priority when the layered type is 4,
				// otherwise no priority

				final EnvironmentObjectLayer layer = (EnvironmentObjectLayer) aGXYContext
						.getGXYLayer();

				if ((layer.getLayered() != null)
						&& ((layer.getLayered().getType() == 4))) {
					return MINOR_PRIORITY;
				}

				return NO_PRIORITY;
			}
		}

		return NO_PRIORITY;
	}

	/**
	 * Set the ATFCM aerodrome label painter.
	 * 
	 * @param aerodromeLabelPainter
	 *            The ATFCM aerodrome labelPainter.
	 */
	public void setAtfcmAerodromeLabelPainter(AtfcmAerodromeLabelPainter aerodromeLabelPainter) {
		this.aerodromeLabelPainter = aerodromeLabelPainter;
	}

	/**
	 * Set the ATFCM airspace label painter.
	 * 
	 * @param airspaceLabelPainter
	 *            The ATFCM airspace label painter.
	 */
	public void setAtfcmAirspaceLabelPainter(AtfcmAirspaceLabelPainter airspaceLabelPainter) {
		this.airspaceLabelPainter = airspaceLabelPainter;
	}

	/**
	 * Set the ATFCM set of Aerodromes label painter.
	 * 
	 * @param setOfAerodromeLabelPainter
	 *            The ATFCM  set of Aerodromes labelPainter.
	 */
	public void setAtfcmSetOfAerodromeLabelPainter(
			AtfcmSetOfAerodromeLabelPainter setOfAerodromeLabelPainter) {
		this.setOfAerodromeLabelPainter = setOfAerodromeLabelPainter;
	}

	/**
	 * Set the ATFCM significant point label painter.
	 * 
	 * @param sigPointLabelPainter
	 *            The ATFCM significant point labelPainter.
	 */
	public void setAtfcmSigPointLabelPainter(AtfcmSigPointLabelPainter sigPointLabelPainter) {
		this.sigPointLabelPainter = sigPointLabelPainter;
	}

}
